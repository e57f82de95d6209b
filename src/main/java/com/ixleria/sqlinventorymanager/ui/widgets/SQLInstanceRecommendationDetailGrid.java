/*
 * A paged ZK grid that lists the DETAIL recommendations behind one summary recommendation,
 * wrapping each in a holder with a refreshing flag. afterCompose wires the paging, subscribes to
 * the application-wide "recommendation-refresh-event-queue" and binds the list model through an
 * AnnotateDataBinder. The per-row refresh and dismiss handlers call AlertFacade and then publish
 * an event on that queue, and the queue listener, here and in every other subscribed grid, updates
 * the matching row. setElementsInstance has to be called before setSummaryObject for the detail
 * query to be limited to that instance.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertException;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.server.web.AlertMetaDataCache;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Paging;

/**
 * Until afterCompose has run, binder is null, so model changes only alter the list and are not
 * pushed to the page.
 */
public class SQLInstanceRecommendationDetailGrid extends Grid implements AfterCompose {
    private static final long serialVersionUID = 1L;

    /**
     * Pairs a recommendation with a refreshing flag that starts out false, and exposes both
     * through getters for the row bindings.
     */
    public static class RefreshableSQLInstanceRecommendation {
        protected SQLRecommendation recommendation;
        protected boolean refreshing = false;

        public RefreshableSQLInstanceRecommendation(SQLRecommendation recommendation) {
            this.recommendation = recommendation;
        }

        public RefreshableSQLInstanceRecommendation(SQLRecommendation recommendation,
                boolean refreshing) {
            this(recommendation);
            this.refreshing = refreshing;
        }

        public SQLRecommendation getRecommendation() {
            return this.recommendation;
        }

         /**
          * Looks up metadata by the recommendation's metric and formats the template's preview
          * with it; with no cached metadata the preview is an empty string.
          */
         public String getPreview() {
            AlertMetaData metaData = AlertMetaDataCache.getMetaDataForMetric(this.recommendation.getMetric());
            return metaData != null ? this.recommendation.formatMessage(metaData.getAlertTemplate().getPreview()) : "";
        }

        public boolean isRefreshing() {
            return refreshing;
        }

        public void setRefreshing(boolean refreshing) {
            this.refreshing = refreshing;
        }
    }

    /**
     * One guard is shared by both click handlers: while either is running, a click on either link
     * returns at once. It is reset in finally, so early returns and exceptions cannot leave it
     * set.
     */
    private boolean inOnClickEvent = false;

    protected AnnotateDataBinder binder;

    protected SQLelementsInstance elementsInstance;

    protected SQLRecommendation summaryObject;

    /**
     * Filled by Selectors.wireComponents using the CSS class selector, so it stays null until
     * afterCompose.
     */
    @Wire(".grid-paging")
    private Paging paging;

    /**
     * Starts empty; setObjects replaces its contents and the dismissed/refreshed handlers edit
     * single rows.
     */
    protected ListModelList<RefreshableSQLInstanceRecommendation> recommendations = new BindingListModelList<RefreshableSQLInstanceRecommendation>(
            new ArrayList<RefreshableSQLInstanceRecommendation>(), false);

    protected EventQueue<Event> recommendationsEventQueue;

    @Override
    public void afterCompose() {
        // Sets up the forwards that deliver child clicks to the onClick$refreshIndividualItemLink
        // and onClick$dismissIndividualItemLink methods below.
        ConventionWires.addForwards(this, this);
        Selectors.wireComponents(this, this, false);
        // Must follow wireComponents, otherwise paging would still be null here.
        setPaginal(paging);

        // The queue has application scope and is created when missing, so events published from
        // any grid reach every subscribed grid.
        recommendationsEventQueue = EventQueues.lookup(
                "recommendation-refresh-event-queue", EventQueues.APPLICATION, true);

        if (recommendationsEventQueue != null) {
            recommendationsEventQueue.subscribe(recommendationsEventListener);
        }

        // The binder is created last; bindBean exposes the list as "model" for the annotations,
        // and loadComponent renders the current rows.
        binder = new AnnotateDataBinder(this);
        binder.bindBean("model", recommendations);
        binder.loadComponent(this);
    }

    protected final EventListener<Event> recommendationsEventListener = new EventListener<Event>() {
        @SuppressWarnings("unchecked")
        @Override
        public void onEvent(Event event) throws Exception 
        {	
            // Dispatches on the event name and the payload type together; a mismatched pair, such
            // as "onRecommendationDismissed" carrying a List, is ignored.
            if ("onRecommendationDismissed".equals(event.getName())
                    && event.getData() instanceof SQLRecommendation) {
                SQLInstanceRecommendationDetailGrid.this.onRecommendationDismissed((SQLRecommendation) event.getData());
            } else if ("onRecommendationsDismissed".equals(event.getName())
                    && event.getData() instanceof java.util.List) {
                SQLInstanceRecommendationDetailGrid.this.onRecommendationsDismissed((List<SQLRecommendation>) event.getData());
            } else if ("onRecommendationRefreshed".equals(event.getName())
                    && event.getData() instanceof SQLRecommendation) {
                SQLInstanceRecommendationDetailGrid.this.onRecommendationRefreshed((SQLRecommendation) event.getData());
            } else if ("onRecommendationsRefreshed".equals(event.getName())
                    && event.getData() instanceof java.util.List) {
                SQLInstanceRecommendationDetailGrid.this.onRecommendationsRefreshed((List<SQLRecommendation>) event.getData());
            }
        }
    };

    public void onRecommendationsDismissed(List<SQLRecommendation> recommendations) {
        // Each item is handled on its own, so the binder reloads once for every item that matched.
        for (SQLRecommendation recommendation : recommendations)
            onRecommendationDismissed(recommendation);
    }

    public void onRecommendationDismissed(SQLRecommendation recommendation) 
    {	
        // Finds the first row whose wrapped recommendation is equal by equals(); only that row is
        // removed, and if nothing matches neither the list nor the page changes.
        for (int x = 0; x < this.recommendations.size(); x++) {
            if (this.recommendations.get(x).getRecommendation().equals(recommendation)) {
                this.recommendations.remove(x);
                if (binder != null)
                    binder.loadComponent(this);
                break;
            }
        }
    }

    public void onRecommendationsRefreshed(List<SQLRecommendation> recommendations) {
        for (SQLRecommendation recommendation : recommendations)
            onRecommendationRefreshed(recommendation);
    }

    public void onRecommendationRefreshed(SQLRecommendation recommendation) {
        for (int x = 0; x < this.recommendations.size(); x++) {
            if (this.recommendations.get(x).getRecommendation().equals(recommendation)) {
                RefreshableSQLInstanceRecommendation rec = this.recommendations.get(x);
                // The flag is set on the existing holder, and set() with the same object still
                // makes the list model report a change for that index, so the row re-renders.
                rec.setRefreshing(true);
                this.recommendations.set(x, rec);
                if (binder != null)
                    binder.loadComponent(this);
                break;
            }
        }
    }

    public void removeRecommendations(List<SQLRecommendation> recommendations) {
        for (SQLRecommendation recommendation : recommendations)
            removeRecommendation(recommendation);
    }

    /**
     * Removes the first equal row and returns its former index, or -1 when none matches; unlike
     * the dismiss path it publishes no event.
     */
    public int removeRecommendation(SQLRecommendation recommendation) {
        for (int x = 0; x < this.recommendations.size(); x++) {
            if (this.recommendations.get(x).getRecommendation().equals(recommendation)) {
                this.recommendations.remove(x);
                if (binder != null) {
                    binder.loadComponent(this);
                }
                return x;
            }
        }
        return -1;
    }

    public SQLelementsInstance getElementsInstance() {
        return elementsInstance;
    }

    public void setElementsInstance(SQLelementsInstance elementsInstance) {
        this.elementsInstance = elementsInstance;
    }

    /**
     * Picks one of four DETAIL queries: with or without the instance, and with or without filters.
     * For example, a set instance with filters ["x"] queries by instance, metric, severity and
     * ["x"]. filters must not be null, because size() is called on it.
     */
    public void setSummaryObject(SQLRecommendation recommendation, boolean refreshing, List<String> filters) {
        summaryObject = recommendation;

        try {
            List<SQLRecommendation> detailRecs = null;

            if(elementsInstance != null)
        	{	
                if( filters.size() > 0)
                	try {
						detailRecs = SQLelementsInstanceFacade
									.getRecommendations(SQLActionItemType.DETAIL, elementsInstance, recommendation
											.getMetric(), recommendation.getSeverity(), filters);
					} catch (RestException e) {
						// The error is only printed; detailRecs stays null, so the grid is cleared
						// below.
						e.printStackTrace();
					}
                else
                	detailRecs = SQLelementsInstanceFacade
									.getRecommendations(SQLActionItemType.DETAIL, elementsInstance, recommendation
											.getMetric(), recommendation.getSeverity());
        	}	
        else 
        	if( filters.size() > 0)
        		try {
					detailRecs = SQLelementsInstanceFacade
							.getRecommendations(SQLActionItemType.DETAIL, null, recommendation
									.getMetric(), recommendation.getSeverity(),
									filters);
				} catch (RestException e) {
					e.printStackTrace();
				}
        	else
            	detailRecs = SQLelementsInstanceFacade
                        .getRecommendations(SQLActionItemType.DETAIL, recommendation
                                .getMetric(), recommendation.getSeverity());
            
            // A null result clears the grid rather than keeping the old rows.
            setObjects((detailRecs != null) ? detailRecs : new ArrayList<SQLRecommendation>(),
                    refreshing);
        } 
        catch (InstanceException e) 
        {
            // Here setObjects is skipped, so the rows shown before remain.
            WebUtil.showErrorBox(e, e.getMsgKey(), e.getVarArgs());
        }
    }

    public List<RefreshableSQLInstanceRecommendation> getObjects() {
        return recommendations;
    }

    /**
     * Clears the list, then wraps every recommendation with the same refreshing flag; the page is
     * reloaded only once the binder exists.
     */
    public void setObjects(List<SQLRecommendation> recommendations, boolean refreshing) {
        this.recommendations.clear();

        for (SQLRecommendation recommendation : recommendations) {
            this.recommendations.add(new RefreshableSQLInstanceRecommendation(recommendation,
                    refreshing));
        }

        if (binder != null) {
            binder.loadComponent(this);
        }
    }

    /**
     * This event is fired when a refresh link is clicked for a individual item
     */
    public void onClick$refreshIndividualItemLink(Event event)
    {
        if (inOnClickEvent)
            return;

        inOnClickEvent = true;
       
        try 
        {
            // The row's bound data is the holder, not the SQLRecommendation itself.
            RefreshableSQLInstanceRecommendation recommendation = (RefreshableSQLInstanceRecommendation) WebUtil.getRowBindingData(event);

            try 
            {
                // The event is published only after refreshAlert succeeds; on an AlertException
                // the error box is shown and no row is marked.
                new AlertFacade().refreshAlert(recommendation.getRecommendation());

                // This grid receives its own event through the listener, which is where the row is
                // marked as refreshing.
                if (recommendationsEventQueue != null) {
                    recommendationsEventQueue.publish(new Event(
                            "onRecommendationRefreshed", null, recommendation
                                    .getRecommendation()));
                }
            } 
            catch (AlertException e) 
            {	
                WebUtil.showErrorBox(e, e.getMsgKey(), e.getVarArgs());
            }
        } 
        finally 
        {
            inOnClickEvent = false;
        }
    }

    /**
     * This event is fired when a dismiss link is clicked for the individual item in health checks detail grid view 
     */
    public void onClick$dismissIndividualItemLink(Event event)
    {
        if (inOnClickEvent)
            return;

        inOnClickEvent = true;
        
        try 
        {
            RefreshableSQLInstanceRecommendation recommendation = (RefreshableSQLInstanceRecommendation) WebUtil.getRowBindingData(event);

            // When the user declines the confirmation the method returns, and finally still clears
            // the guard.
            if(!WebUtil.showMessageBoxWithUserPreference("Messages.sqlinventorymanager.dismiss-health-check-warning", "Messages.dismiss-health-check", getUserPreferenceKey()))
            {	
            	return;
            }
            	
            try 
            {
                // After clearAlert succeeds, the dismissed event removes the row from every
                // subscribed grid, this one included.
                new AlertFacade().clearAlert(recommendation.getRecommendation());

                if (recommendationsEventQueue != null) {
                    recommendationsEventQueue.publish(new Event(
                            "onRecommendationDismissed", null, recommendation
                                    .getRecommendation()));
                }
            } 
            catch (AlertException e) 
            {	
                WebUtil.showErrorBox(e, e.getMsgKey(), e.getVarArgs());
            }
        } 
        finally 
        {
            inOnClickEvent = false;
        }
    }
    
    /**
     * Key passed to the dismiss confirmation box; subclasses can override it to use a different
     * preference.
     */
    protected String getUserPreferenceKey() {
        return "sql-elements-action-item-health-check-dismiss-key";
    }   
}
