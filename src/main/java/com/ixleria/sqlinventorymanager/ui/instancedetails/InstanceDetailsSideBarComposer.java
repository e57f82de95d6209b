/*
 * Drives the instance details side bar in a ZK page: it reads the instance id from the URL "id"
 * parameter, fetches an InstanceOverview and fills the status area, configuration labels,
 * inventory summaries and tag list from it. doAfterCompose subscribes to three application-scope
 * event queues and schedules a timer task that publishes to the properties queue; each route ends
 * in loadData or loadTags. loadData hides the configuration area, sorts and binds the inventory
 * models, then picks one setStatus method from the instance status; the non-error ones share
 * loadConfiguration, loadTags and enableSideBar. Click handlers open ZUL dialogs, and the two
 * inventory field editors push changes through InventoryFieldsFacade and rebind the summary
 * models.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import com.ixleria.common.InstanceStatus;
import com.ixleria.common.Utility;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.tags.Tag;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.core.InventoryManagerCoreConfiguration;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceOverview;
import com.ixleria.sqlinventorymanager.facade.InstanceOverviewFacade;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldsFacade;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.SideBarItem;
import com.ixleria.sqlinventorymanager.ui.components.SideBarStatusArea;
import com.ixleria.sqlinventorymanager.ui.components.TagList;
import com.ixleria.sqlinventorymanager.ui.components.VisualTag;
import com.ixleria.sqlinventorymanager.ui.components.instancetagspopup.InstanceTagsPopup;
import com.ixleria.sqlinventorymanager.ui.instances.AvailableUpdatesViewModel;
import com.ixleria.sqlinventorymanager.ui.instances.actions.AutoRefreshAction;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.SuspendNotAllowedException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

import util.NonLocalizedByteSizeFormatter;

/**
 * Holds per-page state in instance fields (instance id, server ids, last overview, guest flag), so
 * each side bar page gets its own composer and listeners registered in doAfterCompose capture that
 * composer.
 */
public class InstanceDetailsSideBarComposer extends SelectorComposer<Div> {
    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------

    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------
    // Wired Components
    // ------------------------------------------------------------------------

    @Wire
    protected Div sideBarDiv;
    @Wire
    private SideBarStatusArea sideBarStatusArea;

    @Wire
    protected Div instanceConfigurationDiv;
    @Wire
    protected Label sqlServerEditionLabel;
    @Wire
    protected A sqlServerVersionLabel;
    @Wire
    protected Button patchUpdatesAvailable;
    @Wire
    protected Label maximumMemoryLabel;
    @Wire
    protected Label minimumMemoryLabel;
    @Wire
    protected Label portLabel;
    @Wire
    protected Label clusteredLabel;
    @Wire
    protected Label activeServerTitleLabel;
    @Wire
    protected A activeServerLink;
    @Wire
    protected A passiveServerLink;
    @Wire
    protected Button viewConfigurationLink;
    @Wire
    protected Button viewDatabasePrincipals;

    @Wire
    protected Div passiveServerDiv;
    @Wire
    protected Label databaseCountLabel;
    @Wire
    protected Label totalDataSizeLabel;
    @Wire
    protected Label totalLogSizeLabel;
    @Wire
    protected Label ownerLabel;
    @Wire
    protected Label locationLabel;
    @Wire
    protected Label comments;
    @Wire
    protected Label commentsSqlLicense;
    @Wire
    protected Label lastUpdateLabel;
    @Wire
    protected Image instanceConfigurationDetailsImage;
    @Wire
    protected Button instanceConfigurationDetailsButton;
    @Wire
    protected A viewServerDetailsLink;

    @Wire
    protected TagList tagList;

    @Wire
    public SideBarItem healthRecommendationItem;

    @Wire
    public SideBarItem databaseRecommendationItem;

    @Wire
    public InstanceTagsPopup instanceTagsPopup;

    @Wire
    public Image editTagsImage;

    @Wire
    public Groupbox serverSummaryGroupBox;

    @Wire
    public Groupbox instanceSummaryGroupBox;
    
    @Wire
    protected Label instanceSummaryInstanceType;
    
    @Wire
    protected Label serverSummaryInstanceType;
    
    @Wire
    protected Label noServerDetailsMessage;



    /**
     * Set true by loadData only for the "Azure SQL Server" and "Amazon RDS" instance types and
     * bound into the binder under the same name, so page expressions can switch on it.
     */
    @Wire
    protected Boolean detailsLink;

    protected final static Logger logger = LoggerFactory.getLogger(InstanceDetailsSideBarComposer.class);

    /**
     * Replaced by a new model on each load or edit; only the instance rebound under
     * "serverSummaryListModel" is seen by the page.
     */
    public ListModelList<InventoryField> serverSummaryListModel = new BindingListModelList<InventoryField>(
            new ArrayList<InventoryField>(), false);

    /**
     * Rebuilt from the overview's instance fields after they are sorted by name, so the grid
     * always shows them in case-insensitive alphabetical order.
     */
    public ListModelList<InventoryField> instanceSummaryListModel = new BindingListModelList<InventoryField>(
            new ArrayList<InventoryField>(), false);

    /**
     * Created in doAfterCompose before the first loadData, because loadData binds beans on it
     * unconditionally.
     */
    protected AnnotateDataBinder binder;

    // ------------------------------------------------------------------------
    // Other Members
    // ------------------------------------------------------------------------
    List<SQLelementsWeightedTag> instanceTags = new ArrayList<SQLelementsWeightedTag>();

    /**
     * Null when the "id" parameter is missing or not an integer, which makes loadData fall into
     * the error status.
     */
    private Integer instanceId;
    private Boolean isDecomissioned;
    private String instanceName;
    private String dns;
    /**
     * Zero is treated by loadData as "server details not fetched" and triggers the credentials
     * note for non-cloud instances.
     */
    private int activeServerId;
    private int passiveServerId;
    private InstanceOverview instanceOverview = null;
    private boolean isGuest;
    /**
     * A parsed major version equal to this value disables the database principals button.
     */
    private static final int SERVER_2000_MAJOR_VERSION = 8;
    public static final String SERVER_VERSION_SEPARATOR = ".";

    /**
     * Order matters: super wires the components, then the listeners and timer are set up, the
     * binder is created, the first load runs, the tag listener is added and finally loadAll pushes
     * every bound bean to the page.
     */
    @Override
    public void doAfterCompose(Div component) throws Exception {

        super.doAfterCompose(component);
        // Cached once here and read by loadTags, setStatusDecomissioned and openSqlLicense.
        isGuest = SessionUtil.isGuest();
        instanceId = Utility.getIntUrlParameter(Executions.getCurrent().getParameterMap(), "id");
        // The third argument asks ZK to create the queue if absent, so every composer on the
        // application scope shares it; any publish reloads all subscribed side bars.
        EventQueue<Event> q = EventQueues.lookup("instance-properties-refresh-event-queue", "application", true);
        if (q != null) {
            q.subscribe(new EventListener<Event>() {
                @Override
                public void onEvent(Event event) throws Exception {
                    loadData();
                }
            });
        }

        // Looked up now but only subscribed after the first loadData, so the first tag load comes
        // from loadData itself.
        EventQueue<Event> qTag = EventQueues.lookup("tag-refresh-event-queue", "application", true);

        EventQueue<Event> recommendationEventQueue = EventQueues.lookup("recommendation-refresh-event-queue", "application", true);
        // Reloads only for dismissals that belong to this instance; other event names or payload
        // types are ignored.
        if (recommendationEventQueue != null) {
            recommendationEventQueue.subscribe(new EventListener<Event>() {
                @Override
                public void onEvent(Event event) throws Exception {
                    if ("onRecommendationDismissed".equals(event.getName()) && event.getData() instanceof SQLRecommendation) {
                        SQLRecommendation recommendation = (SQLRecommendation) event.getData();
                        if (recommendation.getInstanceId() == instanceId) {
                            loadData();
                        }
                    } else if ("onRecommendationsDismissed".equals(event.getName()) && event.getData() instanceof List) {
                        // For a batch dismissal the side bar reloads at most once: the first
                        // matching recommendation triggers loadData and the return skips the rest.
                        List<SQLRecommendation> recommendations = (List<SQLRecommendation>) event.getData();
                        for (SQLRecommendation recommendation : recommendations) {
                            if (recommendation.getInstanceId() == instanceId) {
                                loadData();
                                return;
                            }
                        }
                    }
                }
            });
        }

        // Called before the side bar timer is obtained and scheduled; loadData also calls it when
        // loading fails.
        AutoRefreshAction.cancelTimers();

        // Runs on the timer thread and does not touch components; it only publishes to the
        // properties queue, whose subscriber performs loadData.
        TimerTask autoRefreshInstanceSideBar = new TimerTask() {
            @Override
            public void run() {
                try {
                    q.publish(new Event("instance-properties-refresh-event-queue", null, null));
                } catch (Exception x) {
                    InstanceDetailsComposer.logger.error(x, "Messages.sqlinventorymanager.exception-occured-refreshing-instance-side-bar");
                }
            }
        };
        Timer InstanceSideBarTimer = AutoRefreshAction.getInstanceSideBarTimer();
        // Both delays are in milliseconds: the first refresh fires after 50 seconds, then every
        // configured interval, e.g. with 60000 at 50 s, 110 s, 170 s.
        InstanceSideBarTimer.scheduleAtFixedRate(autoRefreshInstanceSideBar, 50000, InventoryManagerCoreConfiguration.getAutoRefreshInterval());

        // Must exist before loadData, which calls bindBean and loadAll on it.
        binder = new AnnotateDataBinder(component);
        loadData();
        if (qTag != null) {
            qTag.subscribe(new EventListener<Event>() {
                @Override
                public void onEvent(Event event) throws Exception {
                    loadTags();
                }
            });
        }
        binder.loadAll();
    }

    /**
     * Loads instance data, and refreshed side bar.
     */
    public void loadData() {
        // Hides the configuration area up front; only enableSideBar, reached through the non-error
        // statuses, can show it again, so every failure path leaves it hidden.
        initializeSideBar();
        try {
            if (instanceId == null) {
                // Thrown on purpose so the catch below handles a missing id the same way as a
                // failed fetch.
                throw new InstanceException("Errors.passed-instance-information-is-not-valid");
            }
            instanceOverview = InstanceOverviewFacade.getInstanceOverview(instanceId);
            // Case-insensitive match on the two cloud instance types; for them the WMI note is
            // always cleared.
            if (instanceOverview != null
                    && (instanceOverview.getInstanceType().equalsIgnoreCase("Azure SQL Server") || instanceOverview
                            .getInstanceType().equalsIgnoreCase("Amazon RDS"))) {
                detailsLink = true;
            } else
                detailsLink = false;
            if (instanceOverview != null) {
                // Sorts the overview's own list in place by name, ignoring case, before it is
                // wrapped in the instance model; server fields keep their returned order.
                Collections.sort(instanceOverview.getInstanceInventoryFields(), new Comparator<InventoryField>() {
                    @Override
                    public int compare(InventoryField o1, InventoryField o2) {
                        return o1.getName().compareToIgnoreCase(o2.getName());
                    }
                });

                activeServerId = instanceOverview.getActiveServerID();
                
                if (!detailsLink)
                {
                    // Only non-cloud instances with no active server id get the credentials note;
                    // every other case sets an empty value so a note from an earlier load
                    // disappears.
                    if (activeServerId == 0)
                        noServerDetailsMessage.setValue("Note: Unable to fetch server details, please check WMI credentials for this instance.");
                    else
                        noServerDetailsMessage.setValue("");
                }
                else
                    noServerDetailsMessage.setValue("");
                    
                passiveServerId = instanceOverview.getPassiveServerID();
                // Button shown only when at least one SQL Server update is listed.
                patchUpdatesAvailable.setVisible(instanceOverview.getSqlServerUpdates().size() > 0);
                isDecomissioned = instanceOverview.getDecommissioned();
                instanceName = instanceOverview.getSqlServerName();
                dns = instanceOverview.getInstance().getDns();

                serverSummaryListModel = new BindingListModelList<InventoryField>(instanceOverview.getServerInventoryFields(), false);

                instanceSummaryListModel = new BindingListModelList<InventoryField>(instanceOverview.getInstanceInventoryFields(),
                        false);

                // Rebinding under the same names replaces the beans the page reads; the values are
                // pushed by the loadAll in setStatusDecomissioned.
                binder.bindBean("serverSummaryListModel", serverSummaryListModel);
                binder.bindBean("instanceSummaryListModel", instanceSummaryListModel);
                binder.bindBean("detailsLink", detailsLink);

                InstanceStatus status = instanceOverview.getStatus();
                // DISABLED shows n/a values, CONNECTED and SLOW count as up, the five connection
                // and authentication failures count as down, and any other status is shown as an
                // error; all but the error branch go on to load configuration and tags.
                switch (status) {
                    case DISABLED:
                        setStatusDisabled(instanceOverview);
                        break;
                    case CONNECTED:
                    case SLOW:
                        setStatusEnabled(instanceOverview);
                        break;
                    case AUTHENTICATION_FAILURE:
                    case CONNECTION_FAILED:
                    case CONNECTION_TIMEOUT:
                    case SERVER_CONNECTION_FAILED:
                    case SERVER_CONNECTION_TIMEOUT:
                        setStatusDown(instanceOverview);
                        break;
                    default:
                        setStatusError();
                        break;
                }

                // Runs after whichever status branch was taken, including the error one, so the
                // edit images and access flag are always refreshed and the binder reloaded.
                setStatusDecomissioned(isDecomissioned);

                // E.g. "8.00.2039" gives 8 and disables the principals button, "15.0.2000" gives
                // 15 and enables it; a null or unparsable version also leaves it enabled.
                Integer serverMajorVersion = extractServerMajorVersion(instanceOverview.getSqlVersion());

                if (serverMajorVersion != null && serverMajorVersion == SERVER_2000_MAJOR_VERSION) {
                    viewDatabasePrincipals.setDisabled(true);
                } else {
                    viewDatabasePrincipals.setDisabled(false);
                }

            } else {
                setStatusError();
            }

        } catch (RestException | InstanceException e) {
            // Only these two checked exceptions are handled: auto refresh is stopped and the error
            // status shown; runtime exceptions propagate to the caller.
            AutoRefreshAction.cancelTimers();
            setStatusError();
        }
    }

    /**
     * Extracts the sql server major version from a version string.
     * 
     * @param serverVersion
     *            input string
     * @return sql server major version or null if unable to parse it.
     */
    private Integer extractServerMajorVersion(String serverVersion) {
        // Stays null for null or empty input, an empty part before the first dot, or a non-numeric
        // part.
        Integer result = null;
        if (serverVersion != null && !serverVersion.isEmpty()) {
            // Returns the whole string when there is no dot, so "12" parses to 12, while ".5"
            // gives an empty major part and yields null.
            String majorVer = StringUtils.substringBefore(serverVersion, SERVER_VERSION_SEPARATOR);
            if (majorVer != null && !majorVer.isEmpty()) {
                try {
                    result = Integer.valueOf(majorVer);
                } catch (NumberFormatException e) {
                    // A non-numeric prefix such as "abc.1" is logged and null is returned instead
                    // of failing the load.
                    logger.warn(" Parse server version error ", e);
                }
            }
        }
        return result;
    }

    private void setStatusDecomissioned(boolean isDecomissioned) throws RestException, InstanceException {
        // The configuration edit image and tag edit image are hidden for guests and for
        // decommissioned instances.
        instanceConfigurationDetailsImage.setVisible(!isDecomissioned && !isGuest);
        editTagsImage.setVisible(!isDecomissioned && !isGuest);
        // Reads the guest flag from the session again rather than the cached field; the result is
        // bound for page expressions and pushed by loadAll.
        boolean isNotDecomissionedAndUserCanAccess = !SessionUtil.isGuest() && !isDecomissioned;
        binder.bindBean("isNotDecomissionedAndUserCanAccess", isNotDecomissionedAndUserCanAccess);
        binder.loadAll();
    }

    /**
     * Fills the status area for a reachable instance: left state OK, right state Warning only for
     * SLOW.
     */
    private void setStatusEnabled(InstanceOverview instanceOverview) throws RestException {
        sideBarStatusArea.setLeftState(SideBarStatusArea.State.OK);
        if (instanceOverview.getStatus() == InstanceStatus.SLOW) {
            sideBarStatusArea.setRightState(SideBarStatusArea.State.Warning);
        }
        // The left label always shows the CONNECTED text, including for SLOW instances.
        sideBarStatusArea.setLeftValue(ELFunctions.getUpperCaseMessage(InstanceStatus.CONNECTED.getState()));
        // Negative uptime or response time means no value; the matching area keeps its current
        // content. E.g. uptime 99 shows "99 %".
        if (instanceOverview.getUptimePercent() > -1) {
            sideBarStatusArea.setCenterValue(String.format("%d %%", instanceOverview.getUptimePercent()));
        }
        if (instanceOverview.getResponseTime() > -1) {
            sideBarStatusArea.setRightValue(getCleanResponseTimeString(instanceOverview.getResponseTime()));
        }
        loadConfiguration(instanceOverview);
        loadTags();
        // Called last so the configuration area becomes visible only after its labels and tags are
        // filled, and only for users with access to the instance.
        enableSideBar();
    }

    /**
     * Disabled instances keep their current status state colors; only the three values are
     * replaced with n/a.
     */
    private void setStatusDisabled(InstanceOverview instanceOverview) throws RestException {
        sideBarStatusArea.setLeftValue(ELFunctions.getMessage("Labels.n-a"));
        sideBarStatusArea.setCenterValue(ELFunctions.getMessage("Labels.n-a"));
        sideBarStatusArea.setRightValue(ELFunctions.getMessage("Labels.n-a"));
        loadConfiguration(instanceOverview);
        loadTags();
        enableSideBar();
    }

    /**
     * Marks the instance critical; an authentication failure shows n/a instead of its state text,
     * other failures show their state text in upper case.
     */
    private void setStatusDown(InstanceOverview instanceOverview) throws RestException {
        sideBarStatusArea.setLeftState(SideBarStatusArea.State.Critical);
        if (instanceOverview.getStatus() == InstanceStatus.AUTHENTICATION_FAILURE) {
            sideBarStatusArea.setLeftValue(ELFunctions.getUpperCaseMessage("Labels.n-a"));
        } else {
            sideBarStatusArea.setLeftValue(ELFunctions.getUpperCaseMessage(instanceOverview.getStatus().getState()));
        }
        sideBarStatusArea.setCenterValue(ELFunctions.getMessage("Labels.n-a"));
        sideBarStatusArea.setRightValue(ELFunctions.getMessage("Labels.n-a"));
        loadConfiguration(instanceOverview);
        loadTags();
        enableSideBar();
    }

    /**
     * Unlike the other status methods it loads neither configuration nor tags and hides the
     * configuration area.
     */
    private void setStatusError() {
        sideBarStatusArea.setLeftState(SideBarStatusArea.State.Critical);
        sideBarStatusArea.setLeftValue(ELFunctions.getMessage("Labels.n-a"));
        sideBarStatusArea.setCenterValue(ELFunctions.getMessage("Labels.n-a"));
        sideBarStatusArea.setRightValue(ELFunctions.getMessage("Labels.n-a"));
        instanceConfigurationDiv.setVisible(false);
    }

    private void loadConfiguration(InstanceOverview instanceOverview) {
        // "%,d" groups digits using the default locale, e.g. 1234 becomes "1,234" in an English
        // locale.
        healthRecommendationItem.setCount(String.format("%,d", instanceOverview.getHealthRecommendationCount()));

        databaseRecommendationItem.setCount(String.format("%,d", instanceOverview.getDatabaseRecommendationCount()));

        sqlServerVersionLabel.setLabel(instanceOverview.getDisplaySqlVersion());
        
        // The version label's link target is bound separately from its text and only when a binder
        // exists.
        if(binder!=null)
            binder.bindBean("sqlServerVersionLabel", instanceOverview.getCurrentSqlServerVersion().getUrl());
        
        sqlServerEditionLabel.setValue(instanceOverview.getSqlEdition());
        
        instanceSummaryInstanceType.setValue(instanceOverview.getInstanceType());
        serverSummaryInstanceType.setValue(instanceOverview.getInstanceType());
        
        maximumMemoryLabel.setValue(String.format("%,d", instanceOverview.getMaxServerMemory()));
        minimumMemoryLabel.setValue(String.format("%,d", instanceOverview.getMinServerMemory()));

        portLabel.setValue(String.format("%d", instanceOverview.getInstance().getPort()));

        // Clustered instances title the host as the active server and show the passive server row;
        // others use the host server title and hide that row.
        if (instanceOverview.isClustered()) {
            activeServerTitleLabel.setValue(ELFunctions.getMessage("Labels.instance-details-side-bar-active-server"));
            clusteredLabel.setValue(ELFunctions.getMessage("Labels.UI.yes"));
        } else {
            activeServerTitleLabel.setValue(ELFunctions.getMessage("Labels.instance-details-side-bar-host-server"));
            clusteredLabel.setValue(ELFunctions.getMessage("Labels.UI.no"));
        }

        activeServerLink.setLabel(instanceOverview.getActiveServer());
        if (instanceOverview.isClustered()) {
            passiveServerLink.setLabel(instanceOverview.getPassiveServer());
            passiveServerDiv.setVisible(true);
        } else {
            passiveServerDiv.setVisible(false);
        }

        databaseCountLabel.setValue(String.format("%,d", instanceOverview.getDatabaseCount()));
        // Sizes arrive in megabytes and are turned into a readable size string by the formatter.
        totalDataSizeLabel.setValue(NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(instanceOverview.getTotalDataSizeMB()));
        totalLogSizeLabel.setValue(NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(instanceOverview.getTotalLogSizeMB()));

        ownerLabel.setValue(instanceOverview.getOwner());
        locationLabel.setValue(instanceOverview.getLocation());
        comments.setValue(instanceOverview.getComments());
        commentsSqlLicense.setValue(instanceOverview.getLicenseComments());

        // A missing last update shows n/a; otherwise it is formatted as medium date and short time
        // in the session's selected locale.
        Date date = instanceOverview.getLastUpdate();
        if (date == null) {
            lastUpdateLabel.setValue(ELFunctions.getMessage("Labels.n-a"));
        } else {
            lastUpdateLabel.setValue(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
                    com.ixleria.server.web.session.SessionUtil.getSelectedLocale()).format(date));
        }
    }

    /**
     * Fetches the instance tags again on every call and sets their style and click behaviour
     * before handing them to the tag list.
     */
    private void loadTags() throws RestException {

        instanceTags = WeightedTagFacade.getInstanceTags(instanceId);
        // Decommissioned instances and guests get neutral tags with no click listener, so tags can
        // only be removed by non-guests on active instances.
        if (isDecomissioned) {
            tagList.setTagStyle(VisualTag.TagStyle.NEUTRAL);
            tagList.setTagOnClickEventListener(null);
        } else {
            if (isGuest) {
                tagList.setTagStyle(VisualTag.TagStyle.NEUTRAL);
                tagList.setTagOnClickEventListener(null);
            } else {
                tagList.setTagStyle(VisualTag.TagStyle.REMOVE);
                tagList.setTagOnClickEventListener(getTagOnClickEventListener());
            }
        }
        tagList.setTagsObjects(instanceTags);
    }

    /**
     * Builds the listener attached to each removable tag; the event target is expected to be the
     * VisualTag clicked.
     */
    private EventListener<Event> getTagOnClickEventListener() {
        return new EventListener<Event>() {
            @Override
            public void onEvent(Event event) throws Exception {
                VisualTag visualTag = (VisualTag) event.getTarget();
                if (visualTag != null) {
                    // Global tags are not removed here; the user only gets an info box.
                    if (visualTag.isGlobal()) {
                        WebUtil.showInfoBox("Labels.sql-im.global-tag-can-be-deleted-only-on-ixleria-dashboard");
                    } else {
                        if (WebUtil.showConfirmationBox("Messages.remove-tag-from-instance", "Messages.remove-the-tag")) {
                            // The tag is removed by name alone, taken from the visual tag's label.
                            Tag tagToRemove = new Tag();
                            tagToRemove.setName(visualTag.getTagLabel());
                            InventoryManagerTagFacade.removeTagsFromInstance(instanceId, Arrays.asList(tagToRemove));
                            // Lookup without auto-create; publishing makes every tag queue
                            // subscriber, including this composer, run loadTags and redraw the
                            // list.
                            EventQueue<Event> tagQueue = EventQueues.lookup("tag-refresh-event-queue", "application", false);
                            if (tagQueue != null) {
                                tagQueue.publish(new Event("tag-refresh-event", null, null));
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Visibility depends on the session user's access to this instance, so users without access
     * never see the configuration area.
     */
    private void enableSideBar() {
        instanceConfigurationDiv.setVisible(SessionUtil.isUserHasAccessToInstance(instanceId));
    }

    private void initializeSideBar() {
        instanceConfigurationDiv.setVisible(false);
    }

    @Listen("onClick = #instanceConfigurationDetailsImage")
    public void showSqlInstanceConfiguration() {

        // A dialog with this id already on the desktop means it is open, so a second click does
        // nothing.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "editInstanceDialogWindow") != null) {
            return;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("instance", instanceId);
        // The instance id is passed to the dialog under the "instance" argument key.
        Window window = (Window) Executions.createComponents("dialogs/editInstanceDialog.zul", null, map);
        window.doHighlighted();
    }

    @Listen("onClick = #activeServerLink")
    public void showActiveServerDetails() {
        ShowComputerDetails(activeServerId);
    }

    @Listen("onClick = #passiveServerLink")
    public void showPassiveServerDetails() {
        ShowComputerDetails(passiveServerId);
    }

    /**
     * Shared by the active, passive and server details links; the id may be 0 when no server
     * details were fetched.
     */
    private void ShowComputerDetails(int computerId) {
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "computerDetailsDialog") != null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("computerId", computerId);
        Window window = (Window) Executions.createComponents("computerDetails/computerDetailsDialog.zul", null, map);
        window.doHighlighted();
    }

    @Listen("onClick = #viewConfigurationLink")
    public void viewConfigurationLink() {
        // Skips opening when the configuration dialog is already on the desktop; otherwise passes
        // the instance id and name.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "sqlInstanceConfigurationDialog") != null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("instance_id", instanceId);
        map.put("instance_name", instanceName);

        Window window = (Window) Executions.createComponents("dialogs/sqlInstanceConfigurationDialog.zul", null, map);
        window.doHighlighted();
    }

    @Listen("onClick = #viewDatabasePrincipals")
    public void viewDatabasePrincipals() {
        // Unlike the other dialog handlers this one has no open-dialog check, so each click
        // creates a new dialog; it passes the name and DNS from the last load.
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("instance_name", instanceName);
        map.put("dns", dns);

        Window window = (Window) Executions.createComponents("dialogs/instancePrincipalsDialog.zul", null, map);
        window.doHighlighted();
    }

    /**
     * Get pretty string representation of response time.
     * 
     * @param responseTimeMs
     *            - response time in ms
     * @return prettified response time string
     */
    private String getCleanResponseTimeString(int responseTimeMs) {
        String responseTimeString;

        if (responseTimeMs == 0) {
            responseTimeString = ELFunctions.getMessage("Labels.less-than-one-mili-seconds");
        } else if (responseTimeMs < 1000) {
            responseTimeString = ELFunctions.getMessageWithParams("Messages.ms", String.format("%d", responseTimeMs));
        } else {

            float responseTimeSec = (float) responseTimeMs / (float) 1000;
            // Seconds are used while the whole part has fewer than three digits, i.e. below 100 s;
            // 99999 ms stays in seconds as 100 after rounding to two decimals.
            if (String.valueOf((int) responseTimeSec).length() < 3) {
                responseTimeString = ELFunctions.getMessageWithParams("Messages.s", new DecimalFormat("#.##").format(responseTimeSec));
            } else {

                float responseTimeMin = responseTimeSec / (float) 60;
                // Minutes keep two decimals below 100 minutes and are rounded to whole minutes
                // above, e.g. 7200000 ms gives 120 minutes as "120".
                if (String.valueOf((int) responseTimeMin).length() < 3) {
                    responseTimeString = ELFunctions.getMessageWithParams("Messages.m", new DecimalFormat("#.##").format(responseTimeMin));
                } else {
                    responseTimeString = ELFunctions.getMessageWithParams("Messages.m", new DecimalFormat("#").format(responseTimeMin));
                }
            }

        }

        return responseTimeString;
    }

    @Listen("onClick = #editTagsImage")
    public void openEditTagsPopup() {
        // Hands the popup this composer's binder and a one-element id list before opening it over
        // the side bar.
        instanceTagsPopup.setAnnotateDataBinder(binder);
        instanceTagsPopup.setInstanceIds(Arrays.asList(instanceId));
        instanceTagsPopup.open(sideBarDiv, "overlap_after");
    }

    @Listen("onClick = #viewServerDetailsLink")
    public void viewServerDetailsLink() {
        ShowComputerDetails(activeServerId);
    }
    

    @Listen("onClick = #serverSummaryLabel")
    public void showServerSummary() {
         
        // Clicking the summary label toggles the group box between open and closed.
        serverSummaryGroupBox.setOpen(!serverSummaryGroupBox.isOpen());
    }
    
    @Listen("onClick = #instanceSummaryLabel")
    public void showInstanceSummary() {
         
        instanceSummaryGroupBox.setOpen(!instanceSummaryGroupBox.isOpen());
    }
    
    /**
     * Edits a server-level custom inventory field from the clicked row: opens the value dialog
     * modally, then applies the returned request model only when the dialog reports it was not
     * cancelled.
     */
    @Listen("onClick = #editServerInventoryFieldImage")
    public void onClickEditServerInventoryField(Event evt)
    {
        InventoryField inventoryField = getInventoryFieldFromRowComponentEvent(evt);
        // very simple "locking" for edit dialog
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "editInventoryFieldValueDialogWindow") != null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("inventoryField", inventoryField);
        Window window = (Window) Executions.createComponents("dialogs/editInventoryFieldValueDialog.zul", null, map);
        window.doModal();
        Object actionCancelled = window.getAttribute("editingActionCancelled");
        // if action was not cancelled then object performed operation of changing object inventory field
        // value
        if (actionCancelled != null && actionCancelled instanceof Boolean && !((Boolean) actionCancelled)) {
            if (window.getAttribute("requestModel") != null
                    && window.getAttribute("requestModel") instanceof InventoryField.UpdateCustomLevelInventoryFieldValueModel) {
                // cast back
                InventoryField.UpdateCustomLevelInventoryFieldValueModel model = (InventoryField.UpdateCustomLevelInventoryFieldValueModel) window
                        .getAttribute("requestModel");
                try {
                    // The object id for a server field is the active server id taken from a fresh
                    // overview, not the cached field.
                    InstanceOverview instanceOverview = InstanceOverviewFacade.getInstanceOverview(instanceId);
                    model.setObjectId(instanceOverview.getActiveServerID());
                    InventoryFieldsFacade.updateServerCustomField(model);
                    // reload list model
                    InstanceOverview instanceOverviewAfterUpdate = InstanceOverviewFacade.getInstanceOverview(instanceId);
                    // update here server summary inventory field model
                    serverSummaryListModel = new BindingListModelList<InventoryField>(
                            instanceOverviewAfterUpdate.getServerInventoryFields(), false);
                } catch (RestException x) {
                    WebUtil.showErrorBox(x, "Labels.sqlinventorymanager.exception-occured-editing-inctance-custom-field-value");
                }
                // Runs after success or failure; after a failure the unchanged model is rebound
                // and only the server group box is redrawn.
                binder.bindBean("serverSummaryListModel", serverSummaryListModel);
                binder.loadComponent(serverSummaryGroupBox);
            }
        }
    }
    /**
     * Same flow as the server editor, but the object id is this instance id and the instance
     * summary is rebuilt.
     */
    @Listen("onClick = #editInstanceInventoryFieldImage")
    public void onClickEditInstanceInventoryField(Event evt)
    {
        InventoryField inventoryField = getInventoryFieldFromRowComponentEvent(evt);
        // very simple "locking" for edit dialog
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "editInventoryFieldValueDialogWindow") != null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("inventoryField", inventoryField);
        Window window = (Window) Executions.createComponents("dialogs/editInventoryFieldValueDialog.zul", null, map);
        window.doModal();
        Object actionCancelled = window.getAttribute("editingActionCancelled");
        // if action was not cancelled then object performed operation of changing object inventory field
        // value
        if (actionCancelled != null && actionCancelled instanceof Boolean && !((Boolean) actionCancelled)) {
            if (window.getAttribute("requestModel") != null
                    && window.getAttribute("requestModel") instanceof InventoryField.UpdateCustomLevelInventoryFieldValueModel) {
                // cast back
                InventoryField.UpdateCustomLevelInventoryFieldValueModel model = (InventoryField.UpdateCustomLevelInventoryFieldValueModel) window
                        .getAttribute("requestModel");
                try {
                    model.setObjectId(instanceId);
                    InventoryFieldsFacade.updateInstanceCustomField(model);
                    // reload list model
                    InstanceOverview instanceOverviewAfterUpdate = InstanceOverviewFacade.getInstanceOverview(instanceId);
                    // Sorted again by name, ignoring case, so the rebuilt grid keeps the same
                    // order loadData gives it.
                    Collections.sort(instanceOverviewAfterUpdate.getInstanceInventoryFields(), new Comparator<InventoryField>() {
                        @Override
                        public int compare(InventoryField o1, InventoryField o2) {
                            return o1.getName().compareToIgnoreCase(o2.getName());
                        }
                    });
                    // update here instance summary inventory field model
                    instanceSummaryListModel = new BindingListModelList<InventoryField>(
                            instanceOverviewAfterUpdate.getInstanceInventoryFields(), false);
                } catch (RestException x) {
                    WebUtil.showErrorBox(x, "Labels.sqlinventorymanager.exception-occured-editing-inctance-custom-field-value");
                }
                binder.bindBean("instanceSummaryListModel", instanceSummaryListModel);
                binder.loadComponent(instanceSummaryGroupBox);
            }
        }

    }

    /**
     * Extracting inventory field model from event
     */
    private InventoryField getInventoryFieldFromRowComponentEvent(Event evt) {
        Row row = (Row) evt.getTarget().getParent().getParent();
        InventoryField inventoryField = null;
        if (row != null && row.getValue() != null && row.getValue() instanceof InventoryField) {
            inventoryField = (InventoryField) row.getValue();
        }
        return inventoryField;
    }
    
    @Listen("onClick = #openSqlLicense")
    public void openSqlLicense(){
        // Guests cannot open the license editor.
        if (isGuest) {
            return;
        }
        openDialogForEditingLicenseInfo();
    }

    @Listen("onClick = #patchUpdatesAvailable")
    public void onPatchUpdateClick(){
        // Uses the overview from the last loadData, so it shows updates as of the latest refresh.
        AvailableUpdatesViewModel.showUpdatesOnSummary(instanceOverview);
    }
    /**
     * Open dialog for editing license info for selected instance.
     */
    private void openDialogForEditingLicenseInfo() {
        // The argument map is built before the open-dialog check; when the dialog already exists
        // nothing is opened and no refresh is triggered.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("instance", instanceId);

        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "editLicenseInfoDialogWindow") != null)
            return;

        Window window = (Window) Executions.createComponents("dialogs/editSingleLicenseInfoDialog.zul", null, map);
        try {
            window.doModal();
        } catch (SuspendNotAllowedException e) {
            //do nothing
        }

        // Triggers an instance refresh whether or not the license info was changed.
        WebUtil.triggerInstanceRefreshEvent();
    }
}
