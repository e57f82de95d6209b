/*
 * Drives the decommissioned-databases grid of an instance page. Once access is confirmed, the "id"
 * URL parameter selects the instance whose decommissioned databases the facade loads; the list and
 * a set of sort comparators are bound through an AnnotateDataBinder, and the grid and title hide
 * when the list is empty. A shared gear popup offers recommission and remove for the clicked row
 * and carries that row's database id in the popup's own id. Recommissioning notifies other
 * listeners through event queues, and desktop queues let other components trigger recommission or
 * removal here.
 */
package com.ixleria.sqlinventorymanager.ui.database;

import com.ixleria.common.Utility;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Menupopup;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

public class DecommissionedDatabaseListComposer extends SelectorComposer<Div> {
    protected static final Logger logger = LoggerFactory.getLogger(DatabaseListComposer.class);
    @Wire
    protected Label titleLabel;
    @Wire
    protected Grid decommissionedDatabaseGrid;
    @Wire
    protected Menupopup actionsPopup;

    protected AnnotateDataBinder binder;
    /**
     * Stays 0 when the page has no "id" parameter, so the facade is then queried with 0.
     */
    private int instanceId;
    private List<InstanceDetailsDatabase> instanceDatabases;
    private SQLInventoryManagerRestClient sqlInventoryManagerRestClient = new SQLInventoryManagerRestClient();
    /**
     * Read once at compose time; it fixes the disabled state of the popup items, which are built
     * only once.
     */
    private boolean isGuest;
    private Integer instanceIdParameter;
    
    @Override
    public void doAfterCompose(Div comp) throws Exception {
        super.doAfterCompose(comp);

        // Without access the grid is hidden and composing stops here, so no binder is created and
        // no queue is subscribed.
        if(!((boolean) SessionUtil.getSessionVariable("isUserHasAccessToInstance"))){
            decommissionedDatabaseGrid.setVisible(false);
            return;
        }
        
        isGuest = SessionUtil.isGuest();
        
        instanceIdParameter = Utility.getIntUrlParameter(Executions.getCurrent().getParameterMap(), "id");

        // Application-scoped and created if absent; perfomeRecomission publishes to it with null
        // data, so this listener also refreshes the grid after this page's own recommission.
        EventQueue<Event> q = EventQueues.lookup("instance-properties-refresh-event-queue", "application", true);
        if (q != null) {
            q.subscribe(new EventListener<Event>() {
                @Override
                public void onEvent(Event event) throws Exception {
                    // Only data-less events, like the one perfomeRecomission publishes, refresh
                    // this grid.
                    if (event.getData() != null) {
                        return;
                    }

                    refreshDecommissionedDatabaseGrid();
                }
            });
        }

        // Used only as the enclosing instance that the inner comparator classes below need; it is
        // not composed onto any component.
        DatabaseListComposer databaseListComposer = new DatabaseListComposer();
        if(instanceIdParameter != null)
            instanceId = instanceIdParameter;

        // Must exist before refreshDecommissionedDatabaseGrid runs, since that method binds the
        // model through it.
        binder = new AnnotateDataBinder(comp);
        // Each sort direction is its own bean, registered under the name the page's bindings look
        // up, e.g. nameSortAsc for an ascending name sort.
        binder.bindBean("nameSortAsc", databaseListComposer.new DatabaseNameComparator(true));
        binder.bindBean("nameSortDesc", databaseListComposer.new DatabaseNameComparator(false));
        binder.bindBean("decommissionDateAsc", databaseListComposer.new DatabaseDecommissionDateComparator(true));
        binder.bindBean("decommissionDateDesc", databaseListComposer.new DatabaseDecommissionDateComparator(false));
        binder.bindBean("typeSortAsc", databaseListComposer.new DatabaseTypeComparator(true));
        binder.bindBean("typeSortDesc", databaseListComposer.new DatabaseTypeComparator(false));
        binder.bindBean("RecommendationsSortAsc", databaseListComposer.new DatabaseRecommendationsComparator(true));
        binder.bindBean("RecommendationsSortDesc", databaseListComposer.new DatabaseRecommendationsComparator(false));
        binder.bindBean("DataSizeSortAsc", databaseListComposer.new DatabaseDataSizeComparator(true));
        binder.bindBean("DataSizeSortDesc", databaseListComposer.new DatabaseDataSizeComparator(false));
        binder.bindBean("LogSizeSortAsc", databaseListComposer.new DatabaseLogSizeComparator(true));
        binder.bindBean("LogSizeSortDesc", databaseListComposer.new DatabaseLogSizeComparator(false));
        binder.bindBean("ActivitySortAsc", databaseListComposer.new DatabaseActivityComparator(true));
        binder.bindBean("ActivitySortDesc", databaseListComposer.new DatabaseActivityComparator(false));
        refreshDecommissionedDatabaseGrid();

        subscribeToEventRecommission();
        subscribeToEventRemove();
    }

    /**
     * Refetches the decommissioned databases for instanceId, rebinds them as databasesModel and
     * reloads every binding so the grid and its converters redraw; a RestException propagates to
     * the caller.
     */
    private void refreshDecommissionedDatabaseGrid() throws RestException {
        instanceDatabases = InstanceDetailsDatabaseFacade.getInstanceDecommissionedDatabases(instanceId);
        binder.bindBean("databasesModel", instanceDatabases);
        binder.loadAll();

        // A null or empty list hides both the title and the grid instead of showing an empty
        // table.
        if(instanceDatabases != null && instanceDatabases.size() > 0){
            titleLabel.setValue(getDecommissionedDatabasesSummary(instanceDatabases));
            titleLabel.setVisible(true);
            decommissionedDatabaseGrid.setVisible(true);
        }else{
            titleLabel.setVisible(false);
            decommissionedDatabaseGrid.setVisible(false);
        }
    }

    /**
     * Picks the singular key for exactly one database and the list key otherwise, with the count
     * as the parameter; e.g. 3 databases use decommissioned-databases-list with 3.
     */
    private String getDecommissionedDatabasesSummary(List<InstanceDetailsDatabase> instanceDatabases) {
        String title = "";
        title = instanceDatabases.size() == 1 ? ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.decommissioned-database", instanceDatabases.size()) : ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.decommissioned-databases-list", instanceDatabases.size());
        return title;
    }

    @Listen("onClick = #selectedDatabase")
    public void onClickSelectedDatabase(Event evt) {
        //Prevent open more than one details for same database
        if(WebUtil.getComponentById(Executions.getCurrent().getDesktop(),"databaseDetailsDialog") != null ) {
            return;
        }

        // Null when the clicked component's row holds no InstanceDetailsDatabase, and then nothing
        // opens.
        InstanceDetailsDatabase database = getInstanceDetailsDatabaseFromRowComponentEvent(evt);
        if(database != null){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("databaseId", database.getId());

            Window window = (Window) Executions.createComponents("databaseDetails/databaseDetailsDialog.zul", null, map);
            window.doHighlighted();
        }
    }

    /**
     * Reads the database from the value of the Row directly above the event target; returns null
     * when that value is missing or of another type.
     */
    private InstanceDetailsDatabase getInstanceDetailsDatabaseFromRowComponentEvent(Event evt) {
        Row row = (Row)evt.getTarget().getParent();
        InstanceDetailsDatabase di = null;
        if(row != null && row.getValue() != null && row.getValue() instanceof InstanceDetailsDatabase){
            di = (InstanceDetailsDatabase)row.getValue();
        }

        return di;
    }

    @Listen("onClick = #gearActionsPopup")
    public void onClickGearSelectAction(Event evt) {
        // Null means the click did not come from a row holding a database, and the popup stays
        // closed.
        InstanceDetailsDatabase di = getDatabaseFromRowComponentEvent(evt);

        if(di != null) {
        	// Every row shares this popup, so its two items and their listeners are added only
        	// while it has no children.
        	int numMenuItems = actionsPopup.getChildren().size();
        	Menuitem recomission = new Menuitem();
        	Menuitem remove = new Menuitem();        	

        	if (numMenuItems == 0) {
        		recomission.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.recommission"));
            	recomission.setVisible(true);
            	recomission.setDisabled(isGuest);
            	
            	remove.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.remove"));
            	remove.setVisible(true);
            	remove.setDisabled(isGuest);

                recomission.addEventListener("onClick", new EventListener<Event>() {
                    @Override
                    public void onEvent(Event event) throws Exception {
                        try {
                        	launchRecomission(event);
                        } catch (RestException | InstanceException e) {
                            logger.error(e, "Labels.sqlinventorymanager.database-failed-recommission");
                            WebUtil.showErrorBox(e, "Labels.sqlinventorymanager.database-failed-recommission");
                        }
                    }
                });
                
                remove.addEventListener("onClick", new EventListener<Event>() {
                    @Override
                    public void onEvent(Event event) throws Exception {
                        try {
                        	launchRemove(event);
                        } catch (RestException | InstanceException e) {
                            logger.error(e, "Labels.sqlinventorymanager.database-failed-remove");
                            WebUtil.showErrorBox(e, "Labels.sqlinventorymanager.database-failed-remove");
                        }
                    }
                });
                
                actionsPopup.appendChild(recomission);
                actionsPopup.appendChild(remove);
            }

            // Storing the row's database id as the popup's id is how launchRecomission and
            // launchRemove, which reach the popup as the menu item's parent, know which database
            // to act on; e.g. row 42 sets the id to "42".
            actionsPopup.setId(String.valueOf(di.getId()));
            actionsPopup.open(evt.getTarget());
        }
    }
    
    /**
     * Acts only after the user confirms; declining leaves the database decommissioned.
     */
    private void launchRecomission(Event evt) throws RestException, InstanceException{
    	 Menupopup menupopup = (Menupopup) evt.getTarget().getParent();
         String id =  menupopup.getId();

         if(WebUtil.showConfirmationBox("Labels.sqlinventorymanager.recommission-database-confirmation-message", "Labels.sqlinventorymanager.recommission"))
         	perfomeRecomission(id);
    }
    
    /**
     * Sends one entry holding the id as a string and IsDecommissioned false, refreshes this grid,
     * then notifies other listeners; a REST failure stops it before the refresh and the
     * notifications.
     */
    private void perfomeRecomission(String id) throws RestException, InstanceException{
    	List<Map<String, Object>> instancesForDecomission = new ArrayList<>();
        Map<String, Object> decomissionInstance = new HashMap();
        decomissionInstance.put("Id", id);
        decomissionInstance.put("IsDecommissioned", false);
        instancesForDecomission.add(decomissionInstance);

        sqlInventoryManagerRestClient.setDatabaseDecomissioned(instancesForDecomission);
        refreshDecommissionedDatabaseGrid();

        // The queue name comes from a label, so publisher and subscribers must resolve the same
        // key; lookup without creation returns null when no one has created that queue, and then
        // nothing is published.
        EventQueue<Event> eq = EventQueues.lookup(ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.refresh-database-grid"), EventQueues.APPLICATION, false);
        if (eq != null) {
            eq.publish(new Event("onClick", null, null));
        }

        // Its data is null, so the doAfterCompose listener accepts it and refreshes this grid a
        // second time, as do any other data-less subscribers of this application queue.
        EventQueue<Event> q = EventQueues.lookup("instance-properties-refresh-event-queue", "application", false);
        if (q != null) {
            q.publish(new Event("instance-properties-refresh-event", null, null));
        }
    }
    
    /**
     * The popup id must be a numeric database id, as onClickGearSelectAction sets it; otherwise
     * parseInt throws NumberFormatException.
     */
    private void launchRemove(Event evt) throws RestException, InstanceException{
    	Menupopup menupopup = (Menupopup) evt.getTarget().getParent();
        Integer[] id = {Integer.parseInt(menupopup.getId())}; 
        
        if(WebUtil.showConfirmationBox("Labels.sqlinventorymanager.remove-database-confirmation-message", "Labels.sqlinventorymanager.remove"))
        	perfomeRemove(id);
    }    
    
    /**
     * Unlike perfomeRecomission, this notifies no event queue after a removal; only this grid
     * refreshes.
     */
    private void perfomeRemove(Integer[] id) throws RestException, InstanceException{
        sqlInventoryManagerRestClient.removeDatabase(id);
        refreshDecommissionedDatabaseGrid();
    }

    private InstanceDetailsDatabase getDatabaseFromRowComponentEvent(Event evt) {
        Row row = (Row)evt.getTarget().getParent();
        InstanceDetailsDatabase di = null;
        if(row != null && row.getValue() != null && row.getValue() instanceof InstanceDetailsDatabase){
            di = (InstanceDetailsDatabase)row.getValue();
        }

        return di;
    }
    
    protected void subscribeToEventRecommission() {
    	// The database dialog opened from this page publishes the database id here to trigger a
    	// recommission through this composer; the event data must be an Integer.
    	EventQueue<Event> eq = EventQueues.lookup(ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.refresh-database-decommission-grid"), EventQueues.DESKTOP, true);
        // Desktop scope limits publishers to this desktop, and the queue is created if absent;
        // each call to this method adds one more listener.
        eq.subscribe(new EventListener<Event>() {
            @Override
            public void onEvent(Event event) throws Exception {
            	// The id is turned into a string for perfomeRecomission, and this path shows no
            	// confirmation box.
            	int id = (int) event.getData();
            	perfomeRecomission(String.valueOf(id));
            	
            }
        });
    }
    
    protected void subscribeToEventRemove() {
    	// Desktop-scoped like the recommission queue; its events carry an Integer database id,
    	// which is removed at once without the confirmation box that launchRemove shows.
    	EventQueue<Event> eq = EventQueues.lookup(ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.refresh-database-remove-decommission-grid"), EventQueues.DESKTOP, true);
        eq.subscribe(new EventListener<Event>() {
            @Override
            public void onEvent(Event event) throws Exception {
            	Integer[] id = {(int) event.getData()};
            	perfomeRemove(id);
            	
            }
        });
    }
    
}
