package com.ixleria.sqlinventorymanager.ui.explorer;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.ccl.chart.IxleriaBarChart;
import com.ixleria.ccl.chart.IxleriaDonutChart;
import com.ixleria.common.Status;
import com.ixleria.common.rest.JSONHelper;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.common.HostName;
import com.ixleria.sqlinventorymanager.core.InventoryManagerCoreConfiguration;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryResult;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.ui.instances.actions.AutoRefreshAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mazz.i18n.LoggerFactory;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Menupopup;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Window;

public class ExplorerView extends SelectorComposer<Window> {

    protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ExplorerView.class);
    /**
     * This map is static, so every ExplorerView instance shares it. doAfterCompose loads the
     * current user's preferences into it.
     */
    public static final Map<String, String> EXPLORER_PREFERENCE_MAP = new HashMap<>();
    public static Pattern SQL_ELEMENTS_FULL_VERSION_PATTERN;
    public static Pattern SQL_ELEMENTS_VERSION_NUMBER_PATTERN;

    @Wire
    protected Groupbox tagsGroupBox;
    @Wire
    protected Groupbox databaseTagsGroupBox;
    @Wire
    protected Groupbox ownerGroupBox;
    @Wire
    protected Groupbox locationGroupBox;
    @Wire
    protected Groupbox instanceGroupBox;
    @Wire
    protected Groupbox versionGroupBox;
    @Wire
    protected Groupbox majorVersionGroupBox;
    @Wire
    protected Checkbox autoUpdateCheckbox;
    @Wire
    protected IxleriaBarChart barChart;
    @Wire
    protected IxleriaDonutChart pieChart;
    @Wire
    protected Hlayout chartHlayout;
    @Wire
    protected Label showTop100Link;
    @Wire
    protected Label showTop500Link;
    @Wire
    protected Label showAllEntriesLink;
    @Wire
    protected Spinner itemsPerPageIntbox;
    @Wire
    protected Menupopup actionsPopup;
    @Wire
    protected Groupbox databaseGroupBox;
    @Wire
    protected Groupbox listenerGroupBox;
    private boolean isDbInventoryFieldVisible = true;
    @Wire
    protected Groupbox dbInventoryFieldGroupBox;
    private boolean isInstInventoryFieldVisible = true;
    @Wire
    protected Groupbox instInventoryFieldGroupBox;
    @Wire
    protected Groupbox editionGroupBox;
    private HashMap<String, Object> map = new HashMap<>();
    private User currentUser;
    private Product currentProduct;

    /**
     * Wraps one query result for grid binding. Most getters pass straight through; the version
     * fields are computed once in the constructor and never change afterwards.
     */
    protected class ElementsQueryResultUIWrapper {
        protected SQLelementsQueryResult elementsQueryResult = new SQLelementsQueryResult();
        private String versionFriendlyName = null;
        private String versionNumber = "";
        private int majorVersion = 0;
        private int minorVersion = 0;
        private int buildVersion = 0;
        private int revisionVersion = 0;


        ElementsQueryResultUIWrapper() {

        }

        /**
         * Splits the result's full version text into a friendly name, a version number and up to
         * four numeric parts. Every derived field keeps its default (null name, empty number,
         * zeros) when the version is null. When a pattern does not match, the derived fields fall
         * back to the full text or to zero.
         */
        ElementsQueryResultUIWrapper(SQLelementsQueryResult elementsQuertResult) {
            this.elementsQueryResult = elementsQuertResult;
            if (this.getVersionFull() == null) {
                return;
            }

            // Both fields start as the whole version string, so if the full-version pattern does
            // not match, the friendly name and the number are the unparsed text.
            this.versionFriendlyName = this.getVersionFull();
            this.versionNumber = this.getVersionFull();
            // Both static patterns must be assigned before any wrapper is built from a result with
            // a non-null version; otherwise this line throws a NullPointerException.
            Matcher matcher = SQL_ELEMENTS_FULL_VERSION_PATTERN.matcher(this.getVersionFull().trim());
            if (matcher.matches()) {
                this.versionFriendlyName = matcher.group(1);
                this.versionNumber = matcher.group(2);
            }

            // This parses versionNumber, which is either group 2 of the first match or the whole
            // version string. Groups that are absent or empty leave the matching part at 0.
            matcher = SQL_ELEMENTS_VERSION_NUMBER_PATTERN.matcher(this.getVersionNumber().trim());
            if (matcher.matches()) {
                if (matcher.group(1) != null && !matcher.group(1).isEmpty()) {
                    // A component that is present is parsed as an int. Only a match with digits in
                    // this group sets the value, so a missing minor, build or revision stays 0.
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

        public String getVersionModified() {
            // When rows are grouped by version, the row's name already holds the version text, so
            // the name is shown instead of the raw SQL version.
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
            // The popup is emptied first so that options from a previous row never remain. Main
            // entries other than DATABASE or INSTANCE return before the popup opens, leaving it
            // empty and closed.
            actionsPopup.getChildren().clear();
            if (SQLelementsQueryFacade.GroupBy.DATABASE.equals(mainEntry)) {
                openDatabaseActionOptions(id,status);
            } else if (SQLelementsQueryFacade.GroupBy.INSTANCE.equals(mainEntry)) {
                openInstanceActionOptions(id,status);
            } else {
                return;
            }
            // The position comes from the "x" and "y" entries of map, which must hold Strings here
            // or the cast fails.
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

    public ListModelList<ElementsQueryResultUIWrapper> gridDisplayModel = new BindingListModelList<>(new ArrayList<ElementsQueryResultUIWrapper>(), false);
    public ListModelList<SQLelementsQueryFacade.ViewBy> viewByValuesModel = new BindingListModelList<>(this.getAllViewByValues(), false);
    public ListModelList<SQLelementsQueryFacade.GroupBy> groupByValuesModel = new BindingListModelList<>(this.getAllGroupByValues(), false);
    public ListModelList<SelectedEntry> allInstanceListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allEditionListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allOwnerListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allLocationListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allTagListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allDatabaseTagListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allVersionListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allMajorVersionListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allDbInventoryFieldsListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allInstInventoryFieldsListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);
    protected boolean filterOutDated = false;

    protected String currentViewText = "";
    protected boolean forceLoadTags = false;
    protected boolean forceLoadDatabaseTags = false;
    protected boolean forceLoadOwners = false;
    protected boolean forceLoadLocations = false;
    protected boolean forceLoadInstances = false;
    protected boolean forceLoadEditions = false;
    protected boolean forceLoadVersions = false;
    protected boolean forceLoadMajorVersions = false;
    protected AnnotateDataBinder binder = null;
    public static final Comparator<SelectedEntry> SelectedEntryListComparator;

    protected List<SQLelementsQueryFacade.ViewBy> getAllViewByValues() {
        return Arrays.asList(SQLelementsQueryFacade.ViewBy.values());
    }

    protected List<SQLelementsQueryFacade.GroupBy> getAllGroupByValues() {
        return Arrays.asList(SQLelementsQueryFacade.GroupBy.values());
    }

    protected void updateFilterList(FilterTypes filterType, String value, boolean updateGrid) {
        // The localized "not specified" label in the UI stands for an empty value in the stored
        // filter lists.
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
            // Database, listener and inventory-field filters are not list entries, so they are
            // cleared through their own paths, and updateGrid is ignored for them.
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

    @Override
    public void doAfterCompose(Window comp) throws Exception {
        super.doAfterCompose(comp);

        String ipAddress = HostName.getIPAddress();
        // This passes the server's IP address to the client-side service before any other UI setup
        // runs.
        Clients.evalJavaScript("oCommonService.setHostName('" + ipAddress + "')");

        currentUser = SessionUtil.getCurrentUser();
        currentProduct = WebUtil.getCurrentProduct();
        InventoryManagerSessionUtil.loadUserPreferences(EXPLORER_PREFERENCE_MAP);

        Double ieVersion = Executions.getCurrent().getBrowser("ie");
        // Charts are detached only for IE below 9; any other browser, or a null version, keeps
        // them.
        if (ieVersion != null && ieVersion < 9) // remove charts on ancient IE
        {
            chartHlayout.detach();
        }

        // The binder is created before the autoUpdate and group-box steps because the later
        // bindBean and loadAll calls need it.
        binder = new AnnotateDataBinder(comp);
        binder.bindBean("groupByValuesModel", this.groupByValuesModel);
        binder.bindBean("viewByValuesModel", this.viewByValuesModel);

        String autoUpdateCheckValue = InventoryManagerSessionUtil.getDataForCurrentUser("explorer-apply-filter-as-it-changes-key");
        // A missing preference means auto-update is on; any stored value other than "true"
        // (ignoring case) turns it off.
        this.autoUpdateCheckbox.setChecked(autoUpdateCheckValue == null ? true : Boolean.parseBoolean(autoUpdateCheckValue));

        // A missing preference parses as false, so each group box starts closed. The matching open
        // handler runs right away so the box's content follows the restored state.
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

        // Each flag is set when the user has a saved selection for that filter. The flag makes the
        // list load even though its group box may be closed.
        forceLoadTags = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-tags-key")).isEmpty();
        forceLoadDatabaseTags = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-databse-tags-key")).isEmpty();
        forceLoadOwners = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-owners-key")).isEmpty();
        forceLoadLocations = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-location-key")).isEmpty();
        forceLoadInstances = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-instance-key")).isEmpty();
        forceLoadEditions = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-edition-key")).isEmpty();
        // Version filters are stored as JSON rather than as a plain list string, so they need
        // their own check.
        forceLoadVersions = this.needForceLoadVersions();
        forceLoadMajorVersions = !getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-major-version-key")).isEmpty();

        // Only 100 and 500 have their own links; any other stored count, including
        // Integer.MAX_VALUE, highlights "all entries".
        int showNumberOfEntries = getShowNumberOfEntries();
        if (showNumberOfEntries == 100) {
            showTop100Link.setSclass("H5");
        } else if (showNumberOfEntries == 500) {
            showTop500Link.setSclass("H5");
        } else {
            showAllEntriesLink.setSclass("H5");
        }

        // Falls back to 7 items per page when no preference is stored.
        this.itemsPerPageIntbox.setValue(InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-explorer-items-per-page-key", "7"));

        final EventQueue<Event> explorerEventQueue = EventQueues.lookup("dashboard-instance-refresh-event-queue", EventQueues.APPLICATION, true);
        // Timers are cancelled before the explorer timer is fetched and the new task is scheduled
        // on it. Keep this order.
        AutoRefreshAction.cancelTimers();
        TimerTask autoRefreshExplorer = new TimerTask() {
            @Override
            public void run() {
                try {
                    // The event is published on an application-scoped queue, so every subscriber
                    // in the application receives it, not only this desktop.
                    explorerEventQueue.publish(new Event("dashboard-instance-refresh-event-queue", null, null));
                } catch (Exception x) {
                    logger.error(x, "Messages.sqlinventorymanager.exception-occured-refreshing-explorer-page", new Object[0]);
                }
            }
        };
        Timer ExplorerTimer = AutoRefreshAction.getExplorerTimer();
        // The first refresh fires after 50000 ms, then repeats at the configured interval in ms.
        // That interval must be positive, or scheduleAtFixedRate throws IllegalArgumentException.
        // For example, an interval of 30000 gives runs at 50 s, 80 s, 110 s and so on.
        ExplorerTimer.scheduleAtFixedRate(autoRefreshExplorer, 50000, InventoryManagerCoreConfiguration.getAutoRefreshInterval().intValue());

        allDbInventoryFieldsListModel = getAllDbInventoryFieldsListModel();
        // The inventory-field sections are shown only when there is at least one field; a null or
        // empty model hides them.
        if (allDbInventoryFieldsListModel != null && !allDbInventoryFieldsListModel.isEmpty()) {
            isDbInventoryFieldVisible = true;
        } else {
            isDbInventoryFieldVisible = false;
        }
        // The boolean is bound by value when this line runs. Changing the field later does not
        // update the binding unless it is bound again.
        binder.bindBean("isDbInventoryFieldVisible", isDbInventoryFieldVisible);

        allInstInventoryFieldsListModel = getAllInstInventoryFieldsListModel();
        if (allInstInventoryFieldsListModel != null && !allInstInventoryFieldsListModel.isEmpty()) {
            isInstInventoryFieldVisible = true;
        } else {
            isInstInventoryFieldVisible = false;
        }
        binder.bindBean("isInstInventoryFieldVisible", isInstInventoryFieldVisible);
        // Runs after every bindBean call so all bound beans are loaded together.
        binder.loadAll();
        barChart.setHflex("1");
        pieChart.setHflex("1");
    }

    /**
     * Returns true only if the stored version filter is non-empty JSON that deserializes to at
     * least one MinorVersionFilter. A blank or missing value returns false without parsing, and
     * malformed JSON propagates as IOException out of doAfterCompose.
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

    @Listen("onClick = #showAllEntriesLink")
    public void onCheckShowAllEntriesCheckbox(Event evt) {
        // Integer.MAX_VALUE stands for "show all". Clicking the link that is already active does
        // nothing, so no extra reload happens.
        if (getShowNumberOfEntries() == Integer.MAX_VALUE) {
            return;
        }

        setShowNumberOfEntriesAndUpdate(showAllEntriesLink, Integer.MAX_VALUE);
    }

    @Listen("onClick = #showTop500Link")
    public void onClickShowTop500Link(Event evt) {
        // Clicking again when 500 is already active is ignored, so no extra reload happens.
        if (getShowNumberOfEntries() == 500) {
            return;
        }

        setShowNumberOfEntriesAndUpdate(showTop500Link, 500);
    }

}
