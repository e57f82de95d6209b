package com.ixleria.sqlinventorymanager.ui.explorer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.ccl.IxleriaStandardContainer;
import com.ixleria.ccl.chart.IxleriaBarChart;
import com.ixleria.ccl.chart.IxleriaDonutChart;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.ManagedPhysicalHost;
import com.ixleria.sqlinventorymanager.ui.components.InstanceList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mazz.i18n.LoggerFactory;
import org.zkoss.chart.Series;
import org.zkoss.chart.model.CategoryModel;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Caption;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Menupopup;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public class ExplorerView extends SelectorComposer<Window> 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Not final and static, so this value is shared by every ExplorerView in the JVM. An
	 * assignment from one view changes it for all others.
	 */
	private static int DEFAULT_PAGE_SIZE = 0;
	/**
	 * Shared across all instances like DEFAULT_PAGE_SIZE, and starts at zero until something
	 * assigns it.
	 */
	private static int DEFAULT_PAGE_NUMBER = 0;
	public static final int PARTIAL_LIST_SIZE = 10;
	public static final String EXPLORER_URL = "explorer";
	/**
	 * viewEventCounter is set back to this value. With LIMIT at 2, the counter covers the range 0
	 * to 2.
	 */
	private static final int VIEW_EVENT_COUNTER_RESET = 0;
	private static final int VIEW_EVENT_COUNTER_LIMIT = 2;
	/**
	 * Per-instance counter. It starts at the reset value, so each new view begins counting from
	 * zero.
	 */
	private int viewEventCounter = VIEW_EVENT_COUNTER_RESET;

	/** Default filter name */
	public static final String DEFAULT_FILTER_NAME = "default-favorite-filter";
	public static final String DEFAULT_EXPLORER_FILTER_NAME = "default-explorer-favorite-filter";

	public static final String VIEW_BY_SELECTION = "view-by";
	public static final String GROUP_BY_SELECTION = "group-by";
	/** Used for passing the query map to the explorer view page */
	public static final String QUERY_MAP = "query-map";


	/**
	 * The i18n logger. The log4j logger below is a separate logger that writes debug output to a
	 * log file.
	 */
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ExplorerView.class);

	/** <code>Logger</code> that prints info to a log file */
	protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(ExplorerView.class);

	

	protected static final String OPEN_TRUE = "open-true";
	protected static final String OPEN_FALSE = "open-false";
	protected static final int TOP_ITEMS_SIZE = 10;
	protected static final int BAR_CHART_ENTRY_HEIGHT = 30;
	protected static final String PIE_CHART_HEIGHT = "350px";
	protected static final int ANIMATION_LENGTH = 700;
	protected static final String EXPLORER_REPORT_NAME = "Explorer";

	public static final String EXPLORER_VIEW_BY_KEY = "explorer-view-by-key";
	public static final String EXPLORER_GROUP_BY_KEY = "explorer-group-by-key";
	public static final String EXPLORER_FILTER_BY_TAGS_KEY = "explorer-filter-by-tags-key";
	/**
	 * The text, not the constant name, is the key. Any code comparing against this key needs the
	 * exact spelling, "databse" included.
	 */
	public static final String EXPLORER_FILTER_BY_DATABASE_TAGS_KEY = "explorer-filter-by-databse-tags-key";
	public static final String EXPLORER_FILTER_BY_OWNERS_KEY = "explorer-filter-by-owners-key";
	public static final String EXPLORER_FILTER_BY_LOCATION_KEY = "explorer-filter-by-location-key";
	public static final String EXPLORER_FILTER_BY_INSTANCE_KEY = "explorer-filter-by-instance-key";
	public static final String EXPLORER_FILTER_BY_EDITION_KEY = "explorer-filter-by-edition-key";
	public static final String EXPLORER_FILTER_BY_VERSION_KEY = "explorer-filter-by-version-key";
	public static final String EXPLORER_FILTER_BY_MAJOR_VERSION_KEY = "explorer-filter-by-major-version-key";
	
	/**
	 * The value says "database-version" although the constant is the database filter key. Code
	 * matching the literal must use this text as written.
	 */
	public static final String EXPLORER_FILTER_BY_DATABASE_KEY = "explorer-filter-by-database-version-key";
	
	public static final String EXPLORER_FILTER_BY_DB_INVENTORY_FIELD_KEY = "explorer-filter-by-db-inventory-field-key";
	public static final String EXPLORER_FILTER_BY_INST_INVENTORY_FIELD_KEY = "explorer-filter-by-inst-inventory-field-key";
	
	public static final String EXPLORER_FILTER_BY_LISTENER_KEY = "explorer-filter-by-listener-key";
	
	protected static final String EXPLORER_APPLY_FILTER_AS_IT_CHANGES_KEY = "explorer-apply-filter-as-it-changes-key";
	protected static final String EXPLORER_TAGS_GROUPBOX_STATE_KEY = "explorer-tags-groupbox-state-key";
	protected static final String EXPLORER_DATABASE_TAGS_GROUPBOX_STATE_KEY = "explorer-database-tags-groupbox-state-key";
	protected static final String EXPLORER_OWNERS_GROUPBOX_STATE_KEY = "explorer-owners-groupbox-state-key";
	protected static final String EXPLORER_LOCATION_GROUPBOX_STATE_KEY = "explorer-location-groupbox-state-key";
	protected static final String EXPLORER_INSTANCE_GROUPBOX_STATE_KEY = "explorer-instance-groupbox-state-key";
	protected static final String EXPLORER_EDITION_GROUPBOX_STATE_KEY = "explorer-edition-groupbox-state-key";
	protected static final String EXPLORER_DATABASE_GROUPBOX_STATE_KEY = "explorer-database-groupbox-state-key";
	public static final String EXPLORER_LISTENER_GROUPBOX_STATE_KEY = "explorer-listener-groupbox-state-key";
	protected static final String EXPLORER_VERSION_GROUPBOX_STATE_KEY = "explorer-version-groupbox-state-key";
	protected static final String EXPLORER_MAJOR_VERSION_GROUPBOX_STATE_KEY = "explorer-major-version-groupbox-state-key";
	protected static final String EXPLORER_DB_INVENTORY_FIELD_GROUPBOX_STATE_KEY = "explorer-db-inventory-field-groupbox-state-key";
	protected static final String EXPLORER_INST_INVENTORY_FIELD_GROUPBOX_STATE_KEY = "explorer-inst-inventory-field-groupbox-state-key";

	protected static final String EXPLORER_VIEW_STEPS_KEY = "explorer-view-steps-key";

	/**
	 * Separator placed between entries of the navigation history string. It must not occur inside
	 * an entry, or splitting yields extra pieces.
	 */
	protected static final String NAVIGATION_SPLIT_STRING = ":-:";
	/**
	 * The navigation history keeps at most this many entries.
	 */
	protected static final int MAXIMUM_NAVIGATION_HISTORY_LENGTH = 5;

	protected static final String SHOW_NUMBER_OF_ENTRIES_STYLE = "link";
	protected static final String SHOW_NUMBER_OF_ENTRIES_SELECTED_STYLE = "H5";

	private static final String PARSE_TO_JSON_ERROR = "Parse to Json exception.";
	private static final String TOTAL_ROWS = " total rows";

	/**
	 * Public, static and mutable, so one map is shared by every view instance in the JVM. A write
	 * from any view is seen by all views.
	 */
	public static final Map<String,String> EXPLORER_PREFERENCE_MAP = new HashMap<String,String>();

	/**
	 * Tooltip formats carry the leading '%' so they can go straight to String.format. For example,
	 * "%.1f" turns 3.14159 into "3.1".
	 */
	private static final String INSTANCE_COUNT_NUMBER_FORMAT_TOOLTIP = "%.1f";
	private static final String DATABASE_COUNT_NUMBER_FORMAT_TOOLTIP = "%.1f";
	private static final String DATA_SIZE_NUMBER_FORMAT_TOOLTIP = "%.1f";
	/**
	 * Log size and activity use two decimals. For example, "%.2f" turns 3.14159 into "3.14".
	 */
	private static final String LOG_SIZE_NUMBER_FORMAT_TOOLTIP = "%.2f";
	private static final String ACTIVITY_NUMBER_FORMAT_TOOLTIP = "%.2f";
	/**
	 * The MIDDLE variants are the same precisions without the '%'. They cannot be passed to
	 * String.format as they stand; the one-decimal ones here match the "%.1f" tooltips.
	 */
	private static final String INSTANCE_COUNT_NUMBER_FORMAT_MIDDLE = ".1f";
	private static final String DATABASE_COUNT_NUMBER_FORMAT_MIDDLE = ".1f";
	private static final String DATA_SIZE_NUMBER_FORMAT_MIDDLE = ".1f";
	/**
	 * Two decimals, the same precision as LOG_SIZE_NUMBER_FORMAT_TOOLTIP.
	 */
	private static final String LOG_SIZE_NUMBER_FORMAT_MIDDLE = ".2f";
	private static final String ACTIVITY_NUMBER_FORMAT_MIDDLE = ".2f";

	private int offset;
	private int limit;
	private String orderName;
	private String orderType;
	/**
	 * Upper bound on limit. It starts at 9999 and is per instance.
	 */
	private int maxLimit = 9999;

	/**
	 * Nested map keyed by two strings that holds integer counts for the physical host charts. It
	 * stays null until assigned.
	 */
	private HashMap<String, HashMap<String, Integer>> chartPhysicalData;

	@Wire
	private Label barChartLabel;

	/**
	 * Static, not final and never set in this class. It is null until assigned, and one assignment
	 * is seen by every instance.
	 */
	public static Pattern SQL_ELEMENTS_FULL_VERSION_PATTERN;
	/**
	 * Static and null until assigned, like SQL_ELEMENTS_FULL_VERSION_PATTERN.
	 */
	public static Pattern SQL_ELEMENTS_VERSION_NUMBER_PATTERN;

	// List of instances
	protected List<InstanceViewInstance> instances = new ArrayList<InstanceViewInstance>();

	/**
	 * Starts empty rather than null, so it can be iterated before any hosts are loaded.
	 */
	private List<ManagedPhysicalHost> managedPhysicalHosts = new ArrayList<ManagedPhysicalHost>();
	// Populate the list with instances
	protected InstanceList instanceList;

	// The combobox for the filter option selection
	@Wire
	protected Combobox comboboxFilter1;
	// The popup for the filter content
	@Wire
	protected Popup filterContentPopup;
	// The button used to add a new item into the 'Filtered by' bar
	@Wire
	protected Button addFilterButton;
	// The layout object that encapsulate the filter menu
	@Wire
	protected Vlayout filterLayout;
	// The grid object used to display the filter content
	@Wire
	protected Grid filterContentGrid;
	// The grid object used to display the selected filter item
	@Wire
	protected Grid selectedFilterGrid;
	// The object which encapsulate the 10 tags selected
	@Wire
	protected Groupbox tagsGroupBox;

	// The object which encapsulate the 10 db tags selected
	@Wire
	protected Groupbox databaseTagsGroupBox;

	// The object which encapsulate the 10 owners selected
	@Wire
	protected Groupbox ownerGroupBox;

	// The object which encapsulate the 10 locations selected
	@Wire
	protected Groupbox locationGroupBox;

	// The object which encapsulate the 10 instances selected
	@Wire
	protected Groupbox instanceGroupBox;

	// The object which encapsulate the 10 versions selected
	@Wire
	protected Groupbox versionGroupBox;

	// The object which encapsulate the 10 major versions selected
	@Wire
	protected Groupbox majorVersionGroupBox;

	// The caption for the tags Groupbox
	@Wire
	protected Caption tagsCaption;
	// The caption for the owners Groupbox
	@Wire
	protected Caption ownersCaption;
	// The caption for the location Groupbox
	@Wire
	protected Caption locationCaption;
	// The caption for the instance Groupbox
	@Wire
	protected Caption instanceCaption;
	// The caption for the version Groupbox
	@Wire
	protected Caption versionCaption;
	// The caption for the major version Groupbox
	@Wire
	protected Caption majorVersionCaption;

	// The popup that show all tags entry
	@Wire
	protected Popup moreTagsPopup;
	// The popup that show all db tags entry
	@Wire
	protected Popup moreDatabaseTagsPopup;

	// The tags grid to display tags
	@Wire
	protected Grid tagsPopupGrid;
	// The db tags grid to display db tags
	@Wire
	protected Grid databaseTagsPopupGrid;
	// The owner popup that show all entry
	@Wire
	protected Popup moreOwnerPopup;
	// The owner grid to display owner
	@Wire
	protected Grid ownerPopupGrid;
	// The location popup that show all entry
	@Wire
	protected Popup moreLocationPopup;
	// The location grid to display location
	@Wire
	protected Grid locationPopupGrid;
	// The instance popup that show all entry
	@Wire
	protected Popup moreInstancePopup;
	// The instance grid to display instance
	@Wire
	protected Grid instancePopupGrid;
	// The version popup that show all entry
	@Wire
	protected Popup moreVersionPopup;
	// The version grid to display version
	@Wire
	protected Grid versionPopupGrid;

	// The major version popup that show all entry
	@Wire
	protected Popup moreMajorVersionPopup;

	// The major version grid to display version
	@Wire
	protected Grid majorVersionPopupGrid;
	
	// The db inventory field popup that show all entry
	@Wire
	protected Popup moreDbInventoryFieldPopup;
	// The inst inventory field popup that show all entry
	@Wire
	protected Popup moreInstInventoryFieldPopup;

	// The db inventory field grid to display db inventory field
	@Wire
	protected Grid dbInventoryFieldPopupGrid;
	
	// The inst inventory field grid to display inst inventory field
	@Wire
	protected Grid instInventoryFieldPopupGrid;

	// The grid to display the partial list of tags
	@Wire
	protected Grid partialTagGrid;

	// The grid to display the partial list of database tags
	@Wire
	protected Grid partialDatabaseTagGrid;

	// The grid to display the partial list of owners
	@Wire
	protected Grid partialOwnerGrid;

	// The grid to display the partial list of locations
	@Wire
	protected Grid partialLocationGrid;

	// The grid to display the partial list of instances
	@Wire
	protected Grid partialInstanceGrid;

	// The grid to display the partial list of versions
	@Wire
	protected Grid partialVersionGrid;

	// The grid to display the partial list of major versions
	@Wire
	protected Grid partialMajorVersionGrid;

	// Used to check all instances in selection
	@Wire
	protected A toggleCheckAllInstanceSelectionItem;
	// Used to check all locations in selection
	@Wire
	protected A toggleCheckAllLocationSelectionItem;
	// Used to check all owners in selection
	@Wire
	protected A toggleCheckAllOwnerSelectionItem;
	// Used to check all tags in selection
	@Wire
	protected A toggleCheckAllTagSelectionItem;

	// Used to check all db tags in selection
	@Wire
	protected A toggleCheckAllDatabaseTagSelectionItem;

	// Used to check all versions in selection
	@Wire
	protected A toggleCheckAllVersionSelectionItem;

	// Used to check all major versions in selection
	@Wire
	protected A toggleCheckAllMajorVersionSelectionItem;

	// The combobox for the view
	@Wire
	protected Combobox viewByCombobox;
	// The combobox for the group by
	@Wire
	protected Combobox groupByCombobox;

	// The grid to display the data
	@Wire
	protected Grid displayDataGrid;

	// The div to display the data
	@Wire
	protected Div dataGridDiv;

	// The grid to display what is filtered by
	@Wire
	protected Grid filteredByGrid;

	// Vertical Layout for the view By description messages
	@Wire
	protected Vbox viewByDescriptionLayout;

	// The container for the partial list of tags
	@Wire
	protected Vlayout partialTagContainerVlayout;
	// The container for the partial list of db tags
	@Wire
	protected Vlayout partialDatabaseTagContainerVlayout;
	// The container for the partial list of owners
	@Wire
	protected Vlayout partialOwnerContainerVlayout;
	// The container for the partial list of locations
	@Wire
	protected Vlayout partialLocationContainerVlayout;
	// The container for the partial list of instances
	@Wire
	protected Vlayout partialInstanceContainerVlayout;
	// The container for the partial list of version
	@Wire
	protected Vlayout partialVersionContainerVlayout;
	// The container for the partial list of major version
	@Wire
	protected Vlayout partialMajorVersionContainerVlayout;
	// This is the checkbox use to enable or disable auto update
	@Wire
	protected Checkbox autoUpdateCheckbox;
	// This is the Filter link use to update the set of selected filters
	@Wire
	protected A updateFilterLink;
	// The hlayout which contain the description and the filter by items
	@Wire
	protected Hlayout descriptionAndFilteredByHlayout;

	/**
	 * The name and popularity radios for tags are separate components. Each pair is wired by id
	 * like the other fields.
	 */
	@Wire
	protected Radio tagSortByNameRadio;

	@Wire
	protected Radio databaseTagSortByNameRadio;

	@Wire
	protected Radio tagSortByPopularityRadio;

	@Wire
	protected Radio databaseTagSortByPopularityRadio;

	// The Ixleria Bar Chart object

	@Wire
	protected IxleriaBarChart barChart;
	/**
	 * Static, so the model handed to the bar chart dialog is the last one stored by any view
	 * instance, not per view.
	 */
	public static CategoryModel barChartForDialog;
	/**
	 * Static height shared by all instances, like barChartForDialog.
	 */
	public static int height;

	@Wire
	protected IxleriaDonutChart pieChart;
	/**
	 * Static hand-off values for the donut chart dialog. A later view overwrites what an earlier
	 * one stored.
	 */
	public static String valueTooltipFormatForPieChartDialog;
	public static String donutChartCenterLabelFormatForPieChartDialog;
	public static Series piemodelForPieChartDialog;

	@Wire
	protected Hlayout chartHlayout;

	// This is the clear all link use to clear all filter in the 'Filtered By' bar
	@Wire
	protected A clearAllLink;

	// Used for Auto Update Row to still them together
	@Wire
	protected Hlayout applyChangesNowHlayout;

	// This is the link use to display the top 100 entries in the report
	@Wire
	protected Label showTop100Link;

	// This is the link use to display the top 500 entries in the report
	@Wire
	protected Label showTop500Link;

	// This is the link use to display all the entries in the report
	@Wire
	protected Label showAllEntriesLink;

	// A paging component for explorer view
	@Wire
	protected Paging explorerViewPager;

	// A box used to display the number of items per page
	@Wire
	protected Spinner itemsPerPageIntbox;

	/**
	 * Wired by id. The text it shows is built elsewhere.
	 */
	@Wire
	protected Label displayDataGridFooterLabel;

	// The popup menu for the actions
	@Wire
	protected Menupopup actionsPopup;

	// Filter by database value text box
	@Wire
	protected Textbox filterDatabaseValue;

	// Remove link for remove a database filter
	@Wire
	protected A removeDatabaseFilterLink;

	// Caption for database filter and which will have a value of the filtered database name
	@Wire
	protected Caption databaseCaption;

	// Database Filter Container
	@Wire
	protected Vlayout partialDatabaseContainerVlayout;

	
	// Database View Filter
	@Wire
	protected Groupbox databaseGroupBox;

	// Filter by listener value text box
	@Wire
	protected Textbox filterListenerValue;

	// Remove link for remove a listener filter
	@Wire
	protected A removeListenerFilterLink;

	// Caption for listener filter and which will have a value of the filtered listener name
	@Wire
	protected Caption listenerCaption;

	// Listener Filter Container
	@Wire
	protected Vlayout partialListenerContainerVlayout;

	// Listener Groupbox View Filter
	@Wire
	protected Groupbox listenerGroupBox;

	// Dynamic Inventory
	private boolean isDbInventoryFieldVisible = true;
	
	// db inventory field 
	@Wire
	protected Groupbox dbInventoryFieldGroupBox;

	// Caption for db inventory field filter and which will have a value of the filtered db inventory field name
	@Wire
	protected Caption dbInventoryFieldCaption;

	// db Inventory Field Filter Container
	@Wire
	protected Vlayout partialDbInventoryFieldContainerVlayout;

	// Used to check all db Inventory Field in selection
	@Wire
	protected A toggleCheckAllDbInventoryFieldSelectionItem;

	// The grid to display the partial list of db Inventory field
	@Wire
	protected Grid partialDbInventoryFieldGrid;
	
	
	// Dynamic Inventory
	private boolean isInstInventoryFieldVisible = true;
	
	// inst inventory field 
	@Wire
	protected Groupbox instInventoryFieldGroupBox;

	// Caption for inst inventory field filter and which will have a value of the filtered inst inventory field name
	@Wire
	protected Caption instInventoryFieldCaption;

	// inst Inventory Field Filter Container
	@Wire
	protected Vlayout partialInstInventoryFieldContainerVlayout;

	// Used to check all inst Inventory Field in selection
	@Wire
	protected A toggleCheckAllInstInventoryFieldSelectionItem;

	// The grid to display the partial list of inst Inventory field
	@Wire
	protected Grid partialInstInventoryFieldGrid;
	
		
	/**
	 * The edition filter widgets are wired by id like the other filter groups, without comments of
	 * their own.
	 */
	@Wire
	protected Groupbox editionGroupBox;
	@Wire
	protected Caption editionCaption;
	@Wire
	protected Popup moreEditionPopup;
	@Wire
	protected Grid editionPopupGrid;
	@Wire
	protected Grid partialEditionGrid;
	@Wire
	protected A toggleCheckAllEditionSelectionItem;
	@Wire
	protected Vlayout partialEditionContainerVlayout;

	@Wire
	protected Hbox dataGridTitle;

	@Wire
	protected IxleriaStandardContainer standardContainerParentDonutChart;

	/**
	 * Per-instance map of String to Object. It is created empty, so it is never null unless
	 * reassigned.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	@Wire
	protected Div explorer;
	@Wire
	protected Div physicalServerExplorerSenchaGrid;

	/**
	 * The flags below start false, since Java fields default to false. Each view instance has its
	 * own copy.
	 */
	private boolean instanceExpRender;
	private boolean ownerExpRender;
	private boolean versionExpRender;
	private boolean paginating;
	private boolean physicalServerHost;
	private boolean dbAog;
	private User currentUser;
	private Product currentProduct;

	/**
	 * Starts false. Being an instance field, it tracks state for this view only.
	 */
	private boolean inOnClickEvent = false;
	/**
	 * Starts as an empty string, not null, so string operations on it do not need a null check
	 * before first assignment.
	 */
	private String sizeOfDataForReport = "";
	/**
	 * Defaults differ on purpose: the filtered-by grid update flag starts true, and the filter
	 * link flag starts false.
	 */
	private boolean updateFilteredByGridFlag = true;
	private boolean updateFilterLinkFlag = false;
	/**
	 * volatile makes each write visible to other threads reading this field. It does not make
	 * read-modify-write steps such as ++ atomic.
	 */
	private volatile int initSemaphore = 0;
	/**
	 * One ObjectMapper per view instance. Its use for JSON conversion goes with
	 * PARSE_TO_JSON_ERROR.
	 */
	private ObjectMapper objectMapper = new ObjectMapper();
}
