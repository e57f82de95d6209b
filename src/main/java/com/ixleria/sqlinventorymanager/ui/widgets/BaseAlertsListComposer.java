/*
 * Builds the list of SQL health-check action items shown by a ZK grid and keeps it in step with
 * dismiss and refresh operations. loadActionItems takes the subclass's getAlerts result, groups it
 * by metric and severity in generateActionItemsFromRecommendations, and wraps the sorted items in
 * a binding list model. The dismiss and refresh link handlers call AlertFacade and then publish
 * events on an application-scoped queue. Every composer that subscribed in doAfterCompose receives
 * those events through recommendationEventListener and updates or removes its matching rows.
 * Detail grids are created lazily inside empty divs of a row, and are created again through an
 * echoed onRestoreDetailGrids event after the grid is re-rendered.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceTypeDetails;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.Alert.Severity;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertException;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.server.web.AlertMetaDataCache;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.SQLInstanceRecommendationDetailGrid.RefreshableSQLInstanceRecommendation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.apache.commons.collections.MapIterator;
import org.apache.commons.collections.keyvalue.MultiKey;
import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

/**
 * 
 * Implements the common operations of lists of SQL Health Check alerts
 *
 */
public abstract class BaseAlertsListComposer extends BaseActionItemsListComposer<SQLRecommendation>
{
	
	protected static final Logger logger = LoggerFactory.getLogger ( BaseAlertsListComposer.class );
	
	static final long serialVersionUID = 1L;
	
	/**
	 * Re-entry guard shared by the dismiss and refresh click handlers. Each handler sets it on
	 * entry and clears it in a finally block, so the flag is reset on every exit path, including
	 * the early returns. A click that arrives while either handler is still running returns at
	 * once.
	 */
	private boolean inOnClickEvent = false;
	
	@Wire
	public Boolean healthChkPopUp;
	
	/**
	 * Read from the session once, when the composer is constructed. getFilteredAlertsByUserRole
	 * uses it to look up which instances the user may see.
	 */
	protected User currentUser = SessionUtil.getCurrentUser();
	
	/**
	 * Captured at construction together with currentUser and passed with it to
	 * WebUtil.getUserInstances.
	 */
	protected Product currentProduct = WebUtil.getCurrentProduct();
	
	/**
	 * Overwritten on every call to getFilteredAlertsByUserRole. An empty list there means the
	 * user's alerts are not filtered at all.
	 */
	protected List<String> userInstances;
	
	protected List<InstanceTypeDetails> privateInstanceTypeDetails = new ArrayList<InstanceTypeDetails>();
	protected List<InstanceTypeDetails> cloudInstanceTypeDetails = new ArrayList<InstanceTypeDetails>();
	
	/**
	 * Empty by default. When it holds entries, toggleDetails calls the filter-taking
	 * getRecommendations overload, and both detail-grid builders pass it to setSummaryObject.
	 */
	protected List<String> filters = new ArrayList<String>();
	
	/**
	 * The alert severity comparator is used to compare two alert recommendations by their severity, and then by their rank.  The rank is retrieved
	 * from the {@link AlertMetaDataCache}
	 */
	public static final Comparator<ActionItem<SQLRecommendation>> ALERT_SEVERITY_COMPARATOR = 
			new Comparator<ActionItem<SQLRecommendation>> ()
			{
				// Orders action items for display. Null items go last. Severity is compared in
				// reverse (o2 before o1), so a higher severity ordinal comes first, and ties are
				// broken by ascending rank. Example: an item with severity 2 and rank 9 sorts
				// before one with severity 1 and rank 1, and of two items with severity 2, rank 3
				// sorts before rank 7.
				@Override
				public int compare(ActionItem<SQLRecommendation> o1, ActionItem<SQLRecommendation> o2) {
					if ( o1 == null && o2 != null )   return 1;
					if ( o1 != null && o2 == null )   return -1;
					if ( o1 == null && o2 == null )   return 0;
					return new CompareToBuilder()
					.append ( o2.getSeverity(), o1.getSeverity() )
					.append ( o1.getRank(), o2.getRank() )
					.toComparison();
				}
			};

	/**
     * Compares two alert objects.
     */
    protected static final Comparator<SQLRecommendation> SQLINSTANCERECOMMENDATION_COMPARATOR = new Comparator<SQLRecommendation> () {
        
    	// Orders raw recommendations with nulls last, then by descending severity, then by
    	// instance name, database name and resource name, all compared case-insensitively.
    	@Override
    	public int compare ( SQLRecommendation left, SQLRecommendation right ) {
            if ( left == null && right != null )   return  1;
            if ( left != null && right == null )   return -1;
            if ( left == null && right == null )   return  0;

            // Enum compareTo follows ordinal order, and multiplying by -1 puts the higher severity
            // first.
            int rc = left.getSeverity().compareTo ( right.getSeverity() );
            if ( rc != 0 )  return ( rc * -1 );

            // Instance names are compared directly. Unlike database and resource names, they get
            // no null substitution.
            rc = left.getInstanceName().compareToIgnoreCase ( right.getInstanceName() );

            if ( rc == 0 )
            {
                rc = compareStrings ( left.getDatabaseName(), right.getDatabaseName() );
                if ( rc == 0 )  rc = compareStrings ( left.getResourceName(), right.getResourceName() );
            }

            return rc;
        }
        
        // Treats null as an empty string, so a missing name sorts before any non-empty one.
        // Example: null against "master" becomes "" against "master", which is negative.
        private int compareStrings ( String left, String right )
        {
            if ( left == null )   left = "";
            if ( right == null )   right = "";

            return left.compareToIgnoreCase ( right );
        }
    };

    /**
	 * Map contains each alert metric and its corresponding object list as follows
	 * the map contains the alert metric as the key and the value is the name of the object details zul file to show.
	 */
	protected static final Map<AlertMetrics, String> ALERT_METRIC_TO_OBJECT_LIST_MAP = new HashMap<AlertMetrics, String>();
	protected static final String DATABASE_OBJECTS_LIST = "widgets/actionItems/actionItemDatabaseList.zul";
	protected static final String INSTANCE_OBJECTS_LIST = "widgets/actionItems/actionItemInstanceList.zul";
	/**
	 * Metrics with no entry here get no detail grid. toggleDetails and onRestoreDetailGrids both
	 * look the metric up in this map and skip the grid build when the lookup returns null.
	 * Database-level metrics load the database list zul, and instance, tempdb and volume metrics
	 * load the instance list zul.
	 */
	static
	{
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.DATABASE_AUTO_SHRINK_ENABLED, 	DATABASE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.DATABASE_CHECK_DB_LONG_TIME, 	DATABASE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.DATABASE_CHECK_DB_NEVER, 		DATABASE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.DATABASE_DATA_GETTING_FULL, 		DATABASE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.DATABASE_LOG_GETTING_FULL, 		DATABASE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.DATABASE_NEVER_BACKUP, 			DATABASE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.DATABASE_STALE_BACKUP, 			DATABASE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.DATABASE_STATE, 					DATABASE_OBJECTS_LIST );

		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.INSTANCE_DOWN, 					INSTANCE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.INSTANCE_OPTIMIZE_ADHOC_ENABLED, INSTANCE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.INSTANCE_SLOW, 					INSTANCE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.INSTANCE_XP_CMD_SHELL_ENABLED, 	INSTANCE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.TEMPDB_FILE_SIZE_INCONSISTENT, 	INSTANCE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.VOLUME_GETTING_FULL, 			INSTANCE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.INSTANCE_UNABLE_TO_MONITOR, 			INSTANCE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.INSTANCE_UNABLE_TO_MONITOR_HOST, 	INSTANCE_OBJECTS_LIST );
		ALERT_METRIC_TO_OBJECT_LIST_MAP.put ( AlertMetrics.INSTANCE_PARTIALLY_MONITORED, 		INSTANCE_OBJECTS_LIST );

	}

    /**
     * Event queue that sends refresh events
     */
    protected EventQueue<Event>     recommendationEventQueue = null;
    /**
     * Dispatches queue events by name and payload type together. If the name matches but the data
     * has the wrong type, or the name is any other string, the event is ignored. A plural event
     * fans out to the single-item handler once per recommendation.
     */
    protected EventListener<Event>  recommendationEventListener = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) throws Exception {
            if (event.getName().equals("onRecommendationsDismissed") && event.getData() instanceof List) {
                onRecommendationsDismissed((List<SQLRecommendation>) event.getData());
            } else if (event.getName().equals("onRecommendationDismissed") && event.getData() instanceof SQLRecommendation) {
                onRecommendationDismissed((SQLRecommendation) event.getData());
            } else if (event.getName().equals("onRecommendationsRefreshed") && event.getData() instanceof List) {
                onRecommendationsRefreshed((List<SQLRecommendation>)event.getData());
            } else if ( event.getName().equals("onRecommendationRefreshed") && event.getData() instanceof SQLRecommendation) {
                onRecommendationRefreshed((SQLRecommendation) event.getData());
            }
        }
    };

    /**
     * Unfiltered overload: toggleDetails uses it when filters is empty. It signals failure with
     * InstanceException.
     */
    protected abstract List<SQLRecommendation> getRecommendations ( SQLActionItemType itemType, AlertMetrics metric, Severity severity ) throws InstanceException;
    
    /**
     * Filtered overload: toggleDetails uses it when filters is non-empty. It signals failure with
     * RestException instead.
     */
    protected abstract List<SQLRecommendation> getRecommendations ( SQLActionItemType itemType, AlertMetrics metric, Severity severity, List<String> filters ) throws RestException;

    /**
     * Performs the retrieval of alerts.
     */
    protected abstract List<SQLRecommendation> getAlerts () throws InstanceException;

    /**
     * The key to be used for user preferences (i.e. dont show this alert dialog message again check
     */
    protected abstract String getUserPreferenceKey ();

    @Override
    public void doAfterCompose ( Div comp ) throws Exception
    {
        // The base class compose runs first. After that the composer joins the shared refresh
        // queue.
        super.doAfterCompose(comp);

        // subscribe to event queue
        recommendationEventQueue = EventQueues.lookup("recommendation-refresh-event-queue", "application", true);
        if (recommendationEventQueue != null) {
            recommendationEventQueue.subscribe(recommendationEventListener);
        }
    }
    
    /**
	 * Loads all of the alerts into our alert list model.
	 */
	@Override
	protected void loadActionItems()
	{
	    try {
    		// Alerts flow from the subclass through generateActionItemsFromRecommendations and are
    		// copied into a fresh ArrayList before being wrapped for data binding.
    		actionItems = new BindingListModelList<ActionItem<SQLRecommendation>> (
    					new ArrayList<ActionItem<SQLRecommendation>>(
    							generateActionItemsFromRecommendations ( getAlerts() )
    						),
    					false
    				);
	    } catch ( InstanceException ex ) {
            // On failure actionItems keeps its previous value, and the user sees an error box
            // built from the exception's message key and arguments.
            WebUtil.showErrorBox ( ex, ex.getMsgKey(), ex.getVarArgs() );
	    }
	}

    /**
     * Update the provided action item with the supplied recommendation and metrics
     * @param recom
     * @param metrics
     * @param actionItem
     */
    public static void updateActionItemFromRecommendation ( SQLRecommendation recom, AlertMetrics metrics, ActionItem<SQLRecommendation> actionItem ) {
        // Mutates an existing item in place rather than creating one. The metadata comes from the
        // metrics argument, not from the recommendation's own metric. The recommendation is
        // appended to the item's objects, so calling this again makes that list longer.
        // objectCount is set to recom.getValue() whatever the recommendation type, unlike
        // generateActionItemsFromRecommendations, which uses 1.0 for non-summary types. When the
        // metric has no cached metadata, only the count, objects and severity change.
        AlertMetaData metaData = AlertMetaDataCache.getMetaDataForMetric(metrics);
        actionItem.setObjectCount(recom.getValue());
        actionItem.getObjects().add(recom);
        actionItem.setSeverity(recom.getSeverity().ordinal());
        if (metaData != null) {
            // The four header and preview keys are filled with the recommendation's values through
            // formatMessage. The knowledge-base key and links below are used as stored.
            actionItem.setSingleObjectHeaderMsgKey(recom.formatMessage(metaData.getAlertTemplate().getTitle()));
            actionItem.setSingleObjectShortDetailsMsgKey(recom.formatMessage(metaData.getAlertTemplate().getPreview()));
            actionItem.setMultiObjectHeaderMsgKey(recom.formatMessage(metaData.getAlertTemplate().getPlural()));
            actionItem.setMultiObjectShortDetailsMsgKey(recom.formatMessage(metaData.getAlertTemplate().getPluralPreview()));
            actionItem.setLongDetailsMsgKey(metaData.getAlertTemplate().getKnowledgeBase());
            actionItem.setLinks(metaData.getLinks());
            actionItem.setRank(metaData.getRank());
        }
    }

    /**
     * Takes the list of recommendations and creates an ActionItem object to represent the workitem.
     * @param sqlRecommendation
     * @return
     */
    public static List<ActionItem<SQLRecommendation>> generateActionItemsFromRecommendations ( List<SQLRecommendation> sqlRecommendation ) {
        // Returns an empty list when the input is null or empty.
        List<ActionItem<SQLRecommendation>> actionItemList = new ArrayList<ActionItem<SQLRecommendation>> ();

        // compute total number of objects per Alert Metrics
        MultiKeyMap alertMap = new MultiKeyMap ();
        List<SQLRecommendation> alertList = sqlRecommendation;
        if ( alertList != null && !alertList.isEmpty() )
        {
            for ( SQLRecommendation alert : alertList )
            {
                // Keyed by the pair (metric, severity). A later recommendation with the same pair
                // replaces the earlier one, so each pair produces exactly one action item holding
                // the last recommendation seen. Example: three DATABASE_NEVER_BACKUP
                // recommendations at the same severity give one item, built from the third.
                alertMap.put ( alert.getMetric(), alert.getSeverity(), alert );
            }
        }

        MultiKey mapMultiKey = null;
        for ( MapIterator it = alertMap.mapIterator(); it.hasNext(); )
        {
            it.next();
            mapMultiKey = (MultiKey) it.getKey();
            AlertMetrics key1AlertMetrics = (AlertMetrics) mapMultiKey.getKey ( 0 );
            Severity key2Severity = (Severity) mapMultiKey.getKey ( 1 );

            AlertMetaData metaData = AlertMetaDataCache.getMetaDataForMetric ( key1AlertMetrics );

            SQLRecommendation item = (SQLRecommendation) it.getValue();
            ActionItem<SQLRecommendation> actionItem = new ActionItem<SQLRecommendation>();
            // A SUMMARY recommendation carries its object count in getValue, and any other type
            // counts as one object. Example: a SUMMARY with value 7 gives 7.0, and a DETAIL gives
            // 1.0.
            actionItem.setObjectCount ( SQLActionItemType.SUMMARY.equals ( item.getType() ) ? item.getValue() : 1.0 );
            actionItem.getObjects().add ( item );
            // Stored as the ordinal so the comparator and the highest-severity scan in
            // onRecommendationDismissed can work with plain integers.
            actionItem.setSeverity ( item.getSeverity().ordinal() );
            if ( metaData != null )
            {
                actionItem.setSingleObjectHeaderMsgKey ( item.formatMessage ( metaData.getAlertTemplate().getTitle() ) );
                actionItem.setSingleObjectShortDetailsMsgKey ( item.formatMessage ( metaData.getAlertTemplate().getPreview() ) );
                actionItem.setMultiObjectHeaderMsgKey ( item.formatMessage ( metaData.getAlertTemplate().getPlural() ) );
                actionItem.setMultiObjectShortDetailsMsgKey ( item.formatMessage ( metaData.getAlertTemplate().getPluralPreview() ) );
                actionItem.setLongDetailsMsgKey ( metaData.getAlertTemplate().getKnowledgeBase() );
                actionItem.setLinks ( metaData.getLinks() );
                actionItem.setRank ( metaData.getRank() );
            }

            actionItemList.add ( actionItem );
        }

        // The map's iteration order depends on hashing, so this sort alone decides the display
        // order.
        Collections.sort ( actionItemList, ALERT_SEVERITY_COMPARATOR );

        return ( actionItemList );
    }

    /**
     * Event handler for the onRecommendationsRefreshed event broadcast event queue
     * @param recommendations
     */
    protected void onRecommendationsRefreshed ( List<SQLRecommendation> recommendations ) {
        // Handles each recommendation independently through the single-item handler.
        for ( SQLRecommendation recommendation : recommendations ) {
            onRecommendationRefreshed ( recommendation );
        }
    }

    /**
     * Event handler for the onRecommendationRefreshed event broadcast event queue
     * @param recommendation
     */
    protected void onRecommendationRefreshed ( SQLRecommendation recommendation ) {
        // Recommendations without a metric are ignored.
        AlertMetrics metric = recommendation.getMetric();
        if ( metric != null ) {
            // find the ActionItem row that matches our recommendation
            Row row = findRowByRecommendation(recommendation);

            // Fetches no data. It only marks the matched row's item as refreshing and reloads that
            // row's bindings, so a recommendation that is not the first object of any row has no
            // visible effect.
            if ( row != null ) {
                ActionItem<SQLRecommendation> actionItem = (ActionItem<SQLRecommendation>)row.getValue();
                actionItem.setRefreshing(true);
                binder.loadComponent(row);
            }
        }
    }

    /**
     * Event handler for the onRecommendationsDismissed event broadcast event queue
     * @param recommendations
     */
    protected void onRecommendationsDismissed(List<SQLRecommendation> recommendations) {
        // Passes reLoad as true for every recommendation in the list.
        for ( SQLRecommendation recommendation : recommendations ) {
            onRecommendationDismissed(recommendation, true);
        }
    }

    /**
     * Event handler for the onRecommendationDismissed event broadcast event queue
     * @param recommendation
     */
    protected void onRecommendationDismissed(SQLRecommendation recommendation) {
        // The single-item queue event always uses reLoad set to true.
        onRecommendationDismissed(recommendation, true);
    }

    /**
     * Event handler for the onRecommendationDismissed event broadcast event queue
     * @param recommendation
     */
    protected void onRecommendationDismissed(SQLRecommendation recommendation, boolean reLoad) {
        // Has two paths. If the recommendation is the first object of a row, that row is removed
        // outright. Otherwise the summary row for the same metric and severity is rebuilt from a
        // fresh query.
        AlertMetrics metric = recommendation.getMetric();
        Severity severity = recommendation.getSeverity();
        if ( metric != null ) {

            // see we can find the item by the SQLRecommendation id
            Row row = findRowByRecommendation(recommendation);
            if ( row != null ) {
                // remove the row
                ActionItem<SQLRecommendation> actionItem = (ActionItem<SQLRecommendation>) row.getValue();
                // Read objectCount from this item before relying on removeActionItem; the
                // decrement below uses the same item reference.
                removeActionItem(actionItem, reLoad);

                // decrement (total) count
                totalItems -= actionItem.getObjectCount().intValue();

                // update the total count and severity result
                int highestSeverity = -1;
                // Recomputes the highest remaining severity ordinal. It stays -1 when no items
                // remain. Example: remaining severities 0 and 2 give 2.
                for ( ActionItem<SQLRecommendation> item : actionItems) {
                    if (item.getSeverity().intValue() > highestSeverity) {
                        highestSeverity = item.getSeverity();
                    }
                }

                // Publishes the new totals to the binder under these bean names. The count label
                // and header image are then reloaded so they show the new values.
                binder.bindBean("totalActionItemsCount", totalItems);
                binder.bindBean("highestSeverity", highestSeverity );
                binder.bindBean("formattedTotalMessage", getFormattedTotalMessage(totalItems));

                binder.loadComponent(actionItemCountLabel);
                binder.loadComponent(actionItemHeaderImage);

            } else {
                // without the sub details grid we must update the recommendation across all instances within the target metric
                row = findRowByMetricAndSeverity(metric, severity);
                if (row != null) {
                    ActionItem<SQLRecommendation> actionItem = (ActionItem<SQLRecommendation>)row.getValue();
                    int oldSeverity = actionItem.getSeverity();

                    // get the AlertMetaData for the metric
                    AlertMetaData metaData = AlertMetaDataCache.getMetaDataForMetric(metric);
                    boolean refreshGrid = false;

                    // query the SQL elements service for the new (updated) recommendations
                    SQLRecommendation newFirst = null;
                    Integer newCount = 0;
                    try {
                        // Only the first SUMMARY result is used. If the query throws, an error box
                        // is shown and newFirst stays null, so the row is then removed as if no
                        // recommendations remained.
                        List<SQLRecommendation> newRecs = getRecommendationsForMetric(SQLActionItemType.SUMMARY, metric, recommendation.getSeverity());
                        if (! newRecs.isEmpty() ) {
                            newFirst = newRecs.get(0);
                            // Same counting rule as generateActionItemsFromRecommendations: a
                            // summary's value or else one.
                            newCount = SQLActionItemType.SUMMARY.equals(newFirst.getType()) ? newFirst.getValue().intValue() : 1;
                        }
                    } catch (InstanceException e) {
                        WebUtil.showErrorBox(e, e.getMsgKey(), e.getVarArgs());
                    }
                    // if we have recommendations update the Action Item
                    if ( newFirst != null ) {
                        actionItem.setObjectCount(newCount.doubleValue());

                        if ( metaData != null ) {
                            actionItem.setSingleObjectHeaderMsgKey(newFirst.formatMessage(metaData.getAlertTemplate().getTitle()));
                            actionItem.setSingleObjectShortDetailsMsgKey(newFirst.formatMessage(metaData.getAlertTemplate().getPreview()));

                            String message = null;
                            // Picks the singular title when exactly one object remains. Example:
                            // newCount 1 uses the title, and 3 uses the plural template.
                            if ( newCount == 1 ) {
                                message = metaData.getAlertTemplate().getTitle();
                            } else {
                                message = metaData.getAlertTemplate().getPlural();
                            }
                            actionItem.setMultiObjectHeaderMsgKey(newFirst.formatMessage(message));
                            actionItem.setMultiObjectShortDetailsMsgKey(newFirst.formatMessage(metaData.getAlertTemplate().getPluralPreview()));
                        }

                        // A severity change can move the item to another position in the sort.
                        // Only then is the whole list re-sorted and the grid reloaded; otherwise
                        // just this row is reloaded.
                        if ( newFirst.getSeverity().ordinal() != oldSeverity ) {
                            refreshGrid = true;
                            actionItem.setSeverity(newFirst.getSeverity().ordinal());
                        }

                    // no recommendations yields a removal from the Action Items
                    } else {
                        removeActionItem(actionItem, reLoad);
                    }

                    // update the display
                    updateCounts();
                    if ( refreshGrid ) {
                        sortData();
                        binder.loadComponent(actionItemsGrid);
                    } else {
                        binder.loadComponent(row);
                    }
                }
            }
        }
    }

    /**
     * Formats the 'x recommendations' message
     * @param totalCount
     * @return
     */
    @Override
    protected String getFormattedTotalMessage ( Integer totalCount ) {
        // Passes the total as the only parameter of the message key.
        return ( ELFunctions.getUpperCaseMessageWithParams ( "Messages.you-have-x-health-check-recommendations", new Object [] { totalCount } ) );
    }

    /**
     * Finds the Row component that contains the ActionItem the matches the supplied recommendation.  This does not search
     * the details grid rows within the ActionItem rows.
     * @param recommendation
     * @return
     */
    protected Row findRowByRecommendation ( SQLRecommendation recommendation ) {
        // Matches a row when the first object of its bound ActionItem equals the given
        // recommendation. Only top-level rows of actionItemsGrid are scanned, and the first match
        // in grid order wins. A null argument gives null.
        if ( recommendation == null )   return ( null );
        for ( Row row : WebUtil.getChildrenByClass(actionItemsGrid.getRows(), Row.class) ) {
            Object value = WebUtil.getRowBindingByComponent(row);
            if ( value instanceof ActionItem<?> ) {
                Object obj = ((ActionItem<?>)value).getObjects().get(0);
                if ( obj instanceof SQLRecommendation && obj.equals(recommendation) ) {
                    return ( row );
                }
            }
        }
        return ( null );
    }

    /**
     * Finds the Row component that contains the ActionItem the matches the supplied metric and severity.  This does not search
     * the details grid rows within the ActionItem rows.
     * @param
     * @return
     */
    protected Row findRowByMetricAndSeverity(AlertMetrics metric, Severity severity) {
        // With a null severity only the metric must match. Otherwise both must match. As with
        // findRowByRecommendation, only each row's first object is compared, and the first
        // matching row in grid order is returned.
        if ( metric == null )   return ( null );
        for ( Row row : WebUtil.getChildrenByClass(actionItemsGrid.getRows(), Row.class) ) {
            Object value = WebUtil.getRowBindingByComponent(row);
            if ( value instanceof ActionItem<?> ) {
                Object obj = ((ActionItem<?>)value).getObjects().get(0);
                if ( obj instanceof SQLRecommendation ) {
                    SQLRecommendation sqlRecommendation = (SQLRecommendation)obj;
                    if ( severity == null ) {
                        if ( sqlRecommendation.getMetric().equals(metric) )
                        {
                            return ( row );
                        }
                    } else {
                        if ( sqlRecommendation.getMetric().equals(metric) && sqlRecommendation.getSeverity().equals(severity) ) {
                            return ( row );
                        }
                    }
                }
            }
        }
        return ( null );
    }

    @Override
    @Listen ( "onClick = #dismissItemLink" )
	public void onClickDismissItemLink ( Event event )
	{
		// Returns without action when the other link handler is still running.
		if ( inOnClickEvent )  {
            return;
        }
		inOnClickEvent = true;

		try
		{
			// Returning here still runs the finally block, so the guard is cleared.
			Object data = WebUtil.getRowBindingData ( event );
			if ( data == null )  {
                return;
            }

			ActionItem<SQLRecommendation> actionItem = (ActionItem<SQLRecommendation>) data;
			SQLRecommendation recommendation = actionItem.getObjects().get(0);
			AlertMetrics metric = recommendation.getMetric();

			// The clicked link's enclosing row is where a built detail grid would sit.
			Row row = WebUtil.getParentByClass(event.getTarget(), Row.class);

			// A false result from the confirmation, whose remember-choice preference is keyed by
			// getUserPreferenceKey, cancels the dismissal before anything is cleared.
			if ( !WebUtil.showMessageBoxWithUserPreference("Messages.sqlinventorymanager.dismiss-health-check-warning", "Messages.dismiss-health-check", getUserPreferenceKey()) )  {
                return;
            }

			try
			{
                // get recommendation list from our grid
                List<SQLRecommendation> recommendations = new ArrayList<SQLRecommendation>();
                // If the detail grid has been built, exactly the recommendations it lists are
                // dismissed. Otherwise all DETAIL recommendations for the row's metric and
                // severity are fetched and dismissed.
                SQLInstanceRecommendationDetailGrid detailGrid = WebUtil.getFirstChildByClass(row, SQLInstanceRecommendationDetailGrid.class);

                if (detailGrid != null) {
                    for (RefreshableSQLInstanceRecommendation rec : detailGrid.getObjects()) {
                        recommendations.add(rec.getRecommendation());
                    }
                } else {
                    recommendations.addAll(getRecommendationsForMetric(SQLActionItemType.DETAIL, metric, recommendation.getSeverity()));
                }

                // With nothing to dismiss, no alerts are cleared and no event is published.
                if ( ! recommendations.isEmpty() )  {
                    // clear the recommendations and publish them as dismissed
                    AlertFacade alertFacade = new AlertFacade();
                    alertFacade.clearAlerts(recommendations);

                    if (recommendationEventQueue != null) {
                        // This composer is itself subscribed to the queue, so its own rows are
                        // removed through onRecommendationsDismissed, the same way as in every
                        // other subscriber.
                        recommendationEventQueue.publish(new Event("onRecommendationsDismissed", null, recommendations));
                    }
                }

			} catch ( AlertException | InstanceException e ) {
				// Both exception types supply a message key and arguments for the error box.
				WebUtil.showErrorBox ( e, e.getMsgKey(), e.getVarArgs() );
			}
		} finally {
			inOnClickEvent = false;
		}
	}

    @Override
    @Listen ( "onClick = #refreshItemLink" )
	public void onClickRefreshItemLink ( Event event )
	{
        if ( inOnClickEvent )  {
            return;
        }
        inOnClickEvent = true;

        try
        {
            Object data = WebUtil.getRowBindingData ( event );

            if ( data == null )  {
                return;
            }

            ActionItem<SQLRecommendation> actionItem = (ActionItem<SQLRecommendation>) data;
            try
            {
                // The clicked item is located in actionItems by equals, and every equal item is
                // processed.
                for ( ActionItem<SQLRecommendation> item : actionItems ) {
                    if (actionItem.equals(item)) {

                        // set flag that indicates this action item is in the middle of a refresh operation
                        item.setRefreshing(true);

                        SQLRecommendation recommendation = item.getObjects().get(0);
                        AlertMetrics metric = recommendation.getMetric();

                        // When no row is found, no refresh is requested, but the clicked row is
                        // still reloaded below.
                        Row row = findRowByRecommendation(recommendation);                  // find row by recommendation to prevent ambiguity
                        if (row != null) {
                            SQLInstanceRecommendationDetailGrid subItemsGrid =
                                    (SQLInstanceRecommendationDetailGrid) WebUtil.getFirstChildByClass(row, SQLInstanceRecommendationDetailGrid.class);

                            List<SQLRecommendation> recommendations = new ArrayList<SQLRecommendation>();

                            // Chooses the recommendations the same way as the dismiss handler: the
                            // built detail grid's contents, or else a DETAIL query.
                            if (subItemsGrid != null) {
                                for (RefreshableSQLInstanceRecommendation rec : subItemsGrid.getObjects()) {
                                    recommendations.add(rec.getRecommendation());
                                }
                            } else {
                                recommendations.addAll(getRecommendationsForMetric(SQLActionItemType.DETAIL, metric, recommendation.getSeverity()));
                            }

                            // invoke the alert refresh facade
                            AlertFacade alertFacade = new AlertFacade();
                            // The success box is shown only if refreshAlerts returns without
                            // throwing.
                            alertFacade.refreshAlerts(recommendations);
                            WebUtil.showSuccessBox("Messages.successfully-refreshed-alerts");

                            if (recommendationEventQueue != null) {
                                // The summary recommendation is appended after the facade call.
                                // Subscribers therefore also mark the summary row as refreshing
                                // through findRowByRecommendation, without that recommendation
                                // being sent to refreshAlerts.
                                recommendations.add(recommendation);
                                recommendationEventQueue.publish(new Event("onRecommendationsRefreshed", null, recommendations));
                            }
                        }

                        // reload the clicked row and resize its layout
                        binder.loadComponent(WebUtil.getParentByClass(event.getTarget(), Row.class));
                        Clients.resize(WebUtil.getParentByClass(event.getTarget(), Hlayout.class));
                    }
                }

            } catch ( AlertException | InstanceException e ) {
                WebUtil.showErrorBox ( e, e.getMsgKey(), e.getVarArgs() );
            }
        } finally {
            inOnClickEvent = false;
        }
	}
    
	/**
	 * Handler for the event triggered when the `Details` link is clicked
	 * 
	 * @param event
	 */
	@Override
	@Listen ( "onClick = #toggleDetailsLink" )
	public void onClickToggleDetailsLink ( Event event )
	{
        // toggleDetailsLink or headingLink
	    toggleDetails (event);
	}

    /**
     * Handler for the event triggered when the `ActionItem` heading link is clicked
     *
     * @param event
     */
    @Override
    @Listen ( "onClick = #headingLink" )
    public void onClickHeadingLink( Event event )
    {
        // toggleDetailsLink or headingLink
        toggleDetails (event);
    }

    /**
     * Handles the click event for the exportReportsLink event
     * @param evt
     */
    @Override
    @Listen ( "onClick = #exportReportsLink" )
    public void onClickExportReportsLink ( Event evt )
    {
        // Prevents a second export dialog when one already exists on this desktop.
        if ( WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "exportRecommendationsDialog") != null )  {
            return;
        }

        Map<String, Object> valueMap = new HashMap<String, Object>();
        // The dialog receives the full action item list as its messageMap argument.
        valueMap.put ( "messageMap",  actionItems);

        if ( showActionItemsGrid )
        {
            // The restore event is echoed back through the client, so it runs in a later request,
            // after the dialog has been created.
            Events.echoEvent("onRestoreDetailGrids", actionItemsGrid, null );
        }

        Window window = ( Window ) Executions.createComponents ( "dialogs/exportRecommendationsDialog.zul", null, valueMap );
        window.doHighlighted();
    }

	/**
	 * Toggles hiding/showing details of a specific alert metric summary recommendation
	 *
	 * @param event
	 */
	protected void toggleDetails(Event event) {
        // Returns silently when the click is not inside a Row or the row has no bound item.
        Row row = WebUtil.getParentByClass ( event.getTarget(), Row.class );
        if ( row == null )  {
            return;
        }

        ActionItem<SQLRecommendation> actionItem = (ActionItem<SQLRecommendation>) row.getValue();
        if ( actionItem == null )  {
            return;
        }

        // Flips visibility first. The refresh and grid build below run only when opening an item
        // that covers more than one object. Closing just reloads the row.
        actionItem.setDetailVisible ( !actionItem.isDetailVisible() );

        if ( actionItem.isDetailVisible() && actionItem.hasMultipleObjects() )    {
            // refresh the summary information
            try
            {
                // Looks up the summary row by the item's metric and severity, which can be the
                // clicked row itself. If the unfiltered query throws InstanceException, the
                // summary update is skipped and the grid is still built.
                Row actionItermRow = findRowByMetricAndSeverity(((SQLRecommendation) actionItem.getObjects().get(0)).getMetric(), ((SQLRecommendation) actionItem.getObjects().get(0)).getSeverity());
                List<SQLRecommendation> recommendationsList = new ArrayList<SQLRecommendation>();
                // With filters present, the filtered overload is used, and its RestException is
                // printed, leaving the list empty so the summary is not updated.
                if(filters.size()>0){
                    try {
                        recommendationsList = getRecommendations(SQLActionItemType.SUMMARY, ((SQLRecommendation) actionItem.getObjects().get(0)).getMetric(), ((SQLRecommendation) actionItem.getObjects().get(0)).getSeverity(),filters);
                    } catch (RestException e) {
                        e.printStackTrace();
                    }
                }else{
                    recommendationsList = getRecommendations(SQLActionItemType.SUMMARY, ((SQLRecommendation) actionItem.getObjects().get(0)).getMetric(), ((SQLRecommendation) actionItem.getObjects().get(0)).getSeverity());
                }
                if (recommendationsList != null) {
                    if (! recommendationsList.isEmpty() )  {
                        // Updates the item bound to the found row from the first returned
                        // recommendation. This appends that recommendation to the item's objects.
                        updateActionItemFromRecommendation(recommendationsList.get(0),
                                ((SQLRecommendation) actionItem.getObjects().get(0)).getMetric(),
                                (ActionItem<SQLRecommendation>) actionItermRow.getValue());
                    }
                }

            } catch (InstanceException e) {
            }

            // build the detail grid in the first empty div of the row, if the metric has a detail list
            for ( Div div : WebUtil.getChildrenByClass ( row, Div.class, true ) )
            {
                // Uses the first empty descendant div. A div that already holds a grid is not
                // empty, so reopening an item does not stack a second grid. If the metric has no
                // zul in the map, the loop keeps going and no grid is built.
                if ( div.getChildren().isEmpty() )
                {
                    // get an appropriate display list box for the action item displayed
                    String objectListZUL = ALERT_METRIC_TO_OBJECT_LIST_MAP.get(((SQLRecommendation) actionItem.getObjects().get(0)).getMetric());
                    if ( objectListZUL != null )
                    {
                        SQLInstanceRecommendationDetailGrid grid = buildDetailGrid(objectListZUL, div);
                        // The grid receives the summary recommendation, the item's refreshing flag
                        // and the current filters.
                        grid.setSummaryObject ( ( SQLRecommendation )  actionItem.getObjects().get(0), actionItem.isRefreshing(), filters );
                        break;
                    }
                }
            }
        }

		// Runs on both open and close, so the row shows the new visibility and any updated summary
		// text.
		binder.loadComponent ( row ); // refresh summary recommendation
	
	}

    /**
     * Build a sub-detail grid, add to parent, and return the grid
     * @param objectListZUL
     * @param parent
     * @return SQLInstanceRecommendationDetailGrid
     */
    protected SQLInstanceRecommendationDetailGrid buildDetailGrid(String objectListZUL, Div parent) {
        // The zul's root component is created under parent and cast to
        // SQLInstanceRecommendationDetailGrid, so the zul passed in must produce that type.
        return (SQLInstanceRecommendationDetailGrid)
                Executions.getCurrent().createComponents(objectListZUL, parent, null);
    }

    /**
     * Get the recommendations for a particular metric
     * @param itemType
     * @param metric
     * @param severity
     * @return
     * @throws InstanceException
     */
    protected List<SQLRecommendation> getRecommendationsForMetric(SQLActionItemType itemType, AlertMetrics metric, Severity severity) throws InstanceException {
        // Delegates to the static facade. Subclasses may override it to change the source used by
        // the dismiss, refresh and dismissal-update paths.
        return (SQLelementsInstanceFacade.getRecommendations(itemType, metric, severity));
    }

    /**
     * Sort our list
     */
    protected void sortData() {
        // Sorts the full list and then rebuilds the condensed list as its first
        // condenseListThreshold items. Example: with a threshold of 5, three items give all three,
        // and eight items give the first five.
        Collections.sort(actionItems, ALERT_SEVERITY_COMPARATOR);
        shortActionItems.clear();
        shortActionItems.addAll(
                actionItems.subList(0, Math.min(condenseListThreshold, actionItems.getSize()))
        );
    }
    /**
	 * Handle when the show/hide all control is clicked
	 * 
	 * @param event
	 */
	@Override
	@Listen ( "onClick = #showHideAllLink" )
	public void onClickShowHideAllLink ( Event event )
	{
	    // The base class toggles the grid first. The restore event is queued only when the grid
	    // ends up shown, since re-rendering rows empties their detail divs.
	    super.onClickShowHideAllLink(event);

        // push an event into the onRestoreDetailGrids queue where the subDivs on each subscribed row will be restored
		if ( showActionItemsGrid ) {
            Events.echoEvent("onRestoreDetailGrids", actionItemsGrid, null );
        }

	}

	/**
	 * Handle the click event of the see all link
	 * 
	 * @param event
	 */
	@Override
	@Listen ( "onClick = #seeAllLink" )
	public void onClickSeeAllLink ( Event event )
	{
        // Same as the show/hide handler: the grid is rebuilt by the base class first, and its
        // detail grids are restored afterwards.
        super.onClickSeeAllLink(event);

        // push an event into the onRestoreDetailGrids queue when the subDivs on each subscribed row will be restored
        if ( showActionItemsGrid ) {
            Events.echoEvent("onRestoreDetailGrids", actionItemsGrid, null );
        }
	}

    /**
     * Handles the `restoreDetailGrids` event
     * @param event
     */
    @Listen("onRestoreDetailGrids = #actionItemsGrid")
    public void onRestoreDetailGrids (Event event ) {
        // Pairs the x-th grid row with the x-th entry of actionItems. This works for the condensed
        // view too, because sortData makes shortActionItems a prefix of actionItems.
        List<Row> rows = WebUtil.getChildrenByClass(actionItemsGrid.getRows(), Row.class, false);
        for ( int x = 0; x < rows.size(); x++ ) {
            ActionItem<SQLRecommendation> actionItem = (ActionItem<SQLRecommendation>) actionItems.get(x);
            if ( actionItem.isDetailVisible() && actionItem.hasMultipleObjects() ) {
                Row row = rows.get(x);

                for ( Div div : WebUtil.getChildrenByClass ( row, Div.class, true ) )
                {
                    // Same lazy build as in toggleDetails, but only for items whose details are
                    // marked visible and that cover more than one object.
                    if ( div.getChildren().isEmpty() )
                    {
                        // get an appropriate display list box for the action item displayed
                        String objectListZUL = ALERT_METRIC_TO_OBJECT_LIST_MAP.get(((SQLRecommendation) actionItem.getObjects().get(0)).getMetric());
                        if ( objectListZUL != null )
                        {
                            SQLInstanceRecommendationDetailGrid grid = buildDetailGrid(objectListZUL, div);
                            grid.setSummaryObject ( ( SQLRecommendation )  actionItem.getObjects().get(0), actionItem.isRefreshing(), filters);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * We check if the user is under a role by which he should have filter for some instances
     * an we provide a list of his available instances
     * Then only the alerts related to those instances will be shown
     * 
     * @param alerts
     * @return filterdAlertsList
     * @throws RestException
     */
    protected List<SQLRecommendation> getFilteredAlertsByUserRole(List<SQLRecommendation> alerts) throws RestException {
    	// Re-read from the user and product on every call.
    	userInstances = WebUtil.getUserInstances(currentUser, currentProduct);
    	// An empty instance list means no restriction, and the input list itself is returned.
    	if (userInstances.isEmpty()){
    		return alerts;
    	}
    	List<SQLRecommendation> filteredAlertList = new ArrayList<SQLRecommendation>();
    	for (SQLRecommendation alert : alerts){
    		// Exact, case-sensitive match via List.contains. Example: with user instances
    		// ["SQL01"], an alert for "sql01" is dropped.
    		if(userInstances.contains(alert.getInstanceName())){
    			filteredAlertList.add(alert);
    		}
    	}
    	return filteredAlertList;
    }

}
