/*
 * Backs the database list on an instance page. It loads the instance's databases through the
 * facades, sorts them by whichever ZK grid column shows a sort direction, fills that grid and a
 * title with the count and combined size, and pushes the current page as JSON to a client-side
 * grid inside the instanceDetailSencha div. Events from that client grid arrive as a
 * comma-separated string, which getData parses into the shared mapData map; later steps read the
 * offset, order and click coordinates from it. One shared actions popup holds the edit-tags,
 * monitoring toggle and decommission items. It is built on first use and later re-targeted by
 * rewriting each item's id, which embeds the database id. Changes are published to
 * application-scoped event queues, and the two subscriptions made in doAfterCompose re-run
 * refreshDatabaseGrid.
 */
package com.ixleria.sqlinventorymanager.ui.database;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.common.Utility;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.DatabaseFile;
import com.ixleria.sqlinventorymanager.facade.InstanceDetail;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailSencha;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.component.zul.grid.InventoryManagerGridUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.instancetagspopup.DatabaseTagsPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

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
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Column;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Menupopup;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

import util.NonLocalizedByteSizeFormatter;

/**
 * Database list composer that handles the grid and its action events
 * 
 */
public class DatabaseListComposer extends SelectorComposer<Div> {
	// resource location
	public static final String ZUL_URL = "instanceDetails/databaseList.zul";

	private static final long serialVersionUID = 1L;

	protected static final Logger logger = LoggerFactory.getLogger(DatabaseListComposer.class);

	/**
	 * Each code starts a menu item id and is joined to the database id by the separator, so the
	 * edit item for database 12 gets the id "edit-12", and the click handlers split it on "-" to
	 * recover both parts.
	 */
	private static final String ACTION_EDIT_CODE = "edit";
	private static final String ACTION_DECOMISSION_CODE = "decomission";
	private static final String ACTION_VIEW_CODE = "v";
	private static final String ACTION_ENABLE_CODE = "e";
	private static final String ACTION_DISABLE_CODE = "d";

	private static final String ACTION_SEPERATOR = "-";
	private static final String ACTION_EDIT_PREFIX = ACTION_EDIT_CODE + ACTION_SEPERATOR;
	private static final String ACTION_ENABLE_PREFIX = ACTION_ENABLE_CODE + ACTION_SEPERATOR;
	private static final String ACTION_DISABLE_PREFIX = ACTION_DISABLE_CODE + ACTION_SEPERATOR;
	private static final String ACTION_DECOMISSION_PREFIX = ACTION_DECOMISSION_CODE + ACTION_SEPERATOR;
	/**
	 * Shared by both gear handlers. Its children are appended in the order edit, toggle,
	 * decommission, and the reuse branches fetch them by those positions.
	 */
	@Wire
	protected Menupopup actionsPopup;
	/**
	 * Copied from instanceIdParameter on each refresh when that is non-null; otherwise it keeps
	 * its previous value, 0 on the first run.
	 */
	private int instanceId;

	@Wire
	protected Label titleLabel;

	@Wire
	protected Grid databasesGrid;
	@Wire
	protected Label errorLabel;
	@Wire
	protected Div tagComposor;
	@Wire
	protected DatabaseTagsPopup databaseTagsPopup;
	@Wire
	protected Div instanceDetailSencha;
	
	/**
	 * Created in doAfterCompose before the first refresh, because refreshDatabaseGrid binds
	 * through it; the edit listeners also hand it to the tags popup.
	 */
	protected AnnotateDataBinder binder = null;
	/**
	 * Re-bound under the name databasesModel on every refresh and cleared when the database fetch
	 * fails; the grid itself receives a new model built from each fetched list.
	 */
	public ListModelList<InstanceDetailsDatabase> databasesModel = new BindingListModelList<InstanceDetailsDatabase>(new ArrayList<InstanceDetailsDatabase>(),
			false);
	public ListModelList<DatabaseFile> fileModel = new BindingListModelList<DatabaseFile>(new ArrayList<DatabaseFile>(), false);
	/**
	 * Databases of the page last sent to the client grid. getData looks up clicked ids only in
	 * this list, so an id from another page is not found there.
	 */
	private List<InstanceDetailsDatabase> instanceDb = new ArrayList<InstanceDetailsDatabase>();

	private boolean isGuest;
	private Integer instanceIdParameter;
	/**
	 * Fields of the most recent client event, kept as strings by getData. renderGrid reads offset
	 * and order from it and the popup code reads x and y, so values carry over from one event to
	 * the next.
	 */
	private HashMap<String, Object> mapData = new HashMap<String, Object>();
	/**
	 * True until the first render sends its script, which creates the client grid; later renders
	 * only update that grid's store.
	 */
	private boolean fgRender = true;

	/**
	 * Setup order matters here. The access check runs first and returns with the grid hidden,
	 * before any binder or subscription exists. The binder and comparator beans must exist before
	 * the first refresh, and the second queue subscription is added last.
	 */
	@Override
	public void doAfterCompose(Div comp) throws Exception {
		super.doAfterCompose(comp);
		// The session value is unboxed directly, so it must have been set before this page is
		// composed.
		if (!(Boolean) SessionUtil.getSessionVariable("isUserHasAccessToInstance")) {
			this.databasesGrid.setVisible(false);
			return;
		}
		this.isGuest = SessionUtil.isGuest();
		// When this is null, refreshDatabaseGrid leaves instanceId unchanged.
		this.instanceIdParameter = Utility.getIntUrlParameter(Executions.getCurrent().getParameterMap(), "id");

		// refresh the grid when instance properties change
		EventQueue<Event> q = EventQueues.lookup("instance-properties-refresh-event-queue", EventQueues.APPLICATION, true);
		if (q != null) {
			q.subscribe(new EventListener<Event>() {
				@Override
				public void onEvent(Event arg) throws Exception {
					// Events that carry data are ignored. postDashboardRefreshEvent publishes with
					// null data, so its events trigger a refresh here.
					if (arg.getData() != null) {
						return;
					}
					refreshDatabaseGrid();
				}
			});
		}
		// Each sortable column gets two named comparator beans. The true instance keeps the
		// comparison's sign and the false instance negates it.
		binder = new AnnotateDataBinder(comp);
		binder.bindBean("nameSortAsc", new DatabaseNameComparator(true));
		binder.bindBean("nameSortDesc", new DatabaseNameComparator(false));
		binder.bindBean("statusSortAsc", new DatabaseStatusComparator(true));
		binder.bindBean("statusSortDesc", new DatabaseStatusComparator(false));
		binder.bindBean("typeSortAsc", new DatabaseTypeComparator(true));
		binder.bindBean("typeSortDesc", new DatabaseTypeComparator(false));
		binder.bindBean("RecommendationsSortAsc", new DatabaseRecommendationsComparator(true));
		binder.bindBean("RecommendationsSortDesc", new DatabaseRecommendationsComparator(false));
		binder.bindBean("DataSizeSortAsc", new DatabaseDataSizeComparator(true));
		binder.bindBean("DataSizeSortDesc", new DatabaseDataSizeComparator(false));
		binder.bindBean("LogSizeSortAsc", new DatabaseLogSizeComparator(true));
		binder.bindBean("LogSizeSortDesc", new DatabaseLogSizeComparator(false));
		binder.bindBean("ActivitySortAsc", new DatabaseActivityComparator(true));
		binder.bindBean("ActivitySortDesc", new DatabaseActivityComparator(false));
		// The first load happens only after the binder and its beans are in place.
		refreshDatabaseGrid();

		subscribeToEvent(comp);
	}

	/**
	 * Refresh the grid of databases associated with this instance. This can be invoked to refresh the database when a change is made somewhere.
	 */
	private void refreshDatabaseGrid() {
		// Rebuilds the list in four steps: recover the active column sort, fetch the instance,
		// fetch and sort its databases, then fill the title, the ZK grid and the client page. A
		// failure in either fetch ends in an error display rather than an exception.
		if (this.instanceIdParameter != null) {
			this.instanceId = this.instanceIdParameter;
		}
		binder.bindBean("databasesModel", this.databasesModel);
		binder.loadAll();

		// Without an active column sort, the list is sorted by name ascending and the name column
		// is marked.
		Comparator<InstanceDetailsDatabase> DEFAULT_SORT_COMPARATOR = new DatabaseNameComparator(true);
		String DEFAULT_SORT_TYPE = "ascending";
		// Both lists are indexed by column position, so their order must match the grid's columns:
		// 0 name, 1 a column with no comparator, then status, recommendations, type, data size,
		// log size and activity.
		List<Comparator> ascComparators = new ArrayList<Comparator>();
		ascComparators.add(new DatabaseNameComparator(true));
		// If the sorted column is at position 1, this null is chosen, and Collections.sort with a
		// null comparator uses the elements' natural ordering.
		ascComparators.add(null);
		ascComparators.add(new DatabaseStatusComparator(true));
		ascComparators.add(new DatabaseRecommendationsComparator(true));
		ascComparators.add(new DatabaseTypeComparator(true));
		ascComparators.add(new DatabaseDataSizeComparator(true));
		ascComparators.add(new DatabaseLogSizeComparator(true));
		ascComparators.add(new DatabaseActivityComparator(true));
		List<Comparator> dscComparators = new ArrayList<Comparator>();
		dscComparators.add(new DatabaseNameComparator(false));
		dscComparators.add(null);
		dscComparators.add(new DatabaseStatusComparator(false));
		dscComparators.add(new DatabaseRecommendationsComparator(false));
		dscComparators.add(new DatabaseTypeComparator(false));
		dscComparators.add(new DatabaseDataSizeComparator(false));
		dscComparators.add(new DatabaseLogSizeComparator(false));
		dscComparators.add(new DatabaseActivityComparator(false));
		// Counts columns up to the first one with a non-natural sort direction. If no column has
		// one, the loop ends with index equal to the column count.
		int index = 0;
		List<Component> columns = this.databasesGrid.getColumns().getChildren();
		String oldSortType = "natural";
		for (Component component : columns) {
			Column column = (Column) component;
			if (column == null)
				continue;
			if (!column.getSortDirection().equals("natural")) {
				oldSortType = column.getSortDirection();
				break;
			}
			index++;
		}
		if (!oldSortType.equals("natural")) {
			// Stays ascending when the old direction was ascending; any other non-natural
			// direction becomes descending.
			DEFAULT_SORT_TYPE = oldSortType.equals("ascending") ? DEFAULT_SORT_TYPE : "descending";
			// For example, if the column at index 2 shows descending, the status comparator built
			// with false is chosen, and column 2 is marked descending again after the model is
			// replaced.
			DEFAULT_SORT_COMPARATOR = (Comparator<InstanceDetailsDatabase>) (oldSortType.equals("ascending") ? ascComparators.get(index) : dscComparators
					.get(index));
		} else {
			// The loop left index at the column count, so it is reset and the name column gets
			// marked ascending.
			index = 0;
		}

		// this can actually be null if it has been dropped
		SQLelementsInstance instance;
		// A failed instance fetch hides the grid and title, shows only the error label, and skips
		// the database fetch.
		try {
			instance = SQLelementsInstanceFacade.getSqlElementsInstance(this.instanceId);
		} catch (RestException x) {
			this.databasesGrid.setVisible(false);
			this.titleLabel.setVisible(false);
			this.errorLabel.setVisible(true);
			return;
		}
		try {
			List<InstanceDetailsDatabase> instanceDatabases = InstanceDetailsDatabaseFacade.getInstanceDetailsDatabases(this.instanceId);

			this.databasesGrid.setHeight(null); // may have been set below during an error
			this.errorLabel.setVisible(false);

			// A null or empty list takes the else branch, which leaves the title and model as they
			// were.
			if (instanceDatabases != null && instanceDatabases.size() > 0) {
				Collections.sort(instanceDatabases, DEFAULT_SORT_COMPARATOR);
				this.titleLabel.setValue(getDatabasesSummary(instanceDatabases));
				this.databasesGrid.setModel(new BindingListModelList(instanceDatabases, false));
				// Marks the chosen column and direction again, so the next refresh's column scan
				// finds the same sort.
				InventoryManagerGridUtil.resetColumnSort(this.databasesGrid, index, DEFAULT_SORT_TYPE);
	
					// The client page is fetched separately through the facade, paged and ordered
					// by the offset and order in mapData, not taken from the list sorted above.
					renderGrid();
				
			} else {
				// no databases to show, adjust display accordingly
				this.databasesGrid.setVisible(showDatabaseGrid(instance));
			}
		} catch (RestException x) {
			// may be shutdown which there will be status for, if thats it just display it, else error
			if (showDatabaseGrid(instance)) {
				// The instance is up or slow, so the grid stays visible but empty, squeezed to
				// 22px, with the error label shown. The next successful fetch resets the height.
				this.databasesGrid.setVisible(true);
				this.databasesModel.clear();
				this.databasesGrid.setHeight("22px");
				this.errorLabel.setVisible(true);
			} else {
				this.databasesGrid.setVisible(false);
			}
		}
	}
	
	/**
	 * Fetches one page of databases, wraps each in an InstanceDetail, records the total,
	 * serializes the result as indented JSON and sends a script call to the browser. A fetch
	 * failure returns before any script is sent, so the client grid keeps its previous data.
	 */
	private void renderGrid(){
		this.instanceDb.clear();
		// The page size is the stored user preference, with 20 as the default; onPaging and onSort
		// overwrite it before refreshing.
		Integer itemsPerPage = InventoryManagerSessionUtil.getIntegerUserPreference(
				"sql-elements-instance-grid-items-per-page-key", "20");
		// Before any client event arrives, the offset defaults to 1 and both order strings are
		// empty.
		int offset = Integer.parseInt( (String) this.mapData.get("offset")==null? "1":(String) this.mapData.get("offset"));
		String orderName = (String) this.mapData.get("orderName")==null? "":(String) this.mapData.get("orderName");
		String orderType= (String) this.mapData.get("orderType")==null? "":(String) this.mapData.get("orderType");
		
		InstanceDetailSencha idsList = new InstanceDetailSencha();
		try {
			this.instanceDb = InstanceDetailsDatabaseFacade.getInstanceDetailsDatabasesSencha(this.instanceId, itemsPerPage, offset, orderName, orderType);
			if(this.instanceDb.size()==0){
				// An empty page is retried once at the previous offset. For example, when the last
				// database on page 3 is decommissioned, page 2 is fetched instead. If the retry is
				// also empty, the empty list is sent.
				offset--;
				this.instanceDb = InstanceDetailsDatabaseFacade.getInstanceDetailsDatabasesSencha(this.instanceId, itemsPerPage, offset, orderName, orderType);
			}
			List<InstanceDetail> idList = new ArrayList<InstanceDetail>();
			for (Iterator<InstanceDetailsDatabase> it = this.instanceDb.iterator(); it.hasNext();) {
				InstanceDetailsDatabase insd = it.next();
				InstanceDetail id = new InstanceDetail(insd);
				idList.add(id);
			}
			// The total is read from the first database of the page; an empty page leaves it
			// unset.
			if (this.instanceDb.size()>0)
				idsList.setTotal(this.instanceDb.get(0).getTotal());
			idsList.setIdList(idList);
		} catch (RestException x) {
			return;
		}
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
		try {
			String arrayToJson = objectMapper.writeValueAsString(idsList);
			// The first call creates the client grid in the div identified by its uuid. Later
			// calls pass the offset, page size and order along with the new data.
			if(this.fgRender){
				this.fgRender = false;
				Clients.evalJavaScript("renderInstanceDetailSenchaGrid(" + instanceDetailSencha.getUuid() +"," + arrayToJson +"," + itemsPerPage + ")");
			}else{
				// client supplied values are placed inside single quoted JS strings
				String safeOrderName = orderName.replace("\\", "\\\\").replace("'", "\\'");
				String safeOrderType = orderType.replace("\\", "\\\\").replace("'", "\\'");
				Clients.evalJavaScript("updateStoreInstanceDetailSenchaGrid("+arrayToJson+","+offset+","+itemsPerPage+"," + "'" + safeOrderName + "'" + "," + "'" + safeOrderType + "'" + ")");
			}
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}

	// show the database grid only if the instance is running or slow
	private boolean showDatabaseGrid(SQLelementsInstance instance) {
		if (instance != null) {
			// Only the up and slow states show the grid; a null instance hides it.
			switch (instance.getStatus().getState()) {
			case "Labels.up":
			case "Labels.slow":
				return true;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Adds data and log sizes in MB over all databases, then fills the title template with the
	 * count, the singular or plural word, and a formatted size. For example, databases of 100+20
	 * and 300+80 MB give count 2, the plural word and a total of 500 MB. An empty list yields only
	 * the upper-case plural label.
	 */
	private String getDatabasesSummary(List<InstanceDetailsDatabase> dbList) {
		String ret = "";
		if (dbList.isEmpty()) {
			ret = ELFunctions.getUpperCaseLabel("Labels.databases");
		} else {
			double totalSize = 0.0;
			for (InstanceDetailsDatabase db : dbList) {
				totalSize += (db.getDataSizeMB() + db.getLogSizeMB());
			}
			String databasesLabel = dbList.size() == 1 ? ELFunctions.getLowerCaseLabel("Labels.database") : ELFunctions
					.getLowerCaseLabel("Labels.databases");
			ret = ELFunctions.getLabelWithParams("Labels.database-list-title-with-sizes", new Object[] { dbList.size(), databasesLabel,
					NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(totalSize) });
		}
		return ret;
	}

	/*
	 * When the selected database is clicked, popup a window to view details for the database
	 */
	@Listen("onClick = #selectedDatabase")
	public void onClickSelectedDatabase(Event evt) {
		// Returns early when a details dialog already exists on the desktop, so repeated clicks
		// don't stack dialogs.
		if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "databaseDetailsDialog") != null) {
			return;
		}
		// The database is read from the value of the clicked component's parent row; a row holding
		// anything else opens nothing.
		InstanceDetailsDatabase database = getInstanceDetailsDatabaseFromRowComponentEvent(evt);
		if (database != null) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("databaseId", database.getId());
			Window window = (Window) Executions.createComponents("databaseDetails/databaseDetailsDialog.zul", null, map);
			window.doHighlighted();
		}
	}

	@Listen("onOpenDialog = #instanceDetailSencha")
	public void onSelectedDatabase(Event evt) {
		// Same guard as the row click. Here the database id comes from the first field of the
		// event data instead of a row.
		if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "databaseDetailsDialog") != null) {
			return;
		}
		
		this.getData(evt);
	
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The parsed id is not checked against instanceDb, so any numeric id in the event opens a
		// dialog.
		map.put("databaseId", Integer.parseInt((String) this.mapData.get("id")));
		Window window = (Window) Executions.createComponents("databaseDetails/databaseDetailsDialog.zul", null, map);
		window.doHighlighted();
	}
	
	/**
	 * Stores the page size sent by the client as the user preference, then refreshes. renderGrid
	 * reads the page size from that preference and the offset and order from mapData.
	 */
	@Listen("onPaging = #instanceDetailSencha")
	public void onPaging(Event event) {
		this.getData(event);
		
		InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key",(String) this.mapData.get("perPage"));
		this.refreshDatabaseGrid();
	}
	
	/**
	 * Handled like paging: the order name and type parsed into mapData reach the paged fetch
	 * through renderGrid.
	 */
	@Listen("onSort = #instanceDetailSencha")
	public void onSort(Event event) {
		this.getData(event);
		InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key",(String) this.mapData.get("perPage"));
		this.refreshDatabaseGrid();
	}

	/**
	 * Splits the event data on commas into seven fields (id, x, y, perPage, offset, orderName,
	 * orderType). It returns the matching database from the current page, or a new blank database
	 * when the id is empty or not on that page, so the result is never null. Only fields followed
	 * by a comma are stored; text after the last comma is dropped and fields past the seventh are
	 * ignored.
	 */
	public InstanceDetailsDatabase getData(Event event){
		String data = "";
		this.mapData.clear();
		// The event data is cast to String without a check, so other data types fail here.
		char[] charData = ((String) event.getData()).toCharArray();
		int j = 0;
		for (int i = 0; i < charData.length; i++) {
			if (charData[i] == (char)',') {
				j++;
				// The cases fall through, so the j-th field is also written into every later key,
				// and each later comma overwrites those keys. For "12,400,300,20,2,name,asc," the
				// first comma sets all seven keys to 12, the second sets x through orderType to
				// 400, and so on until orderType ends as asc.
				switch (j) {
				case 1:
					this.mapData.put("id", data);
				case 2:
					this.mapData.put("x", data);
				case 3:
					this.mapData.put("y", data);
				case 4:
					this.mapData.put("perPage", data);
				case 5:
					this.mapData.put("offset", data);
				case 6:
					this.mapData.put("orderName", data);
				case 7:
					this.mapData.put("orderType", data);
					break;
				default:
					break;
				}
				data = "";
			} else {
				data = data + String.valueOf(charData[i]);
			}
		}
		InstanceDetailsDatabase id = new InstanceDetailsDatabase();
		// A non-empty id is parsed on every comparison, so a non-numeric id throws
		// NumberFormatException.
		if (!this.mapData.get("id").equals("")){
			for (Iterator<InstanceDetailsDatabase> it = this.instanceDb.iterator(); it.hasNext();) {
				InstanceDetailsDatabase idb = it.next();
				if(idb.getId()==Integer.parseInt((String) this.mapData.get("id"))){
					 id = idb;
					 break;
				}
			}
		}
		return id;
	}
	// get a database property given an event from a UI component that contains this database
	private InstanceDetailsDatabase getInstanceDetailsDatabaseFromRowComponentEvent(Event evt) {
		// Assumes the event target sits directly inside a row; the cast fails when its parent is
		// another component type.
		Row row = (Row) evt.getTarget().getParent();
		InstanceDetailsDatabase di = null;
		if (row != null && row.getValue() != null && row.getValue() instanceof InstanceDetailsDatabase) {
			di = (InstanceDetailsDatabase) row.getValue();
		}
		return di;
	}

	/**
	 * Builds the shared menu on the first click and only re-targets it on later clicks, then opens
	 * it at the clicked component. Each listener reads the database id back from its item's id at
	 * click time, which is why re-targeting only has to rewrite ids and the toggle label.
	 */
	@Listen("onClick = #gearActionsPopup")
	public void onClickGearSelectAction(Event evt) {
		InstanceDetailsDatabase di = getDatabaseFromRowComponentEvent(evt);
		if (null != di) {

			int numMenuItems = actionsPopup.getChildren().size();
			// Listeners are attached only when the items are created. Whichever gear handler
			// creates them first therefore decides how the edit item opens its popup for later
			// clicks from either grid.
			if (numMenuItems == 0) {
				Menuitem edit = new Menuitem();
				edit.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.edit-tag"));
				edit.setId(ACTION_EDIT_PREFIX + di.getId());
				edit.setDisabled(isGuest);

				Menuitem decomission = new Menuitem();
				decomission.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.decommission"));
				decomission.setDisabled(isGuest);
				decomission.setId(ACTION_DECOMISSION_PREFIX + di.getId());

				Menuitem toggle = new Menuitem();
				toggle.setDisabled(isGuest);
				setupToggleMenuItem(di, toggle);

				edit.addEventListener(Events.ON_CLICK, new EventListener() {

					@Override
					public void onEvent(Event event) throws Exception {
						Menuitem mi = (Menuitem) event.getTarget();
						String id = mi.getId();
						// For "edit-12" the first token is the action and the second parses to
						// database 12.
						StringTokenizer st = new StringTokenizer(id, "-");
						st.nextToken(); // move past action
						int databaseId = Integer.parseInt(st.nextToken());
						databaseTagsPopup.setAnnotateDataBinder(binder);
						databaseTagsPopup.setDatabaseIds(Arrays.asList(databaseId));
						databaseTagsPopup.open(tagComposor, "overlap_after");
					}
				});

				toggle.addEventListener(Events.ON_CLICK, new EventListener() {
					@Override
					public void onEvent(Event event) throws Exception {
						try {
							// Runs the action encoded in the toggle id. The label is read
							// afterwards and still shows the state from before the click.
							menuItemEventHandler(event);
							Menuitem target = (Menuitem) event.getTarget();
							if (target.getLabel().equals(ELFunctions.getLabel("Labels.disable-monitoring"))) {
								// This queue, named by a label, is only looked up and never
								// created here, so the event is published only when something else
								// has already created it.
								EventQueue<Event> eq = EventQueues.lookup(ELFunctions.getLabel("Labels.sqlinventorymanager.sql-inventory-manager-update-health-check"), EventQueues.APPLICATION, false);
								if (eq != null) {
									eq.publish(new Event(Events.ON_CLICK, null, null));
								}
							}
						} catch (RestException | InstanceException e) {
							logger.error(e, "Messages.database-failed-enable-disable");
							WebUtil.showErrorBox(e, "Messages.database-failed-enable-disable");
						}
						// Posted whether the action succeeded or failed.
						postDashboardRefreshEvent();
					}
				});

				decomission.addEventListener(Events.ON_CLICK, new EventListener() {
					@Override
					public void onEvent(Event event) throws Exception {
						Menuitem mi = (Menuitem) event.getTarget();
						String id = mi.getId();
						StringTokenizer st = new StringTokenizer(id, "-");
						st.nextToken(); // move past action
						Integer databaseId = Integer.parseInt(st.nextToken());
						performeDecomission(databaseId);
					}
				});

				// The append order fixes positions 0, 1 and 2, which the reuse branch relies on.
				actionsPopup.appendChild(edit);
				actionsPopup.appendChild(toggle);
				actionsPopup.appendChild(decomission);
			} else if (numMenuItems >= 1) {
				Menuitem edit = (Menuitem) actionsPopup.getChildren().get(0);
				edit.setId(ACTION_EDIT_PREFIX + di.getId());

				Menuitem toggle = (Menuitem) actionsPopup.getChildren().get(1);
				setupToggleMenuItem(di, toggle);

				Menuitem decomission = (Menuitem) actionsPopup.getChildren().get(2);
				decomission.setId(ACTION_DECOMISSION_PREFIX + di.getId());
				actionsPopup.getChildren();
				System.out.println("as");
			}
			actionsPopup.open(evt.getTarget());
		}
	}
	
	/**
	 * Variant for the client grid. The database comes from getData, so a blank database is used
	 * when the id is not on the current page. The menu opens at the event's coordinates, shifted
	 * 30 pixels right.
	 */
	@Listen("onOpenPopup = #instanceDetailSencha")
	public void onClickGearAction(Event evt) {
		InstanceDetailsDatabase di = getData(evt);
		if (null != di) {
			int numMenuItems = actionsPopup.getChildren().size();
			if (numMenuItems == 0) {
				Menuitem edit = new Menuitem();
				edit.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.edit-tag"));
				edit.setId(ACTION_EDIT_PREFIX + di.getId());
				edit.setDisabled(isGuest);
				Menuitem decomission = new Menuitem();
				decomission.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.decommission"));
				decomission.setDisabled(isGuest);
				decomission.setId(ACTION_DECOMISSION_PREFIX + di.getId());
				
				Menuitem toggle = new Menuitem();
				toggle.setDisabled(isGuest);
				setupToggleMenuItem(di, toggle);

				edit.addEventListener(Events.ON_CLICK, new EventListener() {
					@Override
					public void onEvent(Event event) throws Exception {
						Menuitem mi = (Menuitem) event.getTarget();
						String id = mi.getId();
						StringTokenizer st = new StringTokenizer(id, "-");
						st.nextToken(); // move past action
						int databaseId = Integer.parseInt(st.nextToken());
						databaseTagsPopup.setAnnotateDataBinder(binder);
						databaseTagsPopup.setDatabaseIds(Arrays.asList(databaseId));
						// Coordinates are read from mapData at click time, so they come from the
						// most recent client event, shifted 283 right and 165 up to place the tags
						// popup.
						Integer x = Integer.parseInt((String) mapData.get("x")) + 283;
						Integer y = Integer.parseInt((String)mapData.get("y")) - 165;

						databaseTagsPopup.openTag(Integer.toString(x), Integer.toString(y));
					}
				});

				toggle.addEventListener(Events.ON_CLICK, new EventListener() {
					@Override
					public void onEvent(Event event) throws Exception {
						try {
							menuItemEventHandler(event);
							Menuitem target = (Menuitem) event.getTarget();
							if (target.getLabel().equals(ELFunctions.getLabel("Labels.disable-monitoring"))) {
								EventQueue<Event> eq = EventQueues.lookup(ELFunctions.getLabel("Labels.sqlinventorymanager.sql-inventory-manager-update-health-check"), EventQueues.APPLICATION, false);
								if (eq != null) {
									eq.publish(new Event(Events.ON_CLICK, null, null));
								}
							}
						} catch (RestException | InstanceException e) {
							logger.error(e, "Messages.database-failed-enable-disable");
							WebUtil.showErrorBox(e, "Messages.database-failed-enable-disable");
						}
						postDashboardRefreshEvent();
					}
				});
				decomission.addEventListener(Events.ON_CLICK, new EventListener() {
					@Override
					public void onEvent(Event event) throws Exception {
						Menuitem mi = (Menuitem) event.getTarget();
						String id = mi.getId();
						StringTokenizer st = new StringTokenizer(id, "-");
						st.nextToken(); // move past action
						Integer databaseId = Integer.parseInt(st.nextToken());
						performeDecomission(databaseId);
					}
				});
				actionsPopup.appendChild(edit);
				actionsPopup.appendChild(toggle);
				actionsPopup.appendChild(decomission);
			} else if (numMenuItems >= 1) {
				Menuitem edit = (Menuitem) actionsPopup.getChildren().get(0);
				edit.setId(ACTION_EDIT_PREFIX + di.getId());
				Menuitem toggle = (Menuitem) actionsPopup.getChildren().get(1);
				setupToggleMenuItem(di, toggle);
				Menuitem decomission = (Menuitem) actionsPopup.getChildren().get(2);
				decomission.setId(ACTION_DECOMISSION_PREFIX + di.getId());
				actionsPopup.getChildren();
				System.out.println("as");
			}
			// x and y are strings from the event; only x is shifted before opening.
			Integer x = Integer.parseInt((String) this.mapData.get("x")) + 30;

			actionsPopup.open(Integer.toString(x), (String) this.mapData.get("y"));
		}
	}

	/**
	 * Decommissions the selected database after confirmation
	 * 
	 * @param databaseId
	 * @throws InstanceException
	 */
	private void performeDecomission(Integer databaseId) throws InstanceException {
		// Nothing changes unless the user confirms. After confirmation, the facade marks this
		// single database decommissioned, other listeners are notified and this grid is rebuilt.
		if (WebUtil.showConfirmationBoxWithIcon(ELFunctions.getLabel("Messages.sqlinventorymanager.decommission-database-message"),
				ELFunctions.getLabel("Messages.sqlinventorymanager.decommission-database-title"), Messagebox.NONE, false)) {
			DatabaseFacade.setDatabaseDecomissioned(Collections.singletonList(databaseId), true);
			// The published event has null data, which the doAfterCompose subscription treats as a
			// refresh request.
			postDashboardRefreshEvent();
			refreshDatabaseGrid();
		}
	}

	/**
	 * For enabled database 12, the toggle becomes "d-12" with the disable label; for a disabled
	 * one it becomes "e-12" with the enable label.
	 */
	private void setupToggleMenuItem(InstanceDetailsDatabase di, Menuitem toggle) {
		toggle.setLabel(di.getEnabled() ? ELFunctions.getLabel("Labels.disable-monitoring") : ELFunctions.getLabel("Labels.enable-monitoring"));
		toggle.setId((di.getEnabled() ? ACTION_DISABLE_PREFIX : ACTION_ENABLE_PREFIX) + di.getId());
		toggle.setVisible(di.getInstanceEnabled()); // only show enable/disable options if the instance is enabled
	}

	/**
	 * Decodes the clicked item's id and acts on it. Ids that don't split into exactly two tokens
	 * do nothing. The view code opens the details dialog, the enable code enables monitoring at
	 * once, and the disable code asks for confirmation first; declining changes nothing.
	 */
	private void menuItemEventHandler(Event evt) throws RestException, InstanceException {
		Menuitem mi = (Menuitem) evt.getTarget();
		String id = mi.getId();
		StringTokenizer st = new StringTokenizer(id, ACTION_SEPERATOR);

		if(st.countTokens() == 2){
			String action = st.nextToken();
			int database_id = Integer.parseInt(st.nextToken());
			// Codes match case-insensitively, and a code matching none of the branches has no
			// effect.
			if(action.compareToIgnoreCase(ACTION_VIEW_CODE) == 0) {

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("databaseId", database_id);
				Window window = (Window) Executions.createComponents("databaseDetails/databaseDetailsDialog.zul", null, map);
				window.doHighlighted();
			}else if (action.compareToIgnoreCase(ACTION_ENABLE_CODE) == 0) {
				new SQLInventoryManagerRestClient().enableDatabase(database_id, true);

			} else if (action.compareToIgnoreCase(ACTION_DISABLE_CODE) == 0 && WebUtil.showConfirmationBox("Messages.sqlinventorymanager.database-confirmation-message", "Messages.database-confirmation-title")) {
				new SQLInventoryManagerRestClient().enableDatabase(database_id, false);
			}
		}
	}

	/**
	 * Looks up the queue without creating it, so nothing is published if it does not exist.
	 * doAfterCompose creates it unless its access check returned early.
	 */
	private void postDashboardRefreshEvent() {
		// post an event to the application scoped queue
		EventQueue<Event> q = EventQueues.lookup("instance-properties-refresh-event-queue", EventQueues.APPLICATION, false);
		if (q != null) {
			q.publish(new Event("instance-properties-refresh-event", null, null));
		}
	}

	// get a database property given an event from a UI component that contains this database
	private InstanceDetailsDatabase getDatabaseFromRowComponentEvent(Event evt) {
		Row row = (Row) evt.getTarget().getParent();
		InstanceDetailsDatabase di = null;
		if (row != null && row.getValue() != null && row.getValue() instanceof InstanceDetailsDatabase) {
			di = (InstanceDetailsDatabase) row.getValue();
		}
		return di;
	}

	/******************************
	 * Comparators for column sorts *
	 ******************************/

	public class DatabaseTypeComparator implements Comparator<InstanceDetailsDatabase> {
		/**
		 * Despite its name, true keeps the comparison's sign (ascending) and false negates it
		 * (descending). The same holds in each comparator below.
		 */
		private boolean descd;

		public DatabaseTypeComparator(boolean descd) {
			this.descd = descd;
		}

		@Override
		public int compare(InstanceDetailsDatabase db1, InstanceDetailsDatabase db2) {
			int ret = 0;
			// A null database or type makes the pair compare equal, so such rows keep their
			// relative order under the stable Collections.sort.
			if (db1 != null && db2 != null && db1.getDatabaseType() != null && db2.getDatabaseType() != null) {
				ret = db1.getDatabaseType().compareToIgnoreCase(db2.getDatabaseType());
			}
			return ret * (this.descd ? 1 : -1);
		}
	}

	// disabled databases sort apart from enabled ones, ties fall back to name order
	public class DatabaseStatusComparator implements Comparator<InstanceDetailsDatabase> {
		private boolean descd;

		public DatabaseStatusComparator(boolean descd) {
			this.descd = descd;
		}

		@Override
		public int compare(InstanceDetailsDatabase db1, InstanceDetailsDatabase db2) {
			int ret = 0;
			if (db1 != null && db2 != null) {
				// When both are enabled, status i18n keys compare as plain strings; otherwise the
				// disabled one comes first before the direction is applied. For example, with
				// false, a disabled A and an enabled B give -1, which is negated to 1, so A
				// follows B.
				if (db1.getEnabled() && db2.getEnabled()) { // both enabled
					ret = db1.getStatus().getI18Nkey().compareTo(db2.getStatus().getI18Nkey());
				} else if (!db1.getEnabled() && db2.getEnabled()) { // disabled before enabled
					ret = -1;
				} else if (db1.getEnabled() && !db2.getEnabled()) { // enabled after disabled
					ret = 1;
				}
				// The name tie-break returns before the direction is applied, so ties stay in
				// ascending name order even in a descending sort.
				if (ret == 0) { // either both same i18n key or both disabled
					return new DatabaseNameComparator(true).compare(db1, db2);
				}
			}
			return ret * (this.descd ? 1 : -1);
		}
	}

	public class DatabaseNameComparator implements Comparator<InstanceDetailsDatabase> {
		private boolean descd;

		public DatabaseNameComparator(boolean descd) {
			this.descd = descd;
		}

		@Override
		public int compare(InstanceDetailsDatabase db1, InstanceDetailsDatabase db2) {
			int ret = 0;
			// Names compare in lower case, so "Sales" and "sales" are equal; a null name makes the
			// pair equal.
			if (db1 != null && db2 != null && db1.getName() != null && db2.getName() != null) {
				ret = db1.getName().toLowerCase().compareTo(db2.getName().toLowerCase());
			}
			return ret * (this.descd ? 1 : -1);
		}
	}

	// disabled databases sort apart from enabled ones, ties fall back to name order
	public class DatabaseRecommendationsComparator implements Comparator<InstanceDetailsDatabase> {
		private boolean descd;

		public DatabaseRecommendationsComparator(boolean descd) {
			this.descd = descd;
		}

		@Override
		public int compare(InstanceDetailsDatabase db1, InstanceDetailsDatabase db2) {
			int ret = 0;
			if (db1 != null && db2 != null) {
				if (db1.getEnabled() && db2.getEnabled()) { // both enabled
					// Alert counts compare numerically; as with status, ties fall back to
					// ascending name order.
					ret = Integer.compare(db1.getAlertCount(), db2.getAlertCount());
				} else if (!db1.getEnabled() && db2.getEnabled()) { // disabled before enabled
					ret = -1;
				} else if (db1.getEnabled() && !db2.getEnabled()) { // enabled after disabled
					ret = 1;
				}
				if (ret == 0) { // either both same alert count or both disabled
					return new DatabaseNameComparator(true).compare(db1, db2);
				}
			}
			return ret * (this.descd ? 1 : -1);
		}
	}

	public class DatabaseDecommissionDateComparator implements Comparator<InstanceDetailsDatabase> {
		private boolean descd;

		public DatabaseDecommissionDateComparator(boolean descd) {
			this.descd = descd;
		}

		@Override
		public int compare(InstanceDetailsDatabase db1, InstanceDetailsDatabase db2) {
			int ret = 0;
			// Dates compare as lower-cased strings, so the order is textual; a null date makes the
			// pair equal.
			if (db1 != null && db2 != null && db1.getDecommissionDate() != null && db2.getDecommissionDate() != null) {
				ret = db1.getDecommissionDate().toLowerCase().compareTo(db2.getDecommissionDate().toLowerCase());
			}
			return ret * (this.descd ? 1 : -1);
		}
	}

	// disabled databases sort apart from enabled ones, ties fall back to name order
	public class DatabaseDataSizeComparator implements Comparator<InstanceDetailsDatabase> {
		private boolean descd;

		public DatabaseDataSizeComparator(boolean descd) {
			this.descd = descd;
		}

		@Override
		public int compare(InstanceDetailsDatabase db1, InstanceDetailsDatabase db2) {
			int ret = 0;
			if (db1 != null && db2 != null) {
				if (db1.getEnabled() && db2.getEnabled()) { // both enabled
					// Data sizes compare with Float.compare, which also orders NaN values
					// consistently.
					ret = Float.compare(db1.getDataSizeMB(), db2.getDataSizeMB());
				} else if (!db1.getEnabled() && db2.getEnabled()) { // disabled before enabled
					ret = -1;
				} else if (db1.getEnabled() && !db2.getEnabled()) { // enabled after disabled
					ret = 1;
				}
				if (ret == 0) { // either both same size or both disabled
					return new DatabaseNameComparator(true).compare(db1, db2);
				}
			}
			return ret * (this.descd ? 1 : -1);
		}
	}

	// disabled databases sort apart from enabled ones, ties fall back to name order
	public class DatabaseLogSizeComparator implements Comparator<InstanceDetailsDatabase> {
		private boolean descd;

		public DatabaseLogSizeComparator(boolean descd) {
			this.descd = descd;
		}

		@Override
		public int compare(InstanceDetailsDatabase db1, InstanceDetailsDatabase db2) {
			int ret = 0;
			if (db1 != null && db2 != null) {
				if (db1.getEnabled() && db2.getEnabled()) { // both enabled
					// Log sizes compare like data sizes.
					ret = Float.compare(db1.getLogSizeMB(), db2.getLogSizeMB());
				} else if (!db1.getEnabled() && db2.getEnabled()) { // disabled before enabled
					ret = -1;
				} else if (db1.getEnabled() && !db2.getEnabled()) { // enabled after disabled
					ret = 1;
				}
				if (ret == 0) { // either both same size or both disabled
					return new DatabaseNameComparator(true).compare(db1, db2);
				}
			}
			return ret * (this.descd ? 1 : -1);
		}
	}

	// disabled databases sort apart from enabled ones, ties fall back to name order
	public class DatabaseActivityComparator implements Comparator<InstanceDetailsDatabase> {
		private boolean descd;

		public DatabaseActivityComparator(boolean descd) {
			this.descd = descd;
		}

		@Override
		public int compare(InstanceDetailsDatabase db1, InstanceDetailsDatabase db2) {
			int ret = 0;
			if (db1 != null && db2 != null) {
				if (db1.getEnabled() && db2.getEnabled()) { // both enabled
					// Transactions per second compare as longs.
					ret = Long.compare(db1.getTransactionsPerSec(), db2.getTransactionsPerSec());
				} else if (!db1.getEnabled() && db2.getEnabled()) { // disabled before enabled
					ret = -1;
				} else if (db1.getEnabled() && !db2.getEnabled()) { // enabled after disabled
					ret = 1;
				}
				if (ret == 0) { // either both same activity or both disabled
					return new DatabaseNameComparator(true).compare(db1, db2);
				}
			}
			return ret * (this.descd ? 1 : -1);
		}
	}

	/**
	 * Subscribes to an application queue named by a label and creates it if needed. Unlike the
	 * first subscription, every event on this queue refreshes the grid, whatever data it carries.
	 */
	protected void subscribeToEvent(final Div comp) {
		EventQueue<Event> eq = EventQueues.lookup(ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.refresh-database-grid", new Object[0]), EventQueues.APPLICATION, true);
		eq.subscribe(new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				refreshDatabaseGrid();
			}
		});
	}

}
