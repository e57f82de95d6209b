/*
 * Backs the instance details page as a ZK composer. On compose it checks the user's access, reads
 * the "id" URL parameter and loads the instance overview through the facade. It then shows one of
 * the main, error, not-monitored or decommission panels according to the instance status, fills
 * the instance navigation list, and builds the action menu under the gear image. Menu items carry
 * an ActionType attribute that a shared click listener reads to run edit, refresh, enable/disable,
 * decommission, recommission or remove. Most of those actions redirect back to this page so it
 * reloads. loadData also runs again whenever the application-wide refresh queue delivers an event.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import com.ixleria.common.Utility;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.common.InstanceStatus;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceOverview;
import com.ixleria.sqlinventorymanager.facade.InstanceOverviewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.dialogs.AddInstanceWizardInterface;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Menupopup;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;

/**
 * Composer applied to the page's root Div; the fields marked with Wire are injected by matching
 * component ids once super.doAfterCompose has run.
 */
public class InstanceDetailsComposer extends SelectorComposer<Div> {
	

	private static final long serialVersionUID = 1L;
	/**
	 * Copied from instance.isEnabled() only when the status takes the enabled/disabled path; for
	 * every other status it keeps its last value, which starts as false.
	 */
	private boolean isInstanceEnabled = false;
	/**
	 * Set by setStatusDecomissioned during loadData and read once by addActionMenupopup to choose
	 * between the full item set and the recommission item. Reloads caused by the event queue
	 * update it but do not rebuild the menu.
	 */
	private boolean isInstanceDecommissioned = false;
	
	/**
	 * Attribute key under which each Menuitem stores its ActionType; the shared click listener
	 * reads the value back to decide which handler to run.
	 */
	private static final String MENU_ACTION = "action";
	protected static final Logger logger = LoggerFactory.getLogger(InstanceDetailsComposer.class);
	
	@Wire protected Div configureLinks;

	@Wire protected Combobox instancesCombobox;
	@Wire protected Div mainContentDiv;
	@Wire protected Div errorContentDiv;
	@Wire protected Label errorTitleLabel;
	@Wire protected Label errorDescriptionLabel;
	@Wire protected Div decomissionInstanceContentDiv; 
	@Wire protected Label decomissionTitleLabel;
	@Wire protected Label decomissionDescriptionLabel;
	@Wire protected Div notMonitoredContentDiv;
	@Wire	protected A registerInstanceLink;
	@Wire protected Image configure;
	@Wire protected Label dropdownLabel;

	/**
	 * One constant per action-menu item; the click listener compares the clicked item's attribute
	 * against these.
	 */
	public enum ActionType{
	     		
	     		EDIT_INSTANCE_ACTION,
	     		ENABLEDISABLE_ACTION,
	     		REFRESH_ACTION,
	     		DECOMMISION_ACTION,
				RECOMMISION_ACTION,
	     		REMOVE_ACTION
	 }
	/**
	 * Created in doAfterCompose before the first loadData, because loadData, setTitle and
	 * setStatusDecomissioned all call bindBean and loadAll on it.
	 */
	protected AnnotateDataBinder binder = null;
	
	/**
	 * model
	 */
	public ListModelList<SQLelementsInstance> instanceNavigationModel;

	
		private InstanceOverview instanceOverview;
		private SQLelementsInstance instance;
		/**
		 * Parsed once from the URL in doAfterCompose; when it is null, loadData throws
		 * InstanceException, which ends in the error panel.
		 */
		private Integer instanceIdParameter;
		/**
		 * Guard shared by enableDisableInstance, removeInstance and refreshInstance. It is set on
		 * entry and cleared in finally, so a second click that arrives while one of them is still
		 * running returns immediately.
		 */
		private Boolean inOnClickEvent = false;
		private boolean isGuest;
		/**
		 * Kept as a field rather than built in addActionMenupopup because setStatusEnabledDisabled
		 * relabels it to Enable or Disable on every load, and that can happen before the menu is
		 * assembled.
		 */
		private Menuitem enableDisableMenuItem = new Menuitem();


	/**
	 * Returns a new list that is empty when no instance is loaded or when the facade returns null.
	 * Otherwise it holds the facade's SUMMARY recommendations for the current instance.
	 */
	protected List<SQLRecommendation> getAlerts() throws InstanceException {
		List<SQLRecommendation> alerts = new ArrayList<SQLRecommendation>();
		if (instance == null) {
			return alerts;
		}

		List<SQLRecommendation> recommendations = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.SUMMARY, instance);
		if (recommendations != null) {
			alerts.addAll(recommendations);
		}
		return alerts;
	}
	
	/**
	 * Starts with an empty model so the navigation binding has a non-null list before setTitle
	 * replaces it.
	 */
	public InstanceDetailsComposer() {
		instanceNavigationModel = new BindingListModelList<SQLelementsInstance>(new ArrayList<SQLelementsInstance>(), false);
	}
	
	
		
	
	@Override
	public void doAfterCompose(Div component) throws Exception {
			super.doAfterCompose(component);
		
		//Set enable disbale menu item
		enableDisableMenuItem.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.instance-details-title-area-disable"));

			// A user without access is redirected to the dashboard with the main content hidden
			// and the session flag set to false. The early return means the binder, data and menu
			// are never created.
			if(!SessionUtil.isUserHasAccessToInstance())
			{
				mainContentDiv.setVisible(false);
				String url = WebUtil.buildPathRelativeToCurrentProduct("dashboard");
				Executions.sendRedirect(url);
				SessionUtil.setSessionVariable("isUserHasAccessToInstance", false);
				return;
			}else{
				//Show grey gear
				configure.setSrc(ELFunctions.getImageURL("gray-gear", "small"));
				// Records the successful access check in the session for later requests.
				SessionUtil.setSessionVariable("isUserHasAccessToInstance", true);

			}
		
		
			isGuest = SessionUtil.isGuest();
			
			// A missing or unusable id leaves this null, and loadData turns that into the "not
			// valid" error panel.
			instanceIdParameter = Utility.getIntUrlParameter(Executions.getCurrent().getParameterMap(),"id");
			
			//If configuration has changed
			EventQueue<Event> qInstanceDetails = EventQueues.lookup("instance-properties-refresh-event-queue",EventQueues.APPLICATION, true);
			// The lookup is created on demand, so it does not return null here. Every event
			// published to this application-scope queue reloads the current instance's data.
			if(qInstanceDetails != null)
			{
				qInstanceDetails.subscribe(new EventListener<Event>() {
					public void onEvent(Event arg0) throws Exception {
					loadData();
					};
				});	
			}
		    
		binder = new AnnotateDataBinder(component);
		
		// Order matters: loadData sets isInstanceDecommissioned and the enable/disable label
		// before addActionMenupopup reads them.
		loadData();
		
		addActionMenupopup();
	}

		
	/**
	 * Resolves the overview for instanceIdParameter and routes to a status view, then applies the
	 * decommission state and combobox text. Any exception, including the null-id case, is reported
	 * through handleException with the root REST message.
	 */
	private void loadData(){
				try {
					if(instanceIdParameter == null){
						throw new InstanceException("Errors.passed-instance-information-is-not-valid");
					}
					instanceOverview = com.ixleria.sqlinventorymanager.facade.InstanceOverviewFacade.getInstanceOverview(instanceIdParameter);
					if (instanceOverview != null) {
						if(instanceOverview.getInstanceType()!= null){
			    			// For a type value X the header reads "X Instance Details"; without a
			    			// type it falls back to plain "Instance Details".
			    			dropdownLabel.setValue(instanceOverview.getInstanceType().concat(" Instance Details"));
			    		}else{
			    			logger.info("No type found");
							dropdownLabel.setValue("Instance Details");
			    		}
			    		binder.bindBean("dropdownLabel", dropdownLabel);
						instance = instanceOverview.getInstance();
						// An id of 0 is treated the same as a missing instance.
						if (instance == null || instance.getId() == 0) {
							handleException(ELFunctions.getMessage("Errors.passed-instance-information-is-not-valid"));		
						} else {			    
							InstanceStatus status = instance.getStatus();
							// DISABLED, CONNECTED and SLOW share the enabled/disabled view, and
							// NOT_REGISTERED gets the not-monitored view. An unsupported SQL
							// Server version shows a critical message that includes the displayed
							// version, and every other status uses its own title and description
							// keys. A null status throws NullPointerException here, which the
							// catch below reports.
							switch(status) {
							case DISABLED:
							case CONNECTED:
							case SLOW:
								setStatusEnabledDisabled();
								break;
							case NOT_REGISTERED:
								setStatusNotMonitored();
								break;
							case UNSUPPORTED_SQL_SERVER_VERSION:
								setStatusCritical(ELFunctions.getMessage(status.getI18Nkey()), ELFunctions.getMessageWithParams("Messages.sqlinventorymanager.instance-status-description-unsupported-sql-server-version-including-version", instance.getDispSqlVersion()));
								break;						
							default:
								setStatusCritical(ELFunctions.getMessage(status.getI18Nkey()), ELFunctions.getMessage(status.getI18NDescriptionKey()));
								break;							
							}
							// Runs for every valid instance whatever its status, so the
							// decommission banner can appear over any of the views above.
							setStatusDecomissioned(instanceOverview);							
							// Server name and alias are joined with no separator, the same form
							// setTitle stores as nameWithAlias.
							instancesCombobox.setText(instance.getSqlServerName() + instance.getAlias());
						} 

					} else {
						handleException(ELFunctions.getMessage("Errors.passed-instance-information-is-not-valid"));		
					}
				} catch(Exception x) {
					handleException(RestException.getRootRestAPIMessage(x));		
		    }
			
	}
	
	/*
	 * This method add the tasks available for the user inside the action dropdown button
	 */
	private void addActionMenupopup()
	{
		Menupopup configActionsMenupopup = new Menupopup();
		// This id is what the popup string given to configure.setPopup refers to.
		configActionsMenupopup.setId("configActionsMenupopup");
		
		// Guests get only Refresh. Other users get Edit, Refresh, Enable/Disable and Decommission
		// for an active instance, or only Recommission for a decommissioned one, and Remove in
		// both cases.
		if (!isGuest) {
			if(!isInstanceDecommissioned)
			{
				Menuitem editMenuItem = new Menuitem();
				editMenuItem.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.edit-instance-properties"));
				editMenuItem.setAttribute(MENU_ACTION, ActionType.EDIT_INSTANCE_ACTION);
				editMenuItem.addEventListener(Events.ON_CLICK, getActionLinkOnClickEventListener());
				configActionsMenupopup.getChildren().add(editMenuItem);			
			
			
				//Refresh
				Menuitem refreshMenuItem = new Menuitem();
				refreshMenuItem.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.refresh-instance-data"));
				refreshMenuItem.setAttribute(MENU_ACTION, ActionType.REFRESH_ACTION);
				refreshMenuItem.addEventListener(Events.ON_CLICK, getActionLinkOnClickEventListener());	
				configActionsMenupopup.getChildren().add(refreshMenuItem);			
				
				// Its label was already set to Enable or Disable by setStatusEnabledDisabled
				// during loadData.
				enableDisableMenuItem.setAttribute(MENU_ACTION, ActionType.ENABLEDISABLE_ACTION);
				enableDisableMenuItem.addEventListener(Events.ON_CLICK, getActionLinkOnClickEventListener());	
				configActionsMenupopup.getChildren().add(enableDisableMenuItem);			
				
				
				Menuitem decommissionMenuItem = new Menuitem();
				decommissionMenuItem.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.decommission"));
				decommissionMenuItem.setAttribute(MENU_ACTION, ActionType.DECOMMISION_ACTION);
				decommissionMenuItem.addEventListener(Events.ON_CLICK, getActionLinkOnClickEventListener());	
				configActionsMenupopup.getChildren().add(decommissionMenuItem);			
			}else{
				Menuitem recommissionMenuItem = new Menuitem();
				recommissionMenuItem.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.recommission"));
				recommissionMenuItem.setAttribute(MENU_ACTION, ActionType.RECOMMISION_ACTION);
				recommissionMenuItem.addEventListener(Events.ON_CLICK, getActionLinkOnClickEventListener());	
				configActionsMenupopup.getChildren().add(recommissionMenuItem);			
			}
		    Menuitem removeMenuItem = new Menuitem();
		    removeMenuItem.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.remove"));
		    removeMenuItem.setAttribute(MENU_ACTION, ActionType.REMOVE_ACTION);
		    removeMenuItem.addEventListener(Events.ON_CLICK, getActionLinkOnClickEventListener());	
		    configActionsMenupopup.getChildren().add(removeMenuItem);	
		
		}else{
			
			Menuitem refreshMenuItem = new Menuitem();
    		refreshMenuItem.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.refresh-instance-data"));
    		refreshMenuItem.setAttribute(MENU_ACTION, ActionType.REFRESH_ACTION);
				refreshMenuItem.addEventListener(Events.ON_CLICK, getActionLinkOnClickEventListener());	
				configActionsMenupopup.getChildren().add(refreshMenuItem);			
		}
		
		//Add popup to div
		configure.setPopup("configActionsMenupopup, position=after_start");

		// The popup is attached under configureLinks so that it is part of the page the gear's
		// popup reference is resolved against.
		configureLinks.getChildren().add(configActionsMenupopup);
	}

	
	/*
	 *Return an EventListener for onClick event
	 * 
	 * */

	private EventListener<Event> getActionLinkOnClickEventListener() {
		// Each call returns a new listener. The target's MENU_ACTION value matches at most one of
		// the checks below, and an item without the attribute yields null, which matches none.
		return new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
					ActionType selectedAction = (ActionType) event.getTarget().getAttribute(MENU_ACTION);
					if(selectedAction == ActionType.EDIT_INSTANCE_ACTION)
					{
						editInstanceLink();
					}
					if(selectedAction == ActionType.RECOMMISION_ACTION)
					{
						recomissionInstanceLink();
					}
					if(selectedAction == ActionType.REFRESH_ACTION)
					{
						refreshInstance();
					}
					if(selectedAction == ActionType.ENABLEDISABLE_ACTION)
					{
						enableDisableInstance();
					}
					if(selectedAction == ActionType.DECOMMISION_ACTION)
					{
						decomissionInstanceLink();
					}
					if(selectedAction == ActionType.REMOVE_ACTION)
					{
						removeInstance();						
					}
			}
		};
	}
	
	/**
	 * Shows the error panel with a generic title and hides the main and not-monitored panels; the
	 * decommission panel is left as it was.
	 */
	private void handleException(String message) {
		errorTitleLabel.setValue(ELFunctions.getMessage("Labels.error"));
		errorDescriptionLabel.setValue(message);
		mainContentDiv.setVisible(false);	
		notMonitoredContentDiv.setVisible(false);	
		errorContentDiv.setVisible(true);	
	}
	
	/**
	 * Loads all registered instances, sorts them with the facade's name comparator, sets each
	 * one's combined name and alias, then replaces the navigation model and pushes it through the
	 * binder. The includeTagInformation argument is not read.
	 */
	private void setTitle(boolean includeTagInformation) throws RestException, InstanceException {
		
		List<SQLelementsInstance> instanceList = SQLelementsInstanceFacade.getRegisteredInstances();;
		Collections.sort(instanceList, SQLelementsInstanceFacade.SQL_ELEMENTS_INSTANCE_NAME_COMPARATOR);
		
		for (SQLelementsInstance sqLelementsInstance : instanceList) {
			sqLelementsInstance.setNameWithAlias(sqLelementsInstance.getSqlServerName() + sqLelementsInstance.getAlias());
		}
		
		// A new model object replaces the previous one, so it is bound again by name below before
		// loadAll refreshes the bound components.
		instanceNavigationModel = new BindingListModelList<SQLelementsInstance>(instanceList, false);
		
		int maxInstanceNameLength = 0;
		for (SQLelementsInstance coreInstance : instanceList) {
			if (coreInstance.getSqlServerName().length() > maxInstanceNameLength) {
				maxInstanceNameLength = coreInstance.getSqlServerName().length();
			}
		}
		
		binder.bindBean("instanceNavigationModel", instanceNavigationModel);
		binder.loadAll();
	}
	
	/**
	 * An enabled instance shows the main content with widgets visible and no error panel. A
	 * disabled one keeps the main content but adds the error panel titled "Disabled", hides widget
	 * content and relabels the menu item to Enable.
	 */
	private void setStatusEnabledDisabled() throws RestException, InstanceException {
		mainContentDiv.setVisible(true);
		notMonitoredContentDiv.setVisible(false);
		setTitle(true);
		isInstanceEnabled = instance.isEnabled();
		if (isInstanceEnabled == true) {
			enableDisableMenuItem.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.instance-details-title-area-disable"));
			
			// widgetContentVisible is true only on this path; the not-monitored, critical and
			// disabled views all set it to false.
			getPage().setAttribute("widgetContentVisible", true);
			errorContentDiv.setVisible(false);

		} else {
			enableDisableMenuItem.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.instance-details-title-area-enable"));
			errorTitleLabel.setValue(ELFunctions.getMessage("Labels.disabled"));
			errorDescriptionLabel.setValue(ELFunctions.getMessage("Labels.instance-details-disabled-message"));
			getPage().setAttribute("widgetContentVisible", false);
			errorContentDiv.setVisible(true);
		}
		
		
	}

	/**
	 * The description label is replaced only when a decommission date exists, formatted with a
	 * medium date and short time in the session's selected locale. The panel's visibility follows
	 * the flag either way.
	 */
	private void setStatusDecomissioned(InstanceOverview instanceInformation) throws RestException, InstanceException {
		isInstanceDecommissioned = instanceInformation.getDecommissioned();
		Date decomissionDate = instanceInformation.getDecommissionedDate();
		if (decomissionDate != null) {
			String formattedDecomissionDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, com.ixleria.server.web.session.SessionUtil.getSelectedLocale()).format(decomissionDate);
			decomissionDescriptionLabel.setValue(ELFunctions.getMessageWithParams("Messages.instance-decommission-message", formattedDecomissionDate));

		}
		decomissionInstanceContentDiv.setVisible(isInstanceDecommissioned);

		// True only when the session grants access and the instance is not decommissioned; exposed
		// to the page as an attribute together with its decommission state.
		boolean isNotDecomissionedAndUserCanAccess = SessionUtil.canAccess() && !isInstanceDecommissioned;
		getPage().setAttribute("instanceNotDecomissioned", !isInstanceDecommissioned);
		getPage().setAttribute("isNotDecomissionedAndUserCanAccess", isNotDecomissionedAndUserCanAccess);
		
		binder.bindBean("decomissionedInstance",isInstanceDecommissioned );
		binder.loadAll();
	}
	
	
	/**
	 * Shows both the main and not-monitored panels, hides errors and widget content, then loads
	 * the navigation list.
	 */
	private void setStatusNotMonitored() throws RestException, InstanceException {
		mainContentDiv.setVisible(true);
		notMonitoredContentDiv.setVisible(true);
		getPage().setAttribute("widgetContentVisible", false);
		errorContentDiv.setVisible(false);
		setTitle(false);
   	}
	
	/**
	 * Keeps the main content visible but hides widget content and shows the given title and
	 * message in the error panel.
	 */
	private void setStatusCritical (String title, String message) throws RestException, InstanceException {
		mainContentDiv.setVisible(true);
		notMonitoredContentDiv.setVisible(false);
		getPage().setAttribute("widgetContentVisible", false);
		errorContentDiv.setVisible(true);
		errorTitleLabel.setValue(title);
		errorDescriptionLabel.setValue(message);
		setTitle(false);
  }	

	/**
	  * Instance select listener.
	  * 
	  * @param evt
	  *         the change or select event
	  */
	 @Listen("onChange = #instancesCombobox; onSelect = #instancesCombobox")
	 public void onChangeInstancesCombobox(Event evt) {
		 Comboitem item = instancesCombobox.getSelectedItem();
		 // No item is selected when the combobox text matches none of its entries; nothing happens
		 // then.
		 if (item == null) {
			 return;
		 }
		 
		 SQLelementsInstance selectedInstance = item.getValue();
		 
		 // Reloading this page with the chosen id builds a fresh composer for that instance.
		 String uri= "instanceDetails?id=" + selectedInstance.getId();
		 Executions.sendRedirect(uri);

	 }
	 
	 
	 @Listen("onClick = #registerInstanceLink")
	 public void launchInstanceRegistrationWizard() {
			// Returns early if the wizard already exists on the desktop, so repeated clicks never
			// open a second copy.
			Component existCheck = WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "addInstanceWizard");
       		if (existCheck != null) {
       			return;
       		}
       		
			// Only the id and server name of the current instance are passed to the wizard.
			InstanceViewInstance registered = new InstanceViewInstance();
			registered.setId(instance.getId());
			registered.setName(instance.getSqlServerName());
			// The wizard receives this instance as a one-element list, under the key its steps read.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(AddInstanceWizardInterface.INSTANCE_LIST, Collections.singletonList(registered));
			
			Window window = (Window) Executions.createComponents("dialogs/addInstanceWizard-new.zul", null, map);
			window.doHighlighted();
			
	}

	public void editInstanceLink() {
		// Same duplicate guard as the wizard: an existing dialog window stops a second one from
		// opening. The dialog receives only the instance id.
		Component existCheck = WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "editInstanceDialogWindow");
   		if (existCheck != null) {
   			return;
   		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("instance", instance.getId());
		Window window = (Window) Executions.createComponents("dialogs/editInstanceDialog.zul", null, map);
		window.doHighlighted();
	}

	/**
	 * After confirmation, clears the decommissioned flag for this single instance and reloads the
	 * page so the menu is rebuilt with the normal items. On InstanceException the stack trace is
	 * printed and the page stays as it was.
	 */
	public void recomissionInstanceLink() {
		String title = ELFunctions.getLabel("Labels.sqlinventorymanager.recommission");
		
		List<String> messages = new ArrayList<String>();
		messages.add(ELFunctions.getMessageWithParams("Messages.sqlinventorymanager.instance-list-recommission-confirmation-title",""));
		messages.add(instance.getSqlServerName());
     	
		if (WebUtil.showConfirmationBoxWithIcon(messages, title, Messagebox.NONE, false)) {
			try {
				SQLelementsInstanceFacade.setInstancesDecomissioned(new ArrayList<Integer>(Arrays.asList(instance.getId())), false);
				String uri= "instanceDetails?id=" + instance.getId();
				Executions.sendRedirect(uri);
			} catch (InstanceException e) {
				e.printStackTrace();
			}
			
        } 
	}

	
	/**
	 * Mirror of recomissionInstanceLink: it asks for confirmation, marks the instance
	 * decommissioned, then reloads so only Recommission and Remove remain in the menu.
	 */
	public void decomissionInstanceLink() {
		
		String title = ELFunctions.getMessageWithParams("Messages.sqlinventorymanager.decommission-instance-confirmation-title-with-param" , "");
		
		List<String> messages = new ArrayList<String>();
		messages.add(instance.getSqlServerName());
		messages.add(ELFunctions.getLabel("Messages.sqlinventorymanager.decommission-confirmation-message"));
		 
		if (WebUtil.showConfirmationBoxWithIcon(messages, title, Messagebox.NONE, false)) {
			try {
				SQLelementsInstanceFacade.setInstancesDecomissioned(new ArrayList<Integer>(Arrays.asList(instance.getId())), true);
				String uri= "instanceDetails?id=" + instance.getId();
				Executions.sendRedirect(uri);
			} catch (InstanceException e) {
				e.printStackTrace();
			}
			
        } 
		
	}

	/**
	 * Disabling asks for confirmation first, while enabling goes straight to the facade. Both
	 * paths flip the in-memory instance before the call and then reload the page.
	 */
	public void enableDisableInstance() {
		if (inOnClickEvent) {
			return;
		}
		inOnClickEvent = true;
 
		// Captured before setEnabled changes the instance, so the error key matches the action
		// actually attempted: an instance that was enabled reports a failure to disable.
		boolean wasInstanceEnabled = instance.isEnabled();
		try {
			if (instance.isEnabled()) {
				
				String title = ELFunctions.getMessageWithParams("Messages.instance-details-title-area-disable-confirmation-title" , "");
 
				List<String> messages = new ArrayList<String>();
				messages.add(instance.getSqlServerName());
				messages.add(ELFunctions.getLabel("Messages.sqlinventorymanager.instance-details-title-area-disable-confirmation-message"));
				
				if (WebUtil.showConfirmationBoxWithIcon(messages, title, Messagebox.NONE, false)) {
					instance.setEnabled(false);
					SQLelementsInstanceFacade.enableOrDisableInstance(instance);
					String uri= "instanceDetails?id=" + instance.getId();
					Executions.sendRedirect(uri);
				}
				
			} else {
				instance.setEnabled(true);
				SQLelementsInstanceFacade.enableOrDisableInstance(instance);

				String uri= "instanceDetails?id=" + instance.getId();
				Executions.sendRedirect(uri);
			}
		} catch (RestException | InstanceException e) {
			String messageKey;
			if (wasInstanceEnabled) {
				messageKey = "Errors.failed-to-disable-instance";
			} else {
				messageKey = "Errors.failed-to-enable-instance";
			}
			WebUtil.showErrorBox(e, messageKey);
		} finally {
			inOnClickEvent = false;
		}
		
	} 		

	
	/**
	 * After confirmation the instance is removed and the user is sent to index, since this page's
	 * id would no longer resolve. Failures show an error box and leave the page in place.
	 */
	public void removeInstance() {
		if (inOnClickEvent) {
			return;
		}
		inOnClickEvent = true;

		try {
			String title = ELFunctions.getMessageWithParams("Messages.instance-dashboard-remove-confirmation-title" , "");

			List<String> messages = new ArrayList<String>();
			messages.add(instance.getSqlServerName());
			messages.add(ELFunctions.getLabel("Messages.instance-dashboard-remove-confirmation-message"));
			
			if (WebUtil.showConfirmationBoxWithIcon(messages, title, Messagebox.NONE, false)) {
				SQLelementsInstanceFacade.removeInstance(instance.getId());
				
				Executions.sendRedirect("index");
			}
		} catch (InstanceException e) {
			WebUtil.showErrorBox(e, "Messages.instance-dashboard-failed-remove-instance");
			
		} finally {
			inOnClickEvent = false;
		} 
		
	} 
	
	/**
	 * Requests a refresh for a one-element id list and reports success in a box. The page is not
	 * reloaded here.
	 */
	public void refreshInstance() {
    	if (inOnClickEvent) {
    		return;
    	}
    	inOnClickEvent = true;
    	
    	try {
			List<Integer>  instanceIds = new ArrayList<Integer>();
    		instanceIds.add(instance.getId());
			SQLelementsInstanceFacade.refreshInstanceInformation(instanceIds);
	    	WebUtil.showSuccessBox("Messages.refresh-instance-notification-message");
		} catch (InstanceException e) {
			WebUtil.showErrorBox(e, "Messages.exception-occurred-refreshing-instance-information");
		} finally {
			inOnClickEvent = false;
		}
    	
    }
}
