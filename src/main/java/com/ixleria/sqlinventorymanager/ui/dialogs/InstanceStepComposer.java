/*
 * Drives the instance-naming step of the add-instance wizard, in which the user types or browses
 * for semicolon-separated SQL Server instance names. Setup restores the hosting radio choice
 * (on-premise, AWS or Azure) from the shared state and instState maps. It then loads the
 * unregistered, removed and registered instance lists and pre-fills the textbox from instances
 * passed in the execution argument. The browse popup builds a checkbox model from the instances
 * fetched for the current radio, and closing it merges the checked names back into the textbox.
 * Navigation handlers first copy the textbox and model into state so that other steps and a later
 * re-entry see them, and Next also validates and normalizes the names.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaWizard;
import com.ixleria.ccl.IxleriaWizardStepBaseComposer;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.instances.InstanceStateInterface;
import com.ixleria.sqlinventorymanager.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import mazz.i18n.LoggerFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Textbox;

/**
 * Wizard step whose data lives in the inherited state and instState maps, so values survive
 * leaving and re-entering the step.
 */
public class InstanceStepComposer extends IxleriaWizardStepBaseComposer implements AddInstanceWizardInterface,InstanceStateInterface {

	private static final long serialVersionUID = 1L;

	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(InstanceStepComposer.class);
	
	protected static final Logger log = Logger.getLogger(InstanceStepComposer.class);
	@Wire protected Checkbox cloudInstanceCheckbox;
	@Wire protected Grid browseInstanceGrid;
	@Wire protected Textbox instanceNameTextbox;
	@Wire protected Div instanceStepInnerBoxHeader;
	@Wire public Popup browseInstancePopup;
	@Wire protected Radio onPremiseRadio;
	@Wire protected Radio amazonRadio;
	@Wire protected Radio azureRadio;

	boolean onPremiseRadioFlag = true;
	boolean cloudInstanceCheckboxFlag;
	Event event;

	protected List<SQLelementsInstance> sqlElementsInstanceWrapperList = new ArrayList<SQLelementsInstance>();		
	protected List<SQLelementsInstance> sqlElementManagedInstanceWrapperList = new ArrayList<SQLelementsInstance>();		
	/**
	 * Bound by the name "browseInstanceModel"; each entry pairs an instance name and id with a
	 * selected flag that the browse grid edits.
	 */
	public ListModelList<AddInstanceWizardInterface.SelectedEntry> browseInstanceModel = new BindingListModelList<AddInstanceWizardInterface.SelectedEntry>(new ArrayList<AddInstanceWizardInterface.SelectedEntry>(), false);
	private List<InstanceViewInstance> instances; 
	protected AnnotateDataBinder binder = null;
	/**
	 * Hosting code read from state ("Private", "AWS" or "Azure") and passed to the facade when
	 * fetching instances.
	 */
	public String selectedRadio;
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// Both values are captured before the rest of setup overwrites state, so they reflect what
		// the step held when it was last left.
		String selectedRadio = (String)state.get("SELECTED_RADIO");
		String savedInstanceName = (String) state.get("instanceNameText");
		// Turns the saved radio code into the instance-type alternation pattern that the matching
		// below tests.
		if("Private".equalsIgnoreCase(selectedRadio)){
			instState.put("instType", "Private|Physical|Virtual");	
			onPremiseRadio.setChecked(true);
		}else if("AWS".equalsIgnoreCase(selectedRadio)){
			instState.put("instType", "Amazon EC2|Amazon RDS");
			amazonRadio.setChecked(true);
		}else if("Azure".equalsIgnoreCase(selectedRadio)){
			instState.put("instType", "Azure VM|Azure Managed Instance|Azure Gov VM|Azure Gov SQL|Azure SQL Server");
			azureRadio.setChecked(true);
		}
		// get instance type and check the relevant radio option
		String typeOfInstance = instState.get("instType");
		if(null == typeOfInstance){
			// With no type known, "Private" matches the on-premise branch below, so the step
			// defaults to on-premise.
			typeOfInstance = "Private";
			instState.put("SELECTED_RADIO", "Private");
			
		}
		String nameOfServer = instState.get("serverName");
		log.info("This is called from InstanceStepComposer, the instance type is "+ typeOfInstance);
		log.info("This is called from InstanceStepComposer, the server name is "+ nameOfServer);
		
				// The type is tested as a regular expression alternation, for example "Amazon RDS"
				// matches the first pattern and records "AWS".
				if(typeOfInstance.matches("Amazon EC2|Amazon RDS")) {
				amazonRadio.setChecked(true);
				boolean amazonRadioChecked = amazonRadio.isChecked();
				boolean azureRadioChecked = azureRadio.isChecked();
				boolean onPremiseRadioChecked = onPremiseRadio.isChecked();
				state.put("amazonRadioButtonChecked",amazonRadioChecked);
				state.put("azureRadioButtonChecked",azureRadioChecked);
				state.put("onPremiseRadioChecked",onPremiseRadioChecked);
				state.put("SELECTED_RADIO", "AWS");
				}else if(typeOfInstance.matches("Azure VM|Azure Managed Instance|Azure Gov VM|Azure Gov SQL|Azure SQL Server")){
				azureRadio.setChecked(true);
				boolean azureRadioChecked = azureRadio.isChecked();
				boolean onPremiseRadioChecked = onPremiseRadio.isChecked();
				boolean amazonRadioChecked = amazonRadio.isChecked();
				state.put("azureRadioButtonChecked",azureRadioChecked);
				state.put("onPremiseRadioChecked",onPremiseRadioChecked);
				state.put("amazonRadioButtonChecked",amazonRadioChecked);
				state.put("SELECTED_RADIO", "Azure");
				}else if(typeOfInstance.matches("Private|Physical|Virtual")){
				onPremiseRadio.setChecked(true);
					boolean onPremiseRadioChecked = onPremiseRadio.isChecked();
					boolean amazonRadioChecked = amazonRadio.isChecked();
					boolean azureRadioChecked = azureRadio.isChecked();
					state.put("amazonRadioButtonChecked",amazonRadioChecked);
					state.put("azureRadioButtonChecked",azureRadioChecked);
					state.put("onPremiseRadioChecked",onPremiseRadioChecked);
					state.put("SELECTED_RADIO", "Private");
				}
				List<String> listInstanceNames = new LinkedList<String>();
				Execution execution = Executions.getCurrent();
				// The caller may pass a list of instances under "instanceList"; without it the
				// name list stays empty.
				instances = (List<InstanceViewInstance>) execution.getArg().get("instanceList");
				// Collect the names of the instances passed to the wizard
				if(instances!= null){
					for(InstanceViewInstance instanceViewInstance:instances){
						listInstanceNames.add(instanceViewInstance.getName());
					}
				}
		// Must run before the filtering loop, because that loop compares against the registered
		// list this call loads.
		getAndSetData();
		// Fill the instance textbox with the passed instances that are not already managed
		if(listInstanceNames != null && listInstanceNames instanceof List){
			String instanceNames = new String();
			for(String tmp : listInstanceNames){
				if(!(tmp instanceof String)) continue;
				boolean isExist = false;
				for(SQLelementsInstance cInstance: sqlElementManagedInstanceWrapperList ){
					// Exact, case-sensitive comparison with registered server names; a match keeps
					// the name out of the textbox.
					if(cInstance.getSqlServerName().equals(tmp)) isExist = true;
				}
				if(!isExist)
					instanceNames = instanceNames + tmp + ";" ;
			}
			instanceNameTextbox.setValue(instanceNames);
			state.put("instanceNameText", instanceNames);
		}

		if(state.containsKey("instanceNameText")){
			instanceNameTextbox.setText((String) state.get("instanceNameText"));
		}
		// Later writes override earlier ones, so a server name in instState beats the filtered
		// list.
		if(instState.containsKey("serverName")){
			log.info("InstanceStepComposer contains servername key - "+ instState.get("serverName"));
			instanceNameTextbox.setText(instState.get("serverName"));
		}
		if(state.containsKey("instanceSummaryClick")){
			instanceNameTextbox.setFocus((Boolean) state.get("instanceSummaryClick"));
		}
		// Binding happens after getAndSetData has replaced the model, so the grid sees the freshly
		// built list.
		binder = new AnnotateDataBinder(comp);
		binder.bindBean("browseInstanceModel", browseInstanceModel);
		binder.loadAll();

		populateInformationStep();
		// Applied last, so a non-blank name saved when the step was last left takes precedence
		// over both the passed instances and the server name.
		if (savedInstanceName != null && !savedInstanceName.trim().isEmpty()) {
			instanceNameTextbox.setValue(savedInstanceName);
		}
	}

	private void populateInformationStep() {
		populateLocation();
		populateOwner();
		populateAllTags();
	}

	/**
	 * Tags are fetched once and cached in state, sorted by weight; a fetch failure is logged and
	 * leaves the key unset so the next entry retries.
	 */
	private void populateAllTags() {
		try {
			if (!state.containsKey("existingTags")) {
				List<SQLelementsWeightedTag> existingTags = WeightedTagFacade.getSqlElementsTags();

				Collections.sort(existingTags, WeightedTagFacade.WEIGHTED_TAG_BY_WEIGHT_COMPARATOR);

				state.put("existingTags", existingTags);
			}
		} catch (RestException exception) {
			logger.error(exception, "Labels.failed-to-fetch-tags");
		}
	}

	private void populateOwner() {
		if (!state.containsKey("ownerModel")){
			BindingListModelList<String> ownerModel=new BindingListModelList<String>(Utils.getAllOwners(), false);
			state.put("ownerModel", ownerModel);
		}
	}

	private void populateLocation() {
		if (!state.containsKey("locationModel")){
			BindingListModelList<String> locationModel=new BindingListModelList<String>(Utils.getAllLocation(), false);
			state.put("locationModel", locationModel);
		}
	}

	protected void validateInstanceName(){

		try {
			// A value made only of separators and whitespace, such as " ; ;", sanitizes to empty
			// and is rejected like a blank one.
			if(instanceNameTextbox.getValue() == null || instanceNameTextbox.getValue().trim().isEmpty() || sanitizeInstanceNames(instanceNameTextbox.getValue()).isEmpty()){
				throw new WrongValueException(instanceNameTextbox, ELFunctions.getMessage("Labels.instance-name-cannot-be-empty"));
			}else if(instanceNameTextbox.getValue().length() > 16000){
				throw new WrongValueException(instanceNameTextbox, ELFunctions.getMessage("Labels.sqlinventorymanager.textbox-cannot-contain-more-than"));
			}else if(instanceNameTextbox.getValue().split(";").length > 100){
				throw new WrongValueException(instanceNameTextbox, ELFunctions.getMessage("Labels.sqlinventorymanager.instances-allowed"));
			} 
			// On success the textbox is rewritten in normalized form.
			instanceNameTextbox.setValue(sanitizeInstanceNames(instanceNameTextbox.getValue()));
		}catch (WrongValueException ex) {
			throw ex;
		}
	}

	/**
	 * Removes all whitespace inside each segment, drops empty segments and keeps only the first of
	 * case-insensitive duplicates, preserving its casing. Example: " a ; A;b c;;" gives "a;bc;".
	 */
	private String sanitizeInstanceNames(String instanceNames) {
		String returnString = new String();
		Set<String> hashSet = new HashSet<String>();
		for(String tmp: instanceNames.split(";")){
			String filteredText = tmp.replaceAll("\\s+","");
			if(!filteredText.isEmpty() && !hashSet.contains(filteredText.toLowerCase())){
				hashSet.add(filteredText.toLowerCase());
				returnString = returnString + filteredText + ";";
			}
		}
		return returnString;
	}

	public void getAndSetData(){
		// The unregistered list must be loaded before the model is built from it.
		populateSqlElementsInstanceWrapperList();
		populateManagedInstanceWrapperList();
		browseInstanceModel = new BindingListModelList<AddInstanceWizardInterface.SelectedEntry>(getAllInstanceNames(), false);
	}
	private void populateManagedInstanceWrapperList() {
		try {
			// Registered instances are fetched once, sorted by name and cached in state; on
			// failure the exception is logged and the previous list is kept.
			if(state.containsKey("sqlElementManagedInstanceWrapperList")){
				sqlElementManagedInstanceWrapperList = (List<SQLelementsInstance>)state.get("sqlElementManagedInstanceWrapperList");
			}else {
				sqlElementManagedInstanceWrapperList = SQLelementsInstanceFacade.getRegisteredInstances();
				Collections.sort(sqlElementManagedInstanceWrapperList, SQLelementsInstanceFacade.SQL_ELEMENTS_INSTANCE_NAME_COMPARATOR);	          
				state.put("sqlElementManagedInstanceWrapperList", sqlElementManagedInstanceWrapperList);
			}
		} catch (Exception exception) {
			logger.error(exception, "Labels.sqlinventorymanager.failed-to-fetch-instances");
		}
	}

	private void populateSqlElementsInstanceWrapperList() {
		try {
			// Uses a cached list from state if present; otherwise fetches unregistered plus
			// removed instances for the current radio and sorts them by name.
			if (state.containsKey("sqlElementsInstanceWrapperList")) {
				sqlElementsInstanceWrapperList = (List<SQLelementsInstance>) state.get("sqlElementsInstanceWrapperList");
			} else {
				selectedRadio = (String) state.get("SELECTED_RADIO");
				sqlElementsInstanceWrapperList = SQLelementsInstanceFacade.getUnregisteredInstances(selectedRadio);
				sqlElementsInstanceWrapperList.addAll(SQLelementsInstanceFacade.getRemovedInstances(selectedRadio));
				Collections.sort(sqlElementsInstanceWrapperList, SQLelementsInstanceFacade.SQL_ELEMENTS_INSTANCE_NAME_COMPARATOR);	          
			}
			
		} catch (Exception exception) {
			logger.error(exception, "Labels.sqlinventorymanager.failed-to-fetch-instances");
		}
	}

	/**
	 * Every entry starts unselected; selection is applied later from the textbox contents.
	 */
	protected List<SelectedEntry> getAllInstanceNames() {
		List<SelectedEntry> instanceList = new ArrayList<SelectedEntry>();
		String selectedRadio = (String) state.get("SELECTED_RADIO");
		for (SQLelementsInstance tmp : sqlElementsInstanceWrapperList) {
				instanceList.add(new SelectedEntry(tmp.getSqlServerName(),false, tmp.getId()));
		}
		return instanceList;
	}

	@Listen("onClick = #closeBrowseInstancePopup")
	public void closeBrowseInstancePopup(){
		// Starts from the names already typed, adds each checked entry and removes each unchecked
		// one, so typed names absent from the popup survive. Removal matches names exactly and
		// case-sensitively. Because a HashSet is used, the order of names in the textbox can
		// change; e.g. "a;b;" with b unchecked and c checked yields a and c in set order.
		Set<String> parsedList = new HashSet<String>(Arrays.asList(instanceNameTextbox.getValue().split(";")));
		for(SelectedEntry tmp : browseInstanceModel){
			if(tmp.isSelected){
				parsedList.add(tmp.getName());
			} else {
				parsedList.remove(tmp.getName());
			}
		}
		instanceNameTextbox.setValue(getCommaSeperated(parsedList));
		browseInstancePopup.close(); 
	}

	@Listen("onClick = #browseInstance")
	public void onCLickBrowseInstancePopup() throws InstanceException{
		// The instance list is refetched on every open, so it reflects the currently checked radio
		// rather than the list cached at setup.
		selectedRadio = (String) state.get("SELECTED_RADIO");
		 // Instances are fetched based on the checked radio group option
		 if(onPremiseRadio.isChecked()){
		 	 sqlElementsInstanceWrapperList.clear();
		 	 sqlElementsInstanceWrapperList = SQLelementsInstanceFacade.getUnregisteredInstances(selectedRadio);
		 	sqlElementsInstanceWrapperList.addAll(SQLelementsInstanceFacade.getRemovedInstances(selectedRadio));
		 }
		 if(amazonRadio.isChecked()){
			 sqlElementsInstanceWrapperList.clear();
			 sqlElementsInstanceWrapperList = SQLelementsInstanceFacade.getUnregisteredInstances(selectedRadio);
			 sqlElementsInstanceWrapperList.addAll(SQLelementsInstanceFacade.getRemovedInstances(selectedRadio));
		 }
		 if(azureRadio.isChecked()){
			 sqlElementsInstanceWrapperList.clear();
			 sqlElementsInstanceWrapperList = SQLelementsInstanceFacade.getUnregisteredInstances(selectedRadio);
			 sqlElementsInstanceWrapperList.addAll(SQLelementsInstanceFacade.getRemovedInstances(selectedRadio));
			 
		 }
		List<SelectedEntry> instanceList = new ArrayList<>();
		for ( SQLelementsInstance tmp : sqlElementsInstanceWrapperList ){
		instanceList.add(new SelectedEntry(tmp.getSqlServerName(),false, tmp.getId()));
		}
		browseInstanceModel = new BindingListModelList<AddInstanceWizardInterface.SelectedEntry>(instanceList, false);
		// Rebinding is needed because a new model object replaces the one the binder held.
		binder.bindBean("browseInstanceModel", browseInstanceModel);
		updateBrowseInstanceList();
		browseInstancePopup.open(instanceStepInnerBoxHeader,"overlap_end");
	}

	private void updateBrowseInstanceList() {
		// The textbox names are lowercased so that checking entries below is case-insensitive;
		// Arrays.asList is fixed-size but allows set.
		List<String> parsedList = Arrays.asList(instanceNameTextbox.getValue().split(";"));
		for (int i=0; i<parsedList.size(); i++) {
			parsedList.set(i, parsedList.get(i).toLowerCase());
		}
		for(SelectedEntry tmp : browseInstanceModel){
			if(parsedList.contains(tmp.getName().toLowerCase())){
				tmp.setIsSelected(true);
				continue;
			}	
			tmp.setIsSelected(false);
		}
		// Only the grid is reloaded, which refreshes the checkboxes without reloading the rest of
		// the page.
		binder.loadComponent(browseInstanceGrid);
	}

	 /**
	  * Joins with semicolons, not commas, and skips blank entries such as the empty string left by
	  * splitting "a;;b".
	  */
	 public String getCommaSeperated(Set<String> parsedList){
		String returnString = new String();
		for( String tmp : parsedList){
			if(tmp.trim().isEmpty()) continue;
			returnString = returnString + tmp + ";";
		}
		return returnString;
	}

	private void updateState() throws RestException {
		// State keeps the text as typed; normalization by validateInstanceName happens afterwards
		// and only changes the textbox.
		String text = instanceNameTextbox.getText();
		state.put("instanceNameText",text);
		state.put("browseInstanceModel", browseInstanceModel);
	}

	public void onClickNext(Event event) throws Exception {
		// State is saved before validation, so the typed text is kept even when validation throws
		// and the wizard stays on this step.
		updateState();
		setState(state);
		validateInstanceName();
		gotoNextStep();
		setIxleriaWizardTitle();
	}
	
	private void setIxleriaWizardTitle() {
		// The wizard object is stored in state by other code; when it is absent the title is left
		// unchanged.
		IxleriaWizard ixleriaWizard = (IxleriaWizard) state.get("addInstanceIxleriaWizardObject");
		if (ixleriaWizard != null) {
			ixleriaWizard.getWizardPanel().setTitle("Add Instance Wizard");
		}
	}
	
	@Override
	public void onClickBack(Event event) throws Exception {
		updateState();
		setState(state);
		super.onClickBack(event);
		setIxleriaWizardTitle();
	}

	@Override
	public void onClickSubmit(Event event) throws Exception {
		updateState();
		setState(state);
		super.onClickSubmit(event);
	}

	public void onClickCancel(Event event) throws Exception {
		String instanceNameText = null;
		// Text is saved and checked only when the textbox reports itself valid; otherwise the
		// wizard closes without asking.
		if(instanceNameTextbox.isValid()){
			updateState();
			setState(state);
			instanceNameText = (String) state.get("instanceNameText");
		}
		// An empty name closes the wizard without confirmation, clearing both shared maps and
		// detaching this step.
		if (StringUtils.isEmpty(instanceNameText)) {
			cancel(null);
			state.clear();
			instState.clear();
			getSelf().detach();
		} else {
			if (WebUtil.showConfirmationBoxWithWarning("Messages.Main.are-you-sure-you-want-to-close-the-wizard", "Messages.close-wizard")) {
				cancel(null);
				state.clear();
				instState.clear();
				getSelf().detach();
			} else {
				// Declining the confirmation keeps the wizard open on step 1.
				gotoStep(1);
			}
		}
	}

	@Listen("onCheck = #onPremiseRadio")
	public void onCheckOnPremiseRadio() {
		// The guard records the choice only when this radio is checked; all three checked flags
		// and the hosting code are written so that later steps read one consistent selection.
		if(onPremiseRadio.isChecked()){
			boolean amazonRadioChecked = amazonRadio.isChecked();
			boolean azureRadioChecked = azureRadio.isChecked();
			boolean onPremiseRadioChecked = onPremiseRadio.isChecked();
			state.put("amazonRadioButtonChecked",amazonRadioChecked);
			state.put("azureRadioButtonChecked",azureRadioChecked);
			state.put("onPremiseRadioChecked",onPremiseRadioChecked);
			state.put("SELECTED_RADIO", "Private");
		}
	}
	@Listen("onCheck = #amazonRadio")
	public void onCheckAmazonRadio() {
		if(amazonRadio.isChecked()){
			boolean amazonRadioChecked = amazonRadio.isChecked();
			boolean azureRadioChecked = azureRadio.isChecked();
			boolean onPremiseRadioChecked = onPremiseRadio.isChecked();
			state.put("amazonRadioButtonChecked",amazonRadioChecked);
			state.put("azureRadioButtonChecked",azureRadioChecked);
			state.put("onPremiseRadioChecked",onPremiseRadioChecked);
			state.put("SELECTED_RADIO", "AWS");
		}
	}
	@Listen("onCheck = #azureRadio")
	public void onCheckAzureRadio() {
		if(azureRadio.isChecked()){
		boolean azureRadioChecked = azureRadio.isChecked();
		boolean onPremiseRadioChecked = onPremiseRadio.isChecked();
		boolean amazonRadioChecked = amazonRadio.isChecked();
		state.put("azureRadioButtonChecked",azureRadioChecked);
		state.put("onPremiseRadioChecked",onPremiseRadioChecked);
		state.put("amazonRadioButtonChecked",amazonRadioChecked);
		state.put("SELECTED_RADIO", "Azure");
		}
	}
	 
}
