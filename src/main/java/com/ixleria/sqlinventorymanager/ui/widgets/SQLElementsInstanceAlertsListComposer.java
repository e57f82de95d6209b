/*
 * Shows the health-check recommendations for the instance named by the page's "id" URL parameter,
 * feeding the inherited alerts list through overrides. The constructor loads that instance,
 * subscribes a listener that rebuilds the action items on the application-wide
 * "instance-properties-refresh-event-queue", and schedules a timer that publishes to the same
 * queue. Every recommendation query passes the loaded instance, except the overload taking
 * instance type ids, which passes null. When no instance could be loaded, getAlerts yields an
 * empty list and the export link shows an error box instead of a dialog.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.common.Utility;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.core.InventoryManagerCoreConfiguration;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.Alert;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.instances.actions.AutoRefreshAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zul.Div;
import org.zkoss.zul.Window;

/**
 * composer class for alerts list in instance details.
 * 
 */
public class SQLElementsInstanceAlertsListComposer extends BaseAlertsListComposer {
    static final long serialVersionUID = 1L;

    protected SQLelementsInstance instance;

    /**
     * Returned to the base class as the key for its show-all grid state.
     */
    protected static final String SHOWING_ALL_KEY = "showingAllOnInstanceAlertsList";

    protected static final Logger logger = LoggerFactory.getLogger(SQLElementsInstanceAlertsListComposer.class);

    @Override
    @Listen("onClick = #exportReportsLink")
    public void onClickExportReportsLink(Event evt) {
        // If an export dialog already exists on the desktop, a second click does nothing, so two
        // dialogs cannot stack.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "exportRecommendationsDialog") != null)
            return;
        
        if (instance == null) 
        {
            WebUtil.showErrorBoxWithMessageInBody("Errors.passed-instance-information-is-not-valid");
            
            return;
        }
        
        try 
        {
	        Map<String, Object> valueMap = new HashMap<String, Object>();
	        
	        // getAlerts may throw InstanceException, which the catch below turns into an error
	        // box.
	        List<ActionItem<SQLRecommendation>> actionItemList = generateActionItemsFromRecommendations(getAlerts());
	        
	        // These three entries reach the dialog as its creation arguments under these names.
	        valueMap.put("messageMap", actionItemList);
	        valueMap.put("addationSubTitleHeading", instance.getSqlServerName());
	        valueMap.put("sqlelementsInstance", instance);
	        Window window = (Window) Executions.createComponents("dialogs/exportRecommendationsDialog.zul", null, valueMap);
	        window.doHighlighted();
        } catch (InstanceException e) {
            WebUtil.showErrorBox(e, "Errors.passed-instance-information-is-not-valid");
        }
    }

    /**
     * initiation of alerts list composer
     * @throws Exception
     */
    public SQLElementsInstanceAlertsListComposer() throws Exception {
        super();
        
        Integer instanceIdParameter = Utility.getIntUrlParameter(Executions.getCurrent().getParameterMap(), "id");
        
        if (instanceIdParameter != null) {
        	
            try {
                // On a RestException the error box is shown and instance stays null, which every
                // method here treats as no instance.
                instance = SQLelementsInstanceFacade.getSqlElementsInstance(instanceIdParameter);
           
            } catch (RestException e) {
                WebUtil.showErrorBox(e, "Errors.passed-instance-information-is-not-valid");
            }
        }

        final EventQueue<Event> instanceDetailsEventQueue = EventQueues.lookup("instance-properties-refresh-event-queue",
                EventQueues.APPLICATION, true);

        if (instanceDetailsEventQueue != null) {
            // The listener field is already set here, because field initializers run right after
            // super() and before the rest of this constructor body.
            instanceDetailsEventQueue.subscribe(instanceDetailsEventListner);
        }
        
        AutoRefreshAction.cancelTimers();
		
		Timer AlertTimer = AutoRefreshAction.getAlertTimer();
		
		TimerTask autoRefreshInstanceAlertList = new TimerTask() {
            public void run() 
            {	
            	try
            	{
            		// A null-data event also passes the chart composer's filter on the same queue,
            		// so each tick refreshes every widget subscribed to it.
            		instanceDetailsEventQueue.publish(new Event("instance-properties-refresh-event-queue", null, null));
	        	}
	        	catch(Exception x)
	        	{
	        		logger.error(x,"Messages.sqlinventorymanager.exception-occured-refreshing-sqlelements-instance-alert-list");
	        	}
	        }
	    };
	    
	    // Starts 50 seconds after construction and repeats at the configured auto-refresh
	    // interval, in milliseconds.
	    AlertTimer.scheduleAtFixedRate(autoRefreshInstanceAlertList, 50 * 1000, InventoryManagerCoreConfiguration.getAutoRefreshInterval());
    }

    protected EventListener<Event> instanceDetailsEventListner = new EventListener<Event>() 
    {
        public void onEvent(Event event) throws Exception {
            // Runs for any event on the queue, whatever its data.
            displayActionItems();
        }   
    };

    @Override
    protected String getShowActionItemsGridDataKey() {
        return SHOWING_ALL_KEY;
    }

    @Override
    protected List<SQLRecommendation> getAlerts() throws InstanceException {
        // Always returns a new, non-null list, so callers can iterate it without a null check.
        List<SQLRecommendation> alerts = new ArrayList<SQLRecommendation>();

        if (instance == null) {
            return alerts;
        }

        // Only SUMMARY items are fetched; a null result from the facade leaves the list empty.
        List<SQLRecommendation> recommendations = SQLelementsInstanceFacade
                .getRecommendations(SQLActionItemType.SUMMARY, instance);

        if (recommendations != null) {
            alerts.addAll(recommendations);
        }

        return alerts;
    }

    @Override
    protected SQLInstanceRecommendationDetailGrid buildDetailGrid(String objectListZUL, Div div) {
        SQLInstanceRecommendationDetailGrid detailGrid = super.buildDetailGrid(objectListZUL, div);
        // Handing the grid this instance makes its setSummaryObject run the instance-scoped
        // queries.
        detailGrid.setElementsInstance(this.instance);

        return detailGrid;
    }

    @Override
    protected String getFormattedTotalMessage(Integer totalCount) {
        // A count of 3 yields the upper-cased "you have x" message with 3 filled in; a count of 0
        // yields the all-passing message.
        return totalCount > 0 ? ELFunctions.getUpperCaseMessageWithParams(
                "Messages.you-have-x-health-check-recommendations", totalCount) : ELFunctions
                .getUpperCaseMessage("Messages.this-instance-is-passing-all-health-checks");
    }

    @Override
    protected List<SQLRecommendation> getRecommendationsForMetric(
            SQLActionItemType itemType, AlertMetrics metric, Alert.Severity severity)
            throws InstanceException {
        return SQLelementsInstanceFacade.getRecommendations(itemType, instance, metric, severity);
    }

    @Override
    protected String getUserPreferenceKey() {
        // Differs from the key the detail grid passes to its own dismiss confirmation.
        return "sql-elements-instance-health-check-dismiss-key";
    }

	@Override
	protected List<SQLRecommendation> getRecommendations(
			SQLActionItemType type, AlertMetrics metric,
			com.ixleria.sqlinventorymanager.rest.alerts.Alert.Severity severity)
			throws InstanceException {

		return SQLelementsInstanceFacade.getRecommendations(type, instance, metric, severity);
	}

	@Override
	protected List<SQLRecommendation> getRecommendations(
			SQLActionItemType type, AlertMetrics metric,
			com.ixleria.sqlinventorymanager.rest.alerts.Alert.Severity severity, List<String> instanceTypeIds)
			throws RestException {

		// Passes null in place of the loaded instance, together with the given instance type ids.
		return SQLelementsInstanceFacade.getRecommendations(type, null, metric, severity, instanceTypeIds);
	}
}
