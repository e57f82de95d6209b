/*
 * Shows every database in a checkbox grid and returns the user's choice through a set of (database
 * id, instance id) pairs passed in under the argument key "objects". When the dialog opens, each
 * database whose pair is already in that set starts checked and is recorded in the databases map.
 * Checkbox clicks add or remove entries in that map, keyed by the row's position in dbList. Save
 * empties the caller's set and refills it from the map before closing, while cancel closes without
 * touching the set.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.google.common.collect.Maps;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;
import com.ixleria.sqlinventorymanager.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

/**
 * The Class SelectDatabaseDialog.
 *
 */
public class SelectDatabaseDialog extends ModalDialogTemplate {
   
   /** The Constant ZUL_URL. */
   public static final String ZUL_URL = "dialogs/selectDatabaseDialog.zul";

	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;	
	/** The Constant TAGS. */
   public final static String TAGS = "tags";
      
	/**
	 * Row bean for the grid. It does not override equals, so dbList.indexOf finds a row by
	 * identity, and two rows with equal fields still map to different indices.
	 */
	public class MyDatabase {
		private int id;
		private boolean selected;
		private String name;
		private String comments;
		private int instanceId;
		private String instanceName;
		
		public MyDatabase(int id, boolean selected, String name, String comments, String instanceName, int instanceId) {
			this.id = id;
			this.selected = selected;
			this.name = name;
			this.comments = comments;
			this.instanceId = instanceId;
			this.instanceName = instanceName;
		}
		
		public int getId() {
			return id;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public String getName() {
			return name;
		}
		
		public String getComments() {
			return comments;
		}
		
		public String getInstanceName() {
			return instanceName;
		}
		
		public int getInstanceId() {
			return instanceId;
		}
	}

   /**
    * Filled once in doAfterCompose. Its indices are the keys of the databases map, so reordering
    * or editing it while the dialog is open would make those keys point at the wrong rows.
    */
   protected List<MyDatabase> dbList = new ArrayList<SelectDatabaseDialog.MyDatabase>();
	
		
	/** The title label. */
   @Wire
   protected Label titleLabel;

   /** The database grid. */
   @Wire
   protected Grid databaseGrid;

	/** The Save Button. */
	@Wire
	protected Button saveButton;
	
	/** The Close Button. */
	@Wire
	protected Button closeCancelButton;
	
	/** The database check box. */
	@Wire
	protected Checkbox databaseCheckbox;
		    

	/**
	 * This is the caller's own set object: it is read to preselect rows and rewritten in place on
	 * save, which is how the result reaches the caller.
	 */
	private Set<Map.Entry<Integer,Integer>> set = null;
	
  /** AnnotateDataBinder. */
  protected AnnotateDataBinder binder = null;
	
   /** The databases model. */
   public List<MyDatabase> databasesModel = new BindingListModelList<MyDatabase>(new ArrayList<MyDatabase>(), false);   
   Comparator<InstanceDetailsDatabase> DEFAULT_SORT_COMPARATOR = new DatabaseNameComparator(true);
	/**
	 * Checked databases keyed by their row index in dbList. Save writes back only these entries.
	 */
	Map<Integer, MyDatabase> databases = Maps.newHashMap();
	String DEFAULT_SORT_TYPE = "ascending";

   
	/* (non-Javadoc)
	 * @see com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate#doAfterCompose(org.zkoss.zul.Window)
	 */
	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		this.databaseGrid.setHeight(null);

		Map<String, Object> map = (Map<String, Object>) Executions.getCurrent().getArg();

		// Entry equality compares key and value, so a stored pair (5, 2) matches any Map.Entry
		// with key 5 and value 2, whatever its class.
		set = (Set<Map.Entry<Integer,Integer>>) map.get("objects");

		String databaseGridHeight = "";
		titleLabel.setValue(ELFunctions.getMessage("Labels.sqlinventorymanager.edit-threshold-backup-not-current-select-database"));
		// The keys getAllDatabases puts into the databases map count from 0 in its returned list.
		// They line up with dbList indices only because dbList is still empty here.
		dbList.addAll(getAllDatabases());

		
		// Fixed grid height.
		databaseGridHeight = "300px";
		this.databaseGrid.setHeight(databaseGridHeight);
		// Replaces the empty initial model with one that wraps the filled dbList. It is created
		// before bindBean, so the grid binds to the loaded rows.
		databasesModel = new BindingListModelList(dbList, false);
	

      binder = new AnnotateDataBinder(comp);
      binder.bindBean("databasesModel", databasesModel);
      binder.loadAll();
	}
	
	
	/**
	 * Save Event Handler.
	 *
	 */
	@Listen("onClick = button#saveButton")
	public void saveEventHandler(){
		// Clearing first means any database unchecked in the dialog drops out of the caller's set;
		// with nothing checked, the set ends empty.
		set.clear();
		for (MyDatabase db : databases.values()) {
			set.add(new AbstractMap.SimpleEntry<Integer, Integer>(db.getId(), db.getInstanceId()));
		}
		((Window) getSelf()).detach();
	}

	/**
	 * Cancel Event Handler.
	 *
	 */
	@Listen("onClick = button#closeCancelButton")
	public void closeEventHandler(){
		((Window) getSelf()).detach();
	}	
	
	/**
	 * Tracks the checked databases when a row checkbox is clicked.
	 *
	 * @param evt
	 *            The event
	 */
	@Listen("onClick = .databaseCheckbox")
	public void selectAllInstancesOnClick(Event evt) {
		Row row = (Row) evt.getTarget().getParent();
		MyDatabase myDatabase = (MyDatabase) row.getValue();
		Checkbox element = (Checkbox) evt.getTarget();
		if (element.isChecked()) {
			// Keyed by row index, so two databases with the same id but different instances
			// are kept apart here.
			databases.put(dbList.indexOf(myDatabase), myDatabase);
		} else {
			// Removing a key that was never added leaves the map unchanged.
			databases.remove(dbList.indexOf(myDatabase));
		}
	}
	   
   /**
    * Gets all the databases, marking those already in the selection.
    *
    * @return the list of MyDatabase
    */
   private List<MyDatabase> getAllDatabases(){
      
      List<Database> myDatabases = new ArrayList<Database>();
      try {
         myDatabases.addAll(DatabaseFacade.getAllDatabases());
      }
      catch (Exception ex) {
         // After the error box and detach, the method continues with an empty myDatabases and
         // returns an empty list.
         WebUtil.showErrorBox(ex, "Labels.sqlinventorymanager.manage-tags-failed-load-databases");
         ((Window)getSelf()).detach();
      }

      ArrayList<MyDatabase> myDatabase = new ArrayList<MyDatabase>();
      for (Database database:myDatabases){
      	// Example: a database with id 12 on instance 3 starts checked only if the set holds the
      	// pair (12, 3); the same id on another instance stays unchecked.
      	MyDatabase myDb = new MyDatabase(database.getId(), set.contains(new AbstractMap.SimpleEntry<Integer, Integer>(database.getId(),	database.getInstanceId())), database.getName(), database.getComments(), database.getInstanceName(), database.getInstanceId());
         myDatabase.add(myDb);
         if (myDb.isSelected()) {
        	 // size() - 1 is the index of the row just appended, which is the index the row will
        	 // have in dbList.
        	 databases.put(myDatabase.size() - 1, myDb); 
         }
      }      
      return myDatabase;
   }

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
			// Names are compared after lowercasing, and the result is kept when descd is true and
			// negated when it is false. For example, "alpha" against "Beta" is negative with descd
			// true and positive with false. A null database or null name yields 0, so that row
			// ties with everything.
			return ret * (descd ? 1 : -1);
		}
	}
}
