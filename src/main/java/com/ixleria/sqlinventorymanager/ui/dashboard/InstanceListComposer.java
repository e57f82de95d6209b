/*
 * Builds the dashboard list of SQL Server instances: it fetches instances, keeps only those the
 * current user may see, sorts them, fills a ZK grid and sends a JSON page to a client-side grid
 * through JavaScript calls. Refreshes go through an application-scoped event queue: a timer task,
 * the add wizard and every action-menu listener publish to it, and the subscriber registered in
 * doAfterCompose re-runs refreshInstanceGrid. Events from the client-side grid arrive as
 * comma-separated strings that getData parses into the shared map. renderGrid later reads the
 * offset and sort order from that map and fills the instanceList field, which getData then
 * searches by id. One action popup is built lazily and reused, and its item ids are rewritten per
 * row in "code-id" form so menuItemEventHandler can recover the action and the instance id.
 */
package com.ixleria.sqlinventorymanager.ui.dashboard;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.core.InventoryManagerCoreConfiguration;
import com.ixleria.sqlinventorymanager.facade.DashboardInstance;
import com.ixleria.sqlinventorymanager.facade.DashboardInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.DashboardInstanceSencha;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.component.zul.grid.InventoryManagerGridUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.dialogs.AddInstanceWizard;
import com.ixleria.sqlinventorymanager.ui.instances.actions.AutoRefreshAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Column;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Menupopup;
import org.zkoss.zul.Menuseparator;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

import util.NonLocalizedByteSizeFormatter;

/**
 * Composer for the instance list page; every field below is per composer, so each page load keeps
 * its own popup, map and click guard.
 */
public class InstanceListComposer extends SelectorComposer
{
	/**
	 * Relative path of the page this composer serves, kept public so other code can load it by
	 * name.
	 */
	public static final String ZUL_URL = "dashboard/instanceList.zul";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared, localized logger; the strings passed to it are message keys rather than literal
	 * text.
	 */
	protected static final Logger logger = LoggerFactory.getLogger( AddInstanceWizard.class );
	
	// action menu items ids
	private static final String ACTION_EDIT_CODE = "edit";
	/**
	 * Action codes become the part of a menu item id before the separator; menuItemEventHandler
	 * compares them whole and case-insensitively, so "d" and "decomission" never match each other.
	 */
	private static final String ACTION_DECOMISSION_CODE = "decomission";
	private static final String ACTION_REFRESH_CODE = "refresh";
	/**
	 * No menu item built in this class carries this code, but menuItemEventHandler still redirects
	 * to the details page for any id that begins with it.
	 */
	private static final String ACTION_VIEW_CODE = "v";
	private static final String ACTION_ENABLE_CODE = "e";
	private static final String ACTION_DISABLE_CODE = "d";
	private static final String ACTION_REMOVE_CODE = "r";
	/**
	 * The same separator both joins a code to an instance id here and splits them again in
	 * menuItemEventHandler's StringTokenizer, so neither a code nor an id may contain it.
	 */
	private static final String ACTION_SEPERATOR = "-";
	
	/**
	 * Prefixes are followed by the instance id, giving ids such as "edit-42"; ZK item ids must
	 * stay unique on the page, which holds because one popup carries one item per action.
	 */
	private static final String ACTION_EDIT_PREFIX = ACTION_EDIT_CODE + ACTION_SEPERATOR;
	
	private static final String ACTION_REFRESH_PREFIX = ACTION_REFRESH_CODE + ACTION_SEPERATOR;
	
	private static final String ACTION_ENABLE_PREFIX = ACTION_ENABLE_CODE + ACTION_SEPERATOR;
	
	private static final String ACTION_DISABLE_PREFIX = ACTION_DISABLE_CODE + ACTION_SEPERATOR;
	
	private static final String ACTION_REMOVE_PREFIX = ACTION_REMOVE_CODE + ACTION_SEPERATOR;
	
	private static final String ACTION_DECOMISSION_PREFIX = ACTION_DECOMISSION_CODE + ACTION_SEPERATOR;
	
	@Wire
	protected Label									titleLabel;
	
	@Wire
	protected Grid									instanceGrid;
	
	@Wire
	protected Paging								gridPager;
	
	@Wire
	protected Intbox								itemsPerPage;
	
	@Wire
	protected Label									errorLabel;
	
	@Wire
	protected Menupopup								actionsPopup;
	
	/**
	 * Wired by id, but none of the methods shown here read it.
	 */
	@Wire
	protected Row									selectedRowInstance;
	
	@Wire
	protected A										addSqlServerLink;
	
	@Wire
	protected Label									totalServers;
	
	@Wire
	protected Div									dashboardSenchaGrid;
	
	/**
	 * Re-entry guard shared by all click handlers: it is set while a handler runs and cleared in
	 * finally, so a click arriving mid-handler returns at once instead of stacking dialogs or
	 * popups.
	 */
	private Boolean									inOnClickEvent	= false;
	
	/**
	 * Read once in doAfterCompose; it decides whether the edit, toggle, remove and decommission
	 * items are created disabled.
	 */
	private boolean									isGuest;
	
	/**
	 * True until renderGrid first runs, which selects the JavaScript function that creates the
	 * client grid; afterwards only the grid's store is updated.
	 */
	private boolean									fgRender	= true;
	
	protected AnnotateDataBinder					binder			= null;
	
	/**
	 * Bound to the data binder as "instancesModel"; refreshInstanceGrid gives the grid its own new
	 * ListModelList on every refresh instead of filling this one.
	 */
	public ListModelList< DashboardInstance >		instancesModel	= new BindingListModelList<DashboardInstance>( new ArrayList<DashboardInstance>(),
																	false );
																	
	// security related properties
	private User									currentUser;
	private Product									currentProduct;
	/**
	 * Names of the instances this user may see; an empty list means no restriction (see
	 * getFilteredInstanceList).
	 */
	private List<String>							userInstances;
	
	/**
	 * Fields parsed from the latest client grid event (id, x, y, perPage, offset, orderName,
	 * orderType); getData clears and refills it, and renderGrid and onClickGearAction read it
	 * afterwards.
	 */
	private HashMap<String, Object>					map = new HashMap<String, Object>();
	
	/**
	 * Holds the page last sent to the client grid, as renderGrid sets it; getData looks up clicked
	 * ids here, so a click can only match an instance on that page.
	 */
	private ArrayList<DashboardInstance> instanceList = new ArrayList<DashboardInstance>();
	
	@Override
	public void doAfterCompose( Component comp ) throws Exception
	{
	    // Must come first: it wires the @Wire fields that every later line touches.
	    super.doAfterCompose( comp );
	    
	    isGuest = SessionUtil.isGuest();
		
		//
		// initialize security related properties
		//
		currentUser = com.ixleria.server.web.session.SessionUtil.getCurrentUser();
		// User and product together decide both the visible instances and guest rights; a product
		// guest gets a disabled "add SQL Server" link.
		currentProduct = WebUtil.getCurrentProduct();
		// Must be set before refreshInstanceGrid at the end of this method, because
		// getFilteredInstanceList dereferences it.
		userInstances = WebUtil.getUserInstances( currentUser, currentProduct );
		addSqlServerLink.setDisabled(currentUser.isProductGuest(currentProduct.getName(), currentProduct.getInstanceName()));
		
		    
	    // restore 'items per page' user preference
	    itemsPerPage.setValue( InventoryManagerSessionUtil.getIntegerUserPreference( "sql-elements-instance-grid-items-per-page-key",
	            "20" ) );
		
	    // The third argument true creates the queue if it is absent. APPLICATION scope shares one
	    // queue across all sessions of the web application, so one publish reaches every open
	    // dashboard.
	    EventQueue<Event> q = ( EventQueue<Event> ) EventQueues.lookup( 
	                    "dashboard-instance-refresh-event-queue",
	                    EventQueues.APPLICATION, true );
	    
	    // Only events with no data trigger a refresh; events that carry data are left for other
	    // subscribers of the same queue.
	    if(q != null) {
    	    q.subscribe( new EventListener<Event>() {
                public void onEvent( Event arg ) throws Exception
                {
                    if(arg.getData() != null) {
                        // do not refresh the list here if an event was assigned data
                        return;
                    }
                    refreshInstanceGrid();
                }
            } );
	    }
	    
	    // First load; the subscriber above only reacts to later publishes.
	    refreshInstanceGrid();
        
        // setup automatic refresh timer for the instances list view					
		AutoRefreshAction.cancelTimers();
		// The earlier timers are cancelled before the list timer is fetched and scheduled, so
		// repeated page loads do not pile up periodic tasks.
		final Timer InstanceListTimer = AutoRefreshAction.getInstanceListTimer();
		TimerTask autoRefreshInstanceList = new TimerTask() {
			@Override
			public void run() {
				try {					
					// Skips the publish while no instance is registered, so empty dashboards are
					// not refreshed on every tick; any exception is logged and the timer keeps
					// running.
					if (!DashboardInstanceFacade.areInstancesRegistered())
					{
						return;
					}
					
					// Publishes with no data, which is exactly the case the subscriber above turns
					// into refreshInstanceGrid.
					q.publish( new Event( "dashboard-instance-refresh-event" ) );						
				} catch (Exception x) {
					logger.error(x, "Messages.exception-occurred-refreshing-sqlelements-instance-information");
				}
			}
		};
		
		// First run after 50000 ms (50 seconds), then at the configured interval, measured in
		// milliseconds as java.util.Timer expects.
		InstanceListTimer.scheduleAtFixedRate(autoRefreshInstanceList, 50000L, 
				InventoryManagerCoreConfiguration.getAutoRefreshInterval().intValue());		
		// end of auto refresh stuff
	    
		binder = new AnnotateDataBinder( comp );
		// The asc/desc comparator pairs are exposed under names the page can refer to for column
		// sorting; refreshInstanceGrid uses the same comparators from DashboardInstanceFacade when
		// it restores the sort order.
		binder.bindBean( "nameSortAsc", DashboardInstanceFacade.DASHBOARD_INSTANCE_NAME_STRING_COMPARATOR_ASC );
		binder.bindBean( "nameSortDesc", DashboardInstanceFacade.DASHBOARD_INSTANCE_NAME_STRING_COMPARATOR_DESC );
		binder.bindBean( "statusSortAsc", DashboardInstanceFacade.DASHBOARD_INSTANCE_STATUS_STRING_COMPARATOR_ASC );
		binder.bindBean( "statusSortDesc", DashboardInstanceFacade.DASHBOARD_INSTANCE_STATUS_STRING_COMPARATOR_DESC );
		binder.bindBean( "responseTimeSortAsc", DashboardInstanceFacade.DASHBOARD_INSTANCE_RESPONSETIME_STRING_COMPARATOR_ASC);
		binder.bindBean( "responseTimeSortDesc", DashboardInstanceFacade.DASHBOARD_INSTANCE_RESPONSETIME_STRING_COMPARATOR_DESC);
		binder.bindBean( "versionSortAsc", DashboardInstanceFacade.DASHBOARD_INSTANCE_VERSION_STRING_COMPARATOR_ASC);
		binder.bindBean( "versionSortDesc", DashboardInstanceFacade.DASHBOARD_INSTANCE_VERSION_STRING_COMPARATOR_DESC);
		binder.bindBean( "dbCountSortAsc", DashboardInstanceFacade.DASHBOARD_INSTANCE_DATABASE_COUNT_STRING_COMPARATOR_ASC);
		binder.bindBean( "dbCountSortDesc", DashboardInstanceFacade.DASHBOARD_INSTANCE_DATABASE_COUNT_STRING_COMPARATOR_DESC);
		binder.bindBean( "dbSizeSortAsc", DashboardInstanceFacade.DASHBOARD_INSTANCE_DATABASE_SIZE_STRING_COMPARATOR_ASC);
		binder.bindBean( "dbSizeSortDesc", DashboardInstanceFacade.DASHBOARD_INSTANCE_DATABASE_SIZE_STRING_COMPARATOR_DESC);
		binder.bindBean( "instancesModel", instancesModel );
		// Pushes every bound bean into the page once all beans are registered.
		binder.loadAll();
	}
	
	/**
	 * Opens the add-instance wizard and then asks every dashboard to refresh so a new instance
	 * shows up.
	 */
	@Listen ( "onClick = #addSqlServerLink" ) public void onClickAddSqlServerLink( Event evt )
	{
		// Guard against a second click while the wizard is still being created.
		if( inOnClickEvent ) { return; }
		inOnClickEvent = true;
		
		try
		{
			Window window = ( Window ) Executions.createComponents( "dialogs/addInstanceWizard-new.zul", null, null );
			window.doModal();
			// Published through the application queue rather than calling refreshInstanceGrid
			// directly, so other open dashboards refresh too.
			postDashboardRefreshEvent();
		}
		finally
		{
			inOnClickEvent = false;
		}
    }
	
	/**
     * Listens to clicks on the selected server name link and redirects to instance summary page
     * 
     * @param evt
     */
	@Listen ( "onClick = #selectedServer" )
	public void onClickSelectedServer( Event evt )
	{
		// Same guard as the other click handlers; the flag is shared, so a click on any guarded
		// control blocks the rest until it finishes.
		if( inOnClickEvent ) { return; }
		inOnClickEvent = true;
		
		try
		{
			// Returns null when the clicked link's row carries no DashboardInstance, in which case
			// nothing happens.
			DashboardInstance instance = getDashboardInstanceFromRowComponentEvent(evt);
			if(instance != null) {
				//Redirects to instance summary page
				String uri = "instanceDetails?id=" + instance.getId();
				// The details page receives only the numeric id in its query string.
				Executions.sendRedirect( uri );
			}
	   	}
		finally
		{
			inOnClickEvent = false;
		}
	}
    
    /**
     * Listens to clicks on the gear action popup and builds up the menu if its empty
     * 
     * @param evt
     */
    @Listen ( "onClick = #gearActionsPopup" )
    public void onClickGearSelectAction( Event evt )
    {
        // The popup is filled on the first use and then reused for every row; only ids, labels and
        // attributes change from row to row.
        if( inOnClickEvent ) { return; }
        inOnClickEvent = true;
        
        try
        {
        	// The clicked gear must sit directly inside a Row whose value is the
        	// DashboardInstance.
        	DashboardInstance di = getDashboardInstanceFromRowComponentEvent(evt);
        	if(di != null) {
        		// checking if we need to rebuild the menu
	        	int numMenuItems = actionsPopup.getChildren().size();
		        	
                // An empty popup means this is the first gear click since the page loaded, so all
                // items and their listeners are created now.
                if ( numMenuItems == 0 ) {
                    // edit properties menu item
                    Menuitem edit = new Menuitem();
                    edit.setLabel( ELFunctions.getLabel( "Labels.sqlinventorymanager.edit-instance-properties" ) );
                    edit.setDisabled(isGuest);
                    // The id tells menuItemEventHandler both the action and the instance, e.g.
                    // "edit-42" for instance 42.
                    edit.setId( ACTION_EDIT_PREFIX + di.getId() );
                    
                    // refresh menu item
                    Menuitem refresh = new Menuitem();
                    refresh.setLabel( ELFunctions.getLabel( "Labels.refresh-instance-data" ) );
                    refresh.setId( ACTION_REFRESH_PREFIX + di.getId() );
                    
                    // Its label and code depend on the current enabled state; setupToggleMenuItem
                    // sets both.
                    Menuitem toggle = new Menuitem();
                    setupToggleMenuItem( di, toggle );
                    toggle.setDisabled( isGuest );
                    
                    // remove SQL Server menu item
                    Menuitem remove = new Menuitem();
                    remove.setLabel( ELFunctions.getLabel( "Labels.instance-dashboard-remove-sql-server" ) );
                    remove.setDisabled( isGuest );
                    remove.setId( ACTION_REMOVE_PREFIX + di.getId() );
                    // The name is kept on the item because the remove confirmation dialog shows it
                    // and the id holds only the number.
                    remove.setAttribute( "instanceName", di.getName() );
                    
                    Menuitem decomission = new Menuitem();
                    decomission.setLabel( ELFunctions.getLabel( "Labels.sqlinventorymanager.decommission" ) );
                    decomission.setDisabled( isGuest );
                    decomission.setId( ACTION_DECOMISSION_PREFIX + di.getId() );
                    decomission.setAttribute( "instanceName", di.getName() );
                    
                    // attach listeners
                    edit.addEventListener( "onClick", new EventListener(){
                        // Errors from the edit dialog are dropped on purpose here; every listener
                        // below posts a refresh whether or not its action succeeded.
                        public void onEvent( Event event ) throws Exception
                        {
                            try
                            {
                                menuItemEventHandler( event );
                            }
                            catch ( RestException | InstanceException e )
                            {	
                            }
                            postDashboardRefreshEvent();
                        }
                    });
                    
                    refresh.addEventListener( "onClick", new EventListener(){
                        public void onEvent( Event event ) throws Exception
                        {
                            try
                            {
                                menuItemEventHandler( event );
                            }
                            catch ( RestException | InstanceException e )
                            {
                                logger.error( e, "Messages.exception-occurred-refreshing-instance-information" );
                                WebUtil.showErrorBox( e, "Messages.exception-occurred-refreshing-instance-information" );
                            }
                            postDashboardRefreshEvent();
                        }
                    });
                    
                    // enable/disable instance menu item
                    toggle.addEventListener( "onClick", new EventListener(){
                        // Failed enable or disable calls are logged and shown to the user, then
                        // the list is refreshed so it shows the server's real state.
                        public void onEvent( Event event ) throws Exception
                        {
                            try
                            {
                                menuItemEventHandler( event );
                            }
                            catch ( RestException | InstanceException e )
                            {
                                logger.error( e, "Messages.instance-dashboard-failed-enable-disable-instance" );
                                WebUtil.showErrorBox( e, "Messages.instance-dashboard-failed-enable-disable-instance" );
                            }
                            postDashboardRefreshEvent();
                        }
                    });
                    
                    // remove SQL Server menu item listener
                    remove.addEventListener( "onClick", new EventListener(){
                        // Remove catches every Exception, not just the two checked types, so any
                        // failure still ends in an error box and a refresh.
                        public void onEvent( Event event ) throws Exception
                        {
                            try
                            {
                                menuItemEventHandler( event );
                            }
                            catch ( Exception ex)
                            {
                                logger.error( ex, "Messages.instance-dashboard-failed-remove-instance" );
                                WebUtil.showErrorBox( ex , "Messages.instance-dashboard-failed-remove-instance" );
                            }
                            
                            postDashboardRefreshEvent();
                        }
                    });
                    decomission.addEventListener( "onClick", new EventListener(){
                        public void onEvent( Event event ) throws Exception
                        {
                            try
                            {
                                menuItemEventHandler( event );
                            }
                            catch ( Exception ex)
                            {
                                logger.error( ex, "Messages.instance-dashboard-failed-decommission-instance" );
                                WebUtil.showErrorBox( ex , "Messages.instance-dashboard-failed-decommission-instance" );
                            }
                            postDashboardRefreshEvent();
                            
                        }
                    });
                    
                    // append menu items
                    actionsPopup.appendChild( refresh );
                    // The order of children is fixed at refresh, toggle, separator, remove,
                    // decommission, separator, edit (indexes 0 to 6); the reuse branch below and
                    // the get(0) after it depend on this order.
                    actionsPopup.appendChild( toggle );
                    actionsPopup.appendChild( new Menuseparator() );
                    actionsPopup.appendChild( remove );
                    actionsPopup.appendChild( decomission );
                    actionsPopup.appendChild( new Menuseparator() );
                    actionsPopup.appendChild( edit );
                }
                else if ( numMenuItems >= 3 ) { // make sure we have the menu items, we at least need them three
                    // Reuse path: the listeners already exist, so only the ids, toggle label and
                    // name attributes are updated to point at the clicked row.
                    int index = 0;
                    
                    Menuitem refresh = ( ( Menuitem ) actionsPopup.getChildren().get( index++ ) );
                    refresh.setId( ACTION_REFRESH_PREFIX + di.getId() );
                        
                    Menuitem toggle = ( ( Menuitem ) actionsPopup.getChildren().get( index++ ) );
                    setupToggleMenuItem( di, toggle );
                    
                    // After two post-increments index is 2, the separator, so ++index skips it and
                    // reads child 3 (remove); the next ++index reads 4 (decommission).
                    Menuitem remove = ( ( Menuitem ) actionsPopup.getChildren().get( ++index ) );
                    remove.setId( ACTION_REMOVE_PREFIX + di.getId() );
                    remove.setAttribute( "instanceName", di.getName() );
                    
                    Menuitem decomission = ( ( Menuitem ) actionsPopup.getChildren().get( ++index ) );
                    decomission.setId( ACTION_DECOMISSION_PREFIX + di.getId() );
                    decomission.setAttribute( "instanceName", di.getName() );
                        
                    // index is 4 here, so index + 2 reads child 6 (edit), skipping the second
                    // separator at 5.
                    Menuitem edit = ( ( Menuitem ) actionsPopup.getChildren().get( index + 2 ) ); // we skip the menu separator by 'index + 2'
                    edit.setId( ACTION_EDIT_PREFIX + di.getId() );
                }
                
                // refresh menu item is only shown for enabled instances
            	Menuitem refresh = ( ( Menuitem ) actionsPopup.getChildren().get( 0 ) );
            	// Child 0 is always the refresh item, given the build order above; it is hidden
            	// for disabled instances.
            	refresh.setVisible(di.isEnabled());
                
                // align the popup and open
                actionsPopup.open( evt.getTarget(), "end_before" );
        	}
        }
        finally
        {
            inOnClickEvent = false;
        }
    }
    
	/**
	 * Same popup logic as onClickGearSelectAction, triggered by the client-side grid instead of a
	 * ZK row; the instance id and popup position come from the event's comma-separated data.
	 */
	@Listen ( "onOpenDialog = #dashboardSenchaGrid" )
    public void onClickGearAction( Event evt )
    {
        if( inOnClickEvent ) { return; }
        inOnClickEvent = true;
        
        try
        {
        	// getData also refills the shared map, which supplies the x and y used to place the
        	// popup below.
        	DashboardInstance di = getData( evt );
        	// getData returns a new empty DashboardInstance instead of null when the id is blank
        	// or not on the current page.
        	if(di != null) {
        		// checking if we need to rebuild the menu
	        	int numMenuItems = actionsPopup.getChildren().size();
		        	
                // Both gear handlers share the same actionsPopup, so whichever runs first builds
                // the items and the other only re-targets them.
                if ( numMenuItems == 0 ) {
                    // edit properties menu item
                    Menuitem edit = new Menuitem();
                    edit.setLabel( ELFunctions.getLabel( "Labels.sqlinventorymanager.edit-instance-properties" ) );
                    edit.setDisabled(isGuest);
                    edit.setId( ACTION_EDIT_PREFIX + di.getId() );
                    
                    // refresh menu item
                    Menuitem refresh = new Menuitem();
                    refresh.setLabel( ELFunctions.getLabel( "Labels.refresh-instance-data" ) );
                    refresh.setId( ACTION_REFRESH_PREFIX + di.getId() );
                    
                    Menuitem toggle = new Menuitem();
                    setupToggleMenuItem( di, toggle );
                    toggle.setDisabled( isGuest );
                    
                    // remove SQL Server menu item
                    Menuitem remove = new Menuitem();
                    remove.setLabel( ELFunctions.getLabel( "Labels.instance-dashboard-remove-sql-server" ) );
                    remove.setDisabled( isGuest );
                    remove.setId( ACTION_REMOVE_PREFIX + di.getId() );
                    remove.setAttribute( "instanceName", di.getName() );
                    
                    Menuitem decomission = new Menuitem();
                    decomission.setLabel( ELFunctions.getLabel( "Labels.sqlinventorymanager.decommission" ) );
                    decomission.setDisabled( isGuest );
                    decomission.setId( ACTION_DECOMISSION_PREFIX + di.getId() );
                    decomission.setAttribute( "instanceName", di.getName() );
                    
                    // attach listeners
                    edit.addEventListener( "onClick", new EventListener(){
                        public void onEvent( Event event ) throws Exception
                        {
                            try
                            {
                                menuItemEventHandler( event );
                            }
                            catch ( RestException | InstanceException e )
                            {	
                            }
                            postDashboardRefreshEvent();
                        }
                    });
                    
                    refresh.addEventListener( "onClick", new EventListener(){
                        public void onEvent( Event event ) throws Exception
                        {
                            try
                            {
                                menuItemEventHandler( event );
                            }
                            catch ( RestException | InstanceException e )
                            {
                                logger.error( e, "Messages.exception-occurred-refreshing-instance-information" );
                                WebUtil.showErrorBox( e, "Messages.exception-occurred-refreshing-instance-information" );
                            }
                            postDashboardRefreshEvent();
                        }
                    });
                    
                    // enable/disable instance menu item
                    toggle.addEventListener( "onClick", new EventListener(){
                        public void onEvent( Event event ) throws Exception
                        {
                            try
                            {
                                menuItemEventHandler( event );
                            }
                            catch ( RestException | InstanceException e )
                            {
                                logger.error( e, "Messages.instance-dashboard-failed-enable-disable-instance" );
                                WebUtil.showErrorBox( e, "Messages.instance-dashboard-failed-enable-disable-instance" );
                            }
                            postDashboardRefreshEvent();
                        }
                    });
                    
                    // remove SQL Server menu item listener
                    remove.addEventListener( "onClick", new EventListener(){
                        public void onEvent( Event event ) throws Exception
                        {
                            try
                            {
                                menuItemEventHandler( event );
                            }
                            catch ( Exception ex)
                            {
                                logger.error( ex, "Messages.instance-dashboard-failed-remove-instance" );
                                WebUtil.showErrorBox( ex , "Messages.instance-dashboard-failed-remove-instance" );
                            }
                            
                            postDashboardRefreshEvent();
                        }
                    });
                    decomission.addEventListener( "onClick", new EventListener(){
                        public void onEvent( Event event ) throws Exception
                        {
                            try
                            {
                                menuItemEventHandler( event );
                            }
                            catch ( Exception ex)
                            {
                                logger.error( ex, "Messages.instance-dashboard-failed-decommission-instance" );
                                WebUtil.showErrorBox( ex , "Messages.instance-dashboard-failed-decommission-instance" );
                            }
                            postDashboardRefreshEvent();
                            
                        }
                    });
                    
                    // append menu items
                    actionsPopup.appendChild( refresh );
                    actionsPopup.appendChild( toggle );
                    actionsPopup.appendChild( new Menuseparator() );
                    actionsPopup.appendChild( remove );
                    actionsPopup.appendChild( decomission );
                    actionsPopup.appendChild( new Menuseparator() );
                    actionsPopup.appendChild( edit );
                }
                else if ( numMenuItems >= 3 ) { // make sure we have the menu items, we at least need them three
                    int index = 0;
                    
                    // Same indexing as the row-based handler: refresh 0, toggle 1, remove 3,
                    // decommission 4, edit 6.
                    Menuitem refresh = ( ( Menuitem ) actionsPopup.getChildren().get( index++ ) );
                    refresh.setId( ACTION_REFRESH_PREFIX + di.getId() );
                        
                    Menuitem toggle = ( ( Menuitem ) actionsPopup.getChildren().get( index++ ) );
                    setupToggleMenuItem( di, toggle );
                    
                    Menuitem remove = ( ( Menuitem ) actionsPopup.getChildren().get( ++index ) );
                    remove.setId( ACTION_REMOVE_PREFIX + di.getId() );
                    remove.setAttribute( "instanceName", di.getName() );
                    
                    Menuitem decomission = ( ( Menuitem ) actionsPopup.getChildren().get( ++index ) );
                    decomission.setId( ACTION_DECOMISSION_PREFIX + di.getId() );
                    decomission.setAttribute( "instanceName", di.getName() );
                        
                    Menuitem edit = ( ( Menuitem ) actionsPopup.getChildren().get( index + 2 ) ); // we skip the menu separator by 'index + 2'
                    edit.setId( ACTION_EDIT_PREFIX + di.getId() );
                }
                
            	// Unlike the row-based handler, this path does not set the refresh item's
            	// visibility.
            	Menuitem refresh = ( ( Menuitem ) actionsPopup.getChildren().get( 0 ) );
            	
                // open the popup at the position sent by the grid
                actionsPopup.open( ( String ) map.get("x"), ( String ) map.get("y") );
        	}
        }
        finally
        {
            inOnClickEvent = false;
        }
    }
    
    /**
     * Builds a separate remove item with its own id, instance name and click listener; unlike the
     * popup's remove item, it is not disabled for guests.
     */
    private Menuitem addMenuitemRemove(final DashboardInstance di) {
    	Menuitem remove = new Menuitem();
        remove.setLabel( ELFunctions.getLabel( "Labels.instance-dashboard-remove-sql-server" ) );
        remove.setId( ACTION_REMOVE_PREFIX + di.getId() );
        remove.setAttribute( "instanceName", di.getName() );
        remove.addEventListener( "onClick", new EventListener(){
            public void onEvent( Event event ) throws Exception
            {
                try
                {
                    menuItemEventHandler( event );
                }
                catch ( Exception ex)
                {
                    logger.error( ex, "Messages.instance-dashboard-failed-remove-instance" );
                    WebUtil.showErrorBox( ex , "Messages.instance-dashboard-failed-remove-instance" );
                }
                
                postDashboardRefreshEvent();
            }
        });
        
        return remove;
    }
    
    /**
     * Prepares enable or disable instance menu item
     * 
     * @param di
     * @param toggle
     */
    private void setupToggleMenuItem( final DashboardInstance di, Menuitem toggle )
    {
        // An enabled instance gets the "disable" label and the "d-" code, a disabled one gets
        // "enable" and "e-"; e.g. enabled instance 7 gives id "d-7".
        toggle.setLabel( di.isEnabled() ? 
                    ELFunctions.getLabel( "Labels.sqlinventorymanager.instance-dashboard-disable-sql-server" ) :
                        ELFunctions.getLabel( "Labels.sqlinventorymanager.instance-dashboard-enable-sql-server" ) );
        
        toggle.setId( ( di.isEnabled() ? ACTION_DISABLE_PREFIX : ACTION_ENABLE_PREFIX ) + di.getId() );
        // Kept for the disable confirmation dialog, which shows the instance name.
        toggle.setAttribute( "instanceName", di.getName() );
    }
    
    /**
     * Handles click events from the action menu
     * 
     * @param evt
     * @throws RestException 
     * @throws InstanceException 
     */
    
    private void menuItemEventHandler( Event evt ) throws RestException, InstanceException
    {
        // The target is always the Menuitem whose listener fired, and its id carries the action.
        Menuitem mi = ( Menuitem ) evt.getTarget();
        String id = mi.getId();
        // The separator is a delimiter set here, so "r-15" splits into "r" and "15".
        StringTokenizer st = new StringTokenizer( id, ACTION_SEPERATOR );
        
        // Ids that do not split into exactly two tokens are ignored without error.
        if ( st.countTokens() == 2 ) {
            String action = st.nextToken();
            // Throws NumberFormatException for a non-numeric suffix; only the remove and
            // decommission listeners catch that type.
            int instance_id = Integer.parseInt(st.nextToken());
            
            // Opens the edit dialog with the instance id passed as the "instance" argument;
            // doHighlighted shows it as a highlighted window.
            if ( action.compareToIgnoreCase( ACTION_EDIT_CODE ) == 0 ) {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put( "instance", instance_id );
                Window window = ( Window ) Executions.createComponents( "dialogs/editInstanceDialog.zul", null, param );
                window.doHighlighted();
            }
            else if ( action.compareToIgnoreCase( ACTION_VIEW_CODE ) == 0 ) {
				//Redirects to instance summary page
				String uri = "instanceDetails?id=" + instance_id;
				Executions.sendRedirect( uri );
            }
            else if ( action.compareToIgnoreCase( ACTION_REFRESH_CODE ) == 0 ) {
                List<Integer> instanceIds = new ArrayList<Integer>();
                instanceIds.add( instance_id );
                // The facade takes a list, so the single id is wrapped; a success box is shown
                // only if the call does not throw.
                SQLelementsInstanceFacade.refreshInstanceInformation( instanceIds );
                WebUtil.showSuccessBox( "Messages.refresh-instance-notification-message" );
            }
            else if ( action.compareToIgnoreCase( ACTION_ENABLE_CODE ) == 0 ) {
                // Enabling needs no confirmation; disabling below does.
                new SQLInventoryManagerRestClient().enableOrDisableInstance( instance_id, true );
            }
            else if ( action.compareToIgnoreCase( ACTION_DISABLE_CODE ) == 0 ) {
                // The server is only called if the user confirms; cancelling leaves the instance
                // enabled, though the caller still posts a refresh.
                if (WebUtil.showConfirmationBoxWithIcon( ELFunctions.getLabel( "Messages.sqlinventorymanager.instance-details-title-area-disable-confirmation-message" ), 
        		ELFunctions.getMessageWithParams( "Messages.sqlinventorymanager.instance-details-title-area-disable-confirmation-title", new Object[]{ "\n"  + mi.getAttribute( "instanceName" ).toString() } ), 
			    Messagebox.NONE, false))
                {
                    new SQLInventoryManagerRestClient().enableOrDisableInstance( instance_id, false ); 
                }
                
            }
            else if ( action.compareToIgnoreCase( ACTION_REMOVE_CODE ) == 0 ) {
              // Removal needs confirmation that names the instance, taken from the attribute set
              // when the item was prepared.
              if ( WebUtil.showConfirmationBoxWithIcon( ELFunctions.getLabel( "Messages.instance-dashboard-remove-confirmation-message" ),
                         ELFunctions.getMessageWithParams( "Messages.instance-dashboard-remove-confirmation-title",
                                 new Object[] { "\n" + mi.getAttribute( "instanceName" ).toString() } ), Messagebox.NONE,
                              false ) ) {
                     SQLelementsInstanceFacade.removeInstance( instance_id );
                     // After the last instance is removed, DashboardComposer's static
                     // allredyHighlighted flag is cleared.
                     if( !DashboardInstanceFacade.areInstancesRegistered() ) {
                     	new DashboardComposer();
                     	DashboardComposer.allredyHighlighted = false;
                     }
                     	
              }
            } else if (action.compareToIgnoreCase(ACTION_DECOMISSION_CODE) == 0) {
             if ( WebUtil.showConfirmationBoxWithIcon( ELFunctions.getLabel( "Messages.sqlinventorymanager.decommission-confirmation-message" ),
            		 ELFunctions.getMessageWithParams( "Messages.sqlinventorymanager.decommission-instance-confirmation-title-with-param",
            				 new Object[] { "\n" + mi.getAttribute( "instanceName" ).toString() } ), Messagebox.NONE,false ) ) {
            	 // Decommissioning uses the list-based facade call with a single id and the flag
            	 // true.
            	 SQLelementsInstanceFacade.setInstancesDecomissioned( Collections.singletonList(instance_id), true );
             }
         }
        }
    }
    
    /**
     * Posts an event that will cause the instance grid to refresh
     */
    private void postDashboardRefreshEvent()
    {
         // Passes false so no queue is created here; if none exists yet, nothing is published.
         EventQueue<Event> q = ( EventQueue<Event> ) EventQueues.lookup( 
                 "dashboard-instance-refresh-event-queue",
                 EventQueues.APPLICATION, false );
         
         if(q != null) {
             // The event carries no data, so subscribers treat it as a refresh request.
             q.publish( new Event( "dashboard-instance-refresh-event" ) );
         }
    }
    
    /**
     * Get and show the instances from SQL.Home
     */
	private void refreshInstanceGrid()
	{
	    // Initial sort order (ascending order by status column)
	    Comparator<DashboardInstance> DEFAULT_SORT_COMPARATOR = DashboardInstanceFacade.DASHBOARD_INSTANCE_STATUS_STRING_COMPARATOR_ASC;
	    // Changed below to "descending" only when a column is currently sorted descending.
	    String DEFAULT_SORT_TYPE = "ascending";
	    
	    // Entries line up with the grid's column order; positions 0 and 2 are null because those
	    // columns have no comparator here, and index 3 is Status.
	    List<Comparator> ascComparators = new ArrayList<Comparator>();
        ascComparators.add( null );
        ascComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_NAME_STRING_COMPARATOR_ASC );
        ascComparators.add( null );
        ascComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_STATUS_STRING_COMPARATOR_ASC );
        ascComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_RESPONSETIME_STRING_COMPARATOR_ASC );
        ascComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_VERSION_STRING_COMPARATOR_ASC );
        ascComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_DATABASE_COUNT_STRING_COMPARATOR_ASC );
        ascComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_DATABASE_SIZE_STRING_COMPARATOR_ASC );
        ascComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_TYPE_STRING_COMPARATOR_ASC );
        
        List<Comparator> dscComparators = new ArrayList<Comparator>();
        dscComparators.add( null );
        dscComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_NAME_STRING_COMPARATOR_DESC );
        dscComparators.add( null );
        dscComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_STATUS_STRING_COMPARATOR_DESC );
        dscComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_RESPONSETIME_STRING_COMPARATOR_DESC );
        dscComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_VERSION_STRING_COMPARATOR_DESC );
        dscComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_DATABASE_COUNT_STRING_COMPARATOR_DESC );
        dscComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_DATABASE_SIZE_STRING_COMPARATOR_DESC );
        dscComparators.add( DashboardInstanceFacade.DASHBOARD_INSTANCE_TYPE_STRING_COMPARATOR_DESC );

        // Finds the first column whose sort direction is not "natural"; index ends as that
        // column's position, or the column count if none is sorted.
        List<Component> columns = instanceGrid.getColumns().getChildren();
        // e.g. columns with directions natural, natural, natural, descending: the loop stops with
        // index 3 and oldSortType "descending".
        int index = 0;
        String oldSortType = "natural";
        
        // get current sort order
        for( Component component : columns)
        {
        	Column column = ( Column ) component;
            
            if( column == null ) { continue; }
            
            // Only the first sorted column is used; the rest are ignored.
            if( ! column.getSortDirection().equals( "natural" ) )
            {
                oldSortType = column.getSortDirection();
                break;
            }
            else {
            	index++;
            }
        }
        
        // setup the sort order to same as old
        if ( ! oldSortType.equals( "natural" ) ) {
        	// An ascending column keeps "ascending", anything else becomes "descending".
        	DEFAULT_SORT_TYPE = oldSortType.equals( "ascending" ) ? DEFAULT_SORT_TYPE : "descending"; 
        	// Continuing the example, index 3 in the descending list gives the status-descending
        	// comparator.
        	DEFAULT_SORT_COMPARATOR = oldSortType.equals( "ascending" ) ? ascComparators.get( index ) : dscComparators.get( index );
        }
        else {
        	// With no sorted column, index 3 (Status) matches the default status-ascending
        	// comparator set above.
        	index = 3; // set Status column as the default sort column (index = 3)
        }
        
        // This local list is separate from the instanceList field; it holds every visible
        // instance, while the field holds only the current client page.
        ArrayList<DashboardInstance> instanceList = getFilteredInstanceList( getDashboardInstances() );
        // Sorting happens here on the server; the client grid gets its own ordering through
        // renderGrid's orderName and orderType.
        Collections.sort(instanceList, DEFAULT_SORT_COMPARATOR);
	    instanceGrid.setModel( new ListModelList(instanceList));
        
		// The pager's total and the title come from the filtered list, so they count only
		// instances this user may see.
		gridPager.setTotalSize( instanceList.size() );
		updateListTitle(instanceList);
		
		// restore old sort order
		InventoryManagerGridUtil.resetColumnSort( instanceGrid, index, DEFAULT_SORT_TYPE );
		// Runs last so the client grid is updated after the ZK grid and title.
		renderGrid();
	}
	
	/**
	 * Assumes the event target's parent is a Row; the cast fails if it is not. A row without a
	 * DashboardInstance value gives null.
	 */
	private DashboardInstance getDashboardInstanceFromRowComponentEvent(Event evt) {
		Row row = ( ( Row ) evt.getTarget().getParent() );
		DashboardInstance di = null;
		
		if(row != null && row.getValue() != null &&
			row.getValue() instanceof DashboardInstance) {
			
			di = ( DashboardInstance ) row.getValue();
		}
		
		return di;
	}
	
	/**
	 * Parses the client grid's event data and returns the instance with the given id from the
	 * current page.
	 */
	public DashboardInstance getData( Event event ) {
		String data = "";
		map.clear();
		// The event data must be a String; each comma ends a field, and text after the last comma
		// is never stored.
		char[] charData = ( ( String ) event.getData() ).toCharArray();
		int j = 0;
		
		// split the comma separated event data; each case falls through so later fields overwrite earlier ones
		for ( int i = 0; i < charData.length; i++ ) {
			if( charData[i] != ',' ) {
				data+= String.valueOf(charData[i]);
			}
			else {
				// Because of the fall-through, field n is written to key n and every later key,
				// and field n+1 then overwrites those. For "5,100,40,20,2,name,ASC," the keys end
				// as id=5, x=100, y=40, perPage=20, offset=2, orderName=name, orderType=ASC. With
				// only three commas, perPage through orderType all take the third field.
				switch (++j) {
					case 1:
						map.put( "id", data );
					case 2:
						map.put( "x", data );
					case 3:
						map.put( "y", data );
					case 4:
						map.put( "perPage", data );
					case 5:
						map.put( "offset", data );
					case 6:
						map.put( "orderName", data );
					case 7:
						map.put( "orderType", data );
					default:
						break;
				}
				data = "";
			}
		}
		
		// Returned unchanged when the id is blank or not found, so callers get an empty instance
		// rather than null.
		DashboardInstance di = new DashboardInstance();
		
		// The match compares numeric ids against the instanceList field, which renderGrid filled
		// with the last page it sent.
		if( !map.get("id").equals("") ) {
			for (DashboardInstance dbi : instanceList) {
				if (Integer.parseInt( ( String ) map.get("id")) == dbi.getId()) {
					di = dbi;
					break;
				}
			}
		}
		
		return di;
	}
	
	/**
	 * Loads the instances and sets up the grid's empty or error state
	 */
    protected ArrayList<DashboardInstance> getDashboardInstances()
    {
    	// Returns an empty list on any failure, so callers never see an exception from here.
    	ArrayList<DashboardInstance> dashboardInstances = new ArrayList<DashboardInstance>();
        
        try {
        	// On success the grid returns to its natural height, shows the "no instances" text
        	// when empty and hides the error label.
        	dashboardInstances.addAll(DashboardInstanceFacade.getDashboardInstancesHome());
        	instanceGrid.setHeight( null);
   			instanceGrid.setEmptyMessage(ELFunctions.getLabel("Messages.instance-dashboard-no-instances-registered"));
   			errorLabel.setVisible(false);
    	} catch (Exception ex) {
    		// On failure the auto-refresh timers are stopped, the grid shrinks to one empty line
    		// and the error label is shown.
    		AutoRefreshAction.cancelTimers();
    		instanceGrid.setHeight("38px");
    		instanceGrid.setEmptyMessage("");
    		errorLabel.setVisible(true);
    	}
        
        return dashboardInstances;
    }
    
    /**
     * Fetches one page, sorted on the server, for the client grid; failures stop the timers, print
     * the stack trace and yield an empty list.
     */
    protected ArrayList<DashboardInstance> getDashboardInstancesSencha(int limit, int offset, String orderName, String orderType)
    {
    	ArrayList<DashboardInstance> dashboardInstances = new ArrayList<DashboardInstance>();
        
        try {
        	dashboardInstances.addAll(DashboardInstanceFacade.getDashboardInstancesSencha(limit, offset, orderName, orderType));
    	} catch (Exception ex) {
    		// An empty result here makes renderGrid step back one page and fetch again.
    		AutoRefreshAction.cancelTimers();
    		ex.printStackTrace();
    	}
        
        return dashboardInstances;
    }
	
	/**
	 * Sets the upper title and the total-servers label from the given list.
	 */
	private void updateListTitle(ArrayList<DashboardInstance> instanceList) {
		String title = "";
		String total = "";
		
        // set proper information and tile for the zero/single/multiple 
        // matching instances scenarios
		if ( instanceList.isEmpty() ) {
			// With no instances the title is only the upper-case "instances" label, without counts
			// or sizes.
			title = ELFunctions.getUpperCaseLabel( "Labels.instances" );
		}
		else {
			// Database count and size are summed over enabled instances only, while the instance
			// count includes disabled ones. For three instances, two of them enabled with 4 and 1
			// databases, the title reports 3 instances and 5 databases.
			int totalDBs = 0;
			double totalSize = 0;
			List<DashboardInstance> enabledInstances = new ArrayList<>();
			for(DashboardInstance instance : instanceList) {
				if (instance.isEnabled()) enabledInstances.add(instance);
			}
			for(DashboardInstance enabledInstance : enabledInstances) {
				totalDBs += enabledInstance.getTotalDatabaseCount();
				totalSize += enabledInstance.getTotalDatabaseSizeMb();
			}
			
			// The singular label is used only for exactly one instance or one database; zero takes
			// the plural.
			String instancesLabel = ( instanceList.size() == 1 ) ? ELFunctions.getLowerCaseLabel( "Labels.instance" ) : 
                ELFunctions.getLowerCaseLabel( "Labels.instances" );
		
			String databasesLabel = ( totalDBs == 1 ) ? ELFunctions.getLowerCaseLabel( "Labels.database" ) : 
                ELFunctions.getLowerCaseLabel( "Labels.databases" );
	
			// Sizes are summed in megabytes and turned into a readable size string by the
			// formatter.
			title = ELFunctions.getLabelWithParams( "Labels.instance-list-title-with-sizes",
                        new Object[]{instanceList.size(), instancesLabel, totalDBs, databasesLabel, NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(totalSize)});
		}
    
		// display the title
		titleLabel.setValue( title );
		// The second label uses its own singular and plural keys, chosen by the same count.
		if( instanceList.size() == 1 ) {
			totalServers.setValue(instanceList.size() + " " + ELFunctions.getLabel( "Labels.sql-im.instance" ));
		} else {
        	totalServers.setValue(instanceList.size() + " " + ELFunctions.getLabel( "Labels.sql-im.total-instances" ));
		}
	}
	
	/**
     * Handles 'onChange' event of the 'items per page' intbox
     * 
     * @param event
     */
    @Listen( "onChange = #itemsPerPage" )
    public void onChangeItemsPerPage( Event event )
    {
        // Stores the page size under the same preference key that doAfterCompose and renderGrid
        // read, so it persists for the user.
        InventoryManagerSessionUtil.setCurrentUserPreference( "sql-elements-instance-grid-items-per-page-key",
                            itemsPerPage.getValue().toString() );
    }
    
    /**
     * Handles 'onPaging' event of the sencha grid
     * 
     * @param event
     */
    @Listen( "onPaging = #dashboardSenchaGrid" )
    public void onPaging( Event event )
    {
        // Called for its side effect of refilling the shared map; the returned instance is
        // ignored.
        getData( event );
        InventoryManagerSessionUtil.setCurrentUserPreference( "sql-elements-instance-grid-items-per-page-key",
        		( String ) map.get("perPage") );
        // renderGrid reads the offset and sort order that getData just stored in the map.
        refreshInstanceGrid();
    }
    
    /**
     * Handles sorting the same way as paging: parse the event, save the page size, rebuild the
     * list.
     */
    @Listen( "onSort = #dashboardSenchaGrid" )
    public void onSort( Event event )
    {
    	getData( event );
        InventoryManagerSessionUtil.setCurrentUserPreference( "sql-elements-instance-grid-items-per-page-key",
        		( String ) map.get("perPage") );
        refreshInstanceGrid();
    }
    
    /**
     * Filter the instance list by user instances.
     * 
     * @param instanceList instances to be filtered
     * @return filtered instances
     */
    private ArrayList<DashboardInstance> getFilteredInstanceList( ArrayList<DashboardInstance> instanceList )
    {
        // An empty list means the user is not restricted, so the input list itself is returned
        // without copying.
        if( userInstances.isEmpty()){
            // no need for filtering if there is no filter specified for the user
            return instanceList;
        }
        
        ArrayList<DashboardInstance> filteredInstanceList = new ArrayList<DashboardInstance>();
        
        for ( DashboardInstance instance : instanceList ) {
            // Matching is by exact instance name; instances not in the user's list are dropped.
            if ( userInstances.contains( instance.getName() ) ) {
                filteredInstanceList.add( instance );
            }
        }
        
        return filteredInstanceList;
    }
	
	/**
	 * Fetches the current page, wraps it with the total and sends it to the client as JSON. The
	 * first call creates the client grid and later calls only replace its data.
	 */
	private void renderGrid() {
		instanceList.clear();
		// Read back from the preference that onPaging, onSort and the items-per-page box write,
		// defaulting to 20.
		Integer itemsPerPage = InventoryManagerSessionUtil.getIntegerUserPreference( 
				"sql-elements-instance-grid-items-per-page-key", "20" );
		// With no paging event yet the map has no "offset", so the first page (1) is requested.
		int offset = Integer.parseInt((String) ((map.get("offset") == null) ? "1" : map.get("offset")));
		String orderName = (String) ((map.get("orderName") == null) ? "" : map.get("orderName"));
		String orderType = (String) ((map.get("orderType") == null) ? "" : map.get("orderType"));
		// Replaces the instanceList field, which getData later searches when the client reports a
		// click.
		instanceList = getFilteredInstanceList(getDashboardInstancesSencha(itemsPerPage, offset, orderName, orderType));
		
		// the requested page is empty, fall back to the previous page
		if (instanceList.size() == 0) {
			// e.g. after removing the only instance on page 3, page 3 comes back empty and page 2
			// is fetched once; there is no second retry.
			offset--;
			instanceList = getFilteredInstanceList(getDashboardInstancesSencha(itemsPerPage, offset, orderName, orderType));
		}
			
		// The total for the client pager is read from the first returned instance, so it is left
		// unset when the page is empty.
		DashboardInstanceSencha diList = new DashboardInstanceSencha();
		if (instanceList.size() > 0)
			diList.setTotal(instanceList.get(0).getTotal());
		diList.setDiList(instanceList);
			
	    ObjectMapper objectMapper = new ObjectMapper();
	    // Indented output is only formatting; the JSON is embedded directly as a JavaScript
	    // argument.
	    objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
	    
	    try {
	        // java object to JSON
	        String arrayToJson = objectMapper.writeValueAsString(diList);
	        // Cleared before the call, so any later render takes the update branch.
	        if (fgRender) {
	        	fgRender = false;
	        	// Passes the grid's uuid, the page data and the page size to the client-side
	        	// render function.
	        	Clients.evalJavaScript("renderDashboardSenchaGrid(" + dashboardSenchaGrid.getUuid() + "," + arrayToJson + ","
						+ itemsPerPage + ")");
	        } else {
	        	// orderName and orderType go through the ObjectMapper so they reach JavaScript as
	        	// quoted string literals, while offset and page size go as plain numbers.
	        	Clients.evalJavaScript("updateStoreDashboardSenchaGrid(" + arrayToJson + "," + offset + "," 
	        							+ itemsPerPage + "," + objectMapper.writeValueAsString(orderName) + ","
	        							+ objectMapper.writeValueAsString(orderType) + ")");
	        }
	    } catch (JsonProcessingException e) {
	        e.printStackTrace();
	    }
	}
}
