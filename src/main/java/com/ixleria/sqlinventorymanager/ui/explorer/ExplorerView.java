/*
 * Runs the explorer page as a ZK composer. Filter group boxes list instances, editions, owners,
 * locations, tags, versions, custom inventory fields, and free-text database and listener values,
 * and most changes end in fetchAndUpdateGrid. That method collects the checked entries into a
 * query map, saves each filter and the view-by and group-by choices in per-user session data, and
 * queries SQLelementsQueryFacade. It then pushes the rows to client-side grids through evaluated
 * JavaScript, or builds a physical server tree from computer details. The AnnotateDataBinder is
 * the shared channel: helpers bind models and flags as beans and reload only the components that
 * changed.
 */
package com.ixleria.sqlinventorymanager.ui.explorer;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.ccl.IxleriaStandardContainer;
import com.ixleria.ccl.chart.IxleriaBarChart;
import com.ixleria.ccl.chart.IxleriaDonutChart;
import com.ixleria.common.DatabaseStatus;
import com.ixleria.common.InstanceStatus;
import com.ixleria.common.Status;
import com.ixleria.common.rest.JSONHelper;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.component.zul.grid.ExtColumn;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.common.HostName;
import com.ixleria.sqlinventorymanager.common.InstanceType;
import com.ixleria.sqlinventorymanager.core.InventoryManagerCoreConfiguration;
import com.ixleria.sqlinventorymanager.facade.ComputerDetails;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.ComputerVolume;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.FavoriteFilter;
import com.ixleria.sqlinventorymanager.facade.FilterFacade;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryField.PickListValue;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldLevel;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldsFacade;
import com.ixleria.sqlinventorymanager.facade.ManagedPhysicalHost;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade.GroupBy;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade.ViewBy;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryResult;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.rest.KeyValue;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.SQLelementsQueryResultContainer;
import com.ixleria.sqlinventorymanager.server.web.BaseReport;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.InstanceList;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.ExplorerPojo;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.ExplorerSencha;
import com.ixleria.sqlinventorymanager.ui.instances.actions.AutoRefreshAction;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.ManagedPhysicalHostSencha;
import com.ixleria.sqlinventorymanager.utils.Utils;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.ParserConfigurationException;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;
import net.sf.jasperreports.engine.JRException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.zkoss.chart.Series;
import org.zkoss.chart.model.CategoryModel;
import org.zkoss.chart.model.DefaultCategoryModel;
import org.zkoss.json.JSONArray;
import org.zkoss.json.parser.ContainerFactory;
import org.zkoss.json.parser.JSONParser;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.AfterSizeEvent;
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
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Caption;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Menupopup;
import org.zkoss.zul.Menuseparator;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;
import util.NonLocalizedByteSizeFormatter;

/**
 * Composer for the explorer window: it fills the filtered-by grid, the view description, the
 * top-five bar and donut charts and the per-database action menu, all through the shared data
 * binder. The static chart fields are shared by every instance of this class, not kept per window.
 * <p>
 * Event handlers and helpers that manage the explorer's group boxes, check-all toggles,
 * checkbox selections and the database and listener filter inputs.
 */
public class ExplorerView extends SelectorComposer<Window> 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both page arguments of InventoryFieldsFacade.getCustomInventoryFields receive this value as
	 * the string "0" when the database and instance inventory field lists load. The field is
	 * static and not final, so a write from one view would change the page requested by every view
	 * in the JVM.
	 */
	private static int DEFAULT_PAGE_SIZE = 0;
	private static int DEFAULT_PAGE_NUMBER = 0;
	/**
	 * Public copy of the partial list size. getPartialListModel compares against the literal 10
	 * and does not read this constant, so the number of inline rows and the point where the "more"
	 * link appears follow the literal, not this name.
	 */
	public static final int PARTIAL_LIST_SIZE = 10;
	public static final String EXPLORER_URL = "explorer";
	private static final int VIEW_EVENT_COUNTER_RESET = 0;
	/**
	 * The loop guard in setGroupCombobox and setViewCombobox tests the literal 2 and resets to the
	 * literal 0. Only the initializer of viewEventCounter reads one of these names, so changing
	 * the limit here alone leaves the guard where it was.
	 */
	private static final int VIEW_EVENT_COUNTER_LIMIT = 2;
	/**
	 * Per-instance counter. It starts at the reset value, so each new view begins counting from
	 * zero.
	 *
	 * Counts nested combobox updates; setGroupCombobox and setViewCombobox call into each other
	 * through reinit and change handlers, and once the counter passes 2 the next call resets it to
	 * 0 and returns without work, which breaks the mutual refresh loop.
	 */
	private int viewEventCounter = VIEW_EVENT_COUNTER_RESET;

	/** Default filter name */
	public static final String DEFAULT_FILTER_NAME = "default-favorite-filter";
	/**
	 * saveFavoriteFilter and loadFavoriteFilter both spell this text out as the filter name,
	 * together with the current user's id. Each user therefore has a single explorer favorite
	 * slot, addressed by user id and this name, and a second save targets the same slot.
	 */
	public static final String DEFAULT_EXPLORER_FILTER_NAME = "default-explorer-favorite-filter";

	/**
	 * Keys of the entries inside a saved favorite. view-by and group-by hold the enum index as a
	 * decimal string, and query-map holds the whole filter map as JSON. loadFavoriteFilter
	 * switches on the same literal texts, so all three must stay in step.
	 */
	public static final String VIEW_BY_SELECTION = "view-by";
	public static final String GROUP_BY_SELECTION = "group-by";
	/** Used for passing the query map to the explorer view page */
	public static final String QUERY_MAP = "query-map";


	/***************************************
	 * UI Beans
	 **************************************/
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

	/**
	 * Per-user session keys for the explorer filters. List filters are saved as JSON string
	 * arrays, versions and inventory fields as JSON from Utils.objectToJson, and the database and
	 * listener filters as plain text. The rest of the class spells these keys out as literals, so
	 * changing a value here alone would leave readers and writers on different keys.
	 */
	public static final String EXPLORER_VIEW_BY_KEY = "explorer-view-by-key";
	public static final String EXPLORER_GROUP_BY_KEY = "explorer-group-by-key";
	public static final String EXPLORER_FILTER_BY_TAGS_KEY = "explorer-filter-by-tags-key";
	public static final String EXPLORER_FILTER_BY_DATABASE_TAGS_KEY = "explorer-filter-by-databse-tags-key";
	public static final String EXPLORER_FILTER_BY_OWNERS_KEY = "explorer-filter-by-owners-key";
	public static final String EXPLORER_FILTER_BY_LOCATION_KEY = "explorer-filter-by-location-key";
	public static final String EXPLORER_FILTER_BY_INSTANCE_KEY = "explorer-filter-by-instance-key";
	public static final String EXPLORER_FILTER_BY_EDITION_KEY = "explorer-filter-by-edition-key";
	public static final String EXPLORER_FILTER_BY_VERSION_KEY = "explorer-filter-by-version-key";
	public static final String EXPLORER_FILTER_BY_MAJOR_VERSION_KEY = "explorer-filter-by-major-version-key";
	
	/**
	 * Holds the database filter text that getQueryMap wrote at the last query, or an empty string
	 * when it was blank. onEnterDatabaseValue compares the textbox with it to skip a refetch when
	 * nothing changed, and the database group box copies it back into the textbox whenever the box
	 * opens.
	 */
	public static final String EXPLORER_FILTER_BY_DATABASE_KEY = "explorer-filter-by-database-version-key";
	
	public static final String EXPLORER_FILTER_BY_DB_INVENTORY_FIELD_KEY = "explorer-filter-by-db-inventory-field-key";
	public static final String EXPLORER_FILTER_BY_INST_INVENTORY_FIELD_KEY = "explorer-filter-by-inst-inventory-field-key";
	
	public static final String EXPLORER_FILTER_BY_LISTENER_KEY = "explorer-filter-by-listener-key";
	
	/**
	 * Stores the auto-update checkbox as "true" or "false". doAfterCompose treats a missing value
	 * as checked, so a new user starts with filters applied as they change.
	 */
	protected static final String EXPLORER_APPLY_FILTER_AS_IT_CHANGES_KEY = "explorer-apply-filter-as-it-changes-key";
	/**
	 * Group box state keys hold "true" or "false". Boolean.parseBoolean turns a missing value into
	 * false, so a box with no saved state starts closed and its list is not loaded until it opens
	 * or a force-load flag is set.
	 */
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

	/**
	 * Holds a JSON array of up to five navigation steps, each written as "<group-by>:-:<value>".
	 * addToNavigationHistory appends to it, getPreviousStep pops from it, and the clear-all link
	 * resets it to an empty array.
	 */
	protected static final String EXPLORER_VIEW_STEPS_KEY = "explorer-view-steps-key";

	/**
	 * Separates the group-by part from the value in a navigation step; a step ending in ":-:SRV1"
	 * yields SRV1 after the split. The history limit of five below matches the literal 5 that
	 * addToNavigationHistory uses.
	 */
	protected static final String NAVIGATION_SPLIT_STRING = ":-:";
	protected static final int MAXIMUM_NAVIGATION_HISTORY_LENGTH = 5;

	/**
	 * The selected show-top link gets the H5 style and the other two get the link style.
	 * setShowNumberOfEntriesAndUpdate and doAfterCompose use the same two style names as literals.
	 */
	protected static final String SHOW_NUMBER_OF_ENTRIES_STYLE = "link";
	protected static final String SHOW_NUMBER_OF_ENTRIES_SELECTED_STYLE = "H5";

	/**
	 * TOTAL_ROWS is appended to the row count in the data grid footer, giving for example "42
	 * total rows". The JSON error text matches the message the favorite filter handlers log when
	 * serialization or parsing fails.
	 */
	private static final String PARSE_TO_JSON_ERROR = "Parse to Json exception.";
	private static final String TOTAL_ROWS = " total rows";

	/**
	 * Public, static and mutable, so one map is shared by every view instance in the JVM. A write
	 * from any view is seen by all views.
	 *
	 * This map is static, so every ExplorerView instance shares it. doAfterCompose loads the
	 * current user's preferences into it.
	 */
	public static final Map<String,String> EXPLORER_PREFERENCE_MAP = new HashMap<String,String>();

	/**
	 * updateGraph writes its chart formats from literals with the same precision. Instance count,
	 * database count and data size use one decimal, and log size and activity use two. The tooltip
	 * forms carry the percent sign of the point format; the middle forms are the bare precision
	 * used for the donut centre.
	 */
	private static final String INSTANCE_COUNT_NUMBER_FORMAT_TOOLTIP = "%.1f";
	private static final String DATABASE_COUNT_NUMBER_FORMAT_TOOLTIP = "%.1f";
	private static final String DATA_SIZE_NUMBER_FORMAT_TOOLTIP = "%.1f";
	private static final String LOG_SIZE_NUMBER_FORMAT_TOOLTIP = "%.2f";
	private static final String ACTIVITY_NUMBER_FORMAT_TOOLTIP = "%.2f";
	private static final String INSTANCE_COUNT_NUMBER_FORMAT_MIDDLE = ".1f";
	private static final String DATABASE_COUNT_NUMBER_FORMAT_MIDDLE = ".1f";
	private static final String DATA_SIZE_NUMBER_FORMAT_MIDDLE = ".1f";
	private static final String LOG_SIZE_NUMBER_FORMAT_MIDDLE = ".2f";
	private static final String ACTIVITY_NUMBER_FORMAT_MIDDLE = ".2f";

	/**
	 * offset is a 1-based page number. updateDataGrid sets it to 1 unless paging, and getOwners
	 * and physicalServerGrid pick page offset - 1 from the lists they split. orderName and
	 * orderType come from the last paging or sort event map.
	 */
	private int offset;
	private int limit;
	private String orderName;
	private String orderType;
	/**
	 * Row limit passed to InstanceViewFacade.getInstanceViewInstancesSencha. The physical server
	 * view requests page 1 with this many rows, so it groups at most 9999 managed instances from
	 * one request.
	 */
	private int maxLimit = 9999;

	/**
	 * Rebuilt by physicalServerGrid and read by updatePhysicalGraph. The outer keys are the i18n
	 * keys of the OS, CPU, MODEL and WINDOWS_CLUSTERED group-bys. Each inner map counts top-level
	 * hosts per value; for example, two hosts reporting the same OS give that OS a count of 2.
	 */
	private HashMap<String, HashMap<String, Integer>> chartPhysicalData;

	@Wire
	private Label barChartLabel;

	/**
	 * Static and not final: one assignment is seen by every instance.
	 *
	 * The first group captures text before the final parenthesised part and the second captures
	 * the text inside it. For example, "X (Y)" gives "X " and "Y".
	 */
	public static Pattern SQL_ELEMENTS_FULL_VERSION_PATTERN = Pattern.compile("^(.*)\\((.*)\\)$");
	/**
	 * Static, like SQL_ELEMENTS_FULL_VERSION_PATTERN.
	 *
	 * Allows one to four dot-separated numbers. For example, "10.50.1600.1" gives 10, 50, 1600, 1
	 * and "11" gives 11 alone; the unmatched groups are null.
	 */
	public static Pattern SQL_ELEMENTS_VERSION_NUMBER_PATTERN = Pattern.compile("^(\\d+)\\.?(\\d+)?\\.?(\\d+)?\\.?(\\d+)?$"); 

	// List of instances
	protected List<InstanceViewInstance> instances = new ArrayList<InstanceViewInstance>();

	/**
	 * Top-level rows of the physical server grid. Each physicalServerGrid call starts it empty and
	 * then adds every parent host, whether a virtual host server or a promoted host.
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
	 * The model handed to the bar chart dialog, which gets this view as its "explorerView" argument.
	 */
	public CategoryModel barChartForDialog;
	/**
	 * The number of bars in barChartForDialog, handed on like it.
	 */
	public int height;

	/**
	 * Shows the first five entries as a donut. updateGraph removes the old series before building
	 * a new one, so the chart never stacks series from earlier fetches.
	 */
	@Wire
	protected IxleriaDonutChart pieChart;
	/**
	 * Hand-off values for the donut chart dialog, which gets this view as its "explorerView"
	 * argument.
	 */
	public String valueTooltipFormatForPieChartDialog;
	public String donutChartCenterLabelFormatForPieChartDialog;
	public Series piemodelForPieChartDialog;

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
	 *
	 * Holds the values read from the last paging or sort event; perPage is read from here as a
	 * String.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	/**
	 * The client-side grids for every non-physical view render into this div. It also raises the
	 * custom paging, sort, action menu, database name and export events that the listeners below
	 * handle.
	 */
	@Wire
	protected Div explorer;
	@Wire
	protected Div physicalServerExplorerSenchaGrid;

	/**
	 * Render flags. True means the next update must build its client grid from scratch with a
	 * render call; false means it only updates the existing store. updateDataGrid sets all of them
	 * true on any fetch that is not paging, and each branch sets its own flag false once it has
	 * rendered.
	 */
	private boolean instanceExpRender;
	private boolean ownerExpRender;
	private boolean versionExpRender;
	/**
	 * True after onPaging and false after a view-by or group-by change. While it is true,
	 * updateDataGrid takes the page offset from the last event map instead of starting at page 1.
	 */
	private boolean paginating;
	private boolean physicalServerHost;
	private boolean dbAog;
	/**
	 * Set once in doAfterCompose. The user decides which tag source getAllTagListModel reads, and
	 * user and product together decide whether getFilteredList passes the query results through
	 * unchanged.
	 */
	private User currentUser;
	private Product currentProduct;

	private boolean inOnClickEvent = false;
	/**
	 * Text placed in exported reports. It holds the total entry count for the tag, database tag,
	 * owner and location groupings, and otherwise the friendly size of the summed data and log
	 * megabytes.
	 */
	private String sizeOfDataForReport = "";
	@SuppressWarnings("FieldCanBeLocal")
	private boolean updateFilteredByGridFlag = true;
	private boolean updateFilterLinkFlag = false;
	/**
	 * Counts onInitRenderLater events from the two comboboxes. The fourth event triggers the first
	 * fetch, and the value then becomes -1, which stops the count and any later initial fetch.
	 */
	private volatile int initSemaphore = 0;
	/**
	 * Shared by every JSON builder here. getOwners, getInstances and getDatabses enable indented
	 * output and skip null fields on this mapper, and physicalServerGrid enables indenting. Those
	 * settings persist on the mapper for every later serialization, including
	 * renderPhysicalServerGrid.
	 */
	private ObjectMapper objectMapper = new ObjectMapper();

	/* Grid headers */
	public static enum GridHeaders {
		/**
		 * Each constant pairs a label key with ascending and descending comparators. Some
		 * constants share a label but sort on different values, such as DB_SIZE and TOTAL_DB_SIZE.
		 * STATUS_ICON and INSTANCE_TYPE carry no comparators, and STATUS_ICON has no label either.
		 */
		INSTANCE_NAME("Labels.instance-name", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		INSTANCE_NAME_COLUMN("Labels.instance-name", ExplorerColumnComparators.INSTANCE_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.INSTANCE_NAME_DESC_COMPARATOR),
		OWNER("Labels.owner", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		LOCATION("Labels.location", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		TAG("Labels.tags", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		DATABASE_TAG("Labels.sqlinventorymanager.databasetags", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		DB_SIZE("Labels.db-size-inmb", ExplorerColumnComparators.COLUMN_DB_SIZE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_DB_SIZE_DESC_COMPARATOR),
		TOTAL_DB_SIZE("Labels.db-size-inmb", ExplorerColumnComparators.COLUMN_TOTAL_DB_SIZE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_TOTAL_DB_SIZE_DESC_COMPARATOR),
		DATA_SIZE("Labels.data-size-in-mb", ExplorerColumnComparators.COLUMN_DATA_SIZE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_DATA_SIZE_DESC_COMPARATOR),
		TOTAL_DATA_SIZE("Labels.data-size-in-mb", ExplorerColumnComparators.COLUMN_TOTAL_DATA_SIZE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_TOTAL_DATA_SIZE_DESC_COMPARATOR),
		SERVER_VERSION("Labels.server-version", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		SERVER_VERSION_COLUMN("Labels.server-version", ExplorerColumnComparators.VERSION_COLUMN_ASC_COMPARATOR,
				ExplorerColumnComparators.VERSION_COLUMN_DESC_COMPARATOR),
		DATABASE_NAME("Labels.database-name", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		STATUS("Labels.status", ExplorerColumnComparators.COLUMN_STATUS_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_STATUS_DESC_COMPARATOR),
		RESPONSE_TIME("Labels.response-time", ExplorerColumnComparators.COLUMN_RESPONSE_TIME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_RESPONSE_TIME_DESC_COMPARATOR),
		DATABASES("Labels.databases",
				ExplorerColumnComparators.COLUMN_NUMBER_OF_DATABASES_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NUMBER_OF_DATABASES_DESC_COMPARATOR),
		ACTIVITY("Labels.activity", ExplorerColumnComparators.COLUMN_ACTIVITY_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_ACTIVITY_DESC_COMPARATOR),
		ACTIVITY_TRANSACTIONS("Labels.activity",
				ExplorerColumnComparators.COLUMN_ACTIVITY_TRANSACTIONS_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_ACTIVITY_TRANSACTIONS_DESC_COMPARATOR),
		ACTIVITY_PER_SEC("Labels.activity",
				ExplorerColumnComparators.COLUMN_ACTIVITY_PER_SEC_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_ACTIVITY_PER_SEC_DESC_COMPARATOR),

		INSTANCES("Labels.instances",ExplorerColumnComparators.COLUMN_NUMBER_OF_INSTANCE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NUMBER_OF_INSTANCE_DESC_COMPARATOR),
		TOTAL_LOG_SIZE("Labels.log-size-in-mb", ExplorerColumnComparators.COLUMN_TOTAL_LOG_SIZE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_TOTAL_LOG_SIZE_DESC_COMPARATOR),
		LOG_SIZE("Labels.log-size-in-mb", ExplorerColumnComparators.COLUMN_LOG_SIZE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_LOG_SIZE_DESC_COMPARATOR),
		STATUS_ICON(null, null, null),
		AVAILABILITY_DATABASE_NAME("Labels.database-name", ExplorerColumnComparators.COLUMN_DATABASE_NAME_ACS_COMPARATOR,
				ExplorerColumnComparators.COLUMN_DATABASE_NAME_DESC_COMPARATOR),
		LISTENER("Labels.sql-im.listener", ExplorerColumnComparators.COLUMN_LISTENER_ACS_COMPARATOR,
				ExplorerColumnComparators.COLUMN_LISTENER_DESC_COMPARATOR),
		PRIMARY_NODE("Labels.sql-im.primary-node", ExplorerColumnComparators.COLUMN_PRIMARY_NODE_ACS_COMPARATOR,
				ExplorerColumnComparators.COLUMN_PRIMARY_NODE_DESC_COMPARATOR),
		SECONDARY_NODE("Labels.sql-im.secondary-node", ExplorerColumnComparators.COLUMN_SECONDARY_NODE_ACS_COMPARATOR,
				ExplorerColumnComparators.COLUMN_SECONDARY_NODE_DESC_COMPARATOR),
		AVAILABILITY_OWNER("Labels.owner", ExplorerColumnComparators.COLUMN_OWNER_ACS_COMPARATOR,
				ExplorerColumnComparators.COLUMN_OWNER_DESC_COMPARATOR),
		INSTANCE_TYPE("Labels.sqlinventorymanager.instance-dashboard-instance-type", null,null);
		
		/* I18N String value representing a grid header */
		String i18nString;

		/* Comparator for acceding order */
		Comparator<ElementsQueryResultUIWrapper> accendingComparator;

		/* Comparator for descending order */
		Comparator<ElementsQueryResultUIWrapper> descendingComparator;

		/* Constructor */
		GridHeaders(String i18nString, Comparator<ElementsQueryResultUIWrapper> accendingComparator,
				Comparator<ElementsQueryResultUIWrapper> descendingComparator) {
			this.i18nString = i18nString;
			this.accendingComparator = accendingComparator;
			this.descendingComparator = descendingComparator;
		}

		/**
		 * Get i18n string value of a grid header. This is used internally by the
		 * getLabel method and external i18n management tools
		 * 
		 * @return i18n string value of a grid header
		 */
		public String getI18NString() {
			return i18nString;
		}

		/**
		 * Returns i18n localized label value of a grid header
		 * 
		 * @return i18n localized label value of a grid header
		 */
		public String getLabel() {
			// Returns null rather than an empty label when the key is null or empty.
			// addColumnToGrid then leaves the column unlabeled, and updateGridHeaders skips that
			// position when it compares labels.
			return (i18nString != null && !i18nString.isEmpty()) ? ELFunctions.getLabel(i18nString) : null;
		}

		/**
		 * Get Comparator object used for Accending ordering of a grid column
		 * 
		 * @return column Comparator object
		 */
		public Comparator<ElementsQueryResultUIWrapper> getAccendingComparator() {
			return accendingComparator;
		}

		/**
		 * Get Comparator object use for Descending ordering of a grid column
		 * 
		 * @return column Comparator object
		 */
		public Comparator<ElementsQueryResultUIWrapper> getDescendingComparator() {
			return descendingComparator;
		}

	}
	
	/**
	 * One row of a filter list: a name, a checked flag, and optional data such as a weight string,
	 * an InventoryField or a MinorVersionFilter. Equality and hash code use the name only.
	 * contains and indexOf in the list helpers therefore find an entry by name, whatever its data
	 * or checked state.
	 */
	public static class SelectedEntry {
		// index values
		private static final int YES_INDEX = 0;
		private static final int NO_INDEX = 1;

		// data members
		private ListModelList<PickListValue> dbInventoryFieldComboboxLML = new ListModelList<>();
		private ListModelList<PickListValue> instInventoryFieldComboboxLML = new ListModelList<>();
		protected String name; // displayed on the label
		protected Object data = null; // (Database|Instance)|InventoryField|Filter object
		protected boolean isSelected = false; // displayed on the checkbox
		protected MinorVersionFilter minorVersionFilter;

		public SelectedEntry() {
		}

		public SelectedEntry(String name, boolean isSelected) {
			this.name = name;
			this.isSelected = isSelected;
		}

		/**
		 * Builds the combobox model for the field's level at construction. The pick list and its
		 * default selection therefore exist before the row is first rendered.
		 */
		public SelectedEntry(Object data, boolean isSelected) {
			this.data = data;
			this.isSelected = isSelected;

			// initialize composite components only the first time
			if (data != null && data instanceof InventoryField) {
				InventoryField inventoryField = (InventoryField) data;
				if (inventoryField == null) {
					return;
				}

				if (inventoryField.getLevel().equals(InventoryFieldLevel.DATABASE)) {
					initializeDbInventoryFieldComboboxLML();
				}
				if (inventoryField.getLevel().equals(InventoryFieldLevel.INSTANCE)) {
					initializeInstInventoryFieldComboboxLML();
				}
			}
		}

		/**
		 * setMinorVersionFilter also sets the name to the minor version text. Equality and hashing
		 * for version rows therefore follow that text, not the filter object.
		 */
		public SelectedEntry(MinorVersionFilter minorVersionFilter, boolean isSelected) {
			setMinorVersionFilter(minorVersionFilter);
			this.isSelected = isSelected;
		}

		public SelectedEntry(String name, boolean isSelected, Object data) {
			this.name = name;
			this.isSelected = isSelected;
			this.data = data;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}
		
		public MinorVersionFilter getMinorVersionFilter() {
			return this.minorVersionFilter;
		}
		
		public void setMinorVersionFilter(MinorVersionFilter minorVersionFilterData) {
			this.name = minorVersionFilterData.getMinorVersion();
			this.minorVersionFilter = minorVersionFilterData;
		}

		/**
		 * Hashes the name alone so the hash stays consistent with equals. HashCodeBuilder accepts
		 * a null name, so nameless entries still hash.
		 */
		@Override
		public int hashCode() {
			return new HashCodeBuilder(17, 31).
					append(this.name).toHashCode();
		}

		/**
		 * Requires exactly the same class. An instance of a subclass never equals a SelectedEntry,
		 * even with the same name.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (obj == this) {
				return true;
			}
			if (obj.getClass() != getClass()) {
				return false;
			}
			SelectedEntry rhs = (SelectedEntry) obj;
			return new EqualsBuilder()
					.append(this.name, rhs.getName()).isEquals();
		}

		/*** Inventory custom fields ***/

		// helper methods
		private enum Component {
			/**
			 * Which input a checked inventory field row shows; each field type maps to one of
			 * these.
			 */
			TEXTBOX, RADIOGROUP, COMBOBOX
		};

		public boolean isDbInventoryFieldTextboxVisible() {
			return isDbInventoryFieldComponentVisible(Component.TEXTBOX);
		}

		public boolean isDbInventoryFieldRadiogroupVisible() {
			return isDbInventoryFieldComponentVisible(Component.RADIOGROUP);
		}

		public boolean isDbInventoryFieldComboboxVisible() {
			return isDbInventoryFieldComponentVisible(Component.COMBOBOX);
		}

		/**
		 * Unchecked rows show no input. A checked row shows exactly one: a textbox for OPEN_ENDED
		 * and DATE, a radiogroup for YES_NO, and a combobox for PICK_LIST. For example, a checked
		 * YES_NO field answers true only when asked about RADIOGROUP; data that is not an
		 * inventory field always answers false.
		 */
		private boolean isDbInventoryFieldComponentVisible(Component component) {
			if (!isSelected) {
				return false;
			}

			if (data != null && data instanceof InventoryField) {
				InventoryField inventoryField = (InventoryField) data;
				switch (inventoryField.getType()) {
				case OPEN_ENDED:
					return component.equals(Component.TEXTBOX);
				case YES_NO:
					return component.equals(Component.RADIOGROUP);
				case PICK_LIST:
					return component.equals(Component.COMBOBOX);
				case DATE:
					return component.equals(Component.TEXTBOX);
				}
			}
			return false;
		}

		/**
		 * Reads the typed text from the first pick list value of the field. Returns an empty
		 * string when the textbox is hidden or the field has no values.
		 */
		public String getDbInventoryFieldTextboxValue() {
			// empty value string
			final String empty = "";

			if (!isDbInventoryFieldTextboxVisible()) {
				return empty;
			}

			List<PickListValue> pickListValues = getDbInventoryFieldValue(Component.TEXTBOX);
			if (pickListValues.isEmpty()) {
				return empty;
			}

			return pickListValues.get(0).getValue();
		}

		/**
		 * Maps the stored text to a radio index: "True" in any letter case gives 0, and any other
		 * text gives 1. Hidden rows and fields without values report 0, the yes index.
		 */
		public int getDbInventoryFieldRadiogroupValue() {
			int selectedIndex = YES_INDEX;

			if (!isDbInventoryFieldRadiogroupVisible()) {
				return selectedIndex;
			}

			List<PickListValue> pickListValues = getDbInventoryFieldValue(Component.RADIOGROUP);
			if (pickListValues.isEmpty()) {
				return selectedIndex;
			}

			return (pickListValues.get(0).getValue().equalsIgnoreCase("True")) ? YES_INDEX : NO_INDEX;
		}

		/**
		 * Returns a new list: only the first value for the textbox and radiogroup, and every value
		 * for the combobox. The list is empty when the data is not an inventory field or has no
		 * values. The PickListValue objects in it are those the field holds.
		 */
		private List<PickListValue> getDbInventoryFieldValue(Component component) {
			List<PickListValue> values = new ArrayList<PickListValue>();

			if (data == null || !(data instanceof InventoryField)) {
				return values;
			}

			// initialize return variables
			InventoryField inventoryField = (InventoryField) data;
			if (inventoryField == null) {
				return values;
			}
			List<PickListValue> pickListValues = inventoryField.getValues();
			if (pickListValues == null || pickListValues.isEmpty()) {
				return values;
			}

			// set return variable values
			switch (component) {
			case TEXTBOX:
			case RADIOGROUP:
				values.add(pickListValues.get(0));
				break;
			case COMBOBOX:
				values.addAll(pickListValues);
				break;
			}
			return values;
		}

		/**
		 * Typed text and radio choices are written into the field's first PickListValue, so the
		 * InventoryField itself carries the user's value. getSelectedInventoryField later reads
		 * the value from there when the query map is built.
		 */
		public void setDbInventoryFieldTextboxValue(String dbInventoryFieldTextboxValue) {
			setDbInventoryFieldValue(Component.TEXTBOX, dbInventoryFieldTextboxValue);
		}

		/**
		 * Index 0 stores "True", and any other index stores "False".
		 */
		public void setDbInventoryFieldRadiogroupValue(int selectedIndex) {
			setDbInventoryFieldValue(Component.RADIOGROUP, (selectedIndex == YES_INDEX) ? "True" : "False");
		}

		/**
		 * A null value is ignored. A field with no values has nowhere to store one and is left
		 * unchanged.
		 */
		public void setDbInventoryFieldValue(Component component, String value) {
			if (value == null) {
				return;
			}

			// store the value into the first pick list value of the inventory field
			if (data != null && data instanceof InventoryField) {
				InventoryField inventoryField = (InventoryField) data;
				List<PickListValue> pickListValues = inventoryField.getValues();
				if (pickListValues != null && !pickListValues.isEmpty()) {
					pickListValues.get(0).setValue(value);
				}
			}
		}

		public ListModelList<PickListValue> getDbInventoryFieldComboboxLML() {
			return this.dbInventoryFieldComboboxLML;
		}

		/**
		 * Fields that do not allow null wrap their values and preselect the first one marked
		 * default, or nothing when none is marked. Fields that allow null get a Not Specified item
		 * in front, and that item is preselected.
		 */
		private void initializeDbInventoryFieldComboboxLML() {
			if (data == null || !(data instanceof InventoryField)) {
				return;
			}

			InventoryField inventoryField = (InventoryField) data;
			if (inventoryField == null) {
				return;
			}

			List<PickListValue> pickListValues = inventoryField.getValues();
			if (pickListValues == null || pickListValues.isEmpty()) {
				return;
			}

			if (!inventoryField.getAllowNull()) {
				this.dbInventoryFieldComboboxLML = new ListModelList(pickListValues);

				for (PickListValue pickListValue : pickListValues) {
					if (pickListValue.getIsDefault()) {
						this.dbInventoryFieldComboboxLML.addToSelection(pickListValue);
						break;
					}
				}
				return;
			}

			// if allow NULL value then prepend 'Not Specified' item at the begining of the
			// combobox values
			PickListValue pickListValueNotSpecified = new PickListValue();
			// The Not Specified item goes in front of the pick list values before the model is
			// built. getSelectedInventoryField maps a selection of it back to an empty value.
			pickListValueNotSpecified.setValue(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"));
			pickListValues.add(0, pickListValueNotSpecified);

			this.dbInventoryFieldComboboxLML = new ListModelList(pickListValues);

			// by defaut select the 'Not Specified' item
			this.dbInventoryFieldComboboxLML.addToSelection(pickListValueNotSpecified);
		}

		/**
		 * Instance-level twin of the database-level accessors above. It has the same visibility
		 * rules, value storage and combobox setup, and the instance inventory field group box uses
		 * it.
		 */
		public boolean isInstInventoryFieldTextboxVisible() {
			return isInstInventoryFieldComponentVisible(Component.TEXTBOX);
		}

		public boolean isInstInventoryFieldRadiogroupVisible() {
			return isInstInventoryFieldComponentVisible(Component.RADIOGROUP);
		}

		public boolean isInstInventoryFieldComboboxVisible() {
			return isInstInventoryFieldComponentVisible(Component.COMBOBOX);
		}

		private boolean isInstInventoryFieldComponentVisible(Component component) {
			if (!isSelected) {
				return false;
			}

			if (data != null && data instanceof InventoryField) {
				InventoryField inventoryField = (InventoryField) data;
				switch (inventoryField.getType()) {
				case OPEN_ENDED:
					return component.equals(Component.TEXTBOX);
				case YES_NO:
					return component.equals(Component.RADIOGROUP);
				case PICK_LIST:
					return component.equals(Component.COMBOBOX);
				case DATE:
					return component.equals(Component.TEXTBOX);
				}
			}
			return false;
		}

		public String getInstInventoryFieldTextboxValue() {
			// empty value string
			final String empty = "";

			if (!isInstInventoryFieldTextboxVisible()) {
				return empty;
			}

			List<PickListValue> pickListValues = getInstInventoryFieldValue(Component.TEXTBOX);
			if (pickListValues.isEmpty()) {
				return empty;
			}

			return pickListValues.get(0).getValue();
		}

		public int getInstInventoryFieldRadiogroupValue() {
			int selectedIndex = YES_INDEX;

			if (!isInstInventoryFieldRadiogroupVisible()) {
				return selectedIndex;
			}

			List<PickListValue> pickListValues = getInstInventoryFieldValue(Component.RADIOGROUP);
			if (pickListValues.isEmpty()) {
				return selectedIndex;
			}

			return (pickListValues.get(0).getValue().equalsIgnoreCase("True")) ? YES_INDEX : NO_INDEX;
		}

		private List<PickListValue> getInstInventoryFieldValue(Component component) {
			List<PickListValue> values = new ArrayList<PickListValue>();

			if (data == null || !(data instanceof InventoryField)) {
				return values;
			}

			// initialize return variables
			InventoryField inventoryField = (InventoryField) data;
			if (inventoryField == null) {
				return values;
			}
			List<PickListValue> pickListValues = inventoryField.getValues();
			if (pickListValues == null || pickListValues.isEmpty()) {
				return values;
			}

			// set return variable values
			switch (component) {
			case TEXTBOX:
			case RADIOGROUP:
				values.add(pickListValues.get(0));
				break;
			case COMBOBOX:
				values.addAll(pickListValues);
				break;
			}
			return values;
		}

		public void setInstInventoryFieldTextboxValue(String instInventoryFieldTextboxValue) {
			setInstInventoryFieldValue(Component.TEXTBOX, instInventoryFieldTextboxValue);
		}

		public void setInstInventoryFieldRadiogroupValue(int selectedIndex) {
			setInstInventoryFieldValue(Component.RADIOGROUP, (selectedIndex == YES_INDEX) ? "True" : "False");
		}

		public void setInstInventoryFieldValue(Component component, String value) {
			if (value == null) {
				return;
			}

			// store the value into the first pick list value of the inventory field
			if (data != null && data instanceof InventoryField) {
				InventoryField inventoryField = (InventoryField) data;
				List<PickListValue> pickListValues = inventoryField.getValues();
				if (pickListValues != null && !pickListValues.isEmpty()) {
					pickListValues.get(0).setValue(value);
				}
			}
		}

		public ListModelList<PickListValue> getInstInventoryFieldComboboxLML() {
			return this.instInventoryFieldComboboxLML;
		}

		private void initializeInstInventoryFieldComboboxLML() {
			if (data == null || !(data instanceof InventoryField)) {
				return;
			}

			InventoryField inventoryField = (InventoryField) data;
			if (inventoryField == null) {
				return;
			}

			List<PickListValue> pickListValues = inventoryField.getValues();
			if (pickListValues == null || pickListValues.isEmpty()) {
				return;
			}

			if (!inventoryField.getAllowNull()) {
				this.instInventoryFieldComboboxLML = new ListModelList(pickListValues);

				for (PickListValue pickListValue : pickListValues) {
					if (pickListValue.getIsDefault()) {
						this.instInventoryFieldComboboxLML.addToSelection(pickListValue);
						break;
					}
				}
				return;
			}

			// if allow NULL value then prepend 'Not Specified' item at the begining of the
			// combobox values
			PickListValue pickListValueNotSpecified = new PickListValue();
			pickListValueNotSpecified.setValue(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"));
			pickListValues.add(0, pickListValueNotSpecified);

			this.instInventoryFieldComboboxLML = new ListModelList(pickListValues);

			// by defaut select the 'Not Specified' item
			this.instInventoryFieldComboboxLML.addToSelection(pickListValueNotSpecified);
		}
	}

	/**
	 * Class holding the filter Type and a list of items belonging to this filter
	 *
	 */
	protected class FilteredByObject {
		/**
		 * One row of the Filtered by grid: a filter type and the values currently applied for it,
		 * taken directly from the query map. onRemoveItemClick removes one value through
		 * updateFilterList and redraws that filter's partial grid.
		 */
		protected FilterTypes filterTypes;
		protected List<Object> filterList = new ArrayList<Object>();

		public FilteredByObject(FilterTypes filterTypes, List<Object> filterList) {
			super();
			this.filterTypes = filterTypes;
			this.filterList = filterList;
		}

		public FilterTypes getFilterTypes() {
			return filterTypes;
		}

		public void setFilterTypes(FilterTypes filterTypes) {
			this.filterTypes = filterTypes;
		}

		public List<Object> getFilterList() {
			return filterList;
		}

		public void setFilterList(List<Object> filterList) {
			this.filterList = filterList;
		}

		/**
		 * remove items from the global Filter list
		 * 
		 * @param filterType
		 *            the type of the filter
		 * @param value
		 *            the value to remove
		 */
		public void onRemoveItemClick(FilterTypes filterType, String value) {
			// Update filter widgets list and has changed status
			updateFilterList(filterType, value, true);
		}
	}

    /**
     * Wraps one query result for the grid, charts and reports, and splits its version text once at
     * construction. For example, "Edition X (10.50.1600.1)" gives the friendly name "Edition X "
     * and the number 10.50.1600.1, so major 10, minor 50, build 1600 and revision 1. Text without
     * a final parenthesised part is used whole as the number. Being an inner class, the wrapper
     * reaches the view's actionsPopup and event map.
     */
    protected class ElementsQueryResultUIWrapper {
        protected SQLelementsQueryResult elementsQueryResult = new SQLelementsQueryResult();
        private String versionFriendlyName = null;
        private String versionNumber = "";
        private int majorVersion = 0;
        private int minorVersion = 0;
        private int buildVersion = 0;
        private int revisionVersion = 0;


        /**
         * Holds an empty result. onClickonOpenMenupopup builds one only to reach onDoActionPopup.
         */
        ElementsQueryResultUIWrapper() {

        }

        ElementsQueryResultUIWrapper(SQLelementsQueryResult elementsQuertResult) {
            this.elementsQueryResult = elementsQuertResult;
            // A missing version leaves the friendly name null, the number empty, and every version
            // part at 0.
            if (this.getVersionFull() == null) {
                return;
            }

            this.versionFriendlyName = this.getVersionFull();
            this.versionNumber = this.getVersionFull();
            Matcher matcher = SQL_ELEMENTS_FULL_VERSION_PATTERN.matcher(this.getVersionFull().trim());
            if (matcher.matches()) {
                this.versionFriendlyName = matcher.group(1);
                this.versionNumber = matcher.group(2);
            }

            // Parses the text inside the parentheses, or the whole text when there were none. "11"
            // alone gives major 11 and leaves minor, build and revision at 0. A number that does
            // not match the pattern leaves all four parts at 0.
            matcher = SQL_ELEMENTS_VERSION_NUMBER_PATTERN.matcher(this.getVersionNumber().trim());
            if (matcher.matches()) {
                if (matcher.group(1) != null && !matcher.group(1).isEmpty()) {
                    this.majorVersion = Integer.parseInt(matcher.group(1));
                }

                if (matcher.group(2) != null && !matcher.group(2).isEmpty()) {
                    this.minorVersion = Integer.parseInt(matcher.group(2));
                }

                if (matcher.group(3) != null && !matcher.group(3).isEmpty()) {
                    this.buildVersion = Integer.parseInt(matcher.group(3));
                }
                if (matcher.group(4) != null && !matcher.group(4).isEmpty()) {
                    this.revisionVersion = Integer.parseInt(matcher.group(4));
                }
            }
        }

        public Integer getInstanceID() {
            return this.elementsQueryResult.getId();
        }

        public Long getDatabaseCount() {
            return this.elementsQueryResult.getDatabaseCount();
        }

        public Long getInstanceCount() {
            return this.elementsQueryResult.getInstanceCount();
        }

        public Float getTotalDataSize() {
            return this.elementsQueryResult.getTotalDataSize();
        }

        public Float getTotalDatabaseSize() {
            return this.elementsQueryResult.getTotalDatabaseSize();
        }

        public Float getTotalLogSize() {
            return this.elementsQueryResult.getTotalLogSize();
        }

        public Long getTotalTransactions() {
            return this.elementsQueryResult.getTotalTransactions();
        }

        public String getName() {
            return this.elementsQueryResult.getName();
        }

        public Float getDataSize() {
            return this.elementsQueryResult.getDataSize();
        }

        public Float getDatabaseSize() {
            return this.elementsQueryResult.getDatabaseSize();
        }

        public String getInstanceName() {
            return this.elementsQueryResult.getInstanceName();
        }

        public Float getLogSize() {
            return this.elementsQueryResult.getLogSize();
        }

        public int getTotalRecords() {
            return elementsQueryResult.getTotalRecords();
        }

        public String getVersionFull() {
            return this.elementsQueryResult.getSqlVersion();
        }

        /**
         * When the rows are grouped by version, the row name is the version text, so the name is
         * returned instead of the instance's version.
         */
        public String getVersionModified() {
            return SQLelementsQueryFacade.GroupBy.VERSION.equals(this.getMainEntry()) ? this.elementsQueryResult.getName() : this.elementsQueryResult.getSqlVersion();
        }

        public String getVersionFriendlyName() {
            return this.versionFriendlyName;
        }

        public String getVersionNumber() {
            return this.versionNumber;
        }

        public Long getTransactionsPerSec() {
            return this.elementsQueryResult.getTransactionsPerSec();
        }

        public Integer getResponseTime() {
            return this.elementsQueryResult.getResponseTime();
        }

        public Long getTransactions() {
            return this.elementsQueryResult.getTransactions();
        }

        public boolean isDrillable() {
            return this.elementsQueryResult.isDrillable();
        }

        public SQLelementsQueryFacade.GroupBy getMainEntry() {
            return this.elementsQueryResult.getMainEntry();
        }

        public Integer getAvailability() {
            return this.elementsQueryResult.getAvailability();
        }

        public Status getStatus() {
            return this.elementsQueryResult.getStatus();
        }

        public boolean hasDetails() {
            return this.elementsQueryResult.hasDetails();
        }

        public int getId() {
            return this.elementsQueryResult.getId();
        }

        public int getVersionMajor() {
            return this.majorVersion;
        }

        public int getVersionMinor() {
            return this.minorVersion;
        }

        public int getVersionBuild() {
            return this.buildVersion;
        }

        public int getVersionRevision() {
            return this.revisionVersion;
        }

        // Event Handlers
        public void onUpdateScreenByFilter(SQLelementsQueryFacade.GroupBy groupBy, String value) {
            updateScreenAndDataWithNavigation(groupBy, value);
        }

        public void onDoActionPopup(Event event, Integer id, SQLelementsQueryFacade.GroupBy mainEntry, Status status){
            // Clears the previous items so the popup holds only this row's actions. Rows that are
            // neither databases nor instances return before the popup opens.
            actionsPopup.getChildren().clear();
            if (SQLelementsQueryFacade.GroupBy.DATABASE.equals(mainEntry)) {
                openDatabaseActionOptions(id,status);
            } else if (SQLelementsQueryFacade.GroupBy.INSTANCE.equals(mainEntry)) {
                openInstanceActionOptions(id,status);
            } else {
                return;
            }
            // The popup opens at the x and y strings that getData stored from the client event
            // that asked for the menu.
            actionsPopup.open((String) map.get("x"), (String) map.get("y"));
        }

        public String getListener() {
            return this.elementsQueryResult.getListener();
        }

        public String getPrimaryNode() {
            return this.elementsQueryResult.getPrimaryNode();
        }

        public String getSecondaryNode() {
            return this.elementsQueryResult.getSecondaryNodesToDisplay();
        }

        public String getOwner() {
            return this.elementsQueryResult.getOwner();
        }

        public String getDatabaseName() {
            return this.elementsQueryResult.getDatabaseName();
        }
    }

    //Data models for the Selection Grids at the top of the page.  We show the lists of all different entries for
    //Instances, Editions, Owners, Locations, Tags, etc.
    public ListModelList<ElementsQueryResultUIWrapper> gridDisplayModel = new BindingListModelList<>(new ArrayList<ElementsQueryResultUIWrapper>(), false);
    /**
     * setViewCombobox and setGroupCombobox replace these with fresh models and rebind them. Code
     * must read the fields each time rather than keep a reference to an earlier model.
     */
    public ListModelList<SQLelementsQueryFacade.ViewBy> viewByValuesModel = new BindingListModelList<>(this.getAllViewByValues(), false);
    public ListModelList<SQLelementsQueryFacade.GroupBy> groupByValuesModel = new BindingListModelList<>(this.getAllGroupByValues(), false);
    /**
     * Full filter lists. Each is loaded lazily by its getAll...ListModel getter when the list is
     * empty and its group box is open, or when a force flag is set. The query-failure path in
     * updateDataGrid replaces them with empty lists so they reload on next use.
     */
    public ListModelList<SelectedEntry> allInstanceListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allEditionListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allOwnerListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allLocationListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allTagListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allDatabaseTagListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allVersionListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allMajorVersionListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    /**
     * Inventory field lists load whenever they are empty, without the open-box condition the other
     * lists use.
     */
    public ListModelList<SelectedEntry> allDbInventoryFieldsListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allInstInventoryFieldsListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    protected boolean filterOutDated = false;

    /**
     * Rebuilt by updateViewByText, shown above the grid, and passed to both chart dialogs.
     */
    protected String currentViewText = "";
    /**
     * Set when saved selections exist or when navigation needs a list, so the next getter loads
     * that list even with its group box closed. Each getter clears its own flag after loading.
     */
    protected boolean forceLoadTags = false;
    protected boolean forceLoadDatabaseTags = false;
    protected boolean forceLoadOwners = false;
    protected boolean forceLoadLocations = false;
    protected boolean forceLoadInstances = false;
    protected boolean forceLoadEditions = false;
    protected boolean forceLoadVersions = false;
    protected boolean forceLoadMajorVersions = false;
    //the AnnotateDataBinder associated with this window
    protected AnnotateDataBinder binder = null;

    /**
     * Both return every enum value in declaration order. setGroupCombobox then removes entries
     * from its own copy depending on the view-by.
     */
    protected List<SQLelementsQueryFacade.ViewBy> getAllViewByValues() {
        return Arrays.asList(SQLelementsQueryFacade.ViewBy.values());
    }

    protected List<SQLelementsQueryFacade.GroupBy> getAllGroupByValues() {
        return Arrays.asList(SQLelementsQueryFacade.GroupBy.values());
    }

    /**
     * Removes one value from a filter, as when a Filtered by row is dismissed. The localized
     * not-specified label maps back to the empty name that blank entries carry. A new unchecked
     * entry with that name unchecks the matching list entry. The toggle helper then always
     * refetches and redraws the partial grid only when updateGrid is set. Database and listener
     * clear their text, and inventory fields are removed by field name.
     */
    protected void updateFilterList(FilterTypes filterType, String value, boolean updateGrid) {
        if (ELFunctions.getLabel("Labels.not-specified").equals(value)) {
            value = "";
        }
        switch (filterType) {
            case INSTANCES:
                this.updateListModel(new SelectedEntry(value, false), getAllInstanceListModel());
                updateInstanceSelectionToggle(true, updateGrid);
                break;
            case EDITIONS:
                this.updateListModel(new SelectedEntry(value, false), getAllEditionListModel());
                updateEditionSelectionToggle(true, updateGrid);
                break;
            case TAGS:
                this.updateListModel(new SelectedEntry(value, false), getAllTagListModel());
                updateTagSelectionToggle(true, updateGrid);
                break;
            case DATABASE_TAGS:
                this.updateListModel(new SelectedEntry(value, false), getAllDatabaseTagListModel());
                updateDatabaseTagSelectionToggle(true, updateGrid);
                break;
            case LOCATIONS:
                this.updateListModel(new SelectedEntry(value, false), getAllLocationListModel());
                updateLocationSelectionToggle(true, updateGrid);
                break;
            case OWNERS:
                this.updateListModel(new SelectedEntry(value, false), getAllOwnerListModel());
                updateOwnerSelectionToggle(true, updateGrid);
                break;
            case VERSIONS:
                this.updateListModel(new SelectedEntry(value, false), getAllVersionListModel());
                updateVersionSelectionToggle(true, updateGrid);
                break;
            case MAJOR_VERSIONS:
                this.updateListModel(new SelectedEntry(value, false), getAllMajorVersionListModel());
                updateMajorVersionSelectionToggle(true, updateGrid);
                break;
            case DATABASE:
                clearDatabaseFilter();
                updateDatabaseDetails(true);
                break;
            case LISTENER:
                clearListenerFilter();
                updateListenerDetails(true);
                break;
            case DB_INVENTORY_FIELD:
                removeDbInventoryFieldFilter(value);
                break;
            case INST_INVENTORY_FIELD:
                removeInstInventoryFieldFilter(value);
                break;
        }
    }

    /**
     * Restores the page from session data in a fixed order. The binder comes first because every
     * open handler below binds beans and reloads components. Then come the group box states,
     * force-load flags, show-top and page-size controls, the auto-refresh timer and the inventory
     * field lists, and finally a single loadAll.
     */
    @Override
    public void doAfterCompose(Window comp) throws Exception {
        super.doAfterCompose(comp);

        String ipAddress = HostName.getIPAddress();
        // Passes the server's IP address to the client-side oCommonService through evaluated
        // script.
        Clients.evalJavaScript("oCommonService.setHostName('" + ipAddress + "')");

        currentUser = SessionUtil.getCurrentUser();
        currentProduct = WebUtil.getCurrentProduct();
        InventoryManagerSessionUtil.loadUserPreferences(EXPLORER_PREFERENCE_MAP);

        // getBrowser("ie") yields the version for that browser and null for any other. Versions
        // below 9 lose the whole chart layout, which later chart code checks for.
        Double ieVersion = Executions.getCurrent().getBrowser("ie");
        if (ieVersion != null && ieVersion < 9) // remove charts on ancient IE
        {
            chartHlayout.detach();
        }

        binder = new AnnotateDataBinder(comp);
        binder.bindBean("groupByValuesModel", this.groupByValuesModel);
        binder.bindBean("viewByValuesModel", this.viewByValuesModel);

        String autoUpdateCheckValue = InventoryManagerSessionUtil.getDataForCurrentUser("explorer-apply-filter-as-it-changes-key");
        this.autoUpdateCheckbox.setChecked(autoUpdateCheckValue == null ? true : Boolean.parseBoolean(autoUpdateCheckValue));

        // Each box is set to its saved state and its open handler then runs. The handler writes
        // the state back, styles the caption and, for an open box, loads its list and binds the
        // first ten entries.
        this.tagsGroupBox.setOpen(Boolean.parseBoolean(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-tags-groupbox-state-key")));
        onOpenTagsGroupBox(this.tagsGroupBox);
        this.databaseTagsGroupBox.setOpen(Boolean.parseBoolean(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-database-tags-groupbox-state-key")));
        onOpenDatabaseTagsGroupBox(this.databaseTagsGroupBox);
        this.ownerGroupBox.setOpen(Boolean.parseBoolean(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-owners-groupbox-state-key")));
        onOpenOwnerGroupBox(this.ownerGroupBox);
        this.locationGroupBox.setOpen(Boolean.parseBoolean(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-location-groupbox-state-key")));
        onOpenLocationGroupBox(this.locationGroupBox);
        this.instanceGroupBox.setOpen(Boolean.parseBoolean(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-instance-groupbox-state-key")));
        onOpenInstanceGroupBox(this.instanceGroupBox);
        this.editionGroupBox.setOpen(Boolean.parseBoolean(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-edition-groupbox-state-key")));
        onOpenEditionGroupBox(this.editionGroupBox);
        this.versionGroupBox.setOpen(Boolean.parseBoolean(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-version-groupbox-state-key")));
        onOpenVersionGroupBox(this.versionGroupBox);
        this.majorVersionGroupBox.setOpen(Boolean.parseBoolean(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-major-version-groupbox-state-key")));
        onOpenMajorVersionGroupBox(this.majorVersionGroupBox);
        this.databaseGroupBox.setOpen(Boolean.parseBoolean(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-database-groupbox-state-key")));
        onOpenDatabaseGroupBox(this.databaseGroupBox);
        this.listenerGroupBox.setOpen(Boolean.parseBoolean(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-listener-groupbox-state-key")));
        onOpenListenerGroupBox(this.listenerGroupBox);

        this.dbInventoryFieldGroupBox.setOpen(Boolean.parseBoolean(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-db-inventory-field-groupbox-state-key")));
        openDbInventoryFieldGroupBox(dbInventoryFieldGroupBox);
        this.instInventoryFieldGroupBox.setOpen(Boolean.parseBoolean(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-inst-inventory-field-groupbox-state-key")));
        openInstInventoryFieldGroupBox(instInventoryFieldGroupBox);

        // A non-empty saved filter forces its list to load even while the box is closed, so the
        // first query can mark and send the saved selections. Versions are saved as JSON objects
        // rather than a string array, so they need their own check.
        forceLoadTags = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-tags-key")).isEmpty();
        forceLoadDatabaseTags = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-databse-tags-key")).isEmpty();
        forceLoadOwners = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-owners-key")).isEmpty();
        forceLoadLocations = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-location-key")).isEmpty();
        forceLoadInstances = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-instance-key")).isEmpty();
        forceLoadEditions = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-edition-key")).isEmpty();
        forceLoadVersions = this.needForceLoadVersions();
        forceLoadMajorVersions = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-major-version-key")).isEmpty();

        // Highlights the link for the saved limit. Any value other than 100 or 500 highlights the
        // all-entries link.
        int showNumberOfEntries = getShowNumberOfEntries();
        if (showNumberOfEntries == 100) {
            showTop100Link.setSclass("H5");
        } else if (showNumberOfEntries == 500) {
            showTop500Link.setSclass("H5");
        } else {
            showAllEntriesLink.setSclass("H5");
        }

        // Shows the page size the grid reads, 20 when no preference is stored.
        this.itemsPerPageIntbox.setValue(InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20"));

        // The refresh event queue is application-scoped and created if missing. Existing timers
        // are cancelled first. A task is then scheduled on the timer AutoRefreshAction supplies,
        // running first after 50,000 ms and then at the configured interval. Each run publishes
        // one refresh event and only logs a failure.
        final EventQueue<Event> explorerEventQueue = EventQueues.lookup("dashboard-instance-refresh-event-queue", EventQueues.APPLICATION, true);
        AutoRefreshAction.cancelTimers();
        TimerTask autoRefreshExplorer = new TimerTask() {
            @Override
            public void run() {
                try {
                    explorerEventQueue.publish(new Event("dashboard-instance-refresh-event-queue", null, null));
                } catch (Exception x) {
                    logger.error(x, "Messages.sqlinventorymanager.exception-occured-refreshing-explorer-page", new Object[0]);
                }
            }
        };
        Timer ExplorerTimer = AutoRefreshAction.getExplorerTimer();
        ExplorerTimer.scheduleAtFixedRate(autoRefreshExplorer, 50000, InventoryManagerCoreConfiguration.getAutoRefreshInterval().intValue());

        // Each inventory field group box is shown only when fields of its level exist. The flags
        // are bound before loadAll so the first render already hides or shows those boxes.
        allDbInventoryFieldsListModel = getAllDbInventoryFieldsListModel();
        if (allDbInventoryFieldsListModel != null && !allDbInventoryFieldsListModel.isEmpty()) {
            isDbInventoryFieldVisible = true;
        } else {
            isDbInventoryFieldVisible = false;
        }
        binder.bindBean("isDbInventoryFieldVisible", isDbInventoryFieldVisible);

        allInstInventoryFieldsListModel = getAllInstInventoryFieldsListModel();
        if (allInstInventoryFieldsListModel != null && !allInstInventoryFieldsListModel.isEmpty()) {
            isInstInventoryFieldVisible = true;
        } else {
            isInstInventoryFieldVisible = false;
        }
        binder.bindBean("isInstInventoryFieldVisible", isInstInventoryFieldVisible);
        binder.loadAll();
        // Both charts take the width of their container.
        barChart.setHflex("1");
        pieChart.setHflex("1");
    }

    /**
     * Deserializes the saved version filter JSON and returns true only for a non-empty list. An
     * empty or missing value returns false before any parsing, and a parse failure propagates as
     * IOException out of doAfterCompose.
     */
    private boolean needForceLoadVersions() throws IOException {
        String version = InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-version-key");
        if (version == null || version.isEmpty()) {
            return false;
        }
        TypeReference<List<MinorVersionFilter>> typeRef = new TypeReference<List<MinorVersionFilter>>() {
        };
        List<MinorVersionFilter> minorVersionFilters = JSONHelper.deserializeFromJson(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-version-key"), typeRef);
        if (minorVersionFilters == null || minorVersionFilters.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Integer.MAX_VALUE stands for all entries. A click on the choice already in effect returns
     * without refetching.
     */
    @Listen("onClick = #showAllEntriesLink")
    public void onCheckShowAllEntriesCheckbox(Event evt) {
        if (getShowNumberOfEntries() == Integer.MAX_VALUE) {
            return;
        }

        setShowNumberOfEntriesAndUpdate(showAllEntriesLink, Integer.MAX_VALUE);
    }

    @Listen("onClick = #showTop500Link")
    public void onClickShowTop500Link(Event evt) {
        if (getShowNumberOfEntries() == 500) {
            return;
        }

        setShowNumberOfEntriesAndUpdate(showTop500Link, 500);
    }

	@Listen("onClick = #showTop100Link")
	public void onClickShowTop100Link(Event evt) {
		if(getShowNumberOfEntries() == 100) { return ; }
		setShowNumberOfEntriesAndUpdate(showTop100Link, 100);
	}

	/**
	 * Reads the saved result limit, 100 by default. A stored value that is not a whole number
	 * makes parseInt throw.
	 */
	protected int getShowNumberOfEntries() {
		String showTop = InventoryManagerSessionUtil.getUserPreference("sql-elements-explorer-max-number-of-result-set-key", "100");
		int showTopInt = Integer.parseInt(showTop);
		return showTopInt;
	}

	/**
	 * Saves the limit as a preference, styles the chosen link H5 and the other two as links, then
	 * refetches. The facade receives the limit as the maximum result count.
	 */
	protected void setShowNumberOfEntriesAndUpdate(Label selectedLink, Integer value) {
		InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-explorer-max-number-of-result-set-key", value.toString());
		if(showAllEntriesLink.equals(selectedLink)) {
			showAllEntriesLink.setSclass("H5");
			showTop500Link.setSclass("link");
			showTop100Link.setSclass("link");
		}
		else if(showTop500Link.equals(selectedLink)) {
			showAllEntriesLink.setSclass("link");
			showTop500Link.setSclass("H5");
			showTop100Link.setSclass("link");
		}
		else {
			showAllEntriesLink.setSclass("link");
			showTop500Link.setSclass("link");
			showTop100Link.setSclass("H5");
		}
		fetchAndUpdateGrid();
	}

	/**
	 * Drill-down from a grid cell. The filter of the clicked kind is cleared, the step is
	 * recorded, the clicked value becomes the only selection, and the view-by list is refreshed.
	 * For example, clicking an owner in the owner grouping clears all owner checks, appends
	 * "<owner group-by>:-:<owner>", switches the group-by to instance, checks that owner and
	 * refetches.
	 */
	public void updateScreenAndDataWithNavigation(SQLelementsQueryFacade.GroupBy groupBy, String value) {
		clearSpecificFilter(groupBy);
		addToNavigationHistory(groupBy.toString(), value);
		updateScreenAndDataWithoutNavigation(groupBy, value);
		setViewCombobox();
	}

	/**
	 * Each case moves the group-by one level down: to instances for owner, location, tag and
	 * version groupings, and to databases for instances unless the view is database count. The
	 * enum ordinal is used as the combobox item index. An empty list is force-loaded so
	 * getSelectedEntry can find the value; other group-bys do nothing.
	 */
	public void updateScreenAndDataWithoutNavigation(SQLelementsQueryFacade.GroupBy groupBy, String value) {
		switch (groupBy) {
		case INSTANCE:
			if(!ViewBy.DATABASE_COUNT.equals(viewByCombobox.getSelectedItem().getValue())) {
				groupByCombobox.setSelectedIndex(GroupBy.DATABASE.ordinal());
			}
			if(getAllInstanceListModel().isEmpty()) {
				forceLoadInstances = true;
			}
			// The true argument makes the toggle helper refetch with the new single selection.
			updateInstanceDetails(getSelectedEntry(getAllInstanceListModel(), value), true);
			break;
		case OWNER:
			groupByCombobox.setSelectedIndex(GroupBy.INSTANCE.ordinal());
			if(getAllOwnerListModel().isEmpty()) {
				forceLoadOwners = true;
			}
			updateOwnerDetails(getSelectedEntry(getAllOwnerListModel(), value), true);
			break;
		case LOCATION:
			groupByCombobox.setSelectedIndex(GroupBy.INSTANCE.ordinal());
			if(getAllLocationListModel().isEmpty()) {
				forceLoadLocations = true;
			}
			updateLocationDetails(getSelectedEntry(getAllLocationListModel(), value), true);
			break;
		case TAG:
			groupByCombobox.setSelectedIndex(GroupBy.INSTANCE.ordinal());
			if(getAllTagListModel().isEmpty()) {
				forceLoadTags = true;
			}
			updateTagDetails(getSelectedEntry(getAllTagListModel(), value), true);
			break;
		case DATABASE_TAG:
			groupByCombobox.setSelectedIndex(GroupBy.INSTANCE.ordinal());
			if(getAllDatabaseTagListModel().isEmpty()) {
				forceLoadDatabaseTags = true;
			}
			updateDatabaseTagDetails(getSelectedEntry(getAllDatabaseTagListModel(), value), true);
			break;
		case VERSION:
			groupByCombobox.setSelectedIndex(GroupBy.INSTANCE.ordinal());
			if(getAllVersionListModel().isEmpty()) {
				forceLoadVersions = true;
			}
			updateVersionDetails(getSelectedEntry(getAllVersionListModel(), value), true);
			break;
		case MAJOR_VERSION:
			groupByCombobox.setSelectedIndex(GroupBy.INSTANCE.ordinal());
			if(getAllMajorVersionListModel().isEmpty()) {
				forceLoadMajorVersions = true;
			}
			updateMajorVersionDetails(getSelectedEntry(getAllMajorVersionListModel(), value), true);
			break;
		default: return;
		}
	}

	/**
	 * Checks and returns the entry whose name equals the value. With no match it returns a fresh
	 * nameless entry, which updateListModel cannot find by name, so only the refresh happens.
	 */
	public SelectedEntry getSelectedEntry(ListModelList<SelectedEntry> list, String value) {
		for (SelectedEntry tmp : list) {
			if (tmp.getName().equals(value)) {
				tmp.setIsSelected(true);
				return tmp;
			}
		}
		return new SelectedEntry();
	}

	/**
	 * Both sort radios discard the list so that the getter reloads it in the new order the next
	 * time it runs with the box open. Checked states come back from the saved session data, not
	 * from the discarded list.
	 */
	@Listen("onCheck = #tagSortByNameRadio")
	public void onCheckTagSortByNameRadio(Event evt) {
		allTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
		updateTagSelectionToggle(false);
	}

	@Listen("onCheck = #databaseTagSortByNameRadio")
	public void onCheckDatabaseTagSortByNameRadio(Event evt) {
		allDatabaseTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
		updateDatabaseTagSelectionToggle(false);
	}

	@Listen("onCheck = #tagSortByPopularityRadio")
	public void onCheckTagSortByPopularityRadio(Event evt) {
		allTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
		updateTagSelectionToggle(false);
	}

	@Listen("onCheck = #databaseTagSortByPopularityRadio")
	public void onCheckDatabaseTagSortByPopularityRadio(Event evt) {
		allDatabaseTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
		updateDatabaseTagSelectionToggle(false);
	}

	/**
	 * The flag follows the checkbox, and turning auto-update on applies any pending changes at
	 * once. The new state is saved as "true" or "false" for later visits.
	 */
	@Listen("onClick = #autoUpdateCheckbox")
	public void onCheckAutoUpdateCheckbox(Event evt) {
		updateFilteredByGridFlag = autoUpdateCheckbox.isChecked();

		Checkbox tmp = (Checkbox)evt.getTarget();
		if(tmp != null && tmp.isChecked()) {
			fetchAndUpdateGrid();
		}
		InventoryManagerSessionUtil.setCurrentUserData("explorer-apply-filter-as-it-changes-key", Boolean.toString(tmp.isChecked()));
	}
	
	/**
	 * Runs after the view-by items render. When nothing is selected yet, it picks the saved
	 * view-by, or the first item when none is saved or the saved one is not in the model. The
	 * counter then rises before setGroupCombobox restricts the group-by list.
	 */
	private void reinitViewByCombobox(){
		String savedViewByName = InventoryManagerSessionUtil.getDataForCurrentUser("explorer-view-by-key");
		int currentIndex = viewByValuesModel.getInnerList().indexOf(ViewBy.fromString(savedViewByName));
		
		if (viewByCombobox.getItemCount() > 0 && viewByCombobox.getSelectedIndex() < 0) {
			viewByCombobox.setSelectedIndex(savedViewByName != null && currentIndex != -1 ? currentIndex : 0);
		}
		viewEventCounter++;

		setGroupCombobox();
	}
		
	/**
	 * Both comboboxes send this event, and each sets its saved selection. The fourth event overall
	 * starts the first fetch, after which the value -1 keeps the count from moving again.
	 */
	@Listen("onInitRenderLater = #groupByCombobox,#viewByCombobox")
	public void onInitRenderLaterFilterComboboxes(Event evt) {
		if (initSemaphore >= 0)
			initSemaphore++;
		
		if (evt.getTarget().getId().equals("viewByCombobox"))
			reinitViewByCombobox();
		else
			reinitGroupByCombobox();			
		
		// Only reachable at 4, so the initial fetch happens once per page, after both comboboxes
		// have settled.
		if (initSemaphore == 4 && initSemaphore != -1) {
			fetchAndUpdateGrid();
			initSemaphore = -1;
		}
	}
	
	/**
	 * Group-by twin of reinitViewByCombobox: picks the saved group-by or the first item when
	 * nothing is selected, raises the counter, then calls setViewCombobox.
	 */
	private void reinitGroupByCombobox(){
		String savedGroupByName = InventoryManagerSessionUtil.getDataForCurrentUser("explorer-group-by-key");
		int currentIndex = groupByValuesModel.getInnerList().indexOf(GroupBy.fromString(savedGroupByName));
		if (groupByCombobox.getItemCount() > 0 && groupByCombobox.getSelectedIndex() < 0) {
			groupByCombobox.setSelectedIndex(savedGroupByName != null && currentIndex != -1 ? currentIndex : 0);
		}
		viewEventCounter++;
		setViewCombobox();
	}
	
	/**
	 * Applies changes by hand when auto-update is off. Both flags make the fetch collect and save
	 * the current selections.
	 */
	@Listen("onClick = #updateFilterLink")
	public void onClickUpdateFilterLink(Event evt) {
		updateFilteredByGridFlag = true;
		updateFilterLinkFlag = true;
		fetchAndUpdateGrid();
	}

	/**
	 * Resets paging so the fetch starts at page 1 and the client grids render anew. The group-by
	 * combobox is rebuilt and rendered before the fetch, so the fetch reads a group-by that the
	 * new view allows.
	 */
	@Listen("onChange = #viewByCombobox")
	public void onChangeViewByCombobox(Event evt) {
		viewEventCounter++;
		setPaginating(false);
		setGroupCombobox();
		// Renders the rebuilt group-by items now, so the fetch reads the new selection.
		groupByCombobox.onInitRender(new Event("onInitRender", groupByCombobox));
		fetchAndUpdateGrid();
	}
	/**
	 * Narrows the group-by list to what the selected view-by supports and saves the group-by that
	 * will be used. The database-on-availability-group view keeps database among the remaining
	 * values. Physical servers keeps only hardware groupings and saves OS. Other views drop the
	 * hardware groupings, and also database and instance for instance count, or database for
	 * database count.
	 */
	protected void setGroupCombobox() {
		if(viewEventCounter >2) {
			viewEventCounter = 0;
			return;
		}

		Comboitem viewByComboboxItemSelected = viewByCombobox.getSelectedItem();
		
		if (viewByComboboxItemSelected != null && viewByComboboxItemSelected.getValue() != null) {

			// reset group by values for the view by selection
			groupByValuesModel = new BindingListModelList<SQLelementsQueryFacade.GroupBy>(getAllGroupByValues(), false);
			
			if (ViewBy.DB_ON_AVAILABILITY_GROUP.equals(viewByComboboxItemSelected.getValue())) {			
				groupByValuesModel.remove(GroupBy.INSTANCE);
				groupByValuesModel.remove(GroupBy.OWNER);
				groupByValuesModel.remove(GroupBy.LOCATION);
				groupByValuesModel.remove(GroupBy.TAG);
				groupByValuesModel.remove(GroupBy.VERSION);
				groupByValuesModel.remove(GroupBy.MAJOR_VERSION);
				groupByValuesModel.remove(GroupBy.DATABASE_TAG);
				groupByValuesModel.remove(GroupBy.OS);
				groupByValuesModel.remove(GroupBy.CPU);
				groupByValuesModel.remove(GroupBy.MODEL);
				groupByValuesModel.remove(GroupBy.WINDOWS_CLUSTERED);
				
				groupByValuesModel.addToSelection(GroupBy.DATABASE);
				
				InventoryManagerSessionUtil.setCurrentUserData("explorer-group-by-key", GroupBy.DATABASE.toString());
			} 
			else if(ViewBy.PHYSICAL_SERVERS.equals(viewByComboboxItemSelected.getValue()) ){
				groupByValuesModel.remove(GroupBy.INSTANCE);
				groupByValuesModel.remove(GroupBy.OWNER);
				groupByValuesModel.remove(GroupBy.LOCATION);
				groupByValuesModel.remove(GroupBy.TAG);
				groupByValuesModel.remove(GroupBy.VERSION);
				groupByValuesModel.remove(GroupBy.MAJOR_VERSION);
				groupByValuesModel.remove(GroupBy.DATABASE_TAG);
				groupByValuesModel.remove(GroupBy.DATABASE);
				
				groupByValuesModel.addToSelection(GroupBy.OS);
				groupByValuesModel.addToSelection(GroupBy.CPU);
				groupByValuesModel.addToSelection(GroupBy.MODEL);
				groupByValuesModel.addToSelection(GroupBy.WINDOWS_CLUSTERED);
				
				InventoryManagerSessionUtil.setCurrentUserData("explorer-group-by-key", GroupBy.OS.toString());
			} else { // Modify group-by values depending on view-by selection
				groupByValuesModel.remove(GroupBy.OS);
				groupByValuesModel.remove(GroupBy.CPU);
				groupByValuesModel.remove(GroupBy.MODEL);
				groupByValuesModel.remove(GroupBy.WINDOWS_CLUSTERED);
				if(ViewBy.INSTANCE_COUNT.equals(viewByComboboxItemSelected.getValue())) {
					groupByValuesModel.remove(GroupBy.DATABASE);
					groupByValuesModel.remove(GroupBy.INSTANCE);
				} else if (ViewBy.DATABASE_COUNT.equals(viewByComboboxItemSelected.getValue())) {
					groupByValuesModel.remove(GroupBy.DATABASE);
				}
				
				// Keeps the current group-by when the new list still has it, comparing
				// case-insensitively. Otherwise it keeps the saved one if that is allowed, or
				// saves the first remaining value. For example, switching to instance count while
				// grouped by database saves the first allowed group-by, unless the saved one is
				// still allowed.
				Comboitem groupByComboboxItemSelected = groupByCombobox.getSelectedItem();
				
				boolean groupByValueSelectionAvailableForViewBy = false;
				boolean groupByValueInCurruntSessionAvailableForViewBy = false;
				
				for (GroupBy availableGroupBy : groupByValuesModel) {
					
					if (groupByComboboxItemSelected != null && availableGroupBy.toString().toLowerCase().equals(groupByComboboxItemSelected.getValue().toString().toLowerCase())) {
						groupByValueSelectionAvailableForViewBy = true;
					}
					
					if (InventoryManagerSessionUtil.userDataContains("explorer-group-by-key") && InventoryManagerSessionUtil.getDataForCurrentUser("explorer-group-by-key").toLowerCase().equals(availableGroupBy.toString().toLowerCase())) {
						groupByValueInCurruntSessionAvailableForViewBy = true;
					}
				}
				
				if (groupByComboboxItemSelected != null && groupByComboboxItemSelected.getValue() != null && groupByValueSelectionAvailableForViewBy) {				
					InventoryManagerSessionUtil.setCurrentUserData("explorer-group-by-key", groupByComboboxItemSelected.getValue().toString());
				} else if (!groupByValueInCurruntSessionAvailableForViewBy) {				
					InventoryManagerSessionUtil.setCurrentUserData("explorer-group-by-key", groupByValuesModel.get(0).toString());
				}
			}

			// The field now points at a new model, so it is rebound before the combobox reloads
			// its items from it.
			binder.bindBean("groupByValuesModel", groupByValuesModel);
			binder.loadComponent(groupByCombobox);
		}

		// Together with the increments in the callers, this pushes the counter past 2 within one
		// chain. Starting from 0, reinitViewByCombobox makes it 1, this method runs and makes it
		// 2, and reinitGroupByCombobox makes it 3. setViewCombobox then resets it to 0 and returns
		// without work.
		viewEventCounter++;
	}

	/**
	 * Resets paging and refetches. View-by values never depend on the group-by, so setViewCombobox
	 * only saves the current view-by and re-renders.
	 */
	@Listen("onChange = #groupByCombobox")
	public void onChangeGroupByCombobox(Event evt) {
		viewEventCounter++;
		setPaginating(false);
		setViewCombobox();
		fetchAndUpdateGrid();
	}

	/**
	 * Rebuilds the view-by model with every value, saves the selected view-by and reloads the
	 * combobox. It skips all of this while no group-by is selected.
	 */
	protected void setViewCombobox() {
		if(viewEventCounter >2) {
			viewEventCounter = 0;
			return;
		}

		Comboitem groupByComboboxItemSelected = groupByCombobox.getSelectedItem();
		
		if (groupByComboboxItemSelected != null && groupByComboboxItemSelected.getValue() != null) {
			
			// reset view by values for group by values
			viewByValuesModel = new BindingListModelList<SQLelementsQueryFacade.ViewBy>(getAllViewByValues(), false);

			Comboitem viewByComboboxItemSelected = viewByCombobox.getSelectedItem();
			
			if (viewByComboboxItemSelected != null && viewByComboboxItemSelected.getValue() != null) {
				InventoryManagerSessionUtil.setCurrentUserData("explorer-view-by-key", viewByComboboxItemSelected.getValue().toString());
			}

			binder.bindBean("viewByValuesModel", viewByValuesModel);
			binder.loadComponent(viewByCombobox);
		}

		viewEventCounter++;
	}
	
	/**
	 * Each see-all link binds the full list under its popup's bean name and opens the popup beside
	 * its group box.
	 */
	@Listen("onClick = #moreTagsItem")
	public void onClickMoreTagsPopupItem(Event evt) {
		openAndSetPopup(tagsGroupBox, tagsPopupGrid, "fullTagListModel", getAllTagListModel(), moreTagsPopup);
	}
	
	@Listen("onClick = #moreDatabaseTagsItem")
	public void onClickMoreDatabaseTagsPopupItem(Event evt) {
		openAndSetPopup(databaseTagsGroupBox, databaseTagsPopupGrid, "fullDatabaseTagListModel", getAllDatabaseTagListModel(), moreDatabaseTagsPopup);
	}

	/**
	 * Closing any see-all popup refetches the grid, whatever changed inside it, even with
	 * auto-update off.
	 */
	@Listen("onClick = #closeSeeAllTagsPopup")
	public void onClickCloseSeeAllTagsPopup(Event evt) {
		fetchAndUpdateGrid();
		moreTagsPopup.close();
	}

	@Listen("onClick = #closeSeeAllDatabaseTagsPopup")
	public void onClickCloseSeeAllDatabaseTagsPopup(Event evt) {
		fetchAndUpdateGrid();
		moreDatabaseTagsPopup.close();
	}
	
	@Listen("onClick = #moreOwnerItem")
	public void onClickMoreOwnersItem(Event evt) {
		openAndSetPopup(ownerGroupBox, ownerPopupGrid, "fullOwnerListModel", getAllOwnerListModel(), moreOwnerPopup);
	}

	@Listen("onClick = #closeAllOwnerPopup")
	public void onClickCloseAllOwnerPopup(Event evt) {
		fetchAndUpdateGrid();
		moreOwnerPopup.close();
	}

	@Listen("onClick = #morelocationItem")
	public void onClickMoreLocationItem(Event evt) {
		openAndSetPopup(locationGroupBox, locationPopupGrid, "fullLocationListModel", getAllLocationListModel(), moreLocationPopup);
	}

	@Listen("onClick = #closeAllLocationPopup")
	public void onClickcloseAllLocationPopup(Event evt) {
		fetchAndUpdateGrid();
		moreLocationPopup.close();
	}

	@Listen("onClick = #moreinstanceItem")
	public void onClickMoreInstancesItem(Event evt) {
		openAndSetPopup(instanceGroupBox, instancePopupGrid, "fullInstanceListModel", getAllInstanceListModel(), moreInstancePopup);
	}

	@Listen("onClick = #closeAllInstancePopup")
	public void onClickCloseAllInstancePopup(Event evt) {
		fetchAndUpdateGrid();
		moreInstancePopup.close();
	}

	@Listen("onClick = #moreVersionItem")
	public void onClickMoreVersionItem(Event evt) {
		openAndSetPopup(versionGroupBox, versionPopupGrid, "fullVersionListModel", getAllVersionListModel(), moreVersionPopup);
	}

	@Listen("onClick = #closeAllVersionPopup")
	public void onClickCloseAllVersionPopup(Event evt) {
		fetchAndUpdateGrid();
		moreVersionPopup.close();
	}

	@Listen("onClick = #moreMajorVersionItem")
	public void onClickMoreMajorVersionItem(Event evt) {
		openAndSetPopup(majorVersionGroupBox, majorVersionPopupGrid, "fullMajorVersionListModel", getAllMajorVersionListModel(), moreMajorVersionPopup);
	}

	@Listen("onClick = #closeAllMajorVersionPopup")
	public void onClickCloseAllMajorVersionPopup(Event evt) {
		fetchAndUpdateGrid();
		moreMajorVersionPopup.close();
	}

	/**
	 * The bean is bound before the popup opens and the grid reloads after it, so the grid reads
	 * the full list. end_before places the popup beside the group box.
	 */
	public void openAndSetPopup(Groupbox gb, Grid grid, String beanName, ListModelList<SelectedEntry> listModel, Popup popup) {
		binder.bindBean(beanName, listModel);
		popup.open(gb, "end_before");
		binder.loadComponent(grid);
	}

	/**
	 * Event form of the open handler. The Groupbox overload does the work so that doAfterCompose
	 * and setFilters can call it directly.
	 */
	@Listen("onOpen = #tagsGroupBox")
	public void onOpenTagsGroupBox(Event evt) {
		Groupbox tmp = (Groupbox)evt.getTarget();
		onOpenTagsGroupBox(tmp);
	}

	@Listen("onOpen = #databaseTagsGroupBox")
	public void onOpenDatabaseTagsGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenDatabaseTagsGroupBox(tmp);
	}
	
	/**
	 * Styles the caption and saves the open state. It then loads the list when needed through the
	 * toggle helper, without refetching, and reloads the partial container.
	 */
	protected void onOpenTagsGroupBox(Groupbox groupbox) {
		tagsCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-tags-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateTagSelectionToggle(false);
		
		binder.loadComponent(partialTagContainerVlayout);
	}
	
	protected void onOpenDatabaseTagsGroupBox(Groupbox groupbox) {
		tagsCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		// Saves the database tag box state under its own key, binds the first ten database tags
		// and reloads their container.
		InventoryManagerSessionUtil.setCurrentUserData("explorer-database-tags-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateDatabaseTagSelectionToggle(false);
		
		binder.loadComponent(partialDatabaseTagContainerVlayout);
	}	
	
	/**
	 * setCheckedState inverts the whole list: any checked entry unchecks them all, and none
	 * checked checks them all. setFilterOutdatedState returns the auto-update state, so the grid
	 * refetches only with auto-update on and otherwise shows the outdated banner.
	 */
	@Listen("onClick = #toggleCheckAllTagSelectionItem")
	public void onClickToggleCheckAllTagSelectionItem(Event evt) {
		setCheckedState(getAllTagListModel());
		
		//redraw the grid only when needed
		updateTagSelectionToggle(setFilterOutdatedState(), true);
	}
	
	@Listen("onClick = #toggleCheckAllDatabaseTagSelectionItem")
	public void onClickToggleCheckAllDatabaseTagSelectionItem(Event evt) {
		setCheckedState(getAllDatabaseTagListModel());
		
		//redraw the grid only when needed
		updateDatabaseTagSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	/**
	 * Copies the row's state into the full list, then always redraws the partial tag grid so the
	 * inline and popup rows agree.
	 */
	@Listen("onClick = #tagCheckedCheckbox, #popupTagCheckedCheckbox")
	public void onClickTagCheckedCheckbox(Event evt) {
		
		updateTagDetails(evt);
		
		//update grid - always required
		updateTagFilterGrid();
	}
	
	@Listen("onClick = #databaseTagCheckedCheckbox, #popupDatabaseTagCheckedCheckbox")
	public void onClickDatabaseTagCheckedCheckbox(Event evt) {
		updateDatabaseTagDetails(evt);
		
		//update grid - always required
		updateDatabaseTagFilterGrid();		
	}
	
	
	/**
	 * Event path for checkbox clicks. It refetches only when auto-update is on.
	 */
	public void updateTagDetails(Event evt) {
		updateListModel(evt, getAllTagListModel());
		updateTagSelectionToggle(setFilterOutdatedState());
	}

	public void updateDatabaseTagDetails(Event evt) {
		updateListModel(evt, getAllDatabaseTagListModel());
		updateDatabaseTagSelectionToggle(setFilterOutdatedState());
	}	
	
	/**
	 * Programmatic path used by navigation; the caller decides whether to refetch.
	 */
	public void updateTagDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllTagListModel());
		
		//no need for updating the grid
		updateTagSelectionToggle(refresh);
	}
	
	public void updateDatabaseTagDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllDatabaseTagListModel());
		
		//no need for updating the grid
		updateDatabaseTagSelectionToggle(refresh);
	}
	
	/**
	 * Rebinds the first ten entries and redraws them. The clear-all link is shown only while some
	 * entry in this list is checked.
	 */
	private void updateDatabaseTagFilterGrid() {
		updateFilterGrid("partialTagDatabaseListModel", getPartialListModel(getAllDatabaseTagListModel(), "moreDatabaseTagsAvailable"), partialDatabaseTagGrid, getAllDatabaseTagListModel(), clearAllLink);
	}
	
	private void updateTagFilterGrid() {
		updateFilterGrid("partialTagListModel", getPartialListModel(getAllTagListModel(), "moreTagsAvailable"), partialTagGrid, 
				getAllTagListModel(), clearAllLink);	
	}
	
	/**
	 * The link visibility depends only on the list passed in, not on the other filters.
	 */
	private void updateFilterGrid(String partialBeanName, ListModelList<SelectedEntry> partialListModel, Grid grid, ListModelList<SelectedEntry> fullList, A unCheckAllLink) {
		unCheckAllLink.setVisible( !isNoneSelected(fullList) );
		
		binder.bindBean(partialBeanName, partialListModel);
		
		//refresh grid
		binder.loadComponent(grid);
		
		//update clear all label
		binder.loadComponent(unCheckAllLink);
	}
	
	
	/**
	 * Returns true for an empty list as well.
	 */
	private boolean isNoneSelected(ListModelList<SelectedEntry> fullList) {
		for (SelectedEntry tmp: fullList) {
			if (tmp.isSelected) {
				return false;
			}
		}
		
		return true;
	}	

	/**
	 * getPartialTagListModel loads the full list lazily and sets the more-tags flag as a side
	 * effect before updateToggleAndGrid runs.
	 */
	public void updateTagSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
		updateToggleAndGrid("partialTagListModel", getPartialTagListModel(), partialTagGrid, getAllTagListModel(), toggleCheckAllTagSelectionItem,
				refreshResultGrid, updateGrid);
	}	
	
	public void updateDatabaseTagSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
		updateToggleAndGrid("partialTagDatabaseListModel", getPartialDatabaseTagListModel(), partialDatabaseTagGrid, getAllDatabaseTagListModel(), toggleCheckAllDatabaseTagSelectionItem,
				refreshResultGrid, updateGrid);
	}		
	
	/**
	 * The one-argument forms never redraw the partial grid; they only reload the check-all item.
	 */
	public void updateTagSelectionToggle(boolean refreshResultGrid) {
		updateTagSelectionToggle(refreshResultGrid, false);
	}
	
	public void updateDatabaseTagSelectionToggle(boolean refreshResultGrid) {
		updateDatabaseTagSelectionToggle(refreshResultGrid, false);
	}	
	
	/**
	 * Owners, locations, instances, versions, major versions and editions follow the tag pattern.
	 * Each has an event handler delegating to a Groupbox overload, a check-all toggle, inline and
	 * popup checkbox handlers, and single-argument toggles that leave the partial grid as it is.
	 */
	@Listen("onOpen = #ownerGroupBox")
	public void onOpenOwnerGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenOwnerGroupBox(tmp);
	}
	
	protected void onOpenOwnerGroupBox(Groupbox groupbox) {
		ownersCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-owners-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateOwnerSelectionToggle(false);
		
		binder.loadComponent(partialOwnerContainerVlayout);
	}	

	@Listen("onClick = #toggleCheckAllOwnerSelectionItem")
	public void onClickToggleCheckAllOwnerSelectionItem(Event evt) {
		setCheckedState(getAllOwnerListModel());
		
		//redraw the grid only when needed
		updateOwnerSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	/**
	 * Inline click: updates the list and refetches when auto-update is on, without redrawing the
	 * partial grid.
	 */
	@Listen("onClick = #ownerCheckedCheckbox")
	public void onClickOwnerCheckedCheckbox(Event evt) {
		
		updateOwnerDetails(evt);
	}
	
	/**
	 * Popup click: also redraws the partial owner grid so the inline list shows what changed in
	 * the popup.
	 */
	@Listen("onClick = #popupOwnerCheckedCheckbox")
	public void onClickPopupOwnerCheckedCheckbox(Event evt) {
		
		updateOwnerDetails(evt);
		updateOwnerSelectionToggle(setFilterOutdatedState(), true);
	}	

	public void updateOwnerDetails(Event evt) {
		updateListModel(evt, getAllOwnerListModel());
		updateOwnerSelectionToggle(setFilterOutdatedState());
	}
	
	public void updateOwnerDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllOwnerListModel());
		
		//no need for updating the grid
		updateOwnerSelectionToggle(refresh);
	}

	public void updateOwnerSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
		updateToggleAndGrid("partialOwnerListModel", getPartialOwnerListModel(), partialOwnerGrid, getAllOwnerListModel(), toggleCheckAllOwnerSelectionItem,
				refreshResultGrid, updateGrid);
	}	
	
	public void updateOwnerSelectionToggle(boolean refreshResultGrid) {
		updateOwnerSelectionToggle(refreshResultGrid, false);
	}	
	
	
	@Listen("onOpen = #locationGroupBox")
	public void onOpenLocationGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenLocationGroupBox(tmp);
	}
	
	public void onOpenLocationGroupBox(Groupbox groupbox) {
		locationCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-location-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateLocationSelectionToggle(false);
		
		binder.loadComponent(partialLocationContainerVlayout);
	}	

	@Listen("onClick = #toggleCheckAllLocationSelectionItem")
	public void onClickToggleCheckAllLocationSelectionItem(Event evt) {
		setCheckedState(getAllLocationListModel());
		
		//redraw the grid only when needed
		updateLocationSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	@Listen("onClick = #locationCheckedCheckbox")
	public void onClickLocationCheckedCheckbox(Event evt) {
		
		updateLocationDetails(evt);
	}

	@Listen("onClick = #popupLocationCheckedCheckbox")
	public void onClickPopupLocationCheckedCheckbox(Event evt) {
		
		updateLocationDetails(evt);
		updateLocationSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	public void updateLocationDetails(Event evt) {
		updateListModel(evt, getAllLocationListModel());
		updateLocationSelectionToggle(setFilterOutdatedState());
	}
	
	public void updateLocationDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllLocationListModel());
		
		//no need for updating the grid
		updateLocationSelectionToggle(refresh);		
	}	

	public void updateLocationSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
		updateToggleAndGrid("partialLocationListModel", getPartialLocationListModel(), partialLocationGrid, getAllLocationListModel(), toggleCheckAllLocationSelectionItem,
				refreshResultGrid, updateGrid);
	}	
	
	public void updateLocationSelectionToggle(boolean refreshResultGrid) {
		updateLocationSelectionToggle(refreshResultGrid, false);
	}	
	
	
	@Listen("onOpen = #instanceGroupBox")
	public void onOpenInstanceGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenInstanceGroupBox(tmp);
	}
	
	public void onOpenInstanceGroupBox(Groupbox groupbox) {
		instanceCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-instance-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateInstanceSelectionToggle(false);
		
		binder.loadComponent(partialInstanceContainerVlayout);
	}	

	@Listen("onClick = #toggleCheckAllInstanceSelectionItem")
	public void onClickToggleCheckAllInstanceSelectionItem(Event evt) {
		setCheckedState(getAllInstanceListModel());
		
		//redraw the grid only when needed
		updateInstanceSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	
	@Listen("onOpen = #databaseGroupBox")
	public void onOpenDatabaseGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenDatabaseGroupBox(tmp);
	}
	
	/**
	 * Restores the saved text into the textbox before the link visibility is computed, because the
	 * remove link follows the textbox text.
	 */
	private void onOpenDatabaseGroupBox(Groupbox groupbox) {
		databaseCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-database-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//restore the value in the filter (persisted in InventoryManagerSessionUtil) after groupbox rebuild
		setFilterDatabaseValueAfterRefresh();
		
		//update grid and toggle text
		updateDatabaseDetails(false);
		binder.loadComponent(partialDatabaseContainerVlayout);
	}
	
	
	private void setFilterDatabaseValueAfterRefresh() {
		String dbValue = InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-database-version-key");
		
		if (dbValue != null && !dbValue.isEmpty()) {
			filterDatabaseValue.setValue(dbValue);
		}
	}
	
	/**
	 * Clears the text and refetches only when auto-update is on. The saved text changes on the
	 * next query.
	 */
	@Listen("onClick = #removeDatabaseFilterLink")
	public void removeDatabaseFilter() {

		//reset filter
		clearDatabaseFilter();
		
		//update grid and refresh
		updateDatabaseDetails(setFilterOutdatedState());
	}
	
	/**
	 * Returns without change when the textbox is not wired.
	 */
	private void clearDatabaseFilter() {
		if (filterDatabaseValue == null) {
			return;
		}
		
		filterDatabaseValue.setValue("");
	}	
	
	/**
	 * Runs on Enter and on blur. The saved text is the value used in the last query, so a blur
	 * without a change returns early. A missing saved value never equals the text, so that case
	 * goes on to the update.
	 */
	@Listen("onOK = #filterDatabaseValue; onBlur = #filterDatabaseValue")
	public void onEnterDatabaseValue() {
		//no need to refresh if the value is the same
		if (getFilterDatabaseValue().equals(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-database-version-key"))) {
			return;
		}
		updateDatabaseDetails(setFilterOutdatedState());
	}	
	
	/**
	 * Sets the remove link, then refetches only when asked.
	 */
	private void updateDatabaseDetails(boolean refreshResultGrid) {
		initializeRemoveDatabaseFilterLink();
		
		//refresh
		if (refreshResultGrid) {
			fetchAndUpdateGrid();
		}
	}

	/**
	 * The remove link shows only while the textbox holds text.
	 */
	private void initializeRemoveDatabaseFilterLink() {
		if (getFilterDatabaseValue().isEmpty()) {
			removeDatabaseFilterLink.setVisible(false);
		}
		else {
			removeDatabaseFilterLink.setVisible(true);
		}
	}

	
	@Listen("onOpen = #listenerGroupBox")
	public void onOpenListenerGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenListenerGroupBox(tmp);
	}

	/**
	 * Listener twin of the database box. It restores the saved text, sets the remove link without
	 * refetching, and reloads the container.
	 */
	private void onOpenListenerGroupBox(Groupbox groupbox) {
		listenerCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
				
		InventoryManagerSessionUtil.setCurrentUserData("explorer-listener-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//restore the value in the filter (persisted in InventoryManagerSessionUtil) since groupbox rebuild
		setFilterListenerValueAfterRefresh();
		
		//update grid and toggle text
		updateListenerDetails(false);
		binder.loadComponent(partialListenerContainerVlayout);		
	}
	
	
	private void setFilterListenerValueAfterRefresh() {
		String dbValue = InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-listener-key");
		
		if (dbValue != null && !dbValue.isEmpty()) {
			filterListenerValue.setValue(dbValue);
		}	
	}
	
	@Listen("onClick = #removeListenerFilterLink")
	public void removeListenerFilter() {

		//reset filter
		clearListenerFilter();
		
		//update grid and refresh
		updateListenerDetails(setFilterOutdatedState());
	}
	
	private void clearListenerFilter() {
		if (filterListenerValue == null) {
			return;
		}
		
		filterListenerValue.setValue("");
	}
	
	/**
	 * Same early-return rule as the database value, checked against the saved listener text.
	 */
	@Listen("onOK = #filterListenerValue; onBlur = #filterListenerValue")
	public void onEnterListenerValue() {
		//no need to refresh if the value is the same
		if (getFilterListenerValue().equals(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-listener-key"))) {
			return;
		}
		updateListenerDetails(setFilterOutdatedState());
	}
	
	private void updateListenerDetails(boolean refreshResultGrid) {
		initializeRemoveListenerFilterLink();

		//refresh
		if (refreshResultGrid) {
			fetchAndUpdateGrid();
		}
	}
	
	private void initializeRemoveListenerFilterLink() {
		if (getFilterListenerValue().isEmpty()) {
			removeListenerFilterLink.setVisible(false);
		}
		else {
			removeListenerFilterLink.setVisible(true);
		}
	}
	
	@Listen("onClick = #instanceCheckedCheckbox")
	public void onClickInstanceCheckedCheckbox(Event evt) {
		
		updateInstanceDetails(evt);
	}

	@Listen("onClick = #popupInstanceCheckedCheckbox")
	public void onClickPopupInstanceCheckedCheckbox(Event evt) {
		
		updateInstanceDetails(evt);
		updateInstanceSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	public void updateInstanceDetails(Event evt) {
		updateListModel(evt, getAllInstanceListModel());
		updateInstanceSelectionToggle(setFilterOutdatedState());
	}
	
	public void updateInstanceDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllInstanceListModel());
		
		//no need for updating the grid
		updateInstanceSelectionToggle(refresh);		
	}	

	public void updateInstanceSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
		updateToggleAndGrid("partialInstanceListModel", getPartialInstanceListModel(), partialInstanceGrid, getAllInstanceListModel(), toggleCheckAllInstanceSelectionItem,
				refreshResultGrid, updateGrid);
	}	
	
	public void updateInstanceSelectionToggle(boolean refreshResultGrid) {
		updateInstanceSelectionToggle(refreshResultGrid, false);
	}	
	
	
	@Listen("onOpen = #versionGroupBox")
	public void onOpenVersionGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenVersionGroupBox(tmp);
	}

	public void onOpenVersionGroupBox(Groupbox groupbox) {
		versionCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-version-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateVersionSelectionToggle(false);
		
		binder.loadComponent(partialVersionContainerVlayout);
	}	

	@Listen("onClick = #toggleCheckAllVersionSelectionItem")
	public void onClickToggleCheckAllVersionSelectionItem(Event evt) {
		setCheckedState(getAllVersionListModel());
		
		//redraw the grid only when needed
		updateVersionSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	@Listen("onClick = #versionCheckedCheckbox")
	public void onClickVersionCheckedCheckbox(Event evt) {
		
		updateVersionDetails(evt);
	}	

	@Listen("onClick = #popupVersionCheckedCheckbox")
	public void onClickPopupVersionCheckedCheckbox(Event evt) {
		
		updateVersionDetails(evt);
		updateVersionSelectionToggle(setFilterOutdatedState(), true);
	}		
	
	public void updateVersionDetails(Event evt) {
		updateListModel(evt, getAllVersionListModel());
		updateVersionSelectionToggle(setFilterOutdatedState());
	}
	
	public void updateVersionDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllVersionListModel());
		
		//no need for updating the grid
		updateVersionSelectionToggle(refresh);		
	}	

	public void updateVersionSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
		updateToggleAndGrid("partialVersionListModel", getPartialVersionListModel(), partialVersionGrid, getAllVersionListModel(), toggleCheckAllVersionSelectionItem,
				refreshResultGrid, updateGrid);
	}	
	
	public void updateVersionSelectionToggle(boolean refreshResultGrid) {
		updateVersionSelectionToggle(refreshResultGrid, false);
	}	
	
	
	@Listen("onOpen = #majorVersionGroupBox")
	public void onOpenMajorVersionGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenMajorVersionGroupBox(tmp);
	}

	/**
	 * Major version box: styles the caption, saves the state, loads the list through the toggle
	 * helper, and reloads the container.
	 */
	public void onOpenMajorVersionGroupBox(Groupbox groupbox) {
		majorVersionCaption.setClass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-major-version-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateMajorVersionSelectionToggle(false);

		binder.loadComponent(partialMajorVersionContainerVlayout);
	}	

	@Listen("onClick = #toggleCheckAllMajorVersionSelectionItem")
	public void onClickToggleCheckAllMajorVersionSelectionItem(Event evt) {
		setCheckedState(getAllMajorVersionListModel());
		
		//redraw the grid only when needed
		updateMajorVersionSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	@Listen("onClick = #majorVersionCheckedCheckbox")
	public void onClickMajorVersionCheckedCheckbox(Event evt) {
		
		updateMajorVersionDetails(evt);
	}
	
	@Listen("onClick = #popupMajorVersionCheckedCheckbox")
	public void onClickPopupMajorVersionCheckedCheckbox(Event evt) {
		
		updateMajorVersionDetails(evt);
		updateMajorVersionSelectionToggle(setFilterOutdatedState(), true);
	}		
	
	public void updateMajorVersionDetails(Event evt) {
		updateListModel(evt, getAllMajorVersionListModel());
		updateMajorVersionSelectionToggle(setFilterOutdatedState());
	}
	
	public void updateMajorVersionDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllMajorVersionListModel());
		
		//no need for updating the grid
		updateMajorVersionSelectionToggle(refresh);		
	}	

    public void updateMajorVersionSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
        updateToggleAndGrid("partialMajorVersionListModel", getPartialMajorVersionListModel(), partialMajorVersionGrid, getAllMajorVersionListModel(), toggleCheckAllMajorVersionSelectionItem, refreshResultGrid, updateGrid);
    }

    public void updateMajorVersionSelectionToggle(boolean refreshResultGrid) {
        updateMajorVersionSelectionToggle(refreshResultGrid, false);
    }

    protected ListModelList<ExplorerView.SelectedEntry> getPartialMajorVersionListModel() {
        return getPartialListModel(getAllMajorVersionListModel(), "moreMajorVersionsAvailable");
    }

    /**
     * Loads when the list is empty and the box open, or when forced. A failed fetch is logged and
     * leaves the list empty. Saved names are then checked by exact match.
     */
    protected ListModelList<ExplorerView.SelectedEntry> getAllMajorVersionListModel() {
        if ((allMajorVersionListModel.isEmpty() && majorVersionGroupBox.isOpen()) || forceLoadMajorVersions) {
            allMajorVersionListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

            try {
                for (String tmp : SQLelementsInstanceFacade.getInstanceMajorVersions(true, true, false,false)) {
                    allMajorVersionListModel.add(new ExplorerView.SelectedEntry(tmp, false));
                }
            } catch (InstanceException ex) {
                logger.error(ex, "Labels.failed-to-fetch-major-versions");
            }

            forceLoadMajorVersions = false;
            updateArrayListFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-major-version-key"), allMajorVersionListModel);
        }

        return allMajorVersionListModel;
    }

    /**
     * Unchecks or clears one filter type and redraws its grid without refetching, so
     * onClickClearAllLink can fetch once at the end. The inventory field cases go through a helper
     * that refetches when auto-update is on.
     */
    public void clearAllFilter(FilterTypes filterTypes) {
        switch (filterTypes) {
            case INSTANCES:
                setChecked(getAllInstanceListModel(), false);
                updateInstanceSelectionToggle(false, true);
                break;
            case EDITIONS:
                setChecked(getAllEditionListModel(), false);
                updateEditionSelectionToggle(false, true);
                break;
            case TAGS:
                setChecked(getAllTagListModel(), false);
                updateTagSelectionToggle(false, true);
                break;
            case DATABASE_TAGS:
                setChecked(getAllDatabaseTagListModel(), false);
                updateDatabaseTagSelectionToggle(false, true);
                break;
            case LOCATIONS:
                setChecked(getAllLocationListModel(), false);
                updateLocationSelectionToggle(false, true);
                break;
            case OWNERS:
                setChecked(getAllOwnerListModel(), false);
                updateOwnerSelectionToggle(false, true);
                break;
            case VERSIONS:
                setChecked(getAllVersionListModel(), false);
                updateVersionSelectionToggle(false, true);
                break;
            case MAJOR_VERSIONS:
                setChecked(getAllMajorVersionListModel(), false);
                updateMajorVersionSelectionToggle(false, true);
                break;
            case DATABASE:
                clearDatabaseFilter();
                updateDatabaseDetails(false);
                break;
            case LISTENER:
                clearListenerFilter();
                updateListenerDetails(false);
                break;
            case DB_INVENTORY_FIELD:
                removeAllDbInventoryFieldFilters();
                break;
            case INST_INVENTORY_FIELD:
                removeAllInstInventoryFieldFilters();
                break;
        }
    }

    /**
     * Used before a drill-down so the clicked value becomes the only selection of its kind.
     * Listener, edition and inventory field filters are never cleared here.
     */
    public void clearSpecificFilter(SQLelementsQueryFacade.GroupBy groupBy) {
        switch (groupBy) {
            case INSTANCE:
                setChecked(getAllInstanceListModel(), false);
                updateInstanceSelectionToggle(false, true);
                break;
            case OWNER:
                setChecked(getAllOwnerListModel(), false);
                updateOwnerSelectionToggle(false, true);
                break;
            case LOCATION:
                setChecked(getAllLocationListModel(), false);
                updateLocationSelectionToggle(false, true);
                break;
            case TAG:
                setChecked(getAllTagListModel(), false);
                updateTagSelectionToggle(false, true);
                break;
            case DATABASE_TAG:
                setChecked(getAllDatabaseTagListModel(), false);
                updateDatabaseTagSelectionToggle(false, true);
                break;
            case VERSION:
                setChecked(getAllVersionListModel(), false);
                updateVersionSelectionToggle(false, true);
                break;
            case MAJOR_VERSION:
                setChecked(getAllMajorVersionListModel(), false);
                updateMajorVersionSelectionToggle(false, true);
                break;
            case DATABASE:
                clearDatabaseFilter();
                updateDatabaseDetails(false);
                break;
        }
    }

    /**
     * Clears every filter type, empties the navigation history to "[]" and refetches once. The
     * flag makes that fetch save the empty selections.
     */
    @Listen("onClick = #clearAllLink")
    public void onClickClearAllLink(Event evt) {
        updateFilteredByGridFlag = true;
        for (FilterTypes tmp : FilterTypes.values()) {
            clearAllFilter(tmp);
        }
        InventoryManagerSessionUtil.setCurrentUserData("explorer-view-steps-key", JSONArray.toJSONString(new ArrayList<String>()));
        fetchAndUpdateGrid();
    }

    /**
     * Replays a saved step. It finds the filter type for the group-by part, selects the group-by
     * item whose i18n key equals that part, and refreshes the view-by list. It then passes the
     * value to updateFilterList, which unchecks it and refetches. Steps with an empty group-by
     * part, or one that maps to no filter type, are ignored.
     */
    protected void updateNavigation(String navValue) {
        // a navigation step is "<group-by key>:-:<value>"
        String[] tmpValue = navValue.split(":-:");
        if (tmpValue[0] == null || tmpValue[0].isEmpty()) {
           return;
        }

        FilterTypes tmp = translateFromGroupBy(SQLelementsQueryFacade.GroupBy.fromString(tmpValue[0]));
        if (tmp == null) {
            return;
        }

        for (int i = 0; i < groupByCombobox.getItemCount(); i++) {
            if (groupByValuesModel.get(i).getI18nKey().equals(tmpValue[0])) {
                groupByCombobox.setSelectedIndex(i);
                break;
            }
        }

        setViewCombobox();
        updateFilterList(tmp, (tmpValue.length > 1) ? tmpValue[1] : "", true);
    }

    /**
     * Pops the newest step: for saved steps a, b, c it returns c and saves a, b. An empty history
     * returns an empty string and saves "[]".
     */
    protected String getPreviousStep() {
        String lastStep = "";
        List<String> history = getNavigationHistory();
        if (history.size() > 0) {
            lastStep = history.get(history.size() - 1);
        }

        InventoryManagerSessionUtil.setCurrentUserData("explorer-view-steps-key", JSONArray.toJSONString(history.subList(0, Math.max(0, history.size() - 1))));

        return lastStep;
    }

    protected List<String> getNavigationHistory() {
        return getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-view-steps-key"));
    }

    protected void addToNavigationHistory(String item, String value) {
        addToNavigationHistory(item + ":-:" + value);
    }

    /**
     * Keeps the four newest steps when five or more exist, then appends the new one. For example,
     * steps s1 to s5 become s2 to s6. A shorter history simply grows by one.
     */
    protected void addToNavigationHistory(String step) {
        List<String> totalHistory = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-view-steps-key"));

        // only the most recent steps are kept
        int currentLength = totalHistory.size();
        if (5 <= currentLength) {
            totalHistory = totalHistory.subList(1, 5);
        } else
            totalHistory = totalHistory.subList(0, currentLength);


        totalHistory.add(step);

        InventoryManagerSessionUtil.setCurrentUserData("explorer-view-steps-key", JSONArray.toJSONString(totalHistory));
    }

    /**
     * Takes the entry bound to the clicked row and applies its state to the full list.
     */
    public void updateListModel(Event evt, ListModelList<ExplorerView.SelectedEntry> listModel) {
        SelectedEntry selectedEntry = (SelectedEntry) WebUtil.getRowBindingData(evt);
        updateListModel(selectedEntry, listModel);
    }

    /**
     * Finds the list entry that is equal by name and copies the checked state onto it. Names not
     * in the list are ignored.
     */
    protected void updateListModel(SelectedEntry selectedEntry, ListModelList<ExplorerView.SelectedEntry> listModel) {
        if (listModel.contains(selectedEntry)) {
            listModel.getElementAt(listModel.indexOf(selectedEntry)).setIsSelected(selectedEntry.getIsSelected());
        }
    }

    /**
     * Hides the check-all item when nothing is selected and optionally refetches. It always
     * rebinds the partial list and reloads the check-all item, and redraws the partial grid only
     * when updateGrid is set.
     */
    public void updateToggleAndGrid(String partialBeanName, ListModelList<ExplorerView.SelectedEntry> partialListModel, Grid grid, ListModelList<ExplorerView.SelectedEntry> fullList, A checkAllItem, boolean refreshResultGrid, boolean updateGrid) {
        if (checkedState(fullList)) {
            checkAllItem.setVisible(false);
        } else {
            checkAllItem.setVisible(true);
        }

        if (refreshResultGrid) {
            fetchAndUpdateGrid();
        }

        binder.bindBean(partialBeanName, partialListModel);
        if (updateGrid) {
            binder.loadComponent(grid);
        }
        binder.loadComponent(checkAllItem);
    }

    /**
     * Returns true when no entry is selected, including for an empty list. updateToggleAndGrid
     * hides the check-all item in that case.
     */
    public boolean checkedState(ListModelList<SelectedEntry> fullList) {
        for (SelectedEntry tmp : fullList) {
            if (tmp.getIsSelected())
                return false;
        }

        return true;
    }

    /**
     * Inverts the list as one. For [checked, unchecked] all become unchecked; for [unchecked,
     * unchecked] all become checked.
     */
    public void setCheckedState(ListModelList<SelectedEntry> fullList) {
        for (SelectedEntry tmp : fullList) {
            if (tmp.getIsSelected()) {
                setChecked(fullList, false);
                return;
            }
        }
        setChecked(fullList, true);
    }

    public void setChecked(ListModelList<SelectedEntry> listModel, boolean state) {
        for (SelectedEntry tmp : listModel) {
            tmp.setIsSelected(state);
        }
    }

    /**
     * Returns a new list with at most the first ten entries and binds the more-link flag. The
     * entries are the same objects as in the full list, so checking a partial row checks the full
     * list entry. For example, 12 tags give 10 rows and the flag true; 10 tags give all 10 and
     * false.
     */
    protected ListModelList<ExplorerView.SelectedEntry> getPartialListModel(ListModelList<ExplorerView.SelectedEntry> fullList, final String moreButtonVisiblityBinding) {
        final ListModelList<ExplorerView.SelectedEntry> returnList;

        returnList = new ListModelList<>();

        if (10 < fullList.getSize()) {
            for (int i = 0; i < 10; i++) {
                returnList.add(fullList.get(i));
            }

            binder.bindBean(moreButtonVisiblityBinding, true);
        } else {
            returnList.addAll(fullList);
            binder.bindBean(moreButtonVisiblityBinding, false);
        }

        return returnList;
    }

    protected ListModelList<ExplorerView.SelectedEntry> getPartialTagListModel() {
        return getPartialListModel(getAllTagListModel(), "moreTagsAvailable");
    }

    /**
     * Loads tags when the list is empty and the box open, or when forced. Admins get every
     * explorer instance tag. Users with access to all instances get those with weight above 0,
     * without duplicates. Other users get their own tags. The list is then sorted by name or by
     * weight, per the radio.
     */
    protected ListModelList<ExplorerView.SelectedEntry> getAllTagListModel() {
        if ((allTagListModel.isEmpty() && tagsGroupBox.isOpen()) || forceLoadTags) {
            try {
                allTagListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

                List<SQLelementsWeightedTag> listOfWeightedTags = null;

                if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isAdmin()) {
                    listOfWeightedTags = WeightedTagFacade.getSqlElementsExplorerInstanceTags(true);
                } else if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isCurrentUserHasAccessToAllInstances()) {
                    List<SQLelementsWeightedTag> listOfAllTags = WeightedTagFacade.getSqlElementsExplorerInstanceTags(true);
                    listOfWeightedTags =  new ArrayList<>();
                    for (SQLelementsWeightedTag sqLelementsWeightedTag : listOfAllTags) {
                        if (sqLelementsWeightedTag.getWeight() > 0 && !listOfWeightedTags.contains(sqLelementsWeightedTag)) {
                            listOfWeightedTags.add(sqLelementsWeightedTag);
                        }
                    }
                } else {
                    listOfWeightedTags = WeightedTagFacade.getUserTags(currentUser.getId());
                }

                if (tagSortByNameRadio.isChecked()) {
                    Collections.sort(listOfWeightedTags, WeightedTagFacade.WEIGHTED_TAG_BY_NAME_COMPARATOR);
                } else {
                    Collections.sort(listOfWeightedTags, WeightedTagFacade.WEIGHTED_TAG_BY_WEIGHT_COMPARATOR);
                }

                // drop case-insensitive duplicates of adjacent tags, preferring to keep the non-global one
                SQLelementsWeightedTag tag = new SQLelementsWeightedTag();
                List<SQLelementsWeightedTag> removalWeightedTags = new ArrayList<>();

                // Each tag is compared with the one before it. For example, "Prod" global followed
                // by "prod" not global drops "Prod", and "prod" not global followed by "Prod"
                // global also drops "Prod". Only neighbours are compared, so two spellings
                // separated by other tags both stay.
                for (SQLelementsWeightedTag weightedTag : listOfWeightedTags) {
                    if (!weightedTag.getName().isEmpty() && tag.getName().equalsIgnoreCase(weightedTag.getName()) ) {
                        if (weightedTag.isGlobal()) {
                            removalWeightedTags.add(weightedTag);
                        } else {
                            removalWeightedTags.add(tag);
                        }
                    }
                    
                    tag = weightedTag;
                }

                if (!removalWeightedTags.isEmpty()) {
                    listOfWeightedTags.removeAll(removalWeightedTags);
                }

                // Popularity order stores the weight as text data on each entry, empty for weight
                // 0. Name order stores no data.
                for (SQLelementsWeightedTag weightedTag : listOfWeightedTags) {
                    if (tagSortByNameRadio.isChecked()) {
                        allTagListModel.add(new ExplorerView.SelectedEntry(weightedTag.getName(), false));
                    } else {
                        allTagListModel.add(new ExplorerView.SelectedEntry(weightedTag.getName(), false, weightedTag.getWeight() > 0 ? Integer.toString(weightedTag.getWeight()) : ""));
                    }
                }

            } catch (RestException ex) {
                logger.error(ex, "Labels.failed-to-fetch-tags");
            }
            // Saved tags are matched ignoring case, so a saved "prod" checks "Prod".
            forceLoadTags = false;
            updateArrayListFromStringCaseInsensitive(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-tags-key"), allTagListModel);

        }

        return allTagListModel;
    }

    protected ListModelList<ExplorerView.SelectedEntry> getPartialDatabaseTagListModel() {
        return getPartialListModel(getAllDatabaseTagListModel(), "moreDatabaseTagsAvailable");
    }

    /**
     * Database tag twin of getAllTagListModel, with its own sort radio and saved key.
     */
    protected ListModelList<ExplorerView.SelectedEntry> getAllDatabaseTagListModel() {
        if ((allDatabaseTagListModel.isEmpty() && databaseTagsGroupBox.isOpen()) || forceLoadDatabaseTags) {
            try {
                allDatabaseTagListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

                List<SQLelementsWeightedTag> listOfWeightedDatabaseTags = null;

                if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isAdmin()) {
                    listOfWeightedDatabaseTags = WeightedTagFacade.getSqlElementsExplorerDatabaseTags(true);
                } else if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isCurrentUserHasAccessToAllInstances()) {
                    List<SQLelementsWeightedTag> listOfAllTags = WeightedTagFacade.getSqlElementsExplorerDatabaseTags(true);
                    listOfWeightedDatabaseTags = new ArrayList<>();
                    for (SQLelementsWeightedTag sqLelementsWeightedTag : listOfAllTags) {
                        if (sqLelementsWeightedTag.getWeight() > 0 && !listOfWeightedDatabaseTags.contains(sqLelementsWeightedTag)) {
                            listOfWeightedDatabaseTags.add(sqLelementsWeightedTag);
                        }
                    }
                } else {
                    listOfWeightedDatabaseTags = WeightedTagFacade.getUserTags(currentUser.getId());
                }

                if (databaseTagSortByNameRadio.isChecked()) {
                    Collections.sort(listOfWeightedDatabaseTags, WeightedTagFacade.WEIGHTED_TAG_BY_NAME_COMPARATOR);
                } else {
                    Collections.sort(listOfWeightedDatabaseTags, WeightedTagFacade.WEIGHTED_TAG_BY_WEIGHT_COMPARATOR);
                }

                // drop case-insensitive duplicates of adjacent tags, preferring to keep the non-global one
                SQLelementsWeightedTag tag = new SQLelementsWeightedTag();
                List<SQLelementsWeightedTag> removalWeightedDatabaseTags = new ArrayList<>();

                for (SQLelementsWeightedTag weightedTag : listOfWeightedDatabaseTags) {
                    if (!weightedTag.getName().isEmpty() && tag.getName().equalsIgnoreCase(weightedTag.getName()) ) {
                        if (weightedTag.isGlobal()) {
                            removalWeightedDatabaseTags.add(weightedTag);
                        } else {
                            removalWeightedDatabaseTags.add(tag);
                        }
                    }
                    
                    tag = weightedTag;
                }

                if (!listOfWeightedDatabaseTags.isEmpty()) {
                    listOfWeightedDatabaseTags.removeAll(removalWeightedDatabaseTags);
                }

                for (SQLelementsWeightedTag weightedTag : listOfWeightedDatabaseTags) {
                    if (databaseTagSortByNameRadio.isChecked()) {
                        allDatabaseTagListModel.add(new ExplorerView.SelectedEntry(weightedTag.getName(), false));
                    } else {
                        allDatabaseTagListModel.add(new ExplorerView.SelectedEntry(weightedTag.getName(), false, weightedTag.getWeight() > 0 ? Integer.toString(weightedTag.getWeight()) : ""));
                    }
                }

            } catch (RestException ex) {
                logger.error(ex, "Labels.failed-to-fetch-tags");
            }
            forceLoadDatabaseTags = false;
            updateArrayListFromStringCaseInsensitive(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-databse-tags-key"), allDatabaseTagListModel);

        }

        return allDatabaseTagListModel;
    }

    protected ListModelList<ExplorerView.SelectedEntry> getPartialOwnerListModel() {
        return getPartialListModel(getAllOwnerListModel(), "moreOwnersAvailable");
    }

    /**
     * Owners are sorted by name, ignoring case, on every call, whether or not the list was
     * reloaded.
     */
    protected ListModelList<ExplorerView.SelectedEntry> getAllOwnerListModel() {
        if ((allOwnerListModel.isEmpty() && ownerGroupBox.isOpen()) || forceLoadOwners) {
            allOwnerListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

            try {
                for (String tmp : SQLelementsInstanceFacade.getInstanceOwners(true)) {
                    allOwnerListModel.add(new ExplorerView.SelectedEntry(tmp, false));
                }
            } catch (InstanceException ex) {
                logger.error(ex, "Labels.failed-to-fetch-owners");
            }

            forceLoadOwners = false;
            updateArrayListFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-owners-key"), allOwnerListModel);
        }

        Collections.sort(allOwnerListModel, SelectedEntryListComparator);

        return allOwnerListModel;
    }

    protected ListModelList<ExplorerView.SelectedEntry> getPartialLocationListModel() {
        return getPartialListModel(getAllLocationListModel(), "moreLocationsAvailable");
    }

    /**
     * Locations load and sort the same way as owners.
     */
    protected ListModelList<ExplorerView.SelectedEntry> getAllLocationListModel() {
        if ((allLocationListModel.isEmpty() && locationGroupBox.isOpen()) || forceLoadLocations) {
            allLocationListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

            try {
                for (String tmp : SQLelementsInstanceFacade.getInstanceLocations(true)) {
                    allLocationListModel.add(new ExplorerView.SelectedEntry(tmp, false));
                }
            } catch (InstanceException ex) {
                logger.error(ex, "Labels.failed-to-fetch-location");
            }

            forceLoadLocations = false;
            updateArrayListFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-location-key"), allLocationListModel);
        }

        Collections.sort(allLocationListModel, SelectedEntryListComparator);

        return allLocationListModel;
    }

    protected ListModelList<ExplorerView.SelectedEntry> getPartialInstanceListModel() {
        return getPartialListModel(getAllInstanceListModel(), "moreInstanceAvailable");
    }

    /**
     * Entries are named by each registered instance's server name, in the order the facade returns
     * them.
     */
    protected ListModelList<ExplorerView.SelectedEntry> getAllInstanceListModel() {
        if ((allInstanceListModel.isEmpty() && instanceGroupBox.isOpen()) || forceLoadInstances) {
            try {
                allInstanceListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

                for (SQLelementsInstance coreInstance : SQLelementsInstanceFacade.getRegisteredInstances()) {
                    allInstanceListModel.add(new ExplorerView.SelectedEntry(coreInstance.getSqlServerName(), false));
                }
            } catch (InstanceException ex) {
                logger.error(ex, "Labels.failed-to-fetch-instances");
            }

            forceLoadInstances = false;
            updateArrayListFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-instance-key"), allInstanceListModel);

        }

        return allInstanceListModel;
    }

    protected ListModelList<SelectedEntry> getPartialVersionListModel()
    {
        return getPartialListModel(getAllVersionListModel(), "moreVersionsAvailable");
    }

    /**
     * Version entries wrap MinorVersionFilter objects and are named by their minor version text.
     * Saved selections come back from JSON, matched on the version field.
     */
    protected ListModelList<SelectedEntry> getAllVersionListModel()
    {
        if ((this.allVersionListModel.isEmpty() && this.versionGroupBox.isOpen()) || this.forceLoadVersions)
        {
            this.allVersionListModel = new BindingListModelList(new ArrayList(), false);
            try
            {
                for (MinorVersionFilter tmp : SQLelementsInstanceFacade.getInstanceMinorVersions(
                        true, true, false, false))
                {
                    this.allVersionListModel.add(new SelectedEntry(tmp, false));
                }
            }
            catch (InstanceException ex)
            {
                logger.error(ex, "Labels.failed-to-fetch-location");
            }
            this.forceLoadVersions = false;
            updateMinorVersionFromJSON(
                    InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-version-key"),
                    this.allVersionListModel);
        }
        return this.allVersionListModel;
    }

    /**
     * Checks every entry whose filter version equals a saved version. A parse failure is rethrown
     * unchecked.
     */
    private void updateMinorVersionFromJSON(String listAsString,
            ListModelList<SelectedEntry> listModel)
    {
        try
        {
            if (listAsString == null || listModel == null || listModel.isEmpty())
            {
                return;
            }

            List<MinorVersionFilter> listMinorVersions =
                    JSONHelper.deserializeFromJson(listAsString,
                            new TypeReference<List<MinorVersionFilter>>()
                            {
                            });

            // if there are no saved versions to compare against, the list model is left unchanged
            if (listMinorVersions == null || listMinorVersions.isEmpty())
            {
                return;
            }

            for (ExplorerView.SelectedEntry selectedEntry : listModel)
            {
                for (MinorVersionFilter minorVersion : listMinorVersions)
                {
                    if (selectedEntry.getMinorVersionFilter().getVersion()
                            .equals(minorVersion.getVersion()))
                    {
                        selectedEntry.setIsSelected(true);
                        break;
                    }
                }
            }

            setDbRemoveLinkVisibility();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Central refresh. It clears the outdated banner and builds the query map, which also saves
     * the filters while the flag is on. View-by and group-by come from the comboboxes or from
     * saved values, and the method returns without querying when either is unknown. The flag then
     * returns to the auto-update state, so a manual apply counts only once.
     */
    protected void fetchAndUpdateGrid()
    {
        setFilterOutdatedState(false);

        Map<FilterTypes, List<Object>> queryMap = getQueryMap();

        SQLelementsQueryFacade.GroupBy groupBySelection = getGroupBySelection();
        groupBySelection = setExplorerGroupBy(groupBySelection);

        SQLelementsQueryFacade.ViewBy viewBySelection = getViewBySelection();
        viewBySelection = setExplorerViewBy(viewBySelection);

        if (groupBySelection == null || viewBySelection == null)
        {
            return;
        }
        updateGridHeadersAndData(viewBySelection, groupBySelection, queryMap);
        updateFilteredByGridFlag = autoUpdateCheckbox.isChecked();
    }

    /**
     * Names of the checked entries, in list order.
     */
    public List<Object> getSelectedStrings(ListModelList<SelectedEntry> totalList)
    {

        List<Object> list = new ArrayList<>();
        for (SelectedEntry tmp : totalList)
        {
            if (tmp.isSelected)
            {
                list.add(tmp.getName());
            }
        }
        return list;
    }

    /**
     * Checked version filters as objects; getQueryMap saves them as JSON.
     */
    public List<Object> getSelectedMinorVersion(ListModelList<SelectedEntry> totalList)
    {

        List<Object> list = new ArrayList<>();
        for (SelectedEntry tmp : totalList)
        {
            if (tmp.isSelected)
            {
                list.add(tmp.getMinorVersionFilter());
            }
        }
        return list;
    }

    /**
     * A null or empty text gives an empty list, so that filter type is skipped in the Filtered by
     * grid.
     */
    public List<Object> convertToList(String string)
    {
        List<Object> list = new ArrayList<>();
        if (string != null && !string.isEmpty())
        {
            list.add(string);
        }
        return list;
    }

    /**
     * Returns an empty string when the textbox is not wired.
     */
    public String getFilterDatabaseValue()
    {
        return filterDatabaseValue == null ? "" : filterDatabaseValue.getValue();
    }

    public String getFilterListenerValue()
    {
        return filterListenerValue == null ? "" : filterListenerValue.getValue();
    }

    /**
     * Picks grid headers for the view and grouping, then fills the data, the view description and
     * the Filtered by grid, in that order. The availability group view always gets its own
     * headers; hardware group-bys fall through with no header change.
     */
    protected void updateGridHeadersAndData(SQLelementsQueryFacade.ViewBy viewBy,
            SQLelementsQueryFacade.GroupBy groupBy, Map<FilterTypes, List<Object>> filterMap)
    {
        if (viewBy == SQLelementsQueryFacade.ViewBy.DB_ON_AVAILABILITY_GROUP)
        {
            updateGridHeaders(
                    Arrays.asList(GridHeaders.AVAILABILITY_DATABASE_NAME, GridHeaders.LISTENER,
                            GridHeaders.PRIMARY_NODE, GridHeaders.SECONDARY_NODE,
                            GridHeaders.AVAILABILITY_OWNER));
        }
        else
        {
            switch (groupBy)
            {
                case INSTANCE:
                    updateGridHeaders(Arrays.asList(GridHeaders.STATUS_ICON,
                            GridHeaders.INSTANCE_NAME, GridHeaders.STATUS, GridHeaders.RESPONSE_TIME,
                            GridHeaders.SERVER_VERSION_COLUMN, GridHeaders.DATABASES,
                            GridHeaders.TOTAL_DATA_SIZE, GridHeaders.TOTAL_LOG_SIZE,
                            GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case OWNER:
                    updateGridHeaders(Arrays.asList(GridHeaders.OWNER, GridHeaders.INSTANCES,
                            GridHeaders.DATABASES, GridHeaders.TOTAL_DATA_SIZE,
                            GridHeaders.TOTAL_LOG_SIZE, GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case LOCATION:
                    updateGridHeaders(Arrays.asList(GridHeaders.LOCATION, GridHeaders.INSTANCES,
                            GridHeaders.DATABASES, GridHeaders.TOTAL_DATA_SIZE,
                            GridHeaders.TOTAL_LOG_SIZE, GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case TAG:
                    updateGridHeaders(Arrays.asList(GridHeaders.TAG, GridHeaders.INSTANCES,
                            GridHeaders.DATABASES, GridHeaders.TOTAL_DATA_SIZE,
                            GridHeaders.TOTAL_LOG_SIZE, GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case DATABASE_TAG:
                    updateGridHeaders(Arrays.asList(GridHeaders.DATABASE_TAG, GridHeaders.INSTANCES,
                            GridHeaders.DATABASES, GridHeaders.TOTAL_DATA_SIZE,
                            GridHeaders.TOTAL_LOG_SIZE, GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case VERSION:
                    updateGridHeaders(Arrays.asList(GridHeaders.SERVER_VERSION,
                            GridHeaders.INSTANCES, GridHeaders.DATABASES, GridHeaders.TOTAL_DATA_SIZE,
                            GridHeaders.TOTAL_LOG_SIZE, GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case MAJOR_VERSION:
                    updateGridHeaders(Arrays.asList(GridHeaders.SERVER_VERSION,
                            GridHeaders.INSTANCES, GridHeaders.DATABASES, GridHeaders.TOTAL_DATA_SIZE,
                            GridHeaders.TOTAL_LOG_SIZE, GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case DATABASE:
                    updateGridHeaders(Arrays.asList(GridHeaders.STATUS_ICON,
                            GridHeaders.DATABASE_NAME, GridHeaders.STATUS, GridHeaders.INSTANCE_NAME,
                            GridHeaders.DB_SIZE, GridHeaders.DATA_SIZE, GridHeaders.LOG_SIZE,
                            GridHeaders.ACTIVITY_PER_SEC));
                    break;
                default:
                    break;
            }
        }

        updateDataGrid(viewBy, groupBy, filterMap);
        updateViewByText(viewBy, groupBy);
        updateFilteredByGrid(filterMap);
    }

    /**
     * Builds the physical server view. It hides the other grids, fetches managed instances, groups
     * them by host id and loads each host's computer details. Each host is placed under its
     * virtual host server or at the top level, top-level hosts are counted for the charts, and the
     * result is paged and sent to the client grid.
     */
    private void physicalServerGrid(SQLelementsQueryFacade.ViewBy viewBy, SQLelementsQueryFacade.GroupBy groupBy,
            int offset, int limit, String orderName, String orderType)
    {
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
        displayDataGrid.setVisible(false);
        dataGridTitle.setVisible(false);
        standardContainerParentDonutChart.setVisible(false);
        explorer.setVisible(false);
        explorer.setStyle("display: none;");
        physicalServerExplorerSenchaGrid.setVisible(true);
        physicalServerExplorerSenchaGrid.setStyle("display: block !important");
        managedPhysicalHosts = new ArrayList<>();
        try
        {
            // Requests page 1 with maxLimit rows and the current sort.
            instances = InstanceViewFacade.getInstanceViewInstancesSencha("managed", maxLimit, 1,
                    orderName, orderType, null);
        }
        catch (InstanceException ex)
        {

        }

        // physicalHostHashMap holds one host per host id. The parent map holds the top-level rows,
        // keyed by virtual host server id or, for promoted hosts, by their own host id.
        HashMap<Integer, ManagedPhysicalHost> physicalHostHashMapParent = new HashMap<Integer, ManagedPhysicalHost>();
        HashMap<Integer, ManagedPhysicalHost> physicalHostHashMap = new HashMap<Integer, ManagedPhysicalHost>();
        // hosts that are shown at the top level instead of under a virtual host server
        List<Integer> willBeRemoveList = new ArrayList<Integer>();
        // Instances without a positive host id are left out of the physical view.
        for (InstanceViewInstance instance : instances)
        {
            if (instance.getHostId() != null && instance.getHostId() > 0)
            {
                if (!physicalHostHashMap.containsKey(instance.getHostId()))
                {
                    physicalHostHashMap.put(instance.getHostId(), new ManagedPhysicalHost());
                }
                physicalHostHashMap.get(instance.getHostId()).getInstance().add(instance);

            }
        }

        chartPhysicalData = new HashMap<String, HashMap<String, Integer>>();

        HashMap<String, Integer> osMap = new HashMap<String, Integer>();
        HashMap<String, Integer> cpuMap = new HashMap<String, Integer>();
        HashMap<String, Integer> modelMap = new HashMap<String, Integer>();
        HashMap<String, Integer> clusterMap = new HashMap<String, Integer>();
        chartPhysicalData.put(SQLelementsQueryFacade.GroupBy.OS.getI18nKey(), osMap);
        chartPhysicalData.put(SQLelementsQueryFacade.GroupBy.CPU.getI18nKey(), cpuMap);
        chartPhysicalData.put(SQLelementsQueryFacade.GroupBy.MODEL.getI18nKey(), modelMap);
        chartPhysicalData.put(SQLelementsQueryFacade.GroupBy.WINDOWS_CLUSTERED.getI18nKey(),
                clusterMap);

        for (Integer hostId : physicalHostHashMap.keySet())
        {
            try
            {
                // Capacity and free space are summed over all volumes, then every detail field is
                // copied onto the host. Cores per processor is processor number times physical
                // cores; for example, 2 and 8 give 16.
                ComputerDetails cd = ComputerDetailsFacade.getComputerDetails(hostId);
                int vhsId = -1;
                if (cd != null)
                {
                    Long volumeCapacity = 0L;
                    Long volumeFreeSpace = 0L;
                    for (ComputerVolume computerVolume : cd.getComputerVolumes())
                    {

                        volumeCapacity = volumeCapacity + computerVolume.getCapacity();
                        volumeFreeSpace = volumeFreeSpace + computerVolume.getFreeSpace();

                    }

                    physicalHostHashMap.get(hostId).setHostname(cd.getComputer().getName());

                    physicalHostHashMap.get(hostId).setOs(cd.getComputerConfiguration().getOs());
                    physicalHostHashMap.get(hostId)
                            .setModel(cd.getComputerConfiguration().getModel());
                    physicalHostHashMap.get(hostId)
                            .setHost_cpu_name(cd.getComputerConfiguration().getCpuName());
                    physicalHostHashMap.get(hostId)
                            .setCpu_speeds_mhz(cd.getComputerConfiguration().getCpuSpeedsMhz());
                    physicalHostHashMap.get(hostId)
                            .setHost_physical_cores(cd.getComputerConfiguration().getPhysicalCores());
                    physicalHostHashMap.get(hostId)
                            .setHost_logical_cores(cd.getComputerConfiguration().getLogicalCores());
                    physicalHostHashMap.get(hostId)
                            .setCores_per_processor(cd.getComputerConfiguration().getProcessorNumber()
                                    * cd.getComputerConfiguration().getPhysicalCores());
                    physicalHostHashMap.get(hostId).setVhs_capacity(convertSize(volumeCapacity));
                    physicalHostHashMap.get(hostId).setVhs_free_space(convertSize(volumeFreeSpace));
                    physicalHostHashMap.get(hostId)
                            .setClustered(cd.getComputerConfiguration().isClustered() ? "Yes" : "No");
                    physicalHostHashMap.get(hostId)
                            .setHostType(cd.getComputerConfiguration().getIsVirtual() ? "Virtualized" : "Physical");
                    List<InstanceViewInstance> instance = physicalHostHashMap.get(hostId).getInstance();
                    // A positive virtual host server id puts this host under that parent, whose
                    // own details load later. Otherwise the host goes to the top level when it is
                    // not virtual or has a host type.
                    vhsId = cd.getComputer().getVhsId();
                    if (vhsId > 0)
                    {
                        if (!physicalHostHashMapParent.containsKey(vhsId))
                        {
                            physicalHostHashMapParent.put(vhsId, new ManagedPhysicalHost());
                        }
                        physicalHostHashMapParent.get(vhsId).getHosts()
                                .add(physicalHostHashMap.get(hostId));

                    }
                    else
                    {
                        if (!(cd.getComputerConfiguration().getIsVirtual()) || (cd.getComputer().getTypeHost() != null && cd.getComputer().getTypeHost().length() > 0))
                        {
                            if (!willBeRemoveList.contains(hostId))
                            {
                                willBeRemoveList.add(hostId);
                            }
                        }
                    }
                    // The host's instance type comes from its instances, with the last one
                    // winning. An AMAZON_EC2 or AZURE_VM instance type also sends the host to the
                    // top level.
                    for (InstanceViewInstance instanceViewInstance : instance)
                    {
                        if (instanceViewInstance.getHostId().equals(hostId))
                        {
                            physicalHostHashMap.get(hostId)
                                    .setInstance_type_name(instanceViewInstance.getInstanceType());
                        }
                        if ((instanceViewInstance.getInstanceType()
                                .equalsIgnoreCase(InstanceType.AMAZON_EC2.getValue()) || instanceViewInstance.getInstanceType()
                                .equalsIgnoreCase(InstanceType.AZURE_VM.getValue()))
                                && !willBeRemoveList.contains(hostId))
                            willBeRemoveList.add(hostId);

                    }

                }
            }
            catch (Exception ex)
            {

            }
        }
        // Promoted hosts move into the parent map under their own id, are counted in all four
        // chart maps, and leave the child map.
        for (int i : willBeRemoveList)
        {
            ManagedPhysicalHost hostItem = physicalHostHashMap.get(i);
            physicalHostHashMapParent.put(i, hostItem);
            String os = hostItem.getOs();
            String cpu = hostItem.getHost_cpu_name();
            String model = hostItem.getModel();
            String cluster = hostItem.getClustered();
            osMap.put(os, !osMap.containsKey(os) ? 1 : osMap.get(os) + 1);
            cpuMap.put(cpu, !cpuMap.containsKey(cpu) ? 1 : cpuMap.get(cpu) + 1);
            modelMap.put(model, !modelMap.containsKey(model) ? 1 : modelMap.get(model) + 1);
            clusterMap.put(cluster,
                    !clusterMap.containsKey(cluster) ? 1 : clusterMap.get(cluster) + 1);
            physicalHostHashMap.remove(i);
        }

        // Parents without a hostname are virtual host servers known only by id, and their details
        // load here. Capacity comes from the configured vhs capacity when above 0 and from summed
        // volumes otherwise, and these parents are counted in the chart maps. Promoted hosts
        // already have a hostname and are not counted twice.
        for (Integer parentHostId : physicalHostHashMapParent.keySet())
        {

            ManagedPhysicalHost parentHost = physicalHostHashMapParent.get(parentHostId);
            parentHost.setInstance_type_name(
                    physicalHostHashMapParent.get(parentHostId).getInstance_type_name());
            if (parentHost.getHostname() == null)
            {
                try
                {
                    ComputerDetails cd =
                            ComputerDetailsFacade.getComputerDetails(parentHostId);
                    if (cd != null)
                    {

                        Long volumeCapacity = 0L;
                        Long volumeFreeSpace = 0L;
                        if ((cd.getComputerConfiguration().getVhsCapacity() > 0))
                        {

                            volumeCapacity =
                                    volumeCapacity + cd.getComputerConfiguration().getVhsCapacity();
                            if ((cd.getComputerConfiguration().getVhsFreeSpace() > 0))
                            {
                                volumeFreeSpace = volumeFreeSpace
                                        + cd.getComputerConfiguration().getVhsFreeSpace();
                            }

                        }
                        else
                        {
                            for (ComputerVolume computerVolume : cd.getComputerVolumes())
                            {

                                volumeCapacity = volumeCapacity + computerVolume.getCapacity();
                                volumeFreeSpace = volumeFreeSpace + computerVolume.getFreeSpace();

                            }
                        }
                        String os = cd.getComputerConfiguration().getOs();
                        String cpu = cd.getComputerConfiguration().getCpuName();
                        String model = cd.getComputerConfiguration().getModel();
                        String cluster = cd.getComputerConfiguration().isClustered() ? "Yes" : "No";
                        osMap.put(os, !osMap.containsKey(os) ? 1 : osMap.get(os) + 1);
                        cpuMap.put(cpu, !cpuMap.containsKey(cpu) ? 1 : cpuMap.get(cpu) + 1);
                        modelMap.put(model,
                                !modelMap.containsKey(model) ? 1 : modelMap.get(model) + 1);
                        clusterMap.put(cluster,
                                !clusterMap.containsKey(cluster) ? 1 : clusterMap.get(cluster) + 1);

                        parentHost.setHostname(cd.getComputer().getName());
                        parentHost.setOs(cd.getComputerConfiguration().getOs());
                        parentHost.setModel(cd.getComputerConfiguration().getModel());
                        parentHost.setHost_cpu_name(cd.getComputerConfiguration().getCpuName());
                        parentHost.setCpu_speeds_mhz(cd.getComputerConfiguration().getCpuSpeedsMhz());
                        parentHost.setHost_physical_cores(cd.getComputerConfiguration().getPhysicalCores());
                        parentHost.setHost_logical_cores(cd.getComputerConfiguration().getLogicalCores());
                        parentHost.setCores_per_processor(cd.getComputerConfiguration().getProcessorNumber()
                                * cd.getComputerConfiguration().getPhysicalCores());
                        parentHost.setVhs_capacity(convertSize(volumeCapacity));
                        parentHost.setVhs_free_space(convertSize(volumeFreeSpace));
                        parentHost.setClustered(cd.getComputerConfiguration().isClustered() ? "Yes" : "No");
                        parentHost.setHostType(cd.getComputerConfiguration().getIsVirtual() ? "Virtualized" : "Physical");

                    }
                }
                catch (Exception ex)
                {

                }
            }
            managedPhysicalHosts.add(parentHost);
        }
        // Pages the top-level rows by limit and sends page offset - 1 with the full count. For
        // example, 25 hosts with limit 10 and offset 2 send hosts 11 to 20 and total 25.
        int sizePaging = managedPhysicalHosts.size();

        ManagedPhysicalHostSencha managedPhysicalHostSencha = new ManagedPhysicalHostSencha();
        if (!managedPhysicalHosts.isEmpty())
        {

            List<List<ManagedPhysicalHost>> pages = getPages(managedPhysicalHosts, limit);
            if (pages.size() == 1)
            {
                managedPhysicalHostSencha.setManagedPhysicalHosts(pages.get(pages.size() - 1));
                managedPhysicalHostSencha.setTotal(sizePaging);
            }
            else
            {
                managedPhysicalHostSencha.setManagedPhysicalHosts(pages.get(offset - 1));
                managedPhysicalHostSencha.setTotal(sizePaging);
            }
            renderPhysicalServerGrid(managedPhysicalHostSencha, limit, offset, groupBy);
        }
        else
        {
            renderPhysicalServerGrid(managedPhysicalHostSencha, limit, offset, groupBy);
        }

        if (chartPhysicalData != null)
        {
            updatePhysicalGraph(viewBy, groupBy);
        }
    }

	/**
	 * The first call after a non-paging fetch renders the client grid from scratch. Later calls
	 * update its store with the offset, page size and escaped sort fields. Serialization failures
	 * are logged and nothing is sent.
	 */
	@SuppressWarnings("unused")
	private void renderPhysicalServerGrid(ManagedPhysicalHostSencha managedPhysicalHostSencha,Integer itemsPerPage, Integer offset, SQLelementsQueryFacade.GroupBy groupBy) {
		String physicalServerGridJson = "";
		try {
			physicalServerGridJson = objectMapper.writeValueAsString(managedPhysicalHostSencha);
			if(isPhysicalServerHost()) {
				setPhysicalServerHost(false);
				Clients.evalJavaScript("renderPhysicalServerExplorerInstanceGrid("+physicalServerExplorerSenchaGrid.getUuid()+","+physicalServerGridJson+","+itemsPerPage+",'"+groupBy.toString()+"'"+")");
			}else {
				Clients.evalJavaScript("explorerInstancephysicalServerUpdateStore("+physicalServerGridJson+","+offset+","+itemsPerPage+","+"'"+escapeJsString(orderName)+"'"+","+"'"+escapeJsString(orderType)+"'"+")");
			}
		} catch (Exception e) {
			logger.error("exception occured while parsing managedPhysicalHost to JSON string",e);
		}
	}
	/**
	 * Splits a copied list into consecutive views. Seven items with size 3 give [0,3), [3,6) and
	 * [6,7). A missing, non-positive or too-large size gives one page of everything. An empty
	 * collection gives 0/0, which is NaN and casts to 0 pages.
	 */
	public static <T> List<List<T>> getPages(Collection<T> c, Integer pageSize) {
        if (c == null)
            return Collections.emptyList();
        List<T> list = new ArrayList<T>(c);
        if (pageSize == null || pageSize <= 0 || pageSize > list.size())
            pageSize = list.size();
        int numPages = (int) Math.ceil((double)list.size() / (double)pageSize);
        List<List<T>> pages = new ArrayList<List<T>>(numPages);
        for (int pageNum = 0; pageNum < numPages;) 
           pages.add(list.subList(pageNum * pageSize, Math.min(++pageNum * pageSize, list.size())));
        return pages;
    }
    /**
     * Formats a byte count in 1024 steps with at most one decimal, in the default locale's number
     * format. For example, 1,536 gives "1.5 KB" and 5,000,000,000 gives "4.7 GB"; zero and
     * negative values give "0".
     */
    public static String convertSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }	

	private static String escapeJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * This method updates a physical server graph.
	 * @param viewBy
	 * @param groupBy
	 */
	
	protected void updatePhysicalGraph(ViewBy viewBy, GroupBy groupBy){
		// Returns when the chart layout field is null. Otherwise it shows the layout and fills the
		// charts from the counts for the current group-by.
		if (chartHlayout == null) {
			return;
		}
		chartHlayout.setVisible(true);
		// Display the bar chart
        DefaultCategoryModel chartModel = new DefaultCategoryModel();
        DefaultCategoryModel chartModelTop5 = new DefaultCategoryModel();
        int indexForTop5 = 0;
        int entryCount = 0;
		// The height ends up as the number of bars in the dialog model, capped at 10.
		height = 0;
        // Takes keys in HashMap order, not by count. The first ten go to the dialog model and the
        // first five of those to the bar chart; the donut chart is not filled here.
        for (String tmp : chartPhysicalData.get(groupBy.getI18nKey()).keySet()) {

			if (entryCount >= 10) {
				break;
			}

			chartModel.setValue(viewBy.getElementsString(), tmp, chartPhysicalData.get(groupBy.getI18nKey()).get(tmp));
			if (indexForTop5 < 5) {
				chartModelTop5.setValue(viewBy.getElementsString(), tmp, chartPhysicalData.get(groupBy.getI18nKey()).get(tmp));
				indexForTop5++;
			}

			entryCount++;
			height++;
		}
		barChart.setModel(chartModelTop5);
		barChartForDialog = chartModel;
        binder.loadComponent(chartHlayout);
	}
	
	/**
	 * Compares the wanted labels with the existing column labels, skipping unlabeled headers. In
	 * every path the donut chart container ends up visible; no columns are added or removed here.
	 */
	protected void updateGridHeaders(List<GridHeaders> listOfHeaders) {
		boolean isProcess = false;
		if (displayDataGrid.getColumns().getChildren().size() == listOfHeaders.size()) {
			for (int i = 0; i < listOfHeaders.size(); i++) {
				if (listOfHeaders.get(i).getLabel() != null && !((ExtColumn)displayDataGrid.getColumns().getChildren().get(i)).getLabel().equals(listOfHeaders.get(i).getLabel())) {
					isProcess = true;
					break;
				}
			}
			
			standardContainerParentDonutChart.setVisible(true);
			if (!isProcess) {
				return;
			}
		}
		
		standardContainerParentDonutChart.setVisible(true);
		
	}
	
	/**
	 * Builds a column with the header's label and comparators. Name columns are 300px wide, the
	 * status icon 50px and status 100px.
	 */
	protected void addColumnToGrid(Grid grid, GridHeaders columnName) {
		ExtColumn column = new ExtColumn();
		
		if (columnName.getLabel() != null && !columnName.getLabel().isEmpty()) {
			column.setLabel(columnName.getLabel());
		}
				
		column.setSortAscending(columnName.getAccendingComparator());
		column.setSortDescending(columnName.getDescendingComparator());
		column.setAlign("left");
		if (GridHeaders.INSTANCE_NAME.equals(columnName) || GridHeaders.DATABASE_NAME.equals(columnName)) {
			column.setWidth("300px");
		} else if (GridHeaders.STATUS_ICON.equals(columnName)) {
			column.setWidth("50px");
		} else if (GridHeaders.STATUS.equals(columnName)) {
			column.setWidth("100px");
		}
		
		column.setTooltiptext(columnName.getLabel());
		grid.getColumns().appendChild(column);
		
	}

	/**
	 * This method updates a sql elements data grid
	 * @param viewBy
	 * @param groupBy
	 * @param filterMap User selected filters
	 */
	@SuppressWarnings({"unchecked"})
	protected void updateDataGrid(ViewBy viewBy, GroupBy groupBy, Map<FilterTypes, List<Object>> filterMap) {

		// Rebuilds the current page. perPage comes from the saved preference, 20 by default.
		// Paging keeps the event's offset, while any other fetch starts at page 1 and marks every
		// client grid for a fresh render. The sort fields always come from the last event map.
		gridDisplayModel.clear();

		int totalNumberOfEntries = 0;
		int entriesReceived = 0;
		Double totalData = 0.0;
		List<SQLelementsQueryResult> resultList;
		Integer perPage= InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20");
		if (isPaginating()) {
			setOffset(Integer.parseInt((String)map.get(("offset"))==null?"1":(String)map.get(("offset"))));
		}else {
			setOffset(1);
			setOwnerExpRender(true);
			setVersionExpRender(true);
			setInstanceExpRender(true);
			setPhysicalServerHost(true);
			setDbAog(true);
		}

		setOrderType((String)map.get(("orderType")));
		setOrderName((String)map.get(("orderName")));

		// Hardware group-bys skip the query and use physicalServerGrid instead.
		if(!(groupBy.equals(GroupBy.OS)) && !(groupBy.equals(GroupBy.CPU)) && !(groupBy.equals(GroupBy.MODEL)) && !(groupBy.equals(GroupBy.WINDOWS_CLUSTERED))){
			SQLelementsQueryResultContainer tmpContainer;
			
			try {
				// The facade receives the show-top limit, page number, page size and sort fields.
				// The rows then pass through getFilteredList.
				tmpContainer = SQLelementsQueryFacade.getDataGroupedByWithFilterList(viewBy, groupBy, filterMap, getShowNumberOfEntries(), getOffset(), perPage, getOrderName(), getOrderType());
				
				resultList = getFilteredList(tmpContainer.getQueryResultList());
				
				for (SQLelementsQueryResult tmpList : resultList) {
					gridDisplayModel.add(new ElementsQueryResultUIWrapper(tmpList));
					
					// entriesReceived counts rows with a database name in the availability group
					// view, and rows with a name otherwise. totalData sums data and log megabytes
					// for rows whose size is above 0: per database when grouped by database,
					// totals otherwise. For example, two rows with 100 and 20, and 50 and 5, add
					// up to 175.
					if (viewBy.equals(ViewBy.DB_ON_AVAILABILITY_GROUP)) {
						if (tmpList.getDatabaseName() != null) {
							entriesReceived++;
						}
					} else {
						if (tmpList.getName() != null) {
							entriesReceived++;
						}
						if (GroupBy.DATABASE.equals(groupBy)) {
							if ((tmpList.getDatabaseSize() != null) && (tmpList.getDatabaseSize() > 0)) {
								// database
								totalData += tmpList.getDataSize().floatValue();
								totalData += tmpList.getLogSize().floatValue();
							}
						} else {
							if (tmpList.getTotalDataSize() != null && tmpList.getTotalDataSize() > 0) {
								//sql server & database tags
								totalData += tmpList.getTotalDataSize().floatValue();
								totalData += tmpList.getTotalLogSize().floatValue();
							}
						}
					}
				}
				totalNumberOfEntries = tmpContainer.getTotalNumberOfEntries();
				
				displayDataGridFooterLabel.setValue(Integer.toString(totalNumberOfEntries) + " total rows");
				
			} catch (SQLelementsQueryException e) {
				// A failed query stops the refresh timers, shows an error, hides the charts,
				// clears the grid and resets every filter list so each reloads on next use.
				AutoRefreshAction.cancelTimers();
				WebUtil.showErrorBox(e, "Errors.failed-to-query-data");
				chartHlayout.setVisible(false);
				
				gridDisplayModel.clear();
				allInstanceListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allEditionListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allOwnerListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allLocationListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allDatabaseTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allVersionListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allMajorVersionListModel =  new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				binder.loadComponent(dataGridDiv);
				binder.loadComponent(partialTagGrid);
				binder.loadComponent(partialDatabaseTagGrid);
				return;
			}
			
				String dataGridSummeryText = "";
				if (GroupBy.TAG.equals(groupBy) || GroupBy.DATABASE_TAG.equals(groupBy) || GroupBy.OWNER.equals(groupBy) || GroupBy.LOCATION.equals(groupBy))
				{
					// Tag, database tag, owner and location groupings show no size in the summary
					// and report the row count instead. They use the owner-style client grid.
					dataGridSummeryText = ELFunctions.getMessageWithParams("Labels.data-grid-summary-text-without-size",
							ELFunctions.getMessageWithParams("Labels.UI.by-fwd-slash", entriesReceived, totalNumberOfEntries), ELFunctions.getLabel((entriesReceived==1) ? groupBy.getI18nKey() : groupBy.getI18nKeyPlural()));
					sizeOfDataForReport = new Integer(totalNumberOfEntries).toString();
					displayDataGrid.setVisible(false);
					displayDataGrid.setStyle("display: none;");
					physicalServerExplorerSenchaGrid.setVisible(false);
					physicalServerExplorerSenchaGrid.setStyle("display: none;");
					explorer.setVisible(true);
					explorer.setStyle("display: block !important");
					String ownersJson = getOwners(gridDisplayModel,perPage);
					if(isOwnerExpRender()) {
						setOwnerExpRender(false);
						Clients.evalJavaScript("renderExplorerOwnerGrid("+explorer.getUuid()+","+ownersJson+",'"+perPage+"','"+groupBy.toString()+"','"+dataGridSummeryText+"')");
					}else {
						Clients.evalJavaScript("updateOwnerStore("+ownersJson+","+getOffset()+","+perPage+","+"'"+escapeJsString(getOrderName())+"'"+","+"'"+escapeJsString(getOrderType())+"'"+")");
					}
			} else {
				if (viewBy.equals(ViewBy.DB_ON_AVAILABILITY_GROUP))
				{
					// The availability group view has its own client grid but shares the
					// owner-style JSON.
					dataGridSummeryText = ELFunctions.getMessageWithParams("Labels.sqlinventorymanager.data-grid-summary-text-without-size",
							ELFunctions.getMessageWithParams("Labels.UI.by-fwd-slash", entriesReceived, totalNumberOfEntries), ELFunctions.getLabel((entriesReceived==1) ? groupBy.getI18nKey() : groupBy.getI18nKeyPlural()));
					displayDataGrid.setVisible(false);
					physicalServerExplorerSenchaGrid.setVisible(false);
					physicalServerExplorerSenchaGrid.setStyle("display: none;");
					String dbAogJson = "";
					dbAogJson = getOwners(gridDisplayModel,perPage);
					explorer.setVisible(true);
					explorer.setStyle("display: block !important");
					if(dbAog) {
						setDbAog(false);
						Clients.evalJavaScript("renderExplorerDbonAvaliblityGrid("+explorer.getUuid()+","+dbAogJson+",'"+perPage+"','"+groupBy.toString()+"','"+dataGridSummeryText+"')");
					}else {
						Clients.evalJavaScript("updateExplorerStore("+dbAogJson+","+getOffset()+","+perPage+","+"'"+escapeJsString(getOrderName())+"'"+","+"'"+escapeJsString(getOrderType())+"'"+")");
					}
				}
				else if(GroupBy.INSTANCE.equals(groupBy) || GroupBy.DATABASE.equals(groupBy))  {
					// Instance and database groupings get their own JSON and render functions, and
					// a summary that includes the friendly total size.
					displayDataGrid.setVisible(false);
					physicalServerExplorerSenchaGrid.setVisible(false);
					physicalServerExplorerSenchaGrid.setStyle("display: none;");
					explorer.setVisible(true);
					explorer.setStyle("display: block !important");
					String explorerJSON = "";
					if(GroupBy.INSTANCE.equals(groupBy)) {
						explorerJSON = getInstances(gridDisplayModel);
					}else if(GroupBy.DATABASE.equals(groupBy))  {
						explorerJSON = getDatabses(gridDisplayModel);
					}
					dataGridSummeryText = ELFunctions.getMessageWithParams("Labels.data-grid-summary-text", ELFunctions.getMessageWithParams("Labels.UI.by-fwd-slash", entriesReceived, totalNumberOfEntries),
							ELFunctions.getLabel((entriesReceived==1) ? groupBy.getI18nKey() : groupBy.getI18nKeyPlural()), NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(totalData));
					
					if(isInstanceExpRender()) {
						setInstanceExpRender(false);
						if(GroupBy.INSTANCE.equals(groupBy)) {
							Clients.evalJavaScript("renderExplorerInstanceGrid("+explorer.getUuid()+","+explorerJSON+","+perPage+","+"'"+groupBy.toString()+"'"+","+"'"+dataGridSummeryText+"'"+")");
						}else if(GroupBy.DATABASE.equals(groupBy))  {
							Clients.evalJavaScript("renderExplorerDBGrid("+explorer.getUuid()+","+explorerJSON+","+perPage+","+"'"+groupBy.toString()+"'"+","+"'"+viewBy.toString()+"'"+","+"'"+dataGridSummeryText+"'"+")");
						}
					}else {
						Clients.evalJavaScript("updateExplorerStore("+explorerJSON+","+getOffset()+","+perPage+","+"'"+escapeJsString(getOrderName())+"'"+","+"'"+escapeJsString(getOrderType())+"'"+")");
					}
				}
				else {
					// Version and major version groupings reuse the owner-style grid with a size
					// summary.
					physicalServerExplorerSenchaGrid.setVisible(false);
					physicalServerExplorerSenchaGrid.setStyle("display: none;");
					displayDataGrid.setVisible(false);
					displayDataGrid.setStyle("display: none;");
					explorer.setVisible(true);
					explorer.setStyle("display: block !important");
					dataGridSummeryText = ELFunctions.getMessageWithParams("Labels.data-grid-summary-text", ELFunctions.getMessageWithParams("Labels.UI.by-fwd-slash", entriesReceived, totalNumberOfEntries),
							ELFunctions.getLabel((entriesReceived==1) ? groupBy.getI18nKey() : groupBy.getI18nKeyPlural()), NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(totalData));
					String versionJson = getOwners(gridDisplayModel,perPage);
					if(isVersionExpRender()) {
						setVersionExpRender(false);
						Clients.evalJavaScript("renderExplorerOwnerGrid("+explorer.getUuid()+","+versionJson+",'"+perPage+"','"+groupBy.toString()+"','"+dataGridSummeryText+"')");
					}else {
						Clients.evalJavaScript("updateOwnerStore("+versionJson+","+getOffset()+","+perPage+","+"'"+escapeJsString(getOrderName())+"'"+","+"'"+escapeJsString(getOrderType())+"'"+")");
					}
				}
				sizeOfDataForReport = NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(totalData);
			}
			
			// The charts follow the current page, except in the physical servers view. The pager
			// total is the number of named rows received.
			binder.bindBean("gridDisplayModel", gridDisplayModel);
			displayDataGrid.setRowRenderer(new DataGridRowRender());
			if (!viewBy.equals(ViewBy.PHYSICAL_SERVERS)) {
				updateGraph(gridDisplayModel, viewBy, groupBy);
			}		
			binder.loadComponent(dataGridDiv);		
			explorerViewPager.setTotalSize(entriesReceived);
			binder.loadComponent(explorerViewPager);
		}else{			
			//Physical Server Data Goes here
			physicalServerGrid(viewBy,groupBy,getOffset(),perPage,getOrderName(),getOrderType());				
		}
	}

	/**
	 * Charts the current page. For each row that is not hidden and has a non-zero value, up to ten
	 * rows, the value for the view-by is computed per group-by. Database rows are labelled "name
	 * (instance)", and blank names use the not-specified label. The first five feed the bar and
	 * donut charts, and all go to the dialog fields; height counts them. For example, values 0, 12
	 * and 7 under instance count give two bars.
	 */
	protected void updateGraph(final ListModelList<ElementsQueryResultUIWrapper> resultList, final SQLelementsQueryFacade.ViewBy viewBy, final SQLelementsQueryFacade.GroupBy
			groupBy) {
		if (viewBy == SQLelementsQueryFacade.ViewBy.DB_ON_AVAILABILITY_GROUP) {
			chartHlayout.setVisible(false);
			return;
		}
		chartHlayout.setVisible(true);
		if (chartHlayout == null) {
			return;
		}
		CategoryModel chartModel = new DefaultCategoryModel();
		CategoryModel chartModelTop5 = new DefaultCategoryModel();
		int indexForTop5 = 0;
		Series piemodel = new Series();
		piemodel.setName(viewBy.getElementsString());
		Series piemodelTop5 = new Series();
		piemodelTop5.setName(viewBy.getElementsString());
		String valueTooltipFormat = "";
		String donutChartCenterLabelFormat = "";

		switch (viewBy) {
			case INSTANCE_COUNT:
				valueTooltipFormat = "{point.y:%.1f}";
				donutChartCenterLabelFormat = "{y:.1f}";
				break;
			case DATABASE_COUNT:
				valueTooltipFormat = "{point.y:%.1f}";
				donutChartCenterLabelFormat = "{y:.1f}";
				break;
			case DATA_SIZE:
				valueTooltipFormat = "{point.y:%.1f} MB";
				donutChartCenterLabelFormat = "{y:.1f}";
				break;
			case LOG_SIZE:
				valueTooltipFormat = "{point.y:%.2f} MB";
				donutChartCenterLabelFormat = "{y:.2f}";
				break;
			case ACTIVITY:
				valueTooltipFormat = "{point.y:%.2f} trans/sec";
				donutChartCenterLabelFormat = "{y:.2f}";
				break;
			default:
				break;
		}
		int entryCount = 0;
		height = 0;
		for (ElementsQueryResultUIWrapper tmp : resultList) {
			if (entryCount >= 10) {
				break;
			}
			if (DataGridRowRender.getHideDetails(tmp)) {
				continue;
			}
			Double value = 0.0;
			String name = tmp.getName();
			switch (viewBy) {
				case INSTANCE_COUNT:
					value = getInstanceCountByGroup(groupBy, tmp);
					break;
				case DATABASE_COUNT:
					value = getDatabaseCountByGroup(groupBy, tmp);
					break;
				case DATA_SIZE:
					value = getDataSizeByGroup(groupBy, tmp);
					break;
				case LOG_SIZE:
					value = getLogSizeByGroup(groupBy, tmp);
					break;
				case ACTIVITY:
					value = getActivityByGroup(groupBy, tmp);
					break;
				default:
					break;
			}
			if (value == 0) {
				continue;
			}
			if (SQLelementsQueryFacade.GroupBy.DATABASE.equals(groupBy)) {
				name = tmp.getName() + " " + "(" + tmp.getInstanceName() + ")";
			}
			chartModel.setValue(viewBy.getElementsString(), tmp.getName().isEmpty() ? ELFunctions.getLabel("Labels.not-specified") : name, value);
			if (indexForTop5 < 5) {
				chartModelTop5.setValue(viewBy.getElementsString(), tmp.getName().isEmpty() ? ELFunctions.getLabel("Labels.not-specified") : name, value);
				piemodelTop5.addPoint(tmp.getName().isEmpty() ? ELFunctions.getLabel("Labels.not-specified") : name, value);
				indexForTop5++;
			}
			piemodel.addPoint(tmp.getName().isEmpty() ? ELFunctions.getLabel("Labels.not-specified") : name, value);
			entryCount++;
			height++;
		}
		barChart.setModel(chartModelTop5);
		barChartForDialog = chartModel;
		pieChart.setPointFormat(valueTooltipFormat);
		pieChart.setSubtitleFormat(donutChartCenterLabelFormat);
		pieChart.getPlotData().getSeries().remove();
		pieChart.createDonutChart(piemodelTop5);
		valueTooltipFormatForPieChartDialog = valueTooltipFormat;
		donutChartCenterLabelFormatForPieChartDialog = donutChartCenterLabelFormat;
		piemodelForPieChartDialog = piemodel;

		binder.loadComponent(chartHlayout);
	}

	/**
	 * Returns transactions per second as a double, or 0 when missing. Other group-bys give 0, so
	 * they are left out of the chart.
	 */
	protected double getActivityByGroup(final SQLelementsQueryFacade.GroupBy groupBy, final ElementsQueryResultUIWrapper entry) {
		switch (groupBy) {
			case INSTANCE:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case OWNER:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case LOCATION:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case TAG:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case DATABASE_TAG:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case VERSION:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case MAJOR_VERSION:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case DATABASE:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			default:
				return 0;
		}
	}

	/**
	 * Rounds to two decimals: 123.456 times 100 rounds to 12346, which divides back to 123.46.
	 * Database rows use their own data size; every other grouping uses the total.
	 */
	protected double getDataSizeByGroup(final SQLelementsQueryFacade.GroupBy groupBy, final ElementsQueryResultUIWrapper entry) {
		switch (groupBy) {
			case INSTANCE:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case OWNER:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case LOCATION:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case TAG:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case DATABASE_TAG:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case VERSION:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case MAJOR_VERSION:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case DATABASE:
				return entry.getDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getDataSize().floatValue()
                        ) * 100) / 100d;
			default:
				return 0;
		}
	}

	/**
	 * Same rounding as data size, applied to log sizes.
	 */
	protected double getLogSizeByGroup(final SQLelementsQueryFacade.GroupBy groupBy, final ElementsQueryResultUIWrapper entry) {
		switch (groupBy) {
			case INSTANCE:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case OWNER:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case LOCATION:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case TAG:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case DATABASE_TAG:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case VERSION:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case MAJOR_VERSION:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case DATABASE:
				return entry.getLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getLogSize().floatValue()
                        ) * 100) / 100d;
			default:
				return 0d;
		}
	}

	/**
	 * Instance and database rows count as 1 each. Grouped rows use their instance count, or 0 when
	 * it is missing.
	 */
	protected double getInstanceCountByGroup(final SQLelementsQueryFacade.GroupBy groupBy, final ElementsQueryResultUIWrapper entry) {
		switch (groupBy) {
			case INSTANCE:
				return 1d;
			case OWNER:
				return entry.getInstanceCount() == null? 0d : new Double(entry.getInstanceCount().longValue());
			case LOCATION:
				return entry.getInstanceCount() == null? 0d : new Double(entry.getInstanceCount().longValue());
			case TAG:
				return entry.getInstanceCount() == null? 0d : new Double(entry.getInstanceCount().longValue());
			case DATABASE_TAG:
				return entry.getInstanceCount() == null? 0d : new Double(entry.getInstanceCount().longValue());
			case VERSION:
				return entry.getInstanceCount() == null? 0d : new Double(entry.getInstanceCount().longValue());
			case MAJOR_VERSION:
				return entry.getInstanceCount() == null? 0d : new Double(entry.getInstanceCount().longValue());
			case DATABASE:
				return 1;
			default:
				return 0d;
		}
	}

	/**
	 * Grouped rows use their database count, or 0 when it is missing. A database row counts as 1.
	 */
	protected double getDatabaseCountByGroup(final SQLelementsQueryFacade.GroupBy groupBy, final ElementsQueryResultUIWrapper entry) {
		switch (groupBy) {
			case INSTANCE:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case OWNER:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case LOCATION:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case TAG:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case DATABASE_TAG:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case VERSION:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case MAJOR_VERSION:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case DATABASE:
				return 1d;
			default:
				return 0d;
		}
	}

	/**
	 * Produces one row per filter type with a non-empty list, in enum order. The list is rebound
	 * under filteredByListModel, and the grid, description and clear-all link reload.
	 */
	protected void updateFilteredByGrid(Map<FilterTypes, List<Object>> filterMap) {
		List<FilteredByObject> returnList = new ArrayList<FilteredByObject>();

		for (FilterTypes tmp : FilterTypes.values()) {
			if (!filterMap.containsKey(tmp)) {
				continue;
			}
			if (filterMap.get(tmp) == null || filterMap.get(tmp).isEmpty()) {
				continue;
			}
			if (!returnList.contains(tmp)) {
				returnList.add(new FilteredByObject(tmp, filterMap.get(tmp)));
			}
		}
		binder.bindBean("filteredByListModel", new BindingListModelList(returnList, false));

		filteredByGrid.setRowRenderer(new FilteredByGridRowRender());
		binder.loadComponent(filteredByGrid);
		binder.loadComponent(descriptionAndFilteredByHlayout);
		binder.loadComponent(clearAllLink);
	}

	/**
	 * The physical servers view, recognised by its label with spaces removed, names only the
	 * group-by. Other views name both the view-by and the group-by.
	 */
	protected void updateViewByText(final SQLelementsQueryFacade.ViewBy viewBy, final SQLelementsQueryFacade.GroupBy groupBy) {
		String strViewBy = ELFunctions.getLabel(viewBy.getI18nKey()).replace(" ", "");
		if (strViewBy.equals("PhysicalServers")) {
			currentViewText = ELFunctions.getLabelWithParams("Labels.sql-im.current-view-with-param", new Object[]{ELFunctions.getLabel(groupBy.getI18nKey())});
		} else {
			currentViewText = ELFunctions.getLabelWithParams("Labels.current-view-with-param", new Object[]{ELFunctions.getLabel(viewBy.getI18nKey()), ELFunctions.getLabel(groupBy.getI18nKey())});
		}
		binder.bindBean("currentViewText", currentViewText);
		binder.loadComponent(viewByDescriptionLayout);
		binder.loadComponent(chartHlayout);
	}

	/**
	 * Shows the outdated banner when auto-update is off and returns the auto-update state. Callers
	 * pass that return value as their refresh argument.
	 */
	private boolean setFilterOutdatedState() {
		return setFilterOutdatedState(!autoUpdateCheckbox.isChecked());
	}

	/**
	 * Binds the banner flag and returns the checkbox state, not the argument.
	 */
	private boolean setFilterOutdatedState(final boolean state) {
		binder.bindBean("filterOutDated", state);
		binder.loadComponent(applyChangesNowHlayout);
		return autoUpdateCheckbox.isChecked();
	}

	/**
	 * Checks entries whose name exactly equals a saved name. Null names and an empty list are
	 * skipped.
	 */
	private void updateArrayListFromString(final String listAsString, final ListModelList<SelectedEntry> listModel) {
		if (listAsString == null || listModel == null || listModel.isEmpty()) {
			return;
		}
        for (String tmp : getArrayFromString(listAsString)) {
			if (tmp == null) {
				continue;
			}
			SelectedEntry tmpEntry = new SelectedEntry(tmp, false);
			if (listModel.contains(tmpEntry)) {
				listModel.get(listModel.getInnerList().indexOf(tmpEntry)).setIsSelected(true);
			}
		}
	}

	/**
	 * Like updateArrayListFromString but ignoring case, and every matching entry is checked.
	 */
	private void updateArrayListFromStringCaseInsensitive(final String listAsString, final ListModelList<SelectedEntry> listModel) {
		if (listAsString == null || listModel == null || listModel.isEmpty()) {
			return;
		}
        for (String tmp : getArrayFromString(listAsString)) {
			if (tmp == null) {
				continue;
			}
			for (SelectedEntry selectedEntry: listModel) {
				if (selectedEntry.getName().equalsIgnoreCase(tmp)) {
					selectedEntry.setIsSelected(true);
				}

			}
		}
	}

	// Parses a JSON array string into a list of strings
	private List<String> getArrayFromString(final String listAsString) {
		// A null input gives an empty list. Otherwise the JSON array text is parsed into strings;
		// for example, ["a","b"] gives a and b.
		List<String> returnString = new ArrayList<String>();
		if (listAsString == null) {
			return returnString;
		}
		ContainerFactory containerFactory = new ContainerFactory() {
			public List<String> creatArrayContainer() {
				return new ArrayList<String>();
			}

			public Map<?, ?> createObjectContainer() {
				return new HashMap<Object, Object>();
			}
		};
		return (List<String>) new JSONParser().parse(listAsString, containerFactory);
	}

	/**
	 * Database, hardware and other group-bys have no list filter and give null.
	 */
	private FilterTypes translateFromGroupBy(final SQLelementsQueryFacade.GroupBy groupBy) {
		if (groupBy == null) {
			return null;
		}
		switch (groupBy) {
			case INSTANCE:
				return FilterTypes.INSTANCES;
			case OWNER:
				return FilterTypes.OWNERS;
			case LOCATION:
				return FilterTypes.LOCATIONS;
			case TAG:
				return FilterTypes.TAGS;
			case DATABASE_TAG:
				return FilterTypes.DATABASE_TAGS;
			case VERSION:
				return FilterTypes.VERSIONS;
			case MAJOR_VERSION:
				return FilterTypes.MAJOR_VERSIONS;
			default:
				return null;
		}
	}

	/**
	 * Clears the saved list filters for the current user by storing null. Database, listener and
	 * inventory field filters and the view choices are kept.
	 */
	public static void resetSessionFilters() {
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-tags-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-owners-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-location-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-instance-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-edition-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-version-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-major-version-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-databse-tags-key", null);
	}

    /**
     * Builds the database actions. The toggle label follows the status: enabling needs no
     * confirmation, while disabling asks first. Failures are logged and shown, and the grid
     * refetches either way. Decommissioning asks first and refetches only when confirmed.
     */
    protected void openDatabaseActionOptions(final Integer id, final Status status) {
        final boolean databaseEnabled = !DatabaseStatus.DISABLED.equals(status);

        Menuitem toggle = new Menuitem();
        toggle.setLabel(databaseEnabled ? ELFunctions.getLabel("Labels.sqlinventorymanager.instance-dashboard-disable-sql-server") : ELFunctions.getLabel("Labels.sqlinventorymanager.instance-dashboard-enable-sql-server"));
        toggle.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
            @Override
            public void onEvent(final Event event) throws Exception {
                try {
                    if (DatabaseStatus.DISABLED.equals(status)) {
                        new SQLInventoryManagerRestClient().enableDatabase(id, true);
                    } else {
                        if (WebUtil.showConfirmationBox("Messages.sqlinventorymanager.database-confirmation-message", "Messages.sqlinventorymanager.database-confirmation-title")) {
                            new SQLInventoryManagerRestClient().enableDatabase(id, false);
                        }
                    }

                } catch (RestException | InstanceException e) {
                    logger.error(e, "Messages.sqlinventorymanager.database-failed-enable-disable", new Object[0]);
                    WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.database-failed-enable-disable", new Object[0]);
                }
                fetchAndUpdateGrid();
            }
        });

        Menuitem decomission = new Menuitem();
        decomission.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.decommission"));
        decomission.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
            @Override
            public void onEvent(final Event event) throws Exception {
                if (WebUtil.showConfirmationBoxWithIcon(ELFunctions.getLabel("Messages.sqlinventorymanager.decommission-database-message"),
                        ELFunctions.getLabel("Messages.sqlinventorymanager.decommission-database-title"),
                        Messagebox.NONE, false)) {
                    DatabaseFacade.setDatabaseDecomissioned(Collections.singletonList(id), true);
                    fetchAndUpdateGrid();
                }
            }
        });

        actionsPopup.appendChild(toggle);
        actionsPopup.appendChild(decomission);
    }


    /**
     * Builds the instance actions in the order refresh, toggle, separator, remove, decommission,
     * separator, edit. Remove, disable and decommission ask first, naming the instance fetched
     * from the facade.
     */
    protected void openInstanceActionOptions(Integer id, Status status) {
        Menuitem edit = new Menuitem();
        edit.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.edit-instance-properties"));
        edit.addEventListener(Events.ON_CLICK, new EventListener<Event>() {

            @Override
            public void onEvent(Event event) throws Exception {
                // A fresh argument map for the dialog, separate from the event map field.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("instance", id);
                Window window = (Window) Executions.createComponents("dialogs/editInstanceDialog.zul", null, map);
                window.doHighlighted();
            }
        });
        Menuitem refresh = new Menuitem();
        refresh.setLabel(ELFunctions.getLabel("Labels.refresh-instance-data"));
        refresh.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
            @Override
            public void onEvent(Event event) throws Exception {
                List<Integer> instanceIds = new ArrayList<>();
                instanceIds.add(id);
                SQLelementsInstanceFacade.refreshInstanceInformation(instanceIds);
                WebUtil.showSuccessBox("Messages.refresh-instance-notification-message");
                fetchAndUpdateGrid();
            }
        });
        Menuitem remove = new Menuitem();
        remove.setLabel(ELFunctions.getLabel("Labels.instance-dashboard-remove-sql-server"));
        remove.addEventListener(Events.ON_CLICK, new EventListener<Event>() {

            @Override
            public void onEvent(Event event) throws Exception {
                if (WebUtil.showConfirmationBoxWithIcon(ELFunctions.getLabel("Messages.instance-dashboard-remove-confirmation-message"),
                        ELFunctions.getMessageWithParams("Messages.instance-dashboard-remove-confirmation-title",
                            "\n\n" + SQLelementsInstanceFacade.getSqlElementsInstance(id).getSqlServerName()),
                        Messagebox.NONE, false)) {
                    SQLelementsInstanceFacade.removeInstance(id);
                }
                fetchAndUpdateGrid();
            }
        });
        Menuitem toggle = new Menuitem();
        boolean instanceEnabled = !InstanceStatus.DISABLED.equals(status);
        toggle.setLabel(instanceEnabled ? ELFunctions.getLabel("Labels.instance-dashboard-disable-sql-server")
                : ELFunctions.getLabel("Labels.instance-dashboard-enable-sql-server"));
        toggle.addEventListener(Events.ON_CLICK, new EventListener<Event>() {

            @Override
            public void onEvent(Event event) throws Exception {
                if (!InstanceStatus.DISABLED.equals(status)) {
                    if (WebUtil.showConfirmationBoxWithIcon(ELFunctions.getLabel("Messages.sqlinventorymanager.instance-details-title-area-disable-confirmation-message"),
                            ELFunctions.getMessageWithParams("Messages.instance-details-title-area-disable-confirmation-title",
                                "\n\n" + SQLelementsInstanceFacade.getSqlElementsInstance(id).getSqlServerName()),
                            Messagebox.NONE, false)) {
                        new SQLInventoryManagerRestClient().enableOrDisableInstance(id, false);
                    }
                } else {
                    new SQLInventoryManagerRestClient().enableOrDisableInstance(id, true);
                }
                fetchAndUpdateGrid();
            }
        });
        Menuitem decomission = new Menuitem();
        decomission.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.decommission"));
        decomission.addEventListener(Events.ON_CLICK, new EventListener<Event>() {

            @Override
            public void onEvent(Event event) throws Exception {
                if (WebUtil.showConfirmationBoxWithIcon(ELFunctions.getLabel("Messages.sqlinventorymanager.decommission-confirmation-message"),
                        ELFunctions.getMessageWithParams("Messages.sqlinventorymanager.decommission-instance-confirmation-title-with-param",
                            "\n\n" + SQLelementsInstanceFacade.getSqlElementsInstance(id).getSqlServerName()),
                        Messagebox.NONE, false)) {
                    SQLelementsInstanceFacade.setInstancesDecomissioned(Collections.singletonList(id), true);
                    fetchAndUpdateGrid();
                }
            }
        });
        actionsPopup.appendChild(refresh);
        actionsPopup.appendChild(toggle);
        actionsPopup.appendChild(new Menuseparator());
        actionsPopup.appendChild(remove);
        actionsPopup.appendChild(decomission);
        actionsPopup.appendChild(new Menuseparator());
        actionsPopup.appendChild(edit);
        // A failed lookup leaves refresh visible.
        try {
            // refresh can't be done if instance is disabled so if disabled we can't display
            // refresh option
            refresh.setVisible(SQLelementsInstanceFacade.getSqlElementsInstance(id).isEnabled());
        } catch (RestException x) {
        }
    }



    /**
     * Saves the page size only; it takes effect on the next fetch.
     */
    @Listen("onChange = #itemsPerPageIntbox; onOK = #itemsPerPageIntbox")
    public void onChangeItemsPerPageIntbox(Event evt) {
        InventoryManagerSessionUtil.setCurrentUserPreference(
                "sql-elements-instance-grid-items-per-page-key", itemsPerPageIntbox.getValue().toString());
    }

    /**
     * Builds the report from the selections saved at the last query. View and grouping come from
     * the comboboxes when selected, and from the saved view choices otherwise. The summary counts
     * the rows on the current page.
     */
    protected ExplorerReport makeExplorerReport() {
        SQLelementsQueryFacade.ViewBy viewItem = null;
        SQLelementsQueryFacade.GroupBy groupItem = null;

        if (viewByCombobox.getSelectedItem() == null) {
            viewItem = SQLelementsQueryFacade.ViewBy.fromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-view-by-key"));
        } else {
            viewItem = viewByCombobox.getSelectedItem().getValue();
        }

        if (groupByCombobox.getSelectedItem() == null) {
            groupItem = SQLelementsQueryFacade.GroupBy.fromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-group-by-key"));
        } else {
            groupItem = groupByCombobox.getSelectedItem().getValue();
        }

        String currentView = ELFunctions.getLabel(viewItem.getI18nKey()) + " By " + ELFunctions.getLabel(groupItem.getI18nKey());
        List<String> tagFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-tags-key"));
        List<String> databaseTagFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-databse-tags-key"));
        List<String> ownerFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-owners-key"));
        List<String> locationFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-location-key"));
        List<String> instanceFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-instance-key"));
        List<String> editionFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-edition-key"));

        List<String> minorVersionFilters = initializeMinorVersionList(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-version-key"));
        List<String> majorVersionFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-major-version-key"));
        List<String> dbInventoryFieldFilters = initializeInventoryFieldList(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-db-inventory-field-key"));
        List<String> instInventoryFieldFilters = initializeInventoryFieldList(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-inst-inventory-field-key"));

        String currentFilters = "";

        if (groupByCombobox.getSelectedItem() != null) {
            SQLelementsQueryFacade.GroupBy groupBy = groupByCombobox.getSelectedItem().getValue();
            if (SQLelementsQueryFacade.GroupBy.TAG.equals(groupBy)
                    || SQLelementsQueryFacade.GroupBy.DATABASE_TAG.equals(groupBy)
                    || SQLelementsQueryFacade.GroupBy.OWNER.equals(groupBy)
                    || SQLelementsQueryFacade.GroupBy.LOCATION.equals(groupBy)) {

                currentFilters =
                        ELFunctions.getMessageWithParams(
                                "Labels.data-grid-summary-text-without-size",
                                gridDisplayModel.size(),
                                ELFunctions.getLabel(gridDisplayModel.size() == 1 ? groupBy.getI18nKey() : groupBy.getI18nKeyPlural())
                        );
            } else {
                currentFilters =
                        ELFunctions.getMessageWithParams(
                                "Labels.data-grid-summary-text",
                                gridDisplayModel.size(),
                                ELFunctions.getLabel(gridDisplayModel.size() == 1 ? groupBy.getI18nKey() : groupBy.getI18nKeyPlural()),
                                sizeOfDataForReport
                        );
            }

            // Appends the two characters backslash and n twice, not real line breaks.
            currentFilters = currentFilters + "\\n\\n";
        }

        if (!tagFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.tags")
                    + ": "
                    + BaseReport.translateToExportableList(tagFilters).toString()
                    + "\\n\\n");
        }

        if (!databaseTagFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.sqlinventorymanager.databasetags")
                    + ": "
                    + BaseReport.translateToExportableList(databaseTagFilters).toString()
                    + "\\n\\n");
        }

        if (!ownerFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.owners")
                    + ": "
                    + BaseReport.translateToExportableList(ownerFilters).toString()
                    + "\\n\\n");
        }

        if (!locationFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.locations")
                    + ": "
                    + BaseReport.translateToExportableList(locationFilters).toString()
                    + "\\n\\n");
        }

        if (!instanceFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.instances")
                    + ": "
                    + BaseReport.translateToExportableList(instanceFilters).toString()
                    + "\\n\\n");
        }

        if (!editionFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.sql-im.editions")
                    + ": "
                    + BaseReport.translateToExportableList(editionFilters).toString()
                    + "\\n\\n");
        }

        if (!minorVersionFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.sqlinventorymanager.minor-version")
                    + ": "
                    + BaseReport.translateToExportableList(minorVersionFilters).toString()
                    + "\\n\\n");
        }
        if (!majorVersionFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.sqlinventorymanager.major-versions")
                    + ": "
                    + BaseReport.translateToExportableList(majorVersionFilters).toString()
                    + "\\n\\n");
        }

        if (!dbInventoryFieldFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.sql-im.database-custom-inventory-field")
                    + ": "
                    + BaseReport.translateToExportableList(dbInventoryFieldFilters).toString()
                    + "\\n\\n");
        }
        if (!instInventoryFieldFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.sql-im.instance-custom-inventory-field")
                    + ": "
                    + BaseReport.translateToExportableList(instInventoryFieldFilters).toString()
                    + "\\n\\n");
        }

        ExplorerReport report = new ExplorerReport(currentView, currentFilters, "Explorer");
        report.setDataMap(gridDisplayModel, groupItem);
        return report;
    }

    /**
     * Turns saved version JSON into minor version names. Parse failures are rethrown unchecked.
     */
    private List<String> initializeMinorVersionList(String minorVersionFiltersJSON) {
        List<String> inventoryFieldFilters = new ArrayList<>();
        try {
            List<MinorVersionFilter> listMinorVersions = JSONHelper.deserializeFromJson(minorVersionFiltersJSON,
                    new TypeReference<List<MinorVersionFilter>>() {
                    });
            if (listMinorVersions != null && !listMinorVersions.isEmpty()) {
                for (MinorVersionFilter listMinorVersion : listMinorVersions) {
                    inventoryFieldFilters.add(listMinorVersion.getMinorVersion());
                }
            }

            return inventoryFieldFilters;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Turns saved inventory field JSON into "name(value)" texts, showing true and false as Yes and
     * No. For example, Backup with true gives "Backup(Yes)".
     */
    private List<String> initializeInventoryFieldList(String inventoryFieldFiltersJSON) {
        List<String> inventoryFieldFilters = new ArrayList<>();
        try {
            List<KeyValue> inventoryFieldFiltersList = JSONHelper.deserializeFromJson(inventoryFieldFiltersJSON,
                    new TypeReference<List<KeyValue>>() {
                    });
            if (inventoryFieldFiltersList != null) {
                for (KeyValue keyValue : inventoryFieldFiltersList) {
                    if (keyValue.getValue().equalsIgnoreCase("False")) {
                        keyValue.setValue("No");
                    }
                    if (keyValue.getValue().equalsIgnoreCase("True")) {
                        keyValue.setValue("Yes");
                    }
                    inventoryFieldFilters.add(keyValue.getName() + "(" + keyValue.getValue() + ")");
                }
            }
            return inventoryFieldFilters;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }




    /**
     * Each menu export handler builds the report afresh and shows any failure.
     */
    @Listen(value = "onClick = #createPDFMenuitem")
    public void onClickCreatePDFMenuitem(Event evt) {
        ExplorerReport report = makeExplorerReport();
        try {
            report.generatePDF();
        } catch (JRException | IOException ex) {
            logger.error(ex, "Labels.failed-to-export-report");
            WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
    }

    @Listen(value = "onClick = #createXLSMenuitem")
    public void onClickCreateXLSMenuitem(Event evt) {
        ExplorerReport report = makeExplorerReport();
        try {
            report.generateXLSReport();
        } catch (JRException | IOException ex) {
            logger.error(ex, "Labels.failed-to-export-report");
            WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
    }

    @Listen(value = "onClick = #createXMLMenuitem")
    public void onClickcreateXMLMenuitem(Event evt) {
        ExplorerReport report = makeExplorerReport();
        try {
            report.generateXMLReport();
        } catch (javax.xml.transform.TransformerException | ParserConfigurationException | JRException | IOException ex) {
            logger.error(ex, "Labels.failed-to-export-report");
            WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
    }

    /**
     * The same exports, raised as custom events by the client grid in the explorer div.
     */
    @Listen(value = "onClickCreatePDFMenuitemExplorer = #explorer")
    public void onClickCreatePDFMenuitemExplorer(Event evt) {
        ExplorerReport report = makeExplorerReport();
        try {
            report.generatePDF();
        } catch (JRException | IOException ex) {
            logger.error(ex, "Labels.failed-to-export-report");
            WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
    }

    @Listen(value = "onClickCreateXLSMenuitemExplorer = #explorer")
    public void onClickCreateXLSMenuitemExplorer(Event evt) {
        ExplorerReport report = makeExplorerReport();
        try {
            report.generateXLSReport();
        } catch (JRException | IOException ex) {
            logger.error(ex, "Labels.failed-to-export-report");
            WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
    }

    @Listen(value = "onClickCreateXMLMenuitemExplorer = #explorer")
    public void onClickCreateXMLMenuitemExplorer(Event evt) {
        ExplorerReport report = makeExplorerReport();
        try {
            report.generateXMLReport();
        } catch (javax.xml.transform.TransformerException | ParserConfigurationException | JRException | IOException ex) {
            logger.error(ex, "Labels.failed-to-export-report");
            WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
    }

    /**
     * The client sends the id, status and group-by name in its event data. Database rows parse the
     * status as DatabaseStatus, and all other rows as InstanceStatus.
     */
    @Listen(value = "onOpenMenupopup = #explorer")
    public void onClickonOpenMenupopup(Event evt) {
        getData(evt);
        String id = (String) map.get("id");
        String status = (String) map.get("status");
        String groupBy = (String) map.get("name");

        ElementsQueryResultUIWrapper elementsQueryResultUIWrapper = new ElementsQueryResultUIWrapper();
        if (groupBy.equals(SQLelementsQueryFacade.GroupBy.DATABASE.toString())) {
            elementsQueryResultUIWrapper.onDoActionPopup(evt, Integer.valueOf(id), SQLelementsQueryFacade.GroupBy.DATABASE, DatabaseStatus.valueOf(status));
        } else {
            elementsQueryResultUIWrapper.onDoActionPopup(evt, Integer.valueOf(id), SQLelementsQueryFacade.GroupBy.INSTANCE, InstanceStatus.valueOf(status));

        }
    }


    /**
     * Opens one database details dialog at a time; it returns while one already exists.
     */
    @Listen(value = "onClickDataBaseNamePopup = #explorer")
    public void onClickDataBaseNamePopup(Event evt) {
        getData(evt);
        String id = (String) map.get("id");
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "databaseDetailsDialog") != null) {
            return;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("databaseId", Integer.valueOf(id));
        Window window = (Window) Executions.createComponents("databaseDetails/databaseDetailsDialog.zul", null, map);
        window.doHighlighted();
    }

    /**
     * Splits the event's string data at commas into the event map, after clearing it. Text after
     * the last comma is not stored.
     */
    public void getData(Event event) {
        String data = "";
        map.clear();
        char[] charData = ((String) event.getData()).toCharArray();
        int j = 0;
        for (int i = 0; i < charData.length; i++) {
            if (charData[i] != ',') {
                data += String.valueOf(charData[i]);
            } else {
                switch (++j) {
                case 1:
                    map.put("id", data);
                case 2:
                    map.put("status", data);
                case 3:
                    map.put("name", data);
                case 4:
                    map.put("x", data);
                case 5:
                    map.put("y", data);
                case 6:
                    map.put("perPage", data);
                case 7:
                    map.put("offset", data);
                case 8:
                    map.put("orderName", data);
                case 9:
                    map.put("orderType", data);
                }
                data = "";
            }
        }
    }

    /**
     * Admins, product admins and users with access to all instances get the list unchanged. Other
     * users get an empty list when they have no instances or the lookup fails.
     */
    private List<SQLelementsQueryResult> getFilteredList(List<SQLelementsQueryResult> resultList) {

        if (currentUser.isCoreAdmin() || currentUser.isProductAdmin(this.currentProduct.getName(), this.currentProduct.getInstanceName())
                || com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isCurrentUserHasAccessToAllInstances()) {
            return resultList;
        } else {
            List<SQLelementsQueryResult> filteredList = new ArrayList<SQLelementsQueryResult>();
            try {
                List<String> userInstances =WebUtil.getUserInstances(currentUser, currentProduct);
                if (!userInstances.isEmpty()) {
                    for (SQLelementsQueryResult result : resultList) {
                        filteredList.add(result);
                    }
                }
            } catch (RestException e) {
                e.printStackTrace();
            }
            return filteredList;
        }
    }


    /**
     * Saves the current view, grouping and filters as the user's single explorer favorite. The
     * flag is forced on so that getQueryMap collects and saves the current selections.
     */
    @Listen("onClick = #saveFavoriteFilterLink")
    public void saveFavoriteFilter() {
        SQLelementsQueryFacade.ViewBy viewBySelection = getViewBySelection();
        SQLelementsQueryFacade.GroupBy groupBySelection = getGroupBySelection();

        if (groupBySelection == null || viewBySelection == null) {
            WebUtil.showBox("Messages.sqlinventorymanager.favorite-filter-no-data", "Messages.sqlinventorymanager.cant-save-label");
        } else {
            if (!updateFilteredByGridFlag) {
                updateFilteredByGridFlag = true;
            }
            Map<FilterTypes, List<Object>> queryMap = getQueryMap();
            try {
                FavoriteFilter favoriteFilter = new FavoriteFilter();
                favoriteFilter.setFilterName("default-explorer-favorite-filter");
                favoriteFilter.setUserId(SessionUtil.getCurrentUser().getId());

                List<com.ixleria.common.rest.KeyValue> filtersList = new ArrayList();
                com.ixleria.common.rest.KeyValue viewKeyValue = new com.ixleria.common.rest.KeyValue();
                viewKeyValue.setKey("view-by");
                viewKeyValue.setValue(String.valueOf(viewBySelection.getIndex()));
                filtersList.add(viewKeyValue);

                com.ixleria.common.rest.KeyValue groupKeyValue = new com.ixleria.common.rest.KeyValue();
                groupKeyValue.setKey("group-by");
                groupKeyValue.setValue(String.valueOf(groupBySelection.getIndex()));
                filtersList.add(groupKeyValue);

                String queryMapJson = JSONHelper.serializeToJson(queryMap);
                com.ixleria.common.rest.KeyValue mapKeyValue = new com.ixleria.common.rest.KeyValue();
                mapKeyValue.setKey("query-map");
                mapKeyValue.setValue(queryMapJson);
                filtersList.add(mapKeyValue);

                favoriteFilter.setFilters(filtersList);
                FilterFacade.saveFavoriteFilter(favoriteFilter);
                WebUtil.showSuccessBox("Messages.sqlinventorymanager.save-favorite-filter-success");
            } catch (IOException e) {
                e.printStackTrace();
                logger.error(e, "Parse to Json exception.");
                WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.save-favorite-filter-exception");
            } catch (RestException e) {
                WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.save-favorite-filter-exception");
            }
        }
    }

    /**
     * Clears every filter, which refetches, then loads the favorite and applies it. Indexes map
     * back to enums, and missing ones fall back to saved values. The view-by change rebuilds the
     * group-by list, the filters are restored, and the grid refreshes with the stored map.
     */
    @Listen("onClick = #loadFavoriteFilterLink")
    public void loadFavoriteFilter() {
        try {
            this.onClickClearAllLink(null);

            FavoriteFilter favoriteFilter = FilterFacade.getFavoriteFilter(SessionUtil.getCurrentUser().getId(), "default-explorer-favorite-filter");

            if (favoriteFilter == null || favoriteFilter.getFilters().isEmpty()) {
                WebUtil.showBox("Messages.sqlinventorymanager.no-favorite-filter", "Messages.sqlinventorymanager.no-favorite-filter-label");
            } else {
                setFilterOutdatedState(false);

                SQLelementsQueryFacade.ViewBy viewBySelection = null;
                SQLelementsQueryFacade.GroupBy groupBySelection = null;
                Map<FilterTypes, List<Object>> queryMap = null;

                for (com.ixleria.common.rest.KeyValue keyValue : favoriteFilter.getFilters()) {
                    switch (keyValue.getKey()) {
                        case "view-by":
                            viewBySelection = SQLelementsQueryFacade.ViewBy.getByIndex(Integer.parseInt(keyValue.getValue()));
                            break;
                        case "group-by":
                            groupBySelection = SQLelementsQueryFacade.GroupBy.getByIndex(Integer.parseInt(keyValue.getValue()));
                            break;
                        case "query-map":
                            queryMap = parseJsonToMap(keyValue);
                            break;
                    }
                }

                viewBySelection = setExplorerViewBy(viewBySelection);

                groupBySelection = setExplorerGroupBy(groupBySelection);

                viewByValuesModel.addToSelection(viewBySelection);
                // Passing null works because the handler never reads its event.
                this.onChangeViewByCombobox(null);

                groupByValuesModel.addToSelection(groupBySelection);
                setFilters(queryMap);
                if (groupBySelection != null && viewBySelection != null) {
                    updateGridHeadersAndData(viewBySelection, groupBySelection, queryMap);
                    autoUpdateCheckbox.setChecked(true);
                    binder.loadComponent(viewByCombobox);
                    binder.loadComponent(groupByCombobox);
                }
            }
        } catch (RestException e) {
            WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.load-favorite-filter-exception");
        } catch (IOException e) {
            e.printStackTrace();
            logger.error(e, "Parse to Json exception.");
            WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.load-favorite-filter-exception");
        }
    }

    /**
     * Inventory fields and versions need typed parsing; the other filters become plain lists. The
     * three typed keys must be present. getQueryMap writes every filter type when collecting, so
     * saved favorites carry them.
     */
    private Map<FilterTypes, List<Object>> parseJsonToMap(com.ixleria.common.rest.KeyValue keyValue) throws IOException {
        Map<FilterTypes, List<Object>> queryMap = new HashMap<>();

        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode rootNodes = objectMapper.readValue(keyValue.getValue(), JsonNode.class);
        // specific objects handling
        JsonNode dbInventoryFieldNode = rootNodes.get(FilterTypes.DB_INVENTORY_FIELD.toString());
        List<KeyValue> listDbKeyValues = JSONHelper.deserializeFromJson(dbInventoryFieldNode.toString(), new TypeReference<List<KeyValue>>() {
        });
        List<Object> dbInventoryFieldResultList = new ArrayList<Object>();
        dbInventoryFieldResultList.addAll(listDbKeyValues);
        queryMap.put(FilterTypes.DB_INVENTORY_FIELD, dbInventoryFieldResultList);

        JsonNode instInventoryFieldNode = rootNodes.get(FilterTypes.INST_INVENTORY_FIELD.toString());
        List<KeyValue> listInstKeyValues = JSONHelper.deserializeFromJson(instInventoryFieldNode.toString(), new TypeReference<List<KeyValue>>() {
        });
        List<Object> instInventoryFieldResultList = new ArrayList<Object>();
        instInventoryFieldResultList.addAll(listInstKeyValues);
        queryMap.put(FilterTypes.INST_INVENTORY_FIELD, instInventoryFieldResultList);

        JsonNode minorVersionNode = rootNodes.get(FilterTypes.VERSIONS.toString());
        List<MinorVersionFilter> minorVersions = JSONHelper.deserializeFromJson(minorVersionNode.toString(), new TypeReference<List<MinorVersionFilter>>() {
        });
        List<Object> minorVersionsResultList = new ArrayList<Object>();
        minorVersionsResultList.addAll(minorVersions);
        queryMap.put(FilterTypes.VERSIONS, minorVersionsResultList);

        for (FilterTypes filterType : FilterTypes.values()) {
            if (!filterType.equals(FilterTypes.DB_INVENTORY_FIELD) && !filterType.equals(FilterTypes.INST_INVENTORY_FIELD) && !filterType.equals(FilterTypes.VERSIONS)) {
                JsonNode jsonNode = rootNodes.get(filterType.toString());
                if (jsonNode != null) {
                    List<Object> listNodes =
                            JSONHelper.deserializeFromJson(jsonNode.toString(), new TypeReference<List<Object>>() {
                            });
                    queryMap.put(filterType, listNodes);
                }
            }
        }
        return queryMap;
    }

    /**
     * Falls back to the model's single selection when the combobox has no selected item.
     */
    private SQLelementsQueryFacade.ViewBy getViewBySelection() {
        Comboitem viewByComboitemSelected = viewByCombobox.getSelectedItem();
        SQLelementsQueryFacade.ViewBy viewBySelection = null;
        if (viewByComboitemSelected != null) {
            viewBySelection = viewByComboitemSelected.getValue();
        } else if (viewByValuesModel != null) {
            viewBySelection = Utils.getSingleSelectedItem(viewByValuesModel);
        }
        return viewBySelection;
    }

    /**
     * Has no model fallback, so it returns null until an item is selected.
     */
    private SQLelementsQueryFacade.GroupBy getGroupBySelection() {
        Comboitem groupByComboitemSelected = groupByCombobox.getSelectedItem();

        SQLelementsQueryFacade.GroupBy groupBySelection = null;
        if (groupByComboitemSelected != null) {
            groupBySelection = groupByComboitemSelected.getValue();
        }
        return groupBySelection;
    }

    private Map<FilterTypes, List<Object>> getQueryMap() {
        // With the flag off, the map stays empty and nothing is saved. Otherwise every filter type
        // is collected and saved: checked names as JSON arrays, versions and inventory fields as
        // JSON objects, and database and listener as single texts. For example, checking owners A
        // and B saves ["A","B"].
        Map<FilterTypes, List<Object>> queryMap = new HashMap<>();
        if (updateFilteredByGridFlag) {
            //filter by tags
            queryMap.put(FilterTypes.TAGS, this.getSelectedStrings(this.getAllTagListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-tags-key", JSONArray.toJSONString(queryMap.get(FilterTypes.TAGS)));

            //filter by database tags
            queryMap.put(FilterTypes.DATABASE_TAGS, this.getSelectedStrings(this.getAllDatabaseTagListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-databse-tags-key", JSONArray.toJSONString(queryMap.get(FilterTypes.DATABASE_TAGS)));

            //filter by owner
            queryMap.put(FilterTypes.OWNERS, this.getSelectedStrings(this.getAllOwnerListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-owners-key", JSONArray.toJSONString(queryMap.get(FilterTypes.OWNERS)));
            debug.info("Alex:" + JSONArray.toJSONString(queryMap.get(FilterTypes.OWNERS)));

            //filter by location
            queryMap.put(FilterTypes.LOCATIONS, this.getSelectedStrings(this.getAllLocationListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-location-key", JSONArray.toJSONString(queryMap.get(FilterTypes.LOCATIONS)));

            //filter by instances
            queryMap.put(FilterTypes.INSTANCES, this.getSelectedStrings(this.getAllInstanceListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-instance-key", JSONArray.toJSONString(queryMap.get(FilterTypes.INSTANCES)));


            //filter by editions
            queryMap.put(FilterTypes.EDITIONS, this.getSelectedStrings(this.getAllEditionListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-edition-key", JSONArray.toJSONString(queryMap.get(FilterTypes.EDITIONS)));

            //filter by versions
            queryMap.put(FilterTypes.VERSIONS, this.getSelectedMinorVersion(this.getAllVersionListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-version-key", Utils.objectToJson(queryMap.get(FilterTypes.VERSIONS)));

            //filter by major version
            queryMap.put(FilterTypes.MAJOR_VERSIONS, this.getSelectedStrings(this.getAllMajorVersionListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-major-version-key", JSONArray.toJSONString(queryMap.get(FilterTypes.MAJOR_VERSIONS)));

            //filter by database
            queryMap.put(FilterTypes.DATABASE, this.convertToList(this.getFilterDatabaseValue()));
            String explorerFilterByDatabaseKey = (queryMap.get(FilterTypes.DATABASE) != null && !queryMap.get(FilterTypes.DATABASE).isEmpty()) ? (String) queryMap.get(FilterTypes.DATABASE).get(0) : "";
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-database-version-key", explorerFilterByDatabaseKey);


            //filter by listener
            queryMap.put(FilterTypes.LISTENER, this.convertToList(this.getFilterListenerValue()));
            String explorerFilterByListenerKey = (queryMap.get(FilterTypes.LISTENER) != null && !queryMap.get(FilterTypes.LISTENER).isEmpty()) ? (String) queryMap.get(FilterTypes.LISTENER).get(0) : "";
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-listener-key", explorerFilterByListenerKey);

            //filter db by optional inventory fields
            List<Object> selectedDbInventoryField = getSelectedInventoryField(getAllDbInventoryFieldsListModel());
            queryMap.put(FilterTypes.DB_INVENTORY_FIELD, selectedDbInventoryField);
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-db-inventory-field-key", Utils.objectToJson(selectedDbInventoryField));

            //filter inst by optional inventory fields
            List<Object> selectedInstInventoryField = getSelectedInstInventoryField(getAllInstInventoryFieldsListModel());
            queryMap.put(FilterTypes.INST_INVENTORY_FIELD, selectedInstInventoryField);
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-inst-inventory-field-key", Utils.objectToJson(selectedInstInventoryField));
        }
        return queryMap;
    }

    /**
     * Saves a known group-by, or reads back the saved one when none is given.
     */
    private SQLelementsQueryFacade.GroupBy setExplorerGroupBy(SQLelementsQueryFacade.GroupBy groupBySelection) {
        if (groupBySelection != null) {
            InventoryManagerSessionUtil.setCurrentUserData("explorer-group-by-key", groupBySelection.toString());
        } else {
            groupBySelection = SQLelementsQueryFacade.GroupBy.fromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-group-by-key"));
        }
        return groupBySelection;
    }

    private SQLelementsQueryFacade.ViewBy setExplorerViewBy(SQLelementsQueryFacade.ViewBy viewBySelection) {
        if (viewBySelection != null) {
            InventoryManagerSessionUtil.setCurrentUserData("explorer-view-by-key", viewBySelection.toString());
        } else {
            viewBySelection = SQLelementsQueryFacade.ViewBy.fromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-view-by-key"));
        }
        return viewBySelection;
    }

    // Restores the open state and selections of every filter group box from the given query map.
    private void setFilters(Map<FilterTypes, List<Object>> queryMap){
        // Every filter type must be present in the map. Each box opens only when its list is
        // non-empty, its open handler loads the list, and the matching entries are checked.
        tagsGroupBox.setOpen(!queryMap.get(FilterTypes.TAGS).isEmpty());
        onOpenTagsGroupBox(tagsGroupBox);
        if(!queryMap.get(FilterTypes.TAGS).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allTagListModel){
                if(queryMap.get(FilterTypes.TAGS).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllTagListModel());
                    updateTagSelectionToggle(setFilterOutdatedState());
                    updateTagFilterGrid();
                }
            }
        }
        databaseTagsGroupBox.setOpen(!queryMap.get(FilterTypes.DATABASE_TAGS).isEmpty());
        onOpenDatabaseTagsGroupBox(databaseTagsGroupBox);
        if(!queryMap.get(FilterTypes.DATABASE_TAGS).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allDatabaseTagListModel){
                if(queryMap.get(FilterTypes.DATABASE_TAGS).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllDatabaseTagListModel());
                    updateDatabaseTagSelectionToggle(setFilterOutdatedState());
                    updateDatabaseTagFilterGrid();
                }
            }
        }
        ownerGroupBox.setOpen(!queryMap.get(FilterTypes.OWNERS).isEmpty());
        onOpenOwnerGroupBox(ownerGroupBox);
        if(!queryMap.get(FilterTypes.OWNERS).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allOwnerListModel){
                if(queryMap.get(FilterTypes.OWNERS).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllOwnerListModel());
                    updateOwnerSelectionToggle(setFilterOutdatedState());
                }
            }
        }
        locationGroupBox.setOpen(!queryMap.get(FilterTypes.LOCATIONS).isEmpty());
        onOpenLocationGroupBox(locationGroupBox);
        if(!queryMap.get(FilterTypes.LOCATIONS).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allLocationListModel){
                if(queryMap.get(FilterTypes.LOCATIONS).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllLocationListModel());
                    updateLocationSelectionToggle(setFilterOutdatedState());
                }
            }
        }
        instanceGroupBox.setOpen(!queryMap.get(FilterTypes.INSTANCES).isEmpty());
        onOpenInstanceGroupBox(instanceGroupBox);
        if(!queryMap.get(FilterTypes.INSTANCES).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allInstanceListModel){
                if(queryMap.get(FilterTypes.INSTANCES).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllInstanceListModel());
                    updateInstanceSelectionToggle(setFilterOutdatedState());
                }
            }
        }
        editionGroupBox.setOpen(!queryMap.get(FilterTypes.EDITIONS).isEmpty());
        onOpenEditionGroupBox(editionGroupBox);
        if(!queryMap.get(FilterTypes.EDITIONS).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allEditionListModel){
                if(queryMap.get(FilterTypes.EDITIONS).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllEditionListModel());
                    updateEditionSelectionToggle(setFilterOutdatedState());
                }
            }
        }
        // Versions match on the version field. A single toggle call runs after all versions are
        // checked.
        List<Object> minorVersions = queryMap.get(FilterTypes.VERSIONS);
        versionGroupBox.setOpen(!minorVersions.isEmpty());
        onOpenVersionGroupBox(versionGroupBox);
        if(!minorVersions.isEmpty()){
            for(Object object : minorVersions){
                MinorVersionFilter minorVersion = (MinorVersionFilter)object;
                for(ExplorerView.SelectedEntry entry : allVersionListModel){
                    if(minorVersion.getVersion().equals(entry.getMinorVersionFilter().getVersion())){
                        entry.setIsSelected(true);
                        updateListModel(entry, getAllVersionListModel());
                        break;
                    }
                }
            }
            updateVersionSelectionToggle(setFilterOutdatedState());
        }
        majorVersionGroupBox.setOpen(!queryMap.get(FilterTypes.MAJOR_VERSIONS).isEmpty());
        onOpenMajorVersionGroupBox(majorVersionGroupBox);
        if(!queryMap.get(FilterTypes.MAJOR_VERSIONS).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allMajorVersionListModel){
                if(queryMap.get(FilterTypes.MAJOR_VERSIONS).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllMajorVersionListModel());
                    updateMajorVersionSelectionToggle(setFilterOutdatedState());
                }
            }
        }
        // Database and listener texts are saved first, so their open handlers copy them into the
        // textboxes.
        databaseGroupBox.setOpen(!queryMap.get(FilterTypes.DATABASE).isEmpty());
        if(!queryMap.get(FilterTypes.DATABASE).isEmpty()){
            String explorerFilterByDatabaseKey = queryMap.get(FilterTypes.DATABASE) != null && !queryMap.get(FilterTypes.DATABASE).isEmpty() ? (String)queryMap.get(FilterTypes.DATABASE).get(0) : "";
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-database-version-key", explorerFilterByDatabaseKey);
            onOpenDatabaseGroupBox(databaseGroupBox);
            updateDatabaseDetails(setFilterOutdatedState());
        }
        listenerGroupBox.setOpen(!queryMap.get(FilterTypes.LISTENER).isEmpty());
        if(!queryMap.get(FilterTypes.LISTENER).isEmpty()){
            String explorerFilterByListenerKey = queryMap.get(FilterTypes.LISTENER) != null && !queryMap.get(FilterTypes.LISTENER).isEmpty() ? (String)queryMap.get(FilterTypes.LISTENER).get(0) : "";
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-listener-key", explorerFilterByListenerKey);
            onOpenListenerGroupBox(listenerGroupBox);
            updateListenerDetails(setFilterOutdatedState());
        }
        // Inventory fields match by name, ignoring case. Typed values are written into the first
        // value, and pick lists select the stored item, or Not Specified for an empty value.
        dbInventoryFieldGroupBox.setOpen(!queryMap.get(FilterTypes.DB_INVENTORY_FIELD).isEmpty());
        openDbInventoryFieldGroupBox(dbInventoryFieldGroupBox);
        List<Object> listOfDbFavorites = queryMap.get(FilterTypes.DB_INVENTORY_FIELD);
        if(!listOfDbFavorites.isEmpty()){
            for(ExplorerView.SelectedEntry selectedEntry  : allDbInventoryFieldsListModel){
                if (listOfDbFavorites != null && !listOfDbFavorites.isEmpty()) {
                    for(Object objectOfFavorite : listOfDbFavorites){
                        KeyValue keyValueOfFavorite = (KeyValue)objectOfFavorite;
                        InventoryField inventoryField = (InventoryField) selectedEntry.getData();
                        if (inventoryField == null) {
                            return;
                        }
                        if (keyValueOfFavorite.getName().equalsIgnoreCase(inventoryField.getName())) {
                            selectedEntry.setIsSelected(true);
                            switch (inventoryField.getType()){
                                case OPEN_ENDED:
                                case YES_NO:
                                case DATE:
                                    inventoryField.getValues().get(0).setValue(keyValueOfFavorite.getValue());
                                    break;
                                case PICK_LIST:
                                    List<InventoryField.PickListValue> pickListValues = inventoryField.getValues();
                                    if (pickListValues != null && !pickListValues.isEmpty()) {
                                        for (InventoryField.PickListValue pickListValue : pickListValues) {
                                            if ((pickListValue.getValue().equals(keyValueOfFavorite.getValue())) || ((pickListValue.getValue().equals(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"))) && (keyValueOfFavorite.getValue().isEmpty()))) {
                                                selectedEntry.getDbInventoryFieldComboboxLML().addToSelection(pickListValue);
                                                break;
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            updateDbInventoryFieldDetailsAndGrid();
        }
        instInventoryFieldGroupBox.setOpen(!queryMap.get(FilterTypes.INST_INVENTORY_FIELD).isEmpty());
        openInstInventoryFieldGroupBox(instInventoryFieldGroupBox);
        List<Object> listOfInstFavorites = queryMap.get(FilterTypes.INST_INVENTORY_FIELD);
        if(!listOfInstFavorites.isEmpty()){
            for(ExplorerView.SelectedEntry selectedEntry  : allInstInventoryFieldsListModel){
                if (listOfInstFavorites != null && !listOfInstFavorites.isEmpty()) {
                    for(Object objectOfFavorite : listOfInstFavorites){
                        KeyValue keyValueOfFavorite = (KeyValue)objectOfFavorite;
                        InventoryField inventoryField = (InventoryField) selectedEntry.getData();
                        if (inventoryField == null) {
                            return;
                        }
                        if (keyValueOfFavorite.getName().equalsIgnoreCase(inventoryField.getName())) {
                            selectedEntry.setIsSelected(true);
                            switch (inventoryField.getType()){
                                case OPEN_ENDED:
                                case YES_NO:
                                case DATE:
                                    inventoryField.getValues().get(0).setValue(keyValueOfFavorite.getValue());
                                    break;
                                case PICK_LIST:
                                    List<InventoryField.PickListValue> pickListValues = inventoryField.getValues();
                                    if (pickListValues != null && !pickListValues.isEmpty()) {
                                        for (InventoryField.PickListValue pickListValue : pickListValues) {
                                            if ((pickListValue.getValue().equals(keyValueOfFavorite.getValue())) || ((pickListValue.getValue().equals(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"))) && (keyValueOfFavorite.getValue().isEmpty()))) {
                                                selectedEntry.getInstInventoryFieldComboboxLML().addToSelection(pickListValue);
                                                break;
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            updateInstInventoryFieldDetailsAndGrid();
        }
    }

    @Listen("onClick = #dbInventoryFieldCheckedCheckbox")
    public void onClickDbInventoryFieldCheckedCheckbox(Event evt) {
        // Inline database inventory field changes refresh without redrawing the partial grid; the
        // popup ones redraw it.
        setDbRemoveLinkVisibility();
        updateDbInventoryFieldDetailsOnly();
    }

    @Listen("onOpen = #dbInventoryFieldGroupBox")
    public void onOpenDbInventoryFieldGroupBox(Event evt) {
        Groupbox groupbox = (Groupbox) evt.getTarget();
        openDbInventoryFieldGroupBox(groupbox);
    }

    @Listen("onClick = #toggleCheckAllDbInventoryFieldSelectionItem")
    public void onClickToggleCheckAllDbInventoryFieldSelectionItem(Event evt) {
        removeAllDbInventoryFieldFilters();
    }

    @Listen("onClick = #moreDbInventoryFieldItem")
    public void onClickMoreDbInventoryFieldItem(Event evt) {
        openAndSetPopup(dbInventoryFieldGroupBox, dbInventoryFieldPopupGrid, "fullDbInventoryFieldListModel", getAllDbInventoryFieldsListModel(), moreDbInventoryFieldPopup);
    }

    @Listen("onClick = #closeAllDbInventoryFieldPopup")
    public void onClickCloseAllDbInventoryFieldPopup(Event evt) {
        fetchAndUpdateGrid();
        moreDbInventoryFieldPopup.close();
    }

    /**
     * Last text handled by either database inventory field textbox handler. An Enter or blur with
     * the same text returns early.
     */
    private String oldDbTextboxValue = "";
    @Listen("onOK = #dbInventoryFieldTextbox; onBlur = #dbInventoryFieldTextbox ")
    public void dbInventoryFieldTextbox(Event event) {
        String newTextboxValue = ((Textbox) event.getTarget()).getValue();

        if(oldDbTextboxValue.equals(newTextboxValue))
            return;

        oldDbTextboxValue = newTextboxValue;

        updateDbInventoryFieldDetailsOnly();
    }

    @Listen("onCheck = #dbInventoryFieldRadiogroup")
    public void dbInventoryFieldRadiogroup(Event event) {
        updateDbInventoryFieldDetailsOnly();
    }

    @Listen("onSelect = #dbInventoryFieldCombobox")
    public void dbInventoryFieldCombobox(Event event) {
        updateDbInventoryFieldDetailsOnly();
    }

    @Listen("onClick = #popupDbInventoryFieldCheckedCheckbox")
    public void onClickPopupDbInventoryFieldCheckedCheckbox(Event evt) {
        setDbRemoveLinkVisibility();
        updateDbInventoryFieldDetailsAndGrid();
    }

    @Listen("onOK = #popupDbInventoryFieldTextbox; onBlur = #popupDbInventoryFieldTextbox ")
    public void popupDbInventoryFieldTextbox(Event event) {
        String newTextboxValue = ((Textbox) event.getTarget()).getValue();

        if(oldDbTextboxValue.equals(newTextboxValue))
            return;

        oldDbTextboxValue = newTextboxValue;

        updateDbInventoryFieldDetailsAndGrid();
    }

    @Listen("onCheck = #popupDbInventoryFieldRadiogroup")
    public void popupDbInventoryFieldRadiogroup(Event event) {
        updateDbInventoryFieldDetailsAndGrid();
    }

    @Listen("onSelect = #popupDbInventoryFieldCombobox")
    public void popupDbInventoryFieldCombobox(Event event) {
        updateDbInventoryFieldDetailsAndGrid();
    }


    /**
     * Shows the remove-all item while any field is checked.
     */
    private void setDbRemoveLinkVisibility() {
        for (SelectedEntry selectedEntry : getAllDbInventoryFieldsListModel()) {
            if (selectedEntry.isSelected) {
                toggleCheckAllDbInventoryFieldSelectionItem.setVisible(true);
                return;
            }
        }
        toggleCheckAllDbInventoryFieldSelectionItem.setVisible(false);
    }

    private void updateDbInventoryFieldDetailsOnly() {
        updateDbInventoryFieldSelectionToggle(setFilterOutdatedState(), false);
    }

    private void updateDbInventoryFieldDetailsAndGrid() {
        updateDbInventoryFieldSelectionToggle(setFilterOutdatedState(), true);
    }

    private void updateDbInventoryFieldSelectionToggle(boolean refreshResultGrid) {
        updateDbInventoryFieldSelectionToggle(refreshResultGrid, false);
    }

    private void updateDbInventoryFieldSelectionToggle(boolean refreshResultGrid, boolean updateDbInventoryFieldGrid) {
        updateToggleAndGridForDbInventoryField("partialDbInventoryFieldListModel", getPartialDbInventoryFieldListModel(), partialDbInventoryFieldGrid, refreshResultGrid, updateDbInventoryFieldGrid);
    }

    /**
     * Refetches only when asked, rebinds the partial list, and redraws only when asked.
     */
    private void updateToggleAndGridForDbInventoryField(String partialBeanName, ListModelList<SelectedEntry> partialListModel, Grid grid, boolean refreshResultGrid, boolean updateDbInventoryFieldGrid) {
        setDbRemoveLinkVisibility();

        if (refreshResultGrid)
            fetchAndUpdateGrid();

        binder.bindBean(partialBeanName, partialListModel);

        if (updateDbInventoryFieldGrid)
            binder.loadComponent(grid);
    }

    protected ListModelList<SelectedEntry> getPartialDbInventoryFieldListModel() {
        return getPartialListModel(getAllDbInventoryFieldsListModel(), "moreDbInventoryFieldAvailable");
    }


    /**
     * Loads whenever the list is empty, keeping database-level fields only. REST failures are
     * rethrown unchecked, and saved selections are restored.
     */
    protected ListModelList<SelectedEntry> getAllDbInventoryFieldsListModel() {
        if (allDbInventoryFieldsListModel.isEmpty()) {
            try {
                allDbInventoryFieldsListModel = new BindingListModelList(new ArrayList(), false);
                List<InventoryField> inventoryFields = InventoryFieldsFacade.getCustomInventoryFields(((Integer)DEFAULT_PAGE_NUMBER).toString(), ((Integer)DEFAULT_PAGE_SIZE).toString());
                if(inventoryFields == null)
                    inventoryFields = new ArrayList<InventoryField>();

                for (InventoryField inventoryField : inventoryFields) {
                    if (inventoryField.getLevel().equals(InventoryFieldLevel.DATABASE))
                        allDbInventoryFieldsListModel.add(new SelectedEntry(inventoryField, false));
                }

            } catch (RestException ex) {
                throw new RuntimeException(ex);
            }

            updateDbInventoryFieldsListModelFromJSON(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-db-inventory-field-key"), allDbInventoryFieldsListModel);
        }
        return allDbInventoryFieldsListModel;
    }



    /**
     * Only an open box updates its lists; the container always reloads.
     */
    private void openDbInventoryFieldGroupBox(Groupbox groupbox) {

        dbInventoryFieldCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");

        InventoryManagerSessionUtil.setCurrentUserData("explorer-db-inventory-field-groupbox-state-key", Boolean.toString(groupbox.isOpen()));

        if (groupbox.isOpen())
            updateDbInventoryFieldSelectionToggle(false);

        binder.loadComponent(partialDbInventoryFieldContainerVlayout);
    }

    /**
     * Unchecks the first field with that name and refetches when auto-update is on.
     */
    private void removeDbInventoryFieldFilter(String value) {
        for (SelectedEntry selectedEntry : allDbInventoryFieldsListModel) {
            if (((InventoryField) selectedEntry.getData()).getName().equals(value)) {
                selectedEntry.setIsSelected(false);
                break;
            }
        }
        updateDbInventoryFieldDetailsAndGrid();
    }


    private void removeAllDbInventoryFieldFilters() {
        setChecked(getAllDbInventoryFieldsListModel(), false);
        updateDbInventoryFieldDetailsAndGrid();
    }

    static {
        // Default preferences placed in the shared map at class load: 7 items per page and 100 as
        // the result limit.
        EXPLORER_PREFERENCE_MAP.put("sql-elements-explorer-items-per-page-key", "7");
        EXPLORER_PREFERENCE_MAP.put("sql-elements-explorer-max-number-of-result-set-key", "100");
    }

    /* -- Filter by Inventory Field -- */

    private void updateDbInventoryFieldsListModelFromJSON(String listAsString, ListModelList<SelectedEntry> listModel) {
        // Matches each field to a saved entry by id. Text, date and yes-no values go into the
        // first value. Pick lists select the equal item, or Not Specified for an empty saved
        // value. The first match ends the search for that field.
        try {
            if (listAsString == null || listModel == null || listModel.isEmpty()) {
                return;
            }

            List<KeyValue> listKeyValue = JSONHelper.deserializeFromJson(listAsString, new TypeReference<List<KeyValue>>() {
            });

            for (SelectedEntry selectedEntry : listModel) {
                for (KeyValue keyValue : listKeyValue) {
                    if (((InventoryField) selectedEntry.getData()).getId().intValue() == keyValue.getKey()) {
                        selectedEntry.setIsSelected(true);

                        InventoryField inventoryField = (InventoryField) selectedEntry.getData();
                        switch (inventoryField.getType()) {
                            case OPEN_ENDED:
                            case DATE:
                                inventoryField.getValues().get(0).setValue(keyValue.getValue());
                                break;
                            case YES_NO:
                                inventoryField.getValues().get(0).setValue(keyValue.getValue());
                                break;
                            case PICK_LIST:
                                List<InventoryField.PickListValue> pickListValues = inventoryField.getValues();
                                if (pickListValues != null && !pickListValues.isEmpty()) {
                                    for (InventoryField.PickListValue pickListValue : pickListValues) {
                                        if (pickListValue.getValue().equals(keyValue.getValue())) {
                                            selectedEntry.getDbInventoryFieldComboboxLML().addToSelection(pickListValue);
                                            break;
                                        } else if ((pickListValue.getValue().equals(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified")) && keyValue.getValue().isEmpty())) {
                                            selectedEntry.getDbInventoryFieldComboboxLML().addToSelection(pickListValue);
                                            break;
                                        }
                                    }
                                } else {
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                        // only the first matching saved value is applied
                        break;
                    }
                }
            }
            setDbRemoveLinkVisibility();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds one KeyValue per checked field with its id, name and value. For example, a pick list
     * named Tier with Gold selected gives Tier and Gold. Not Specified or no selection gives an
     * empty value.
     */
    private List<Object> getSelectedInventoryField(ListModelList<SelectedEntry> totalList) {
        List<Object> list = new ArrayList<Object>();
        for (SelectedEntry selectedEntry : totalList) {
            if (selectedEntry.isSelected) {
                InventoryField inventoryField = (InventoryField) selectedEntry.getData();
                KeyValue keyValue = new KeyValue();
                keyValue.setKey(inventoryField.getId());
                keyValue.setName(inventoryField.getName());

                switch (inventoryField.getType()) {
                    case OPEN_ENDED:
                    case YES_NO:
                    case DATE:
                        keyValue.setValue((inventoryField.getValues().get(0)).getValue());
                        break;
                    case PICK_LIST:
                        InventoryField.PickListValue pickListValue = Utils.getSingleSelectedItem(selectedEntry.getDbInventoryFieldComboboxLML());
                        if (pickListValue != null && !pickListValue.getValue().equals(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"))) {
                            keyValue.setValue(pickListValue.getValue());
                        } else {
                            keyValue.setValue("");
                        }
                        break;
                    default:
                        break;
                }
                list.add(keyValue);
            }
        }
        return list;
    }

    /* -- Filter by inventory field -- */

    @Listen("onClick = #instInventoryFieldCheckedCheckbox")
    public void onClickInstInventoryFieldCheckedCheckbox(Event evt) {
        // The instance-level inventory field handlers mirror the database ones.
        setInstRemoveLinkVisibility();
        updateInstInventoryFieldDetailsOnly();
    }

    @Listen("onOpen = #instInventoryFieldGroupBox")
    public void onOpenInstInventoryFieldGroupBox(Event evt) {
        Groupbox groupbox = (Groupbox) evt.getTarget();
        openInstInventoryFieldGroupBox(groupbox);
    }

    @Listen("onClick = #toggleCheckAllInstInventoryFieldSelectionItem")
    public void onClickToggleCheckAllInstInventoryFieldSelectionItem(Event evt) {
        removeAllInstInventoryFieldFilters();
    }

    @Listen("onClick = #moreInstInventoryFieldItem")
    public void onClickMoreInstInventoryFieldItem(Event evt) {
        openAndSetPopup(instInventoryFieldGroupBox, instInventoryFieldPopupGrid, "fullInstInventoryFieldListModel", getAllInstInventoryFieldsListModel(), moreInstInventoryFieldPopup);
    }

    @Listen("onClick = #closeAllInstInventoryFieldPopup")
    public void onClickCloseAllInstInventoryFieldPopup(Event evt) {
        fetchAndUpdateGrid();
        moreInstInventoryFieldPopup.close();
    }

    /**
     * Sorts by name, ignoring case. StringUtils.lowerCase returns null for a null name, and
     * CompareToBuilder places nulls first rather than throwing.
     *
     * Used to order owners and locations.
     */
    public static final Comparator<SelectedEntry> SelectedEntryListComparator = new Comparator<SelectedEntry>() {

        @Override
        public int compare(SelectedEntry o1, SelectedEntry o2) {
            return new CompareToBuilder().append(StringUtils.lowerCase(o1.getName()), StringUtils.lowerCase(o2.getName())).toComparison();
        }
    };

    /**
     * Last text handled by either instance textbox handler.
     */
    private String oldInstTextboxValue = "";

    /**
     * Listens for blur only, unlike the database textbox, which also reacts to Enter.
     */
    @Listen("onBlur = #instInventoryFieldTextbox ")
    public void instInventoryFieldTextbox(Event event) {
        String newTextboxValue = ((Textbox) event.getTarget()).getValue();
        if (oldInstTextboxValue.equals(newTextboxValue))
            return;
        oldInstTextboxValue = newTextboxValue;
        updateInstInventoryFieldDetailsOnly();
    }

    @Listen("onCheck = #instInventoryFieldRadiogroup")
    public void instInventoryFieldRadiogroup(Event event) {
        updateInstInventoryFieldDetailsOnly();
    }

    @Listen("onSelect = #instInventoryFieldCombobox")
    public void instInventoryFieldCombobox(Event event) {
        updateInstInventoryFieldDetailsOnly();
    }

    @Listen("onClick = #popupInstInventoryFieldCheckedCheckbox")
    public void onClickPopupInstInventoryFieldCheckedCheckbox(Event evt) {
        setInstRemoveLinkVisibility();
        updateInstInventoryFieldDetailsAndGrid();
    }

    @Listen("onBlur = #popupInstInventoryFieldTextbox ")
    public void popupInstInventoryFieldTextbox(Event event) {
        String newTextboxValue = ((Textbox) event.getTarget()).getValue();
        if (oldInstTextboxValue.equals(newTextboxValue))
            return;
        oldInstTextboxValue = newTextboxValue;
        updateInstInventoryFieldDetailsAndGrid();
    }

    @Listen("onCheck = #popupInstInventoryFieldRadiogroup")
    public void popupInstInventoryFieldRadiogroup(Event event) {
        updateInstInventoryFieldDetailsAndGrid();
    }

    @Listen("onSelect = #popupInstInventoryFieldCombobox")
    public void popupInstInventoryFieldCombobox(Event event) {
        updateInstInventoryFieldDetailsAndGrid();
    }

    /**
     * Shows the remove-all item while any instance field is checked.
     */
    private void setInstRemoveLinkVisibility() {
        for (SelectedEntry selectedEntry : getAllInstInventoryFieldsListModel()) {
            if (selectedEntry.isSelected) {
                toggleCheckAllInstInventoryFieldSelectionItem.setVisible(true);
                return;
            }
        }
        toggleCheckAllInstInventoryFieldSelectionItem.setVisible(false);
    }

    private void updateInstInventoryFieldDetailsOnly() {
        updateInstInventoryFieldSelectionToggle(setFilterOutdatedState(), false);
    }

    private void updateInstInventoryFieldDetailsAndGrid() {
        updateInstInventoryFieldSelectionToggle(setFilterOutdatedState(), true);
    }

    private void updateInstInventoryFieldSelectionToggle(boolean refreshResultGrid) {
        updateInstInventoryFieldSelectionToggle(refreshResultGrid, false);
    }

    private void updateInstInventoryFieldSelectionToggle(boolean refreshResultGrid, boolean updateInstInventoryFieldGrid) {
        updateToggleAndGridForInstInventoryField("partialInstInventoryFieldListModel", getPartialInstInventoryFieldListModel(), partialInstInventoryFieldGrid,
                refreshResultGrid, updateInstInventoryFieldGrid);
    }

    private void updateToggleAndGridForInstInventoryField(String partialBeanName, ListModelList<SelectedEntry> partialListModel, Grid grid,
                                                          boolean refreshResultGrid, boolean updateInstInventoryFieldGrid) {
        setInstRemoveLinkVisibility();
        if (refreshResultGrid) {
            fetchAndUpdateGrid();
        }
        binder.bindBean(partialBeanName, partialListModel);
        if (updateInstInventoryFieldGrid) {
            binder.loadComponent(grid);
        }
    }

    protected ListModelList<SelectedEntry> getPartialInstInventoryFieldListModel() {
        return getPartialListModel(getAllInstInventoryFieldsListModel(), "moreInstInventoryFieldAvailable");
    }

    /**
     * Instance-level twin of getAllDbInventoryFieldsListModel.
     */
    protected ListModelList<SelectedEntry> getAllInstInventoryFieldsListModel() {
        if (allInstInventoryFieldsListModel.isEmpty()) {
            try {
                allInstInventoryFieldsListModel = new BindingListModelList<SelectedEntry>((List<SelectedEntry>) new ArrayList(), false);
                List<InventoryField> inventoryFields = InventoryFieldsFacade.getCustomInventoryFields(Integer.valueOf(DEFAULT_PAGE_NUMBER).toString(), Integer.valueOf(DEFAULT_PAGE_SIZE).toString());
                if (inventoryFields == null) {
                    inventoryFields = new ArrayList<InventoryField>();
                }
                for (InventoryField inventoryField : inventoryFields) {
                    if (inventoryField.getLevel().equals(InventoryFieldLevel.INSTANCE)) {
                        allInstInventoryFieldsListModel.add(new SelectedEntry(inventoryField, false));
                    }
                }
            } catch (RestException ex) {
                throw new RuntimeException(ex);
            }
            updateInstInventoryFieldsListModelFromJSON(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-inst-inventory-field-key"), allInstInventoryFieldsListModel);
        }
        return allInstInventoryFieldsListModel;
    }
    
    private void openInstInventoryFieldGroupBox(Groupbox groupbox) {
        instInventoryFieldCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
        InventoryManagerSessionUtil.setCurrentUserData("explorer-inst-inventory-field-groupbox-state-key", Boolean.toString(groupbox.isOpen()));
        if (groupbox.isOpen()) {
            updateInstInventoryFieldSelectionToggle(false);
        }
        binder.loadComponent(partialInstInventoryFieldContainerVlayout);
    }

    private void removeInstInventoryFieldFilter(String value) {
        for (SelectedEntry selectedEntry : allInstInventoryFieldsListModel) {
            if (((InventoryField) selectedEntry.getData()).getName().equals(value)) {
                selectedEntry.setIsSelected(false);
                break;
            }
        }
        updateInstInventoryFieldDetailsAndGrid();
    }

    private void removeAllInstInventoryFieldFilters() {
        setChecked(getAllInstInventoryFieldsListModel(), false);
        updateInstInventoryFieldDetailsAndGrid();
    }

    /**
     * Instance-level twin of the database restore, matched by field id.
     */
    private void updateInstInventoryFieldsListModelFromJSON(String listAsString, ListModelList<SelectedEntry> listModel) {
        try {
            if (listAsString == null || listModel == null || listModel.isEmpty()) {
                return;
            }

            List<KeyValue> listKeyValue = JSONHelper.deserializeFromJson(listAsString, new TypeReference<List<KeyValue>>() {
            });

            for (SelectedEntry selectedEntry : listModel) {
                for (KeyValue keyValue : listKeyValue) {
                    if (((InventoryField) selectedEntry.getData()).getId().intValue() == keyValue.getKey()) {
                        selectedEntry.setIsSelected(true);

                        InventoryField inventoryField = (InventoryField) selectedEntry.getData();
                        switch (inventoryField.getType()) {
                            case OPEN_ENDED:
                            case DATE:
                                inventoryField.getValues().get(0).setValue(keyValue.getValue());
                                break;
                            case YES_NO:
                                inventoryField.getValues().get(0).setValue(keyValue.getValue());
                                break;
                            case PICK_LIST:
                                List<InventoryField.PickListValue> pickListValues = inventoryField.getValues();
                                if (pickListValues != null && !pickListValues.isEmpty()) {
                                    for (InventoryField.PickListValue pickListValue : pickListValues) {
                                        if (pickListValue.getValue().equals(keyValue.getValue())) {
                                            selectedEntry.getInstInventoryFieldComboboxLML().addToSelection(pickListValue);
                                            break;
                                        } else if ((pickListValue.getValue().equals(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified")) && keyValue.getValue().isEmpty())) {
                                            selectedEntry.getInstInventoryFieldComboboxLML().addToSelection(pickListValue);
                                            break;
                                        }
                                    }
                                } else {
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                        // only the first matching saved value is applied
                        break;
                    }
                }
            }
            setInstRemoveLinkVisibility();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Instance twin of getSelectedInventoryField, reading the instance combobox model.
     */
    private List<Object> getSelectedInstInventoryField(ListModelList<SelectedEntry> totalList) {
        List<Object> list = new ArrayList<Object>();
        for (SelectedEntry selectedEntry : totalList) {
            if (selectedEntry.isSelected) {
                InventoryField inventoryField = (InventoryField) selectedEntry.getData();
                KeyValue keyValue = new KeyValue();
                keyValue.setKey(inventoryField.getId());
                keyValue.setName(inventoryField.getName());

                switch (inventoryField.getType()) {
                    case OPEN_ENDED:
                    case YES_NO:
                    case DATE:
                        keyValue.setValue((inventoryField.getValues().get(0)).getValue());
                        break;
                    case PICK_LIST:
                        InventoryField.PickListValue pickListValue = Utils.getSingleSelectedItem(selectedEntry.getInstInventoryFieldComboboxLML());
                        if (pickListValue != null && !pickListValue.getValue().equals(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"))) {
                            keyValue.setValue(pickListValue.getValue());
                        } else {
                            keyValue.setValue("");
                        }
                        break;
                    default:
                        break;
                }
                list.add(keyValue);
            }
        }
        return list;
    }

    /* -- Filter by Edition -- */

    @Listen("onClick = #moreeditionItem")
    public void onClickMoreEditionsItem(Event evt) {
        // Editions follow the owner pattern.
        openAndSetPopup(editionGroupBox, editionPopupGrid, "fullEditionListModel", getAllEditionListModel(), moreEditionPopup);
    }

    @Listen("onClick = #closeAllEditionPopup")
    public void onClickCloseAllEditionPopup(Event evt) {
        fetchAndUpdateGrid();
        moreEditionPopup.close();
    }

    @Listen("onOpen = #editionGroupBox")
    public void onOpenEditionGroupBox(Event evt) {
        Groupbox tmp = (Groupbox) evt.getTarget();
        onOpenEditionGroupBox(tmp);
    }

    public void onOpenEditionGroupBox(Groupbox groupbox) {
        editionCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
        InventoryManagerSessionUtil.setCurrentUserData("explorer-edition-groupbox-state-key", Boolean.toString(groupbox.isOpen()));
        updateEditionSelectionToggle(false);
        binder.loadComponent(partialEditionContainerVlayout);
    }

    @Listen("onClick = #toggleCheckAllEditionSelectionItem")
    public void onClickToggleCheckAllEditionSelectionItem(Event evt) {
        setCheckedState(getAllEditionListModel());
        updateEditionSelectionToggle(setFilterOutdatedState(), true);
    }

    @Listen("onClick = #editionCheckedCheckbox")
    public void onClickEditionCheckedCheckbox(Event evt) {
        updateEditionDetails(evt);
    }

    @Listen("onClick = #popupEditionCheckedCheckbox")
    public void onClickPopupEditionCheckedCheckbox(Event evt) {
        updateEditionDetails(evt);
        updateEditionSelectionToggle(setFilterOutdatedState(), true);
    }

    public void updateEditionDetails(Event evt) {
        updateListModel(evt, getAllEditionListModel());
        updateEditionSelectionToggle(setFilterOutdatedState());
    }

    public void updateEditionDetails(SelectedEntry selectedEntry, boolean refresh) {
        updateListModel(selectedEntry, getAllEditionListModel());
        updateEditionSelectionToggle(refresh);
    }

    public void updateEditionSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
        updateToggleAndGrid("partialEditionListModel", getPartialEditionListModel(), partialEditionGrid,
                getAllEditionListModel(), toggleCheckAllEditionSelectionItem, refreshResultGrid, updateGrid);
    }

    public void updateEditionSelectionToggle(boolean refreshResultGrid) {
        updateEditionSelectionToggle(refreshResultGrid, false);
    }

    protected ListModelList<SelectedEntry> getPartialEditionListModel() {
        return getPartialListModel(getAllEditionListModel(), "moreEditionAvailable");
    }

    /**
     * Loads editions when the list is empty with the box open, or when forced. Saved names are
     * checked by exact match.
     */
    protected ListModelList<SelectedEntry> getAllEditionListModel() {
        if ((allEditionListModel.isEmpty() && editionGroupBox.isOpen()) || forceLoadEditions) {
            try {
                allEditionListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);

                for (String coreEdition : SQLelementsInstanceFacade.getInstanceEditions()) {
                    allEditionListModel.add(new SelectedEntry(coreEdition, false));
                }
            } catch (InstanceException ex) {
                logger.error(ex, "Labels.failed-to-fetch-editions");
            }
            forceLoadEditions = false;
            updateArrayListFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-edition-key"), allEditionListModel);
        }
        return allEditionListModel;
    }

    /**
     * Opens the bar chart dialog with the current view text and this view in its argument map.
     */
    @Listen("onMaximize = #standardContainerParent")
    public void onMaximizeContanier()
    {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("currentViewText", currentViewText);
        data.put("explorerView", this);
        // The dialog gets the current view text and this view through the argument map, so it
        // opens on the same view as this page.
        Window w = (Window) Executions.createComponents("dialogs/barChartDialogExplorer.zul", null, data);
        w.doHighlighted();
    }
    
    /**
     * Opens the donut dialog the same way.
     */
    @Listen("onMaximize = #standardContainerParentDonutChart")
    public void onMaximizeContanierDonutChart()
    {

        HashMap<String, Object> data = new HashMap<String, Object>();      
        data.put("currentViewText", currentViewText);
        data.put("explorerView", this);
        Window w= (Window)Executions.createComponents("dialogs/donutChartDialogExplorer.zul", null, data);
        w.doHighlighted();       
    }
    
    /**
     * Puts the legend below the donut when the container is under 590 pixels wide, and beside it
     * otherwise. Every resize refetches.
     */
    @Listen("onAfterSize = #standardContainerParentDonutChart")    
    public void autoWidthSetPosition(AfterSizeEvent event) {
        int containerWidth = event.getWidth();

        if (containerWidth < 590) {
            pieChart.setLegendPosition("bottom");
            fetchAndUpdateGrid();
        } else {
            pieChart.setLegendPosition("right");
            fetchAndUpdateGrid();
        }
    }
    
    
    /**
     * Get Paging Data
     * 
     * @param event
     */
    @Listen("onPaging = #explorer; onPaging = #physicalServerExplorerSenchaGrid")
    public void onPaging(Event event)
    {
        // Stores the event fields and marks paging so the offset is kept. It saves the page size,
        // storing 0 as 1, and refetches.
        getData(event);
        setPaginating(true);
        InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key", "0".equals(map.get("perPage")) ? "1":(String) map.get("perPage") );
        fetchAndUpdateGrid();

    }
    
    /**
     * Get Sort Data
     * 
     * @param event
     */
    @Listen("onSort = #explorer")
    public void onSort(Event event)
    {
        // Saves the page size the same way and refetches. The paginating flag is left as it was,
        // so a sort after paging keeps the event's offset.
        getData(event);
        InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key", "0".equals(map.get("perPage")) ? "1":(String) map.get("perPage") );
        fetchAndUpdateGrid();
    }
    
   
    
    
    /**
     * Builds the owner-style JSON, pages it by perPage, and sends page offset - 1 with the full
     * count. For example, 45 rows with perPage 20 and offset 3 send rows 41 to 45 and total 45. No
     * rows give an empty container.
     */
    private String getOwners(ListModelList<ElementsQueryResultUIWrapper> gridDisplayModel,int perPage)
    {
        String ownerExplorerSenchaJson = "";
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        ExplorerSencha explorerSencha = new ExplorerSencha();
        List<ExplorerPojo> explorerPojos = new ArrayList<ExplorerPojo>();
        for (ElementsQueryResultUIWrapper elementsQueryResultUIWrapper : gridDisplayModel)
        {
            ExplorerPojo explorerPojo = new ExplorerPojo();
            explorerPojo.setName(elementsQueryResultUIWrapper.getName());
            explorerPojo.setInstancesCount(elementsQueryResultUIWrapper.getInstanceCount());
            explorerPojo.setLogSize(elementsQueryResultUIWrapper.getTotalLogSize());
            explorerPojo.setDatabaseCount(elementsQueryResultUIWrapper.getDatabaseCount());
            explorerPojo.setDataSize(elementsQueryResultUIWrapper.getTotalDataSize());
            explorerPojo.setActivityPerSec(elementsQueryResultUIWrapper.getTransactionsPerSec());
            explorerPojo.setListner(elementsQueryResultUIWrapper.getListener());
            explorerPojo.setPrimaryNode(elementsQueryResultUIWrapper.getPrimaryNode());
            explorerPojo.setSecondaryNode(elementsQueryResultUIWrapper.getSecondaryNode());
            explorerPojo.setOwner(elementsQueryResultUIWrapper.getOwner());
            explorerPojos.add(explorerPojo);
        }
        if (!explorerPojos.isEmpty())
        {
            List<List<ExplorerPojo>> pages = getPages(explorerPojos, perPage);
            if (pages.size() == 1)
            {
                explorerSencha.setExplorerPojos(pages.get(pages.size() - 1));
                explorerSencha.setTotal(explorerPojos.size());
            }
            else
            {
                explorerSencha.setExplorerPojos(pages.get(offset - 1));
                explorerSencha.setTotal(explorerPojos.size());
            }
        }

        try
        {
            ownerExplorerSenchaJson = objectMapper.writeValueAsString(explorerSencha);

        }
        catch (Exception e)
        {
            logger.error("exception occured while converting owner object to json string", new Object[] { e });
        }
        return ownerExplorerSenchaJson;

    }
    
    /**
     * Instance JSON: every row on this page, with a details link for non-zero ids. The total is
     * each row's total record count.
     */
    private String getInstances(ListModelList<ElementsQueryResultUIWrapper> gridDisplayModel)
    {

        String instanceExplorerSenchaJson = "";
        ExplorerSencha explorerSencha = new ExplorerSencha();
        List<ExplorerPojo> explorerPojos = new ArrayList<ExplorerPojo>();
        for (ElementsQueryResultUIWrapper elementsQueryResultUIWrapper : gridDisplayModel)
        {
            ExplorerPojo explorerViewPojo = new ExplorerPojo();
            explorerViewPojo.setInstanceType(elementsQueryResultUIWrapper.getInstanceName());
            explorerViewPojo.setId(elementsQueryResultUIWrapper.getId());
            explorerViewPojo.setName(elementsQueryResultUIWrapper.getName());
            explorerViewPojo.setVersion(elementsQueryResultUIWrapper.getVersionFull());
            explorerViewPojo.setReponseTime(elementsQueryResultUIWrapper.getResponseTime());
            explorerViewPojo.setStatus(elementsQueryResultUIWrapper.getStatus());
            explorerViewPojo.setLogSize(elementsQueryResultUIWrapper.getTotalLogSize());
            explorerViewPojo.setDatabaseCount(elementsQueryResultUIWrapper.getDatabaseCount());
            explorerViewPojo.setDataSize(elementsQueryResultUIWrapper.getTotalDataSize());
            if (explorerViewPojo.getId().intValue() != 0)
            {
                String path = "instanceDetails?id=" + explorerViewPojo.getId();
                explorerViewPojo.setInstanceDetailsUrl(WebUtil.buildPathRelativeToCurrentProduct(path));
            }
            explorerViewPojo.setActivityPerSec(elementsQueryResultUIWrapper.getTransactionsPerSec());
            explorerViewPojo.setInstanceName(elementsQueryResultUIWrapper.getInstanceName());
            explorerViewPojo.setDataBaseSize(elementsQueryResultUIWrapper.getDatabaseSize());
            explorerSencha.setTotal(elementsQueryResultUIWrapper.getTotalRecords());
            explorerPojos.add(explorerViewPojo);
        }
        explorerSencha.setExplorerPojos(explorerPojos);
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        try
        {
            instanceExplorerSenchaJson = objectMapper.writeValueAsString(explorerSencha);
        }
        catch (Exception e)
        {
            logger.error("exception occured while converting INSTANCE|DAATABASE POJO into JSON string", new Object[] { e });
        }
        return instanceExplorerSenchaJson;
    }
    
    /**
     * Database JSON with per-database sizes.
     */
    private String getDatabses(ListModelList<ElementsQueryResultUIWrapper> gridDisplayModel)
    {

        String databaseExplorerSenchaJson = "";
        ExplorerSencha explorerSencha = new ExplorerSencha();
        List<ExplorerPojo> explorerPojos = new ArrayList<ExplorerPojo>();
        for (ElementsQueryResultUIWrapper elementsQueryResultUIWrapper : gridDisplayModel)
        {
            ExplorerPojo byDatabases = new ExplorerPojo();
            byDatabases.setId(elementsQueryResultUIWrapper.getId());
            byDatabases.setName(elementsQueryResultUIWrapper.getName());
            byDatabases.setStatus(elementsQueryResultUIWrapper.getStatus());
            byDatabases.setLogSize(elementsQueryResultUIWrapper.getLogSize());
            byDatabases.setDataSize(elementsQueryResultUIWrapper.getDataSize());
            byDatabases.setActivityPerSec(elementsQueryResultUIWrapper.getTransactionsPerSec());
            byDatabases.setInstanceName(elementsQueryResultUIWrapper.getInstanceName());
            byDatabases.setDataBaseSize(elementsQueryResultUIWrapper.getDatabaseSize());
            explorerSencha.setTotal(elementsQueryResultUIWrapper.getTotalRecords());
            explorerPojos.add(byDatabases);
        }
        explorerSencha.setExplorerPojos(explorerPojos);
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        try
        {
            databaseExplorerSenchaJson = objectMapper.writeValueAsString(explorerSencha);
        }
        catch (Exception e)
        {
            logger.error("exception occured while converting INSTANCE|DAATABASE POJO into JSON string", new Object[] { e });
        }
        return databaseExplorerSenchaJson;
    }
    
    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public int getLimit()
    {
        return limit;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    public String getOrderName()
    {
        return orderName;
    }

    public void setOrderName(String orderName)
    {
        this.orderName = orderName;
    }

    public String getOrderType()
    {
        return orderType;
    }

    public void setOrderType(String orderType)
    {
        this.orderType = orderType;
    }

    /**
     * Flag accessors used by updateDataGrid and renderPhysicalServerGrid.
     */
    protected boolean isOwnerExpRender()
    {
        return ownerExpRender;
    }

    protected void setOwnerExpRender(boolean ownerExpRender)
    {
        this.ownerExpRender = ownerExpRender;
    }

    protected boolean isVersionExpRender()
    {
        return versionExpRender;
    }

    protected void setVersionExpRender(boolean versionExpRender)
    {
        this.versionExpRender = versionExpRender;
    }

    protected boolean isPaginating()
    {
        return paginating;
    }

    protected void setPaginating(boolean paginating)
    {
        this.paginating = paginating;
    }

    protected boolean isInstanceExpRender()
    {
        return instanceExpRender;
    }

    protected void setInstanceExpRender(boolean instanceExpRender)
    {
        this.instanceExpRender = instanceExpRender;
    }

    protected boolean isPhysicalServerHost()
    {
        return physicalServerHost;
    }

    protected void setPhysicalServerHost(boolean physicalServerHost)
    {
        this.physicalServerHost = physicalServerHost;
    }

    protected boolean isDbAog()
    {
        return dbAog;
    }

    protected void setDbAog(boolean dbAog)
    {
        this.dbAog = dbAog;
    }
}
