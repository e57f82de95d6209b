/*
 * A ZK modal dialog for adding, viewing or editing tags and for assigning monitored instances and
 * databases to them. doAfterCompose reads the mode, tag names and existing tags from the execution
 * arguments. It fills the instance and database lists to suit that mode and binds them to the two
 * grids through an AnnotateDataBinder. Databases are fetched one server-side page at a time, and
 * the selectedDatabases map holds checkbox choices across page changes. On save, the text box
 * value is parsed into tags and checked against existing names; the tags are added or renamed,
 * then each tag gets the checked instances and databases before the dialog detaches.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.google.common.collect.Maps;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.tags.Tag;
import com.ixleria.cwf.model.SelectedInstance;
import com.ixleria.sqlinventorymanager.facade.DashboardInstance;
import com.ixleria.sqlinventorymanager.facade.DashboardInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.DatabaseInstance;
import com.ixleria.sqlinventorymanager.facade.DatabasePaging;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.PagingRequest;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Column;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class EditTagDialog extends ModalDialogTemplate
{
	public final static String ZUL_URL = "dialogs/editTagDialog.zul";
	private static final long serialVersionUID = 1L;
	

	/**
	 * Keys of the argument map that doAfterCompose reads; the caller supplies the mode, the tag
	 * names (first one is the tag being viewed or edited) and the tags already defined.
	 */
	public static final String OPERATION = "operation";
	public static final String TAGS = "tags";
	public static final String EXISTING_TAGS_LIST = "existingTagList";
	/**
	 * Size of the first database page loaded; getDatabasesWithPaging also copies it into the
	 * spinner, so later reloads take the size from there.
	 */
	private static final int DEFAULT_PAGE_SIZE = 4;
	private static final int DEFAULT_PAGE_NUMBER = 0;
	/**
	 * Named values for the selected flag given to each MyDatabase row in
	 * getAllTagSelectedDatabases.
	 */
	private static final boolean CHECKED_DATABASE = true;
	private static final boolean UNCHECKED_DATABASE = false;


	/**
	 * The mode sets the title, which controls are shown, the name constraint and which save path
	 * runs; View has no save path.
	 */
	public enum Operation { Add, View, Edit };
	/**
	 * Row bean for the servers grid; selected is changed through data binding and read by
	 * addGridSelectedInstancesToTag when saving.
	 */
	public class MyInstance{
		private int id;
		private boolean selected;
		private String name;
		private String comments;
		
		public MyInstance(int id, boolean selected, String name, String comments){
			this.id = id;
			this.selected = selected;
			this.name = name;
			this.comments = comments;
		}
		
		public MyInstance(SelectedInstance selectedInstance) {
			this.id = selectedInstance.getId();
			this.selected = selectedInstance.isSelected();
			this.name = selectedInstance.getName();
			this.comments = selectedInstance.getComments();
		}
		
		public int getId() { return id; }
		public boolean isSelected(){return selected;}
		public void setSelected(boolean selected){this.selected = selected;}
		public String getName() { return name; }
		public String getComments() { return comments; }
	}
	
	/**
	 * Row bean for the database grid; unlike instances, what gets saved is the selectedDatabases
	 * map, not this selected flag.
	 */
	public class MyDatabase{
		private int id;
		private boolean selected;
		private String name;
		private String comments;
		private int instanceId;
		private String instanceName;
		
		public MyDatabase(int id, boolean selected, String name, String comments, String instanceName, int instanceId){
			this.id = id;
			this.selected = selected;
			this.name = name;
			this.comments = comments;
			this.instanceId = instanceId;
			this.instanceName = instanceName;
		}
		
		
		public int getId() { return id; }
		public boolean isSelected(){return selected;}
		public void setSelected(boolean selected){this.selected = selected;}
		public String getName() { return name; }
		public String getComments() { return comments; }
		public String getInstanceName() { return instanceName; }
		public int getInstanceId() { return instanceId; }
	}
	

	/**
	 * Used when the argument map carries no operation.
	 */
	protected Operation operation = Operation.Edit;
	protected List<String> tags = null;

	protected int applicationId = 0;
	/**
	 * First of the passed tag names, or empty; an empty name stops getAllTagSelectedDatabases from
	 * asking the server for the tag's saved databases.
	 */
	protected String originalTagName = "";
	protected List<MyInstance> instanceList = new ArrayList<>(); 
	/**
	 * Holds only the database rows of the page currently displayed.
	 */
	protected List<MyDatabase> dbList = new ArrayList<>(); 
	protected List<SQLelementsWeightedTag> existingTags = null;

	@Wire protected Textbox tagNameTextBox;
	@Wire protected Hlayout multiTagInstructions;
	@Wire protected Grid serversGrid;
	@Wire protected Grid databaseGrid;
	@Wire protected Column serversGridCheckboxColumn;
	@Wire protected Checkbox serverCheckbox;
	@Wire protected Button saveButton;
	@Wire protected Button closeCancelButton;
	@Wire protected Checkbox databaseCheckbox;
	@Wire private Paging paging;
	@Wire private Spinner pageSizeSpinner;
	@Wire private Label totalRowsLbl;


	protected AnnotateDataBinder binder = null;
	
	public ListModelList<MyInstance> serversModel = new BindingListModelList(new ArrayList(),false);
	public List<MyDatabase> databasesModel = new BindingListModelList(new ArrayList(),false);
	Comparator<InstanceDetailsDatabase> DEFAULT_SORT_COMPARATOR = new EditTagDialog.DatabaseNameComparator(true);
	/**
	 * Checked databases keyed by database id; kept across page changes and passed whole to
	 * setTagDatabases for every tag on save.
	 */
	Map<Integer, MyDatabase> selectedDatabases = Maps.newHashMap();
	String DEFAULT_SORT_TYPE = "ascending";
	/**
	 * Set on the first database checkbox click, so that an emptied selection is not refilled from
	 * the tag's saved databases on the next page load.
	 */
	protected boolean databaseCheckboxIsChanged = false;


	@Override
	public void doAfterCompose(Window comp) throws Exception
	{
		super.doAfterCompose(comp);
		
		@SuppressWarnings("unchecked") HashMap<String, Object> map = (HashMap<String, Object>)Executions.getCurrent().getArg();
		if (map.containsKey(OPERATION)) operation = (Operation)map.get(OPERATION);
		
		if (map.containsKey(TAGS))
		{
			this.tags = (List<String>)map.get(TAGS);
			if (!this.tags.isEmpty()) this.originalTagName = this.tags.get(0);

			this.existingTags = (List<SQLelementsWeightedTag>)map.get(EXISTING_TAGS_LIST);
		}

		if (map.containsKey(EXISTING_TAGS_LIST)) this.existingTags = (List<SQLelementsWeightedTag>)map.get(EXISTING_TAGS_LIST);


		databaseGrid.setHeight(null);
		String constraint = "";
		String tagNameBoxWidth = "";
		String serversGridHeight = "";
		String databaseGridHeight = "";
		boolean showMultiTagInstructions = false;
		switch (operation)
			{
			case Add:
				{
				comp.setTitle(ELFunctions.getMessage("Labels.manage-tags-add-tag"));
				// Add starts from every monitored instance, none selected.
				this.instanceList.addAll(getAllMonitoredInstances());
				this.dbList.addAll(getAllTagSelectedDatabases(this.originalTagName, DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE));
				// Accepts one or more names separated by semicolons, each starting with a letter
				// or digit and followed by up to 49 more allowed characters; empty segments after
				// a semicolon pass, so "prod; qa;" is valid.
				constraint = "(\\s*[\\p{L}0-9][\\p{L}0-9-_':()#!.@\\s]{0,49}\\s*)(;((\\s*)|(\\s*[\\p{L}0-9][\\p{L}0-9-_':()#!.@\\s]{0,49}\\s*)))*";
				tagNameBoxWidth = "500px";
				showMultiTagInstructions = true;
				serversGridHeight = "240px";
				databaseGridHeight = "240px";
				break;
				}
			case View:
				{
						comp.setTitle(ELFunctions.getMessage("Labels.manage-tags-view-tag"));
						this.tagNameTextBox.setDisabled(true);
						this.serversGridCheckboxColumn.setVisible(false);
						this.serverCheckbox.setVisible(false);
						this.saveButton.setVisible(false);
						this.closeCancelButton.setLabel(ELFunctions.getLabel("Messages.sqlinventorymanager.close"));
						// View lists only the instances already assigned to the tag.
						this.instanceList.addAll(getTagInstances(this.originalTagName));
						this.dbList.addAll(getAllTagSelectedDatabases(this.originalTagName, DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE));
					if (this.instanceList.size() == 0)
					{
						this.serversGrid.setEmptyMessage(ELFunctions.getMessage("Messages.sqlinventorymanager.manage-tags-no-instances-associated"));
					}
					if (this.dbList.size() == 0)
					{
						this.databaseGrid.setEmptyMessage(ELFunctions.getMessage("Messages.sqlinventorymanager.manage-tags-no-databases-associated"));
					}
					tagNameBoxWidth = "500px";
					showMultiTagInstructions = false;
					serversGridHeight = "240px";
					databaseGridHeight = "240px";
					break;
				}
			case Edit:
				{
				comp.setTitle(ELFunctions.getMessage("Labels.manage-tags-edit-tag"));
				// Edit lists all instances, the tag's assigned ones first.
				this.instanceList.addAll(getAllTagInstances(this.originalTagName));
				this.dbList.addAll(getAllTagSelectedDatabases(this.originalTagName, DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE));

				// Edit allows a single name only, with no semicolon.
				constraint = "(\\s*[\\p{L}0-9][\\p{L}0-9-_':()#!.@\\s]{0,49}\\s*)";
				tagNameBoxWidth = "500px";
				showMultiTagInstructions = false;
				serversGridHeight = "240px";
				databaseGridHeight = "240px";
				break;
				}
			}

		this.tagNameTextBox.setValue(this.originalTagName);
		this.tagNameTextBox.setWidth(tagNameBoxWidth);
		// Wrapped in slashes so ZK treats it as a regular-expression constraint, with the text
		// after the colon shown as the error; in View the pattern is empty and the box is
		// disabled.
		this.tagNameTextBox.setConstraint("/" + constraint + "/: " + ELFunctions.getLabel("Labels.sqlinventorymanager.manage-tags-invalid-tag-name"));
		this.multiTagInstructions.setVisible(showMultiTagInstructions);
		this.serversGrid.setHeight(serversGridHeight);
		this.databaseGrid.setHeight(databaseGridHeight);
		this.serversModel = new BindingListModelList(this.instanceList, false);
		// Sorting before wrapping puts the checked databases at the top of the first page.
		sortDbList(dbList);
		this.databasesModel = new BindingListModelList(this.dbList, false);
			
		this.binder = new AnnotateDataBinder(comp);
		this.binder.bindBean("databasesModel", this.databasesModel);
		this.binder.bindBean("serversModel", this.serversModel);
		// Pushes both models into the grids; nothing is shown until this runs.
		this.binder.loadAll();


	     if (this.operation == Operation.View)
		     this.closeCancelButton.setFocus(true);
	    else 
		     this.tagNameTextBox.setFocus(true);
	}	
	
	@Listen("onClick = #saveButton")
	public void saveEventHandler()
	{
		// A name that fails the constraint stops the save and leaves the dialog open.
		if (!this.tagNameTextBox.isValid()) return;

		List<Tag> tagList = null;
		// View hides the save button, so it falls to the default branch and does nothing.
		switch (this.operation)
		{
			case Add:{
				addTags();
			}
			break;
			case Edit:{
				editTags();
			}
			break;
			default: break;
		}

	}

	/**
	 * The Edit constraint permits one name, so only the first parsed tag is used as the new name.
	 * Nothing happens when existingTags is null. An exactly equal name skips the rename and only
	 * reassigns. A case-only change such as "Prod" to "prod" counts as a rename and is accepted by
	 * isTagNameValid.
	 */
	private void editTags() {
		List<Tag> tagList;
		tagList = parseTags(this.tagNameTextBox.getValue());
		if (tagList != null) {
			String newTagName = tagList.get(0).getName();
			if (this.existingTags != null) {
				if (needEditTagName(newTagName)) {
					if (isTagNameValid(newTagName)) {
						try {
							// Renaming comes first so the assignments that follow target the new
							// name; any failure is rethrown unchecked and the dialog stays open.
							InventoryManagerTagFacade.renameTag(originalTagName, newTagName);
							assignInstancesAndDatabasesForTags(tagList);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					} else {
						WebUtil.showMessageListErrorBox(Arrays.asList(new String[]{"Labels.sql-im.edited-tag-specified-already-exist"}),
								"Labels.sqlinventorymanager.manage-tags-cannot-edit-tag");
					}
				} else {
					assignInstancesAndDatabasesForTags(tagList);
				}
			}
		}
	}

	/**
	 * A case-insensitive match between any new name and any existing tag blocks the whole batch.
	 * With "Prod" existing, the input "prod;qa" shows the error and adds neither name. The break
	 * only leaves the inner loop, but the flag stays set.
	 */
	private void addTags() {
		List<Tag> tagList;
		tagList = parseTags(this.tagNameTextBox.getValue());
		if (tagList != null) {
			boolean tagAlreadyExist = false;
			if(existingTags != null){
				for (Tag tagToAdd:tagList) {
					for (SQLelementsWeightedTag existingTag:existingTags) {
						if(existingTag.getName().equalsIgnoreCase(tagToAdd.getName())){
							tagAlreadyExist = true;
							break;
						}
					}
				}
			}
			if(!tagAlreadyExist) {
				try {
					InventoryManagerTagFacade.addTags(tagList);
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}

				assignInstancesAndDatabasesForTags(tagList);
			} else {
				WebUtil.showMessageListErrorBox(Arrays.asList(new String[]{"Labels.sqlinventorymanager.manage-tags-duplicate-add-tags"}),
						"Labels.sqlinventorymanager.manage-tags-cannot-add-tags");
			}
		}
	}

	/**
	 * Case-sensitive on purpose here, so a change of case alone still goes through the rename
	 * path.
	 */
	private boolean needEditTagName(String newTagName) {
		if (this.originalTagName.equals(newTagName)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The early return means the loop only runs for names that differ from the original ignoring
	 * case. Inside it, any existing tag whose name matches ignoring case makes the new name
	 * invalid.
	 */
	private boolean isTagNameValid(String newTagName) {
		if(originalTagName.equalsIgnoreCase(newTagName))
			return true;

		for (SQLelementsWeightedTag existingTag:existingTags) {
			if(existingTag.getName().equalsIgnoreCase(newTagName) && (existingTag.isGlobal() || !originalTagName.equalsIgnoreCase(newTagName)) ){
				return  false;
			}
		}

		return true;
	}

	/**
	 * Instances are assigned before databases; errors inside either are shown in a box, and the
	 * dialog still detaches afterwards.
	 */
	private void assignInstancesAndDatabasesForTags(List<Tag> tagList) {
		addGridSelectedInstancesToTag(tagList);
		addGridSelectedDatabasesToTag(tagList);
		this.getSelf().detach();
	}

	@Listen("onClick = #closeCancelButton")
	public void closeEventHandler()
	{
		this.getSelf().detach();
	}

	/**
	 * The target is one database row's checkbox and the row value is its MyDatabase; the map gains
	 * or loses that id, so choices survive paging.
	 */
	@Listen("onClick = #databaseCheckbox")
	public void selectAllInstancesOnClick(Event evt)
	{
		Row row = (Row) evt.getTarget().getParent();
		MyDatabase myDatabase = (MyDatabase) row.getValue();
		Checkbox element = (Checkbox) evt.getTarget();
		if(element.isChecked()){
			this.selectedDatabases.put(myDatabase.getId(), myDatabase);
		}else{
			this.selectedDatabases.remove(myDatabase.getId());
		}
		this.databaseCheckboxIsChanged = true;
	}

	@Listen("onOK = #pageSizeSpinner; onChange = #pageSizeSpinner")
	public void setPageSize(Event evt) {

		// Only a real input event with a value reloads; it goes back to the first page because the
		// old page number may not exist at the new size.
		if(evt instanceof InputEvent && pageSizeSpinner.getValue() != null){
			this.paging.setActivePage(DEFAULT_PAGE_NUMBER);
			reinitializeDatabasesModel();
		}
	}
	@Listen("onPaging = #paging")
	public void changePage() {
		reinitializeDatabasesModel();
	}

	/**
	 * Refetches the active page at the spinner's size, sorts checked rows first and rebinds. The
	 * clear and addAll on the model are needed so the grid sees the new rows.
	 */
	private void reinitializeDatabasesModel() {
		this.dbList.clear();
		this.dbList.addAll(getAllTagSelectedDatabases(this.originalTagName, this.paging.getActivePage(), this.pageSizeSpinner.getValue()));
		this.databasesModel.clear();
		sortDbList(dbList);
		this.databasesModel.addAll(this.dbList);
		this.binder.bindBean("databasesModel", this.databasesModel);
	}

	/**
	 * Trims the text, splits it on semicolons and drops empty pieces and exact repeats, which are
	 * case-sensitive. For example " a; b;a;; " gives tags a and b. The result is never null.
	 */
	private List<Tag> parseTags(String tag)
	{
		ArrayList<Tag> tagList = new ArrayList<Tag>();
		HashSet<String> dupcheck = new HashSet<String>();

		String temp = tag.trim();
		StringTokenizer st = new StringTokenizer(temp, ";");
		while (st.hasMoreElements())
		{
			String name = st.nextToken().trim();
			if (name.length() == 0) continue;
			if (dupcheck.contains(name)) continue;

			dupcheck.add(name);

			Tag t = new Tag();
			t.setName(name);
			tagList.add(t);
		}

		return tagList;
	}	
	
	/**
	 * Every monitored instance becomes an unselected row; a load failure shows an error and
	 * detaches the dialog.
	 */
	private List<MyInstance> getAllMonitoredInstances() {

		List<DashboardInstance> instances = null;
		try{
			instances = DashboardInstanceFacade.getDashboardInstances();
		}
		catch (Exception ex){
			WebUtil.showErrorBox(ex, "Labels.manage-tags-failed-load-instances");
			this.getSelf().detach();
		}

		List<MyInstance> myInstances = new ArrayList<>();
		for (DashboardInstance instance : instances){
			myInstances.add(new MyInstance(instance.getId(), false, instance.getName(), instance.getComments()));
		}

		return myInstances;
	}	
	

	/**
	 * Instances are sorted with the shared WebUtil comparator before conversion, so the grid order
	 * follows it.
	 */
	private List<MyInstance> getTagInstances(String tag) {

		List<SelectedInstance> instances = new ArrayList<>();
		try{
			List<SelectedInstance> instancesVisibilityScope = InventoryManagerTagFacade.getAssignedInstancesForTag(tag);
			instances.addAll(instancesVisibilityScope);
		}
		catch (Exception ex){
			WebUtil.showErrorBox(ex, "Labels.manage-tags-failed-load-instances");
			this.getSelf().detach();
		}
		Collections.sort(instances, WebUtil.CORE_SELECTED_INSTANCE_COMPARATOR);
		
		List<MyInstance> myInstances = new ArrayList<>();
		for (SelectedInstance instance : instances){
				myInstances.add(new MyInstance(instance));
		}

		return myInstances;
	}	
	
	
	/**
	 * Two passes over the sorted list: selected instances first, then unselected ones, each group
	 * keeping the comparator's order.
	 */
	private List<MyInstance> getAllTagInstances(String tag) {
		List<SelectedInstance> instances = new ArrayList<>();
		try{
			List<SelectedInstance>instancesVisibilityScope = InventoryManagerTagFacade.getAllInstancesWithSelecteForTag(tag);
			instances.addAll(instancesVisibilityScope);
		}
		catch (Exception ex){
			WebUtil.showErrorBox(ex, "Labels.manage-tags-failed-load-instances");
			this.getSelf().detach();
		}
		Collections.sort(instances, WebUtil.CORE_SELECTED_INSTANCE_COMPARATOR);
		
		List<MyInstance> myInstances = new ArrayList<>();
		for (SelectedInstance instance : instances){
			if(instance.isSelected())
				myInstances.add(new MyInstance(instance));
		}
		
		for (SelectedInstance instance : instances){
			if(!instance.isSelected())
				myInstances.add(new MyInstance(instance));
		}
		
		
		return myInstances;
	}	
	
	
	/**
	 * Builds one page of database rows with their checked state. The tag's saved databases are
	 * fetched only while selectedDatabases is empty and a tag name is known. A row is checked when
	 * an entry has the same database name and instance id; the database id is not used for the
	 * match.
	 */
	private List<MyDatabase> getAllTagSelectedDatabases(String tag, int pageNumber, int pageSize) {
		
		List<DatabaseInstance> myDatabases = new ArrayList<>();
		List<Database> savedSelectedDatabases = new ArrayList<>();
		List<MyDatabase> myDatabase = new ArrayList<>();
		try{
			List<DatabaseInstance> databaseInVisibilityScope = getDatabasesWithPaging(pageNumber, pageSize);
			myDatabases.addAll(databaseInVisibilityScope);
		}
			catch (Exception ex){
			WebUtil.showErrorBox(ex, "Labels.sqlinventorymanager.manage-tags-failed-load-databases");
				this.getSelf().detach();
			}

		try{
			if(this.selectedDatabases.isEmpty() && !tag.isEmpty()) {
				List<Database>selectedDatabases = DatabaseFacade.getDatabasesForTag(tag);
				savedSelectedDatabases.addAll(selectedDatabases);
			}
		}
		catch (Exception ex){
			WebUtil.showErrorBox(ex, "Labels.sqlinventorymanager.manage-tags-failed-load-databases");
			this.getSelf().detach();
		}
		for (DatabaseInstance databaseInstance : myDatabases){
			boolean checkedDatabaseInstance = UNCHECKED_DATABASE;
			// Once the map has entries, it alone decides the checked state, which makes paging
			// keep the user's clicks.
			if(!this.selectedDatabases.isEmpty()) {
				for (Map.Entry<Integer, MyDatabase> database : this.selectedDatabases.entrySet()) {
					MyDatabase selDb = (MyDatabase) database.getValue();
					if (selDb.getName().equals(databaseInstance.getDatabaseName()) && selDb.getInstanceId() == databaseInstance.getInstanceId()) {
						checkedDatabaseInstance = CHECKED_DATABASE;
						break;
					}

				}

			}else{
				// Seeding runs on the first row and puts every saved database into the map,
				// including ones on other pages; later rows then take the branch above. A saved
				// "sales" on instance 3 checks the page row "sales" on instance 3.
				if(!this.databaseCheckboxIsChanged && !savedSelectedDatabases.isEmpty()) {
					for (Database selDb : savedSelectedDatabases) {
						this.selectedDatabases.put(selDb.getId(), new MyDatabase(selDb.getId(), true, selDb.getName(), selDb.getComments(), selDb.getInstanceName(), selDb.getInstanceId()));
						if (selDb.getName().equals(databaseInstance.getDatabaseName()) && selDb.getInstanceId() == databaseInstance.getInstanceId()) {
							checkedDatabaseInstance = CHECKED_DATABASE;
						}
					}
				}
			}
				myDatabase.add(new MyDatabase(databaseInstance.getDatabaseId(), checkedDatabaseInstance, databaseInstance.getDatabaseName(), databaseInstance.getComments(), databaseInstance.getInstanceName(), databaseInstance.getInstanceId()));
		}
		
		
		return myDatabase;
	}	

	/**
	 * Asks the server for one page and then syncs the total label, paging control and spinner with
	 * the reply. A RestException is rethrown unchecked.
	 */
	private List<DatabaseInstance> getDatabasesWithPaging(int pageNumber, int pageSize) {
		PagingRequest pagingRequest = new PagingRequest();
		pagingRequest.setPage(pageNumber);
		pagingRequest.setPageSize(pageSize);
		DatabasePaging databasesWithPaging = null;
		try {
			databasesWithPaging = DatabaseFacade.getDatabasesWithPaging(pagingRequest);

		} catch (RestException e) {
			throw new RuntimeException(e);
		}
		int totalCount = databasesWithPaging.getTotal();
		this.totalRowsLbl.setValue(com.ixleria.server.web.ELFunctions.getLabelWithParams("Labels.sql-im.total-rows",new Object[] { totalCount }));
		this.paging.setPageSize(pageSize);
		// The paging control needs both size and total to work out how many pages to offer.
		this.paging.setTotalSize(totalCount);
		this.pageSizeSpinner.setValue(pageSize);
		return databasesWithPaging.getDatabases();
	}

	private List<MyDatabase> getAllTagDatabases(String tag) {
		
		List<Database> myDatabases = new ArrayList<>();
		try{
			List<Database> databaseInVisibilityScope = DatabaseFacade.getAllDatabases();
			myDatabases.addAll(databaseInVisibilityScope);
		}
		catch (Exception ex){
			WebUtil.showErrorBox(ex, "Labels.sqlinventorymanager.manage-tags-failed-load-databases");
			this.getSelf().detach();
		}
		
		
		List<MyDatabase> myDatabase = new ArrayList<>();
		for (Database database : myDatabases){
				myDatabase.add(new MyDatabase(database.getId(), false, database.getName(), database.getComments(), database.getInstanceName(), database.getInstanceId()));
		}
		
		
		return myDatabase;
	}	
	

	/**
	 * The instance grid is not paged, so serversModel holds every row; its checked rows, keyed by
	 * id, form one map that is sent for each tag. A failure for one tag shows an error and the
	 * loop carries on.
	 */
	private void addGridSelectedInstancesToTag(List<Tag> tags)
	{
		Map<Integer, MyInstance> instances = Maps.newHashMap();
		
		for (MyInstance mi : this.serversModel)
		{
			if (mi.isSelected()) instances.put(mi.getId(), mi);
		}
		
		for (Tag t : tags)
		{
			try{
				InventoryManagerTagFacade.setTagInstances(t.getName(), instances);
			}
			catch (Exception ex){
				WebUtil.showErrorBox(ex, "Labels.manage-tags-failed-add-instances");
			}
		}
	}

	/**
	 * Every tag receives the same selectedDatabases map, including seeded entries from pages never
	 * displayed; a failure for one tag is reported and the rest are still sent.
	 */
	private void addGridSelectedDatabasesToTag(List<Tag> tags)
	{
		for (Tag tg : tags)
		{
			try{
				InventoryManagerTagFacade.setTagDatabases(tg.getName(), this.selectedDatabases);
			}
			catch (Exception ex){
				WebUtil.showErrorBox(ex, "Labels.sqlinventorymanager.manage-tags-failed-add-databases");
			}
		}
	}
	/**
	 * Compares database names ignoring case. When descd is true the natural order is kept,
	 * otherwise it is reversed. A null item or null name makes the pair compare as equal.
	 */
	public class DatabaseNameComparator implements Comparator<InstanceDetailsDatabase> {
		private boolean descd;

		public DatabaseNameComparator(boolean descd) {
			this.descd = descd;
		}

		@Override
		public int compare(InstanceDetailsDatabase db1, InstanceDetailsDatabase db2) {
			int ret = 0;
			if (db1 != null && db2 != null && db1.getName() != null && db2.getName() != null) {
				ret = db1.getName().toLowerCase().compareTo(db2.getName().toLowerCase());
			}
			return ret * (descd ? 1 : -1);
		}
	}

	// Puts selected databases ahead of unselected ones
	private void sortDbList(List<MyDatabase> dbList){
		// Collections.sort is stable, so within the checked and unchecked groups the rows keep the
		// order the server returned.
		Collections.sort(dbList, new Comparator<MyDatabase>() {
			@Override
			public int compare(MyDatabase dbList1, MyDatabase dbList2) {
				return Boolean.compare(dbList2.selected, dbList1.selected);
			}
		});
	}
}
