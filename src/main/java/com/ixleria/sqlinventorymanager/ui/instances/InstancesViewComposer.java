/*
 * Drives the SQL instance inventory page as a ZK composer. It picks one of several instance views
 * from the URL filter parameter, the per-user session value or the managed default, and
 * refreshWidget then reloads the filter selector, the view combobox, the instance data and the
 * header label for that view. The client-side grid reports row selection, paging, sorting and menu
 * clicks as comma-separated event strings; getData parses them into the shared map, and selected
 * row ids collect in listMapData until getInstanceManagedInstance or countReocordSelected turns
 * them into listInstanceViewInstance. Action handlers pass that selection, or the ZK list's
 * selection for other views, to action objects that are either created per click or cached in lazy
 * getters. A timer publishes to an application-wide event queue whose listener calls
 * refreshWidget, and every refresh empties the selection state, so doAfterCompose must run first
 * to create the binder, the view and the timer the handlers rely on.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.ccl.IxleriaDropdownList;
import com.ixleria.common.Utility;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.common.HostName;
import com.ixleria.sqlinventorymanager.core.InventoryManagerCoreConfiguration;
import com.ixleria.sqlinventorymanager.facade.Filter;
import com.ixleria.sqlinventorymanager.facade.FilterFacade;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLInstanceCounts;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.InstanceList;
import com.ixleria.sqlinventorymanager.ui.components.ListInstance;
import com.ixleria.sqlinventorymanager.ui.components.filtering.FilterSelector;
import com.ixleria.sqlinventorymanager.ui.components.filtering.VisualFilter;
import com.ixleria.sqlinventorymanager.ui.components.instancetagspopup.InstanceTagsPopup;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.AdvancedFilter;
import com.ixleria.sqlinventorymanager.ui.instances.actions.AddInstanceWizardAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.AutoRefreshAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.BaseInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.CheckForNewBuildListAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.DecomissionInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.DisableMonitoringAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.DiscoverBiServicesAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.DiscoverInstancesAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.DisplayBuildListAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EditCredentialsAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EditLicenseInfoAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EditLocationAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EditOwnerAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EditPropertiesAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EditTagsAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EnableAutomaticRegistrationAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EnableMonitoringAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.ExportReportAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.LogIntoSqlInstancesAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.MoveToDiscoveredAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.RecomissionInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.RefreshInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.RemoveDiscoveredInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.RemoveManagedInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.ShowCoreFactorAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.ViewDetailsAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import mazz.i18n.LoggerFactory;

import net.sf.jasperreports.engine.JRException;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Detail;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Image;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Menupopup;
import org.zkoss.zul.Menuseparator;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Vlayout;

/**
 * One composer serves one page. All selection, paging and timer state below lives in its fields
 * and is shared by every handler, so a change to one field's meaning affects many methods.
 */
public class InstancesViewComposer extends SelectorComposer<Div> implements InstanceStateInterface
{
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(InstancesViewComposer.class);
	public static final String INSTANCES_URL = "instances";
	public static final String URL_VIEW_PARAMETER_NAME = "filter";
	public static final String INSTANCE_TYPE = "instancetype";
	/**
	 * Session key for the last chosen view key. doAfterCompose reads it when the URL carries no
	 * filter parameter, and the combobox view switch writes it.
	 */
	private static final String INSTANCES_CURRENT_USER_VIEW_KEY = "instances-current-user-view-key";
	/**
	 * Session key under which the selected filters are kept as the string produced by
	 * FilterFacade.serializeFilterList.
	 */
	public static final String INSTANCES_CURRENT_USER_FILTER_KEY = "instances-current-user-filter-key";
	/**
	 * Attribute on actionsMenupopup holding the row instance the popup was opened for;
	 * getGearIconIndividualInstance reads it back through the clicked item's parent.
	 */
	private static final String MENUPOPUP_INSTANCE_ATTRIBUTE = "instance-view-instance";
	protected static final String INSTANCES_REPORT_NAME = "Instances";
	/**
	 * Attribute carrying the BaseInstanceAction that the shared action click listener runs for a
	 * button, image or menu item.
	 */
	private static final String INSTANCE_ACTION_ATTRIBUTE = "instance-action";
	/**
	 * Attribute on each view combobox item holding its view key, read on selection to build the
	 * matching view.
	 */
	private static final String INSTANCES_VIEW_BUTTON_ATTRIBUTE = "instances-view";
	private static final long serialVersionUID = 1L;
	/**
	 * Localized titles of actions that guests may not run. isComponentDisabled matches action
	 * titles against these texts, so an action title and its label here must resolve to the same
	 * string for the check to apply.
	 */
	private List<String> ADMIN_USER_ACTIONS = new ArrayList<String>();
	/**
	 * Localized titles of actions that are off for product users and product guests alike, so only
	 * other roles may run them.
	 */
	private List<String> ADMIN_ACTIONS = new ArrayList<String>();
	/**
	 * Ids, as strings, of rows marked selected in the client grid. getData appends an id when
	 * keySelect is 1, the deselect handlers remove it, and refreshWidget empties the whole list.
	 */
	private List listMapData = new ArrayList();
	/**
	 * Fields of the last parsed client-grid event keyed by name: id, keySelect, x, y, perPage,
	 * offset, orderName, orderType, pagingClick and isAdvance. Missing keys fall back to offset 1
	 * and empty ordering wherever they are read, and most click handlers clear it after use.
	 */
	private HashMap<String, Object> map = new HashMap();
	protected static final Logger log = Logger.getLogger(IgnoredInstancesView.class);
	/**
	 * Map key for the flag that tells whether the grid request runs under an advanced filter.
	 */
	private static String IS_ADVANCE= "isAdvance";
	
	@Wire private Label filteredByLabel;
	@Wire private Label titleLabel;
	
	@Wire private Div viewButtonsDiv;
	
	@Wire private Label errorLabel;
	
	@Wire private Menupopup actionsMenupopup;
	
	@Wire private Menuitem bulkActionHeaderMenuitem;
	@Wire private Menuitem removeMenuitem;
	
	@Wire private Menuseparator firstMenuseparator;
	@Wire private Menuseparator secondMenuseparator;
	
	@Wire private Menuitem enableMenuitem;
	@Wire private Menuitem disableMenuitem;
	@Wire private Menuitem refreshMenuitem;
	
	@Wire private Menuitem editInstanceMenuitem;
	@Wire private Menuitem editOwnerMenuitem;
	@Wire private Menuitem editLocationMenuitem;
	@Wire private Menuitem editCredentialsMenuitem;
	
	@Wire private Menuitem editTagsMenuitem;
	@Wire private Menuitem editLicenseInfoMenuitem;
	@Wire private Menuitem recomissionMenuitem;
	
	@Wire private Menuitem decomissionMenuitem;
	
	@Wire private InstanceTagsPopup instanceTagsPopup;
	
	@Wire private FilterSelector filterSelector;
	@Wire private InstanceList instanceList;
	
	@Wire private Menuitem createPDFMenuitem;
	@Wire private Menuitem createXLSMenuitem;
	@Wire private Menuitem createXMLMenuitem;
	
	@Wire private Div currentlySelectedFiltersComponentDiv;

	@Wire protected IxleriaDropdownList instanceTypeCombobox;
	
	@Wire private Checkbox autoUpdateCheckbox;
	
	@Wire private Menuitem addSqlServerMenuitem; 
	
	@Wire private Grid physicalHierarchicalGrid;
	@Wire private Grid sqlLicensingByServerlGrid;
	
	@Wire protected Label totalServers;
	@Wire protected Intbox itemsPerPage;
	@Wire protected Paging gridPager;

	@Wire protected Label totalServersHost;
	@Wire protected Intbox itemsPerPageHost;
	@Wire protected Paging gridPagerHost;
	
	@Wire protected Div senchaGrid;
	@Wire protected Div filter_label;
	
	@Wire protected Div applied_filters;
	
	private ExportReportAction exportReportAction = null;
	private AddInstanceWizardAction addInstanceWizardAction = null;
	private EditTagsAction editTagsAction = null;
	private EditPropertiesAction editPropertiesAction = null;
	private ViewDetailsAction viewDetailsAction = null;
	private EditLocationAction editLocationAction = null;
	private EditOwnerAction editOwnerAction = null;
	private EditCredentialsAction editCredentialsAction = null;
	private RecomissionInstanceAction recomissionInstanceAction = null;
	private RemoveManagedInstanceAction removeManagedInstanceAction = null;
	private RemoveDiscoveredInstanceAction removeDiscoveredInstanceAction = null;
	private LogIntoSqlInstancesAction logIntoSqlInstancesAction = null;
	private EnableAutomaticRegistrationAction enableAutomaticRegistrationAction = null;
	private DiscoverInstancesAction discoverInstancesAction = null;
	private MoveToDiscoveredAction moveToDiscoveredAction = null;
	
	private CheckForNewBuildListAction checkForNewBuildListAction = null;
	private DisplayBuildListAction displayBuildListAction = null;
	
	private RefreshInstanceAction refreshInstanceAction = null;
	private DiscoverBiServicesAction discoverBiServicesAction = null;
	private ShowCoreFactorAction showCoreFactorAction = null;
	private DecomissionInstanceAction decomissionInstanceAction = null;
	private DisableMonitoringAction disableMonitoringAction = null;
	private int physicalCount=0;
	
	
	@Wire protected Vlayout test;
	
	private boolean isGuest;
	/**
	 * Re-entrancy guard. Click paths set it while an action or popup is being handled and return
	 * at once if it is already set, so a second event arriving during that work is ignored.
	 */
	private Boolean inOnClickEvent = false;
	private AnnotateDataBinder binder = null;
	private BaseInstanceView currentView;
	private User currentUser;
	private Product currentProduct;
	private Integer processorType;
    private String processorTypeName;
    /**
     * Set once the processorType URL parameter has been consumed, so the parameter is read only on
     * the first pass through doAfterCompose.
     */
    private boolean alreadyFiltered = false;
    /**
     * Timer from AutoRefreshAction that drives the periodic refresh. It is null while auto-refresh
     * is off for the physical-host views.
     */
    Timer InstanceViewTimer;
    TimerTask autoRefreshInstanceViewList;
    /**
     * Application-scoped queue. The timer task publishes to it, and the subscribed listener
     * refreshes this page.
     */
    EventQueue<Event> eq;
    private String nameOfServer;
    private String typeOfInstance;
 
    /**
     * True only for views that extend BaseDatabaseInstancesView. The value is bound as tabsVisible
     * on each load, so the page can show or hide its tab strip.
     */
    public boolean isTabsVisible()
	{
		return (this.currentView != null) && (this.currentView instanceof BaseDatabaseInstancesView);
	}

	/**
	 * Builds the page state in a fixed order: session and role data first, then the view, then the
	 * binder and filters, then the timers. The view key comes from the URL filter parameter, then
	 * from the per-user session value, then defaults to managed; a processorType parameter
	 * overrides all of these with licenseinfo. An unknown key makes the factory return null, and a
	 * ManagedInstancesView is used instead. For example, ?processorType=2&processorTypeName=X
	 * loads licenseinfo with a processor filter displayed as X.
	 */
	@Override
	public void doAfterCompose(Div component) throws Exception
	{
		super.doAfterCompose(component);
		
		// Passes this server's IP address to the client script as a quoted string before any grid
		// code runs.
		String ipAddress = HostName.getIPAddress();
		Clients.evalJavaScript("oCommonService.setHostName(" + "'" + ipAddress + "'" + ")");			
		
		this.isGuest = SessionUtil.isGuest();
		this.currentUser = SessionUtil.getCurrentUser();
		this.currentProduct = WebUtil.getCurrentProduct();
		
		// Labels are resolved once here. isComponentDisabled compares action titles against these
		// texts, so these lists must be filled before any action button or menu is built.
		this.ADMIN_USER_ACTIONS.add(ELFunctions.getLabel("Labels.sqlinventorymanager.instance-dashboard-add-sql-server"));
		this.ADMIN_USER_ACTIONS.add(ELFunctions.getLabel("Labels.sqlinventorymanager.edit-instance"));
		this.ADMIN_USER_ACTIONS.add(ELFunctions.getLabel("Labels.sqlinventorymanager.edit-tags"));
		this.ADMIN_USER_ACTIONS.add(ELFunctions.getLabel("Labels.sqlinventorymanager.edit-owner"));
		this.ADMIN_USER_ACTIONS.add(ELFunctions.getLabel("Labels.sqlinventorymanager.edit-location"));
		this.ADMIN_USER_ACTIONS.add(ELFunctions.getLabel("Labels.sqlinventorymanager.edit-credentials"));
		this.ADMIN_USER_ACTIONS.add(ELFunctions.getLabel("Labels.sqlinventorymanager.ignore"));
		this.ADMIN_USER_ACTIONS.add(ELFunctions.getLabel("Labels.sqlinventorymanager.move-to-discovered"));
		this.ADMIN_USER_ACTIONS.add(ELFunctions.getLabel("Labels.sqlinventorymanager.remove"));
		this.ADMIN_USER_ACTIONS.add(ELFunctions.getLabel("Labels.sqlinventorymanager.disable-monitoring"));
		
		this.ADMIN_ACTIONS.add(ELFunctions.getLabel("Labels.sqlinventorymanager.auto-registration-options"));
		this.ADMIN_ACTIONS.add(ELFunctions.getLabel("Messages.sqlinventorymanager.discover-instances"));
		this.ADMIN_ACTIONS.add(ELFunctions.getLabel("Labels.sqlinventorymanager.core-factor-table"));
		// Both pager boxes read one shared preference with default 20. Every pager change below
		// writes the same key, so the two boxes always load the same value.
		this.itemsPerPage.setValue(InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20"));
		
		this.itemsPerPageHost.setValue(InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20"));
		
		// Without a known user and product, the add-server item stays disabled; otherwise it is
		// disabled only for a product guest.
		if (currentUser!=null && currentProduct!=null) {
			this.addSqlServerMenuitem.setDisabled(
					currentUser.isProductGuest(currentProduct.getName(), currentProduct.getInstanceName()));
		}else {
			this.addSqlServerMenuitem.setDisabled(true);
		}
		
		// processorType is parsed with Integer.parseInt, so a non-numeric parameter throws and the
		// page fails to compose.
		if(Executions.getCurrent().getParameter("processorType")!=null && !alreadyFiltered) {
			this.processorType = Integer.parseInt(Executions.getCurrent().getParameter("processorType"));
			this.processorTypeName=Executions.getCurrent().getParameter("processorTypeName");
			this.alreadyFiltered = true;
		}
		String viewParameter = Utility.getUrlParameter(Executions.getCurrent().getParameterMap(), URL_VIEW_PARAMETER_NAME);
		if ((viewParameter == null) || (viewParameter.isEmpty()))
		{
			viewParameter = InventoryManagerSessionUtil.getDataForCurrentUser(INSTANCES_CURRENT_USER_VIEW_KEY);
			if ((viewParameter == null) || (viewParameter.isEmpty()))
			{
				viewParameter = "managed";
			}
		}
		
		// A processor-type request always opens licenseinfo, whatever view the URL or the session
		// named.
		if (this.processorType!=null)
			viewParameter = "licenseinfo";
		
		// currentView is still null on the first compose, so the filter-clearing check below does
		// nothing here.
		BaseInstanceView prevCurrentView = this.currentView;
		
		// map is empty at this point, so this yields offset 1 with an empty order name and order
		// type.
		int offset = Integer.parseInt(map.get("offset")==null?"1":(String)map.get("offset"));
		String orderName= map.get("orderName")==null?"" : (String)map.get("orderName");
		String orderType=map.get("orderType")==null?"" : (String)map.get("orderType");
		
		this.currentView = InstanceViewFactory.createViewFromKey(viewParameter,this.senchaGrid.getUuid(),
				offset,orderName,orderType,this.applied_filters.getUuid(),this.filter_label.getUuid());
		
		clearFiltersForDifferentViewTypes(prevCurrentView, this.currentView);
		
		if (this.currentView == null)
		{
			this.currentView = new ManagedInstancesView(this.senchaGrid.getUuid(),
					offset,orderName,orderType,this.applied_filters.getUuid(),this.filter_label.getUuid());
		}
		
		// The binder must exist before bindTitle and refreshWidget, which bind beans through it.
		this.binder = new AnnotateDataBinder(component);
		
		
		
		bindTitle();
		this.binder.bindBean("tabsVisible", isTabsVisible());
		
		
		this.instanceList.setAnnotateDataBinder(this.binder);
		
		// The row icon listener opens the shared action popup through showActionMenupopup.
		this.instanceList.addActionIconImageOnClickEventListener(getActionIconImageOnClickEventListener());
		
		// Filters saved in the session are restored before the first refresh, so the initial load
		// is already filtered.
		this.filterSelector.setSelectedFilters(getSessionFilters());
		refreshWidget(false);
		
		// Runs after refreshWidget because that call rebuilds the combobox items this method
		// selects from.
		setDefaultInstance();
		
		this.filterSelector.updateAllFilters();
		
		// The processor filter is added after updateAllFilters and is not written to the session.
		// processorType is then cleared so later refreshes do not add it again, and the list is reloaded with it.
		if (this.processorType!=null){
            Filter processorTypeFilter = new Filter(FilterTypes.PROCESSOR_TYPE, this.processorType.toString(), true);
            processorTypeFilter.setViewValue(processorTypeName);

            this.filterSelector.getSelectedFilters().add(processorTypeFilter);
            this.processorType=null;
            refreshWidget(false);
        }
		
		// Set after the initial loads, so the callback is not yet in place while the session
		// filters are restored and the processor filter is added.
		this.filterSelector.setOnFilterUpdateMethod(getOnFilterSelectorUpdateMethod());
		//create event queue for the page load
		eq = EventQueues.lookup("instance-properties-refresh-event-queue",
				EventQueues.APPLICATION, true);
		//subscribe the eventlistener 
		eq.subscribe(getEditInstanceEventListener());
		
		// The same listener goes on the tag queue, so property changes and tag changes both reload
		// the list and re-run the client filter.
		EventQueue<Event> tagEq = EventQueues.lookup("tag-refresh-event-queue",
				EventQueues.APPLICATION, true);
		tagEq.subscribe(getEditInstanceEventListener());
		
		// Timers started for an earlier page are canceled before a new view timer is taken, so
		// they stop before this one is scheduled.
		AutoRefreshAction.cancelTimers();
	    InstanceViewTimer=AutoRefreshAction.getInstanceViewTimer();
	    //Code to auto update list of instances 
	    autoRefreshInstanceViewList = new TimerTask() {
	             @Override
	             public void run() {
		   try{	          
			   // Runs on the timer thread and only publishes; the refresh itself happens in the
			   // subscribed listener. Failures are caught and logged, so the timer keeps running.
			   eq.publish(new Event("instance-properties-refresh-event-queue",null,null));

			}
			catch(Exception x)
			{
			      logger.error(x, "Messages.exception-occurred-refreshing-sqlelements-instance-information");
			}
	       }
	    };

	    // The first run comes after 50,000 ms, then one every getAutoRefreshInterval() ms;
	    // java.util.Timer treats both values as milliseconds.
	    InstanceViewTimer.scheduleAtFixedRate(
		autoRefreshInstanceViewList, 50000,
		InventoryManagerCoreConfiguration.getAutoRefreshInterval());
	    
	    // For these three views auto-refresh is turned off right after scheduling. The new timer
	    // and the instance list timer are canceled and the field is set to null, which the
	    // combobox handler later checks before starting a timer again.
	    if((currentView.getKey().equals("managedphysicalhost")
				|| currentView.getKey().equals("physicallicenseinfo")
				|| currentView.getKey().equals("managed"))
				&& InstanceViewTimer!=null){
	    	InstanceViewTimer.cancel();
	    	InstanceViewTimer=null;
	    	AutoRefreshAction.getInstanceListTimer().cancel();
	    }
		
	}
	
	/**
	 * Selects the combobox item for the current view. For the client-grid keys it also hides the
	 * ZK instance list and shows the client grid. Items for other views are skipped, the loop
	 * stops after the first hit, and with no hit nothing changes.
	 */
	private void setDefaultInstance() {
		
		List<Comboitem> comboitems = this.instanceTypeCombobox.getItems();
		
		for (Comboitem item : comboitems) {			
			
			if(item.getAttribute(INSTANCES_VIEW_BUTTON_ATTRIBUTE)!=currentView.getKey() ){
				continue;
			}
			
			this.instanceTypeCombobox.setSelectedItem(item);
			// physicallicenseinfo hides the instance list here but is absent from the inner test,
			// so its grid visibility is left as it was.
			if(currentView.getKey().equals("managedphysicalhost")
					|| currentView.getKey().equals("physicallicenseinfo")
					|| currentView.getKey().equals("managed")
					|| currentView.getKey().equals("patches")
					|| currentView.getKey().equals("licenseinfo")
					|| currentView.getKey().equals("discovered")
					|| currentView.getKey().equals("ignored")
					|| currentView.getKey().equals("decommissioned")
					|| currentView.getKey().equals("biservices")
					){
				
				this.instanceList.setStyle("display: none;");
				
				if(currentView.getKey().equals("managedphysicalhost")
						|| currentView.getKey().equals("managed") 
						|| currentView.getKey().equals("patches")
						|| currentView.getKey().equals("licenseinfo")
						|| currentView.getKey().equals("discovered")
						|| currentView.getKey().equals("ignored")
						|| currentView.getKey().equals("decommissioned")
						|| currentView.getKey().equals("biservices")){
					
					// Visibility and inline style are both set; the style uses !important so it
					// wins over stylesheet rules for these components.
					physicalHierarchicalGrid.setVisible(false);
                    physicalHierarchicalGrid.setStyle("display: none;");
                    sqlLicensingByServerlGrid.setVisible(false);
                    sqlLicensingByServerlGrid.setStyle("display: none;");
                    senchaGrid.setVisible(true);
                    senchaGrid.setStyle("display: block !important");
				}
			}
			break;
		}
	}
	
	/**
	 * Filters are cleared when either side of a view switch is not a database-instances view, so
	 * filters carry over only from one database-instance view to another. A null view on either
	 * side clears nothing.
	 */
	private void clearFiltersForDifferentViewTypes(BaseInstanceView prevCurrentView,BaseInstanceView newView)
	{
		if((prevCurrentView!=null) && (newView!=null) && (!(prevCurrentView instanceof BaseDatabaseInstancesView) || !(newView instanceof BaseDatabaseInstancesView)))
		{
			this.filterSelector.clearAllFilters();
		}
	}
	
	private EventListener<Event> getViewButtonOnClickEventListener()
	{
		return new EventListener<Event>()
		{
			@Override
			public void onEvent(Event event) throws Exception
			{
				if ((event != null) && (event.getTarget() != null) && ((event.getTarget() instanceof Button) || (event.getTarget() instanceof Menuitem)))
				{
					Object viewKey = event.getTarget().getAttribute(INSTANCES_VIEW_BUTTON_ATTRIBUTE);
					if ((viewKey != null) && (viewKey instanceof String))
					{
						int offset = Integer.parseInt(map.get("offset")==null?"1":(String)map.get("offset"));
						String orderName= map.get("orderName")==null?"" : (String)map.get("orderName");
						String orderType=map.get("orderType")==null?"" : (String)map.get("orderType");
						BaseInstanceView view = InstanceViewFactory.createViewFromKey((String)viewKey,senchaGrid.getUuid(),
								offset,orderName,orderType,applied_filters.getUuid(),filter_label.getUuid());
						if (view != null)
						{
							BaseInstanceView prevCurrentView = InstancesViewComposer.this.currentView;
							InstancesViewComposer.this.currentView = view;
							
							clearFiltersForDifferentViewTypes(prevCurrentView, InstancesViewComposer.this.currentView);
							InventoryManagerSessionUtil.setCurrentUserData(INSTANCES_CURRENT_USER_VIEW_KEY, InstancesViewComposer.this.currentView.getKey());
							refreshWidget(false);							
						}
					}
				}
			}
		};
	}
	
	/**
	 * Called by the filter selector after its selection changes. The new selection is saved to the
	 * session first, so a reload restores it, and then the list is reloaded without advanced mode.
	 */
	private Callable<Void> getOnFilterSelectorUpdateMethod()
	{
		return new Callable<Void>()
		{
			@Override
			public Void call()
			{
				InstancesViewComposer.this.setSessionFilters(InstancesViewComposer.this.filterSelector.getSelectedFilters());
				refreshWidget(false);
				return null;
			}
		};
	}
	
	/**
	 * Listener for each filter chip. A click deselects the chip's filter, lets the selector update
	 * it, saves the remaining selection, removes the chip and hides filteredByLabel once no chips
	 * are left.
	 */
	private EventListener<Event> getCurrentFilterOnClickEventListener()
	{
		return new EventListener<Event>()
		{
			@Override
			public void onEvent(Event event) throws Exception
			{
				// Clicks whose event carries no filter are ignored.
				VisualFilter visualFilter = VisualFilter.getVisualFilterFromEvent(event);
				if ((visualFilter != null) && (visualFilter.getFilter() != null))
				{
					visualFilter.getFilter().setSelected(false);
					InstancesViewComposer.this.filterSelector.updateSpecificFilter(visualFilter.getFilter(), true);
					InstancesViewComposer.this.setSessionFilters(InstancesViewComposer.this.filterSelector.getSelectedFilters());
					InstancesViewComposer.this.currentlySelectedFiltersComponentDiv.removeChild(event.getTarget());
					InstancesViewComposer.this.filteredByLabel.setVisible(!InstancesViewComposer.this.currentlySelectedFiltersComponentDiv.getChildren().isEmpty());
				}
			}
		};
	}
	
	/**
	 * Row action icons in the ZK instance list open the shared actions popup.
	 */
	private EventListener<Event> getActionIconImageOnClickEventListener()
	{
		return new EventListener<Event>()
		{
			
			@Override
			public void onEvent(Event event) throws Exception
			{
				showActionMenupopup(event);			
			}
		};
	}
	
	/**
	 * Opens the shared actions popup for the row whose icon was clicked, unless the guard shows
	 * another click is still being handled. The row is found by walking two parents up from the
	 * icon to its Listitem and matching the ListInstance id against the list's instances. If that
	 * row is not in the current selection, the popup acts on it alone. For example, with rows 3
	 * and 7 selected, clicking row 5 gives a one-instance popup, while clicking row 7 gives a
	 * two-instance bulk popup.
	 */
	private void showActionMenupopup(Event event)
	{
		if (this.inOnClickEvent)
		{
			return;
		}
		
		// Set before any work and cleared in finally, so an exception still releases the guard and
		// later clicks are not blocked.
		this.inOnClickEvent = true;
		try
		{
			InstanceViewInstance instanceViewInstance = null;
			List<InstanceViewInstance> selectedInstances = new ArrayList<InstanceViewInstance>();
			
			// Check if we have the instance of the clicked icon
			if ((event != null) && (event.getTarget() != null) && (event.getTarget().getParent() != null)
					&& (event.getTarget().getParent().getParent() != null) && (event.getTarget().getParent().getParent() instanceof Listitem))
			{
				Listitem listitem = (Listitem) event.getTarget().getParent().getParent();
				Integer currentListitemValue = ((ListInstance) listitem.getValue()).getId();
				
				for (InstanceViewInstance instance : this.instanceList.getInstanceViewInstances())
				{
					if (instance.getId().equals(currentListitemValue))
					{
						instanceViewInstance = instance;
						break;
					}
				}
				
				selectedInstances = this.instanceList.getSelectedInstanceViewInstances();
				
				//if the instance icon is clicked and is not included in the selected instances
				//then the selected instances list will be treated as if only this one instance is selected
				if ((selectedInstances.isEmpty()) || (!this.instanceList.isInstanceSelected(instanceViewInstance.getId())))
				{
					selectedInstances.clear();
					selectedInstances.add(instanceViewInstance);
				}
			}
			
			// Stored so the menu handlers can tell the clicked row from the selection through
			// getGearIconIndividualInstance.
			this.actionsMenupopup.setAttribute(MENUPOPUP_INSTANCE_ATTRIBUTE, instanceViewInstance);
			this.bulkActionHeaderMenuitem.setLabel(ELFunctions.getLabelWithParams("Labels.bulk-actions-x-instances", selectedInstances.size()));
			
			// Guests get these items disabled; the visibility rules applied next decide which
			// items are shown at all.
			this.removeMenuitem.setDisabled(this.isGuest);
			this.disableMenuitem.setDisabled(this.isGuest);
			this.editTagsMenuitem.setDisabled(this.isGuest);
			this.editLicenseInfoMenuitem.setDisabled(this.isGuest);
			this.editInstanceMenuitem.setDisabled(this.isGuest);
			
			
			//We need to hide/show some action menuitems if the instance is selected or not
			updateActionsMenupopupVisibleForSelectedInstances(selectedInstances);
			// Reloads the popup's bindings so labels bound to the binder reflect the new state
			// before the popup opens.
			this.binder.loadComponent(this.actionsMenupopup);
			this.actionsMenupopup.open(event.getTarget(), "end_before");
		}
		finally
		{
			this.inOnClickEvent = false;
		}
	}
	


	/**
	 * Client-grid version of the row popup. getData fills map with the row id and the x and y
	 * position. The row is looked up first in the ZK list, then in listInstanceViewInstance, and
	 * the popup is not opened when neither holds that id. The same single-row rule as
	 * showActionMenupopup applies, and the popup opens at the client-supplied position instead of
	 * next to a component.
	 */
	@Listen("onOpenMenupopup = #senchaGrid")
	public void showInstanceMenupopup(Event event){

		getData(event);
		InstanceViewInstance instanceViewInstance = null;
		List<InstanceViewInstance> selectedInstances = new ArrayList<InstanceViewInstance>();
		InstanceList instanceList2 = this.currentView.getInstanceList();
		instanceList2.getInstanceViewInstances();
		
		// Check if we have the instance of the clicked icon
		for (InstanceViewInstance instance : this.instanceList.getInstanceViewInstances())
		{
			// Ids are compared as strings because the values in map are the raw text fields of the
			// event.
			if (instance.getId().toString().equals(map.get("id")))
			{
				instanceViewInstance = instance;
				break;
			}
		}
		// The physical-host tabs leave instanceList empty: their rows are in the grid's selection
		for (InstanceViewInstance instance : listInstanceViewInstance)
		{
			if ((instanceViewInstance == null) && instance.getId().toString().equals(map.get("id")))
			{
				instanceViewInstance = instance;
			}
		}
		if (instanceViewInstance == null)
		{
			return;
		}
		
		selectedInstances = this.instanceList.getSelectedInstanceViewInstances();
		
		//if the instance icon is clicked and is not included in the selected instances
		//then the selected instances list will be treated as if only this one instance is selected
		if ((selectedInstances.isEmpty()) || (!this.instanceList.isInstanceSelected(instanceViewInstance.getId())))
		{
			selectedInstances.clear();
			selectedInstances.add(instanceViewInstance);
		}
		
		this.actionsMenupopup.setAttribute(MENUPOPUP_INSTANCE_ATTRIBUTE, instanceViewInstance);
		this.bulkActionHeaderMenuitem.setLabel(ELFunctions.getLabelWithParams("Labels.bulk-actions-x-instances", selectedInstances.size()));
		
		this.removeMenuitem.setDisabled(this.isGuest);
		this.disableMenuitem.setDisabled(this.isGuest);
		this.editTagsMenuitem.setDisabled(this.isGuest);
		this.editLicenseInfoMenuitem.setDisabled(this.isGuest);
		this.editInstanceMenuitem.setDisabled(this.isGuest);
		
		//We need to hide/show some action menuitems if the instance is selected or not
		updateActionsMenupopupVisibleForSelectedInstances(selectedInstances);
		this.binder.loadComponent(this.actionsMenupopup);
		// x and y come straight from the event string, so they are passed as text positions.
		this.actionsMenupopup.open((String)map.get("x"),(String)map.get("y"));
	}
	
	
	/**
	 * Shows or hides popup items based on three facts about the selection: all enabled, all
	 * disabled, all decommissioned. Each flag starts true and one counterexample clears it, so an
	 * empty list keeps all three true and hides every item that needs a live instance. Example:
	 * one enabled and one disabled row, neither decommissioned, gives a bulk popup with both
	 * enable and disable shown, edit instance hidden, and owner, location and credentials shown
	 * for non-guests.
	 */
	private void updateActionsMenupopupVisibleForSelectedInstances(List<InstanceViewInstance> selectedInstances)
	{
		boolean allSelectedEnabled = true;
		boolean allSelectedDisabled = true;
		boolean allSelectedDecomissioned = true;
		
		boolean bulkAction = (selectedInstances.size() > 1);
		// canAccess controls the decommission and recommission items independently of guest
		// status.
		boolean userHaveAccess = SessionUtil.canAccess();
		
		for (InstanceViewInstance instance : selectedInstances)
		{
			if(!instance.getDecommissioned()){
				allSelectedDecomissioned = false;
			}
			if (instance.isEnabled())
			{
				allSelectedDisabled = false;
			}
			else
			{
				allSelectedEnabled = false;
			}
		}
		
		// The header naming the count appears only when more than one instance is selected.
		this.bulkActionHeaderMenuitem.setVisible(bulkAction);
		this.refreshMenuitem.setVisible(!allSelectedDecomissioned);
		
		this.enableMenuitem.setVisible(!allSelectedEnabled && !allSelectedDecomissioned);
		this.recomissionMenuitem.setVisible(allSelectedDecomissioned && userHaveAccess);
		this.decomissionMenuitem.setVisible(!allSelectedDecomissioned && userHaveAccess);
		this.disableMenuitem.setVisible(!allSelectedDisabled && !allSelectedDecomissioned);
		
		this.addSqlServerMenuitem.setVisible(!allSelectedDecomissioned);
		this.editInstanceMenuitem.setVisible(!allSelectedDecomissioned && !bulkAction);
		
		// For guests these three items are only disabled. Their visibility is not touched, so it
		// stays as the page declares it, since isGuest is set once per page.
		if (this.isGuest)
		{
			this.editOwnerMenuitem.setDisabled(true);
			this.editLocationMenuitem.setDisabled(true);
			this.editCredentialsMenuitem.setDisabled(true);
		}
		else
		{
			// Owner, location and credentials are bulk-only items: with a single instance they are
			// hidden.
			this.editOwnerMenuitem.setVisible(!allSelectedDecomissioned && bulkAction);
			this.editLocationMenuitem.setVisible(!allSelectedDecomissioned && bulkAction);
			this.editCredentialsMenuitem.setVisible(!allSelectedDecomissioned && bulkAction);
		}
		this.editTagsMenuitem.setVisible(!allSelectedDecomissioned);
		this.editLicenseInfoMenuitem.setVisible(!allSelectedDecomissioned);
		
		this.firstMenuseparator.setVisible(!allSelectedDecomissioned);
		this.secondMenuseparator.setVisible(!allSelectedDecomissioned);
	}
	
	/**
	 * Subscribed to both refresh queues. It reloads the list in simple mode, then asks the client
	 * to re-run the advanced filter for the current view, because the reload itself is not
	 * advanced.
	 */
	private EventListener<Event> getEditInstanceEventListener()
	{
		return new EventListener<Event>()
		{
			@Override
			public void onEvent(Event event) throws Exception
			{
				refreshWidget(false);
				//re-apply the advanced filter on the client side
				Clients.evalJavaScript(getApplyAdvanceFilter());
				
				
			}
		};
	}
	
	/**
	 * Maps the view class to the client function that re-applies its advanced filter; any other
	 * view falls back to applyAdvanceFilter(). The first matching instanceof test wins.
	 */
	private String getApplyAdvanceFilter() {
		String js="";
		if(currentView instanceof ManagedInstancesView){
			js="applyAdvanceFilter()";
		}else if(currentView instanceof DiscoveredInstancesView){
			js="applyAdvanceFilterDisIV()";
		}else if(currentView instanceof IgnoredInstancesView){
			js="applyAdvanceFilterIIV()";			
		}else if(currentView instanceof DecomissionedInstancesView){
			js="applyAdvanceFilterDIV()";					
		}else if(currentView instanceof LicenseInfoView){
			js="applyAdvanceFilterLInfoSencha()";						
		}else if(currentView instanceof ManagedPhysicalHostView){
			js="applyAdvanceFilterMPHV()";		
		}else if(currentView instanceof PatchesView){
			js="applyAdvanceFilterPatch()";
		}else if(currentView instanceof BiServicesView){
			js="applyAdvanceFilterBI()";
		}else if(currentView instanceof LicenseServerInfoView){
			js="applyAdvanceFilterSqlServerLicenceView()";
		}else{
			js="applyAdvanceFilter()";
		}
		return js;
	}

	/**
	 * Rebuilds the chips from scratch. Only filters whose type the current view supports get a
	 * chip, so a saved filter of another type stays selected but is not shown.
	 */
	private void updateCurrentlySelectedVisualFilters()
	{
		this.currentlySelectedFiltersComponentDiv.getChildren().clear();
		for(Filter filter : this.filterSelector.getSelectedFilters())
		{
			if(this.currentView.getSupportedFilterTypes().contains(filter.getType()))
			{
				VisualFilter visualFilter = new VisualFilter(filter);
				visualFilter.setOnClickEventListener(getCurrentFilterOnClickEventListener());
				this.currentlySelectedFiltersComponentDiv.appendChild(visualFilter);
				// Each chip added also tells the client to drop its advanced filter, so simple
				// filters and an advanced filter are not shown together.
				Clients.evalJavaScript("removeAdvancedFilter()");
			}
		}
		// The label is visible exactly when at least one chip exists.
		this.filteredByLabel.setVisible(!this.currentlySelectedFiltersComponentDiv.getChildren().isEmpty());
	}
	
	
	
	/**
	 * Full reload for the current view: filter selector setup, chips, view combobox, then data and
	 * header. The advanced flag is passed to the view so it knows whether an advanced filter
	 * applies. On InstanceException the list is emptied, the header is set to zero and the error
	 * label is shown. In every case the selection state (countSelected, listInstanceViewInstance,
	 * listMapData) is reset, so rows selected before a reload must be selected again.
	 */
	private void refreshWidget(boolean advanced)
	{
		try
		{
			// The supported types and the data provider must be set before initialize, which
			// builds the selector from them.
			this.filterSelector.setEnabledFilterTypes(this.currentView.getSupportedFilterTypes());
			this.filterSelector.setDataProvider(this.currentView.getFilterDataProvider());
			this.filterSelector.initialize(this.binder);
			updateCurrentlySelectedVisualFilters();
			// loadViewSelection runs before the data load, so the combobox already lists the
			// current view when the binder reloads.
			loadViewSelection();
			loadInstanceGrids(advanced);
			this.errorLabel.setVisible(false);
		}
		catch(InstanceException x)
		{
			// Columns are cleared and updated before the items are cleared, leaving an empty list
			// with no message.
			this.instanceList.setEmptyMessage("");
			this.instanceList.getColumns().clear();
			this.instanceList.updateColumns();
			this.instanceList.clear();
			updateListHeader(0, 0, 0.0);
			this.errorLabel.setVisible(true);
		}
		this.countSelected=0;
		this.listInstanceViewInstance.clear();
		listMapData.clear();
	}
	
	/**
	 * Pushes the filters and the paging and sort state from map into the current view, has the
	 * view load its instances, then builds the header from the first row's totals and from sums
	 * over enabled rows. Each view class gets the same four setters: the offset defaults to 1 when
	 * map has none, while the order name and type are passed as they are, null included. Finally
	 * loadAll refreshes every binding.
	 */
	private void loadInstanceGrids(boolean advanced) throws InstanceException
	{
		bindTitle();
		this.binder.bindBean("tabsVisible", isTabsVisible());
		// The page size preference defaults to 500 and is rebound on every load.
		this.binder.bindBean("pageSize", InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-view-list-page-size-key",  "500"));
		// The view receives the selector's current filters and this composer's instance list;
		// updateInstanceList below fills in the data.
		this.currentView.setFilters(this.filterSelector.getSelectedFilters());
		this.currentView.setInstanceList(this.instanceList);
		if(currentView instanceof ManagedInstancesView) {
			((ManagedInstancesView) currentView).setOffset(Integer.parseInt(map.get("offset")==null?"1":(String)map.get("offset")));
			((ManagedInstancesView) currentView).setOrderName((String)map.get("orderName"));
			((ManagedInstancesView) currentView).setOrderType((String)map.get("orderType"));
			((ManagedInstancesView) currentView).setAdvanced(advanced);
		}else if(currentView instanceof DiscoveredInstancesView){
			((DiscoveredInstancesView) currentView).setOffset(Integer.parseInt(map.get("offset")==null?"1":(String)map.get("offset")));
			((DiscoveredInstancesView) currentView).setOrderName((String)map.get("orderName"));
			((DiscoveredInstancesView) currentView).setOrderType((String)map.get("orderType"));
			((DiscoveredInstancesView) currentView).setAdvanced(advanced);
		}else if(currentView instanceof IgnoredInstancesView){
			((IgnoredInstancesView) currentView).setOffset(Integer.parseInt(map.get("offset")==null?"1":(String)map.get("offset")));
			((IgnoredInstancesView) currentView).setOrderName((String)map.get("orderName"));
			((IgnoredInstancesView) currentView).setOrderType((String)map.get("orderType"));
			((IgnoredInstancesView) currentView).setAdvanced(advanced);
		}else if(currentView instanceof DecomissionedInstancesView){
			((DecomissionedInstancesView) currentView).setOffset(Integer.parseInt(map.get("offset")==null?"1":(String)map.get("offset")));
			((DecomissionedInstancesView) currentView).setOrderName((String)map.get("orderName"));
			((DecomissionedInstancesView) currentView).setOrderType((String)map.get("orderType"));
			((DecomissionedInstancesView) currentView).setAdvanced(advanced);
		}else if(currentView instanceof LicenseInfoView){
			((LicenseInfoView) currentView).setOffset(Integer.parseInt(map.get("offset")==null?"1":(String)map.get("offset")));
			((LicenseInfoView) currentView).setOrderName((String)map.get("orderName"));
			((LicenseInfoView) currentView).setOrderType((String)map.get("orderType"));
			((LicenseInfoView) currentView).setAdvanced(advanced);
		}else if(currentView instanceof ManagedPhysicalHostView){
			((ManagedPhysicalHostView) currentView).setOffset(Integer.parseInt(map.get("offset")==null?"1":(String)map.get("offset")));
			((ManagedPhysicalHostView) currentView).setOrderName((String)map.get("orderName"));
			((ManagedPhysicalHostView) currentView).setOrderType((String)map.get("orderType"));
			((ManagedPhysicalHostView) currentView).setAdvanced(advanced);
		}else if(currentView instanceof PatchesView){
			((PatchesView) currentView).setOffset(Integer.parseInt(map.get("offset")==null?"1":(String)map.get("offset")));
			((PatchesView) currentView).setOrderName((String)map.get("orderName"));
			((PatchesView) currentView).setOrderType((String)map.get("orderType"));
			((PatchesView) currentView).setAdvanced(advanced);
		}else if(currentView instanceof BiServicesView){
			((BiServicesView) currentView).setOffset(Integer.parseInt(map.get("offset")==null?"1":(String)map.get("offset")));
			((BiServicesView) currentView).setOrderName((String)map.get("orderName"));
			((BiServicesView) currentView).setOrderType((String)map.get("orderType"));
			((BiServicesView) currentView).setAdvanced(advanced);
		}else if(currentView instanceof LicenseServerInfoView){
			((LicenseServerInfoView) currentView).setOffset(Integer.parseInt(map.get("offset")==null?"1":(String)map.get("offset")));
			((LicenseServerInfoView) currentView).setOrderName((String)map.get("orderName"));
			((LicenseServerInfoView) currentView).setOrderType((String)map.get("orderType"));
			((LicenseServerInfoView) currentView).setAdvanced(advanced);
		}
		this.currentView.updateInstanceList();
	    List<InstanceViewInstance> enabledInstances = new ArrayList<InstanceViewInstance>();
		
		
		// Only these five view types fill enabledInstances. For the other views the list stays
		// empty, so any sum taken from it below is zero.
		if(currentView instanceof ManagedInstancesView 
				|| currentView instanceof LicenseInfoView
				|| currentView instanceof DecomissionedInstancesView
				|| currentView instanceof DiscoveredInstancesView
				|| currentView instanceof IgnoredInstancesView){
			
			if(currentView.getInstances()!=null )
			{
				for (InstanceViewInstance instance : this.currentView.getInstances())
				{
					if (instance.isEnabled())
					{
						enabledInstances.add(instance);
					}
				}
			}		
		}
	
		
		
			// The first row carries the totals for the whole result, total instances and header
			// database count, so only that row is read; an empty result shows zeros.
			if(currentView instanceof ManagedInstancesView){
				if(!(this.currentView.getInstances().isEmpty())){
					 updateListHeader(((InstanceViewInstance)this.currentView.getInstances().get(0)).getTotal(), ((InstanceViewInstance)this.currentView.getInstances().get(0)).getTotalDatabaseCountHeader(), getTotalDatabaseSizeMb(enabledInstances));
				}else{
					 updateListHeader(0, 0, 0);
				}
			}else if(currentView instanceof DecomissionedInstancesView){
				if(!(this.currentView.getInstances().isEmpty())){
					 // A header database count of 0 is replaced by the sum over enabled rows. For
					 // example, header 0 with enabled rows holding 3 and 5 databases shows 8.
					 updateListHeader(((InstanceViewInstance)this.currentView.getInstances().get(0)).getTotal(), ((InstanceViewInstance)this.currentView.getInstances().get(0)).getTotalDatabaseCountHeader()==0?getTotalDatabaseCount(enabledInstances):((InstanceViewInstance)this.currentView.getInstances().get(0)).getTotalDatabaseCountHeader(), getTotalDatabaseSizeMb(enabledInstances));
				}else{
					 updateListHeader(0, 0, 0);
				}
			}else if(currentView instanceof LicenseInfoView){
				if(!currentView.getInstances().isEmpty()){
					 updateListHeader(((InstanceViewInstance)this.currentView.getInstances().get(0)).getTotal(), ((InstanceViewInstance)this.currentView.getInstances().get(0)).getTotalDatabaseCountHeader(), getTotalDatabaseSizeMb(enabledInstances));
				}else{
					 updateListHeader(0, 0, 0);
				}
			}else if(currentView instanceof DiscoveredInstancesView){
				if(!currentView.getInstances().isEmpty()){
					updateListHeader(((InstanceViewInstance)this.currentView.getInstances().get(0)).getTotal(), ((InstanceViewInstance)this.currentView.getInstances().get(0)).getTotalDatabaseCountHeader(), getTotalDatabaseSizeMb(enabledInstances));
				}else{
					 updateListHeader(0, 0, 0);
				}
			}else if(currentView instanceof IgnoredInstancesView){
				if(!currentView.getInstances().isEmpty()){
					updateListHeader(((InstanceViewInstance)this.currentView.getInstances().get(0)).getTotal(), ((InstanceViewInstance)this.currentView.getInstances().get(0)).getTotalDatabaseCountHeader(), getTotalDatabaseSizeMb(enabledInstances));
				}else{
					 updateListHeader(0, 0, 0);
				}
			}else if(currentView instanceof PatchesView){
				if(!currentView.getInstances().isEmpty()){
					updateListHeader(((InstanceViewInstance)this.currentView.getInstances().get(0)).getTotal(), getTotalDatabaseCount(enabledInstances), getTotalDatabaseSizeMb(enabledInstances));
				}else{
					 updateListHeader(0, 0, 0);
				}
			}else if(currentView instanceof BiServicesView){
				if(!currentView.getInstances().isEmpty()){
					updateListHeader(((InstanceViewInstance)this.currentView.getInstances().get(0)).getTotal(), getTotalDatabaseCount(enabledInstances), getTotalDatabaseSizeMb(enabledInstances));
				}else{
					 updateListHeader(0, 0, 0);
				}
			}else if(currentView instanceof ManagedPhysicalHostView){
				ManagedPhysicalHostView managedPhysicalHostView = ((ManagedPhysicalHostView)this.currentView);
				// The physical-host views show the number of rows held in the view's list instead
				// of a total read from the first row.
				updateListHeader((int)managedPhysicalHostView.getListInstances().size(), getTotalDatabaseCount(enabledInstances), getTotalDatabaseSizeMb(enabledInstances));
			}else if(currentView instanceof LicenseServerInfoView){
				LicenseServerInfoView licenseServerInfoView = ((LicenseServerInfoView)this.currentView);
				updateListHeader((int)licenseServerInfoView.getListInstances().size(), getTotalDatabaseCount(enabledInstances), getTotalDatabaseSizeMb(enabledInstances));
			}
		
		this.binder.loadAll();
	}
	
	/**
	 * Title and subtitle come from the current view, so this must be called again after every view
	 * switch.
	 */
	private void bindTitle()
	{
		this.binder.bindBean("viewTitle", this.currentView.getTitle());
		this.binder.bindBean("viewUnderTitleText", this.currentView.getUnderTitleText());
	}
	
	/**
	 * Rebuilds the view combobox on every refresh. One throwaway view object per key is created
	 * only to supply its key, titles and entry count. The counts come from a single
	 * getSqlInstanceCounts call, and if that fails the views keep their default counts. Discovered
	 * is listed only for admins and ignored only for non-guests.
	 */
	private void loadViewSelection()
	{
		
		int offset = Integer.parseInt(map.get("offset")==null?"1":(String)map.get("offset"));
		String orderName= map.get("orderName")==null?"" : (String)map.get("orderName");
		String orderType=map.get("orderType")==null?"" : (String)map.get("orderType");
		
		ManagedInstancesView managedView = new ManagedInstancesView(this.senchaGrid.getUuid(),
				offset,orderName,orderType,this.applied_filters.getUuid(),this.filter_label.getUuid());
		DiscoveredInstancesView discoveredView = new DiscoveredInstancesView(this.senchaGrid.getUuid(),
				offset,orderName,orderType,this.applied_filters.getUuid(),this.filter_label.getUuid());
		DecomissionedInstancesView decomissionedView = new DecomissionedInstancesView(this.senchaGrid.getUuid(),
				offset,orderName,orderType,this.applied_filters.getUuid(),this.filter_label.getUuid());
		IgnoredInstancesView ignoredView = new IgnoredInstancesView(this.senchaGrid.getUuid(),
				offset,orderName,orderType,this.applied_filters.getUuid(),this.filter_label.getUuid());
		LicenseInfoView licenseInfoView = new LicenseInfoView(this.senchaGrid.getUuid(),
				offset,orderName,orderType,this.applied_filters.getUuid(),this.filter_label.getUuid());
		PatchesView patchesView = new PatchesView(this.senchaGrid.getUuid(),
				offset,orderName,orderType,this.applied_filters.getUuid(),this.filter_label.getUuid());
		BiServicesView biServicesView = new BiServicesView(this.senchaGrid.getUuid(),
				offset,orderName,orderType,this.applied_filters.getUuid(),this.filter_label.getUuid());
		ManagedPhysicalHostView managedPhysicalHostView = new ManagedPhysicalHostView(this.senchaGrid.getUuid(),
				offset,orderName,orderType,this.applied_filters.getUuid(),this.filter_label.getUuid());
		LicenseServerInfoView licenseServerInfoView = new LicenseServerInfoView(this.senchaGrid.getUuid(),
				offset,orderName,orderType,this.applied_filters.getUuid(),this.filter_label.getUuid());
	
		try
		{
			SQLInstanceCounts instanceCounts = SQLelementsInstanceFacade.getSqlInstanceCounts();
			if (instanceCounts != null)
			{
				// Managed and license info share the registered count, and both physical-host
				// views share the license-server count.
				managedView.setTotalNumberOfEntries(instanceCounts.getRegistered());
				licenseInfoView.setTotalNumberOfEntries(instanceCounts.getRegistered());
				decomissionedView.setTotalNumberOfEntries(instanceCounts.getDecommissioned());
				discoveredView.setTotalNumberOfEntries(instanceCounts.getDiscovered());
				ignoredView.setTotalNumberOfEntries(instanceCounts.getRemoved());
				managedPhysicalHostView.setTotalNumberOfEntries(instanceCounts.getLicenseServer());
				licenseServerInfoView.setTotalNumberOfEntries(instanceCounts.getLicenseServer());
			}
		}
		catch(InstanceException x)
		{
		}
		
		List<BaseInstanceView> views = new ArrayList<BaseInstanceView>();
		views.add(managedView);
		views.add(managedPhysicalHostView);
		views.add(licenseServerInfoView);
		views.add(licenseInfoView);
		views.add(decomissionedView);
		
		if(SessionUtil.isAdmin()){
			views.add(discoveredView);
		}
		
		if(!isGuest){
		views.add(ignoredView);
		}
		
		views.add(patchesView);
		views.add(biServicesView);
		
		// The old items are removed first, so repeated refreshes do not duplicate entries.
		this.instanceTypeCombobox.getChildren().clear();
		
		// Database-instance views are listed by subtitle and indented 16px; patches and BI
		// services follow as top-level items showing their titles.
		for (BaseInstanceView view : views)
		{
			if(view instanceof BaseDatabaseInstancesView)
				addNavigationMenuItem(view, view.getSubTitle(), "padding-left:16px;");
		}
		
		addNavigationMenuItem(patchesView, patchesView.getTitle(), "");
		addNavigationMenuItem(biServicesView, biServicesView.getTitle(), "");
	}
	
	/**
	 * Adds one combobox item labelled with the view's subtitle and entry count, stores the view
	 * key on it, and selects it when it matches the current view. When the view's title equals the
	 * patches or BI services label key, the PatchesOrBiServices label form is used; every other
	 * view uses other.
	 */
	private void addNavigationMenuItem(BaseInstanceView view, String title, String style)
	{
		String patches="Labels.sql-im.patches";
		String biServices="Labels.sql-im.bi-services";
		String titleOfView=view.getTitle();
		String typeOfView="";
		
		if(titleOfView.equals(patches)||titleOfView.equals(biServices))
			typeOfView="PatchesOrBiServices";
		else
			typeOfView="other";
		
		Comboitem listitem = new Comboitem(view.getSubTitleWithNumberOfEntries(typeOfView));
		listitem.setAttribute(INSTANCES_VIEW_BUTTON_ATTRIBUTE, view.getKey());
		listitem.setStyle("text-transform: inherit");
		this.instanceTypeCombobox.appendChild(listitem);
		
		if(currentView.getKey().equals(view.getKey())){
			this.instanceTypeCombobox.setSelectedItem(listitem);
		}
	}
	
	/**
	 * Adds up the database counts of the given rows; an empty list gives 0.
	 */
	private int getTotalDatabaseCount(List<InstanceViewInstance> instances)
	{
		int totalDatabaseCount = 0;
		for (InstanceViewInstance instance : instances)
		{
			totalDatabaseCount += instance.getDatabaseCount();
		}
		return totalDatabaseCount;
	}
	
	/**
	 * Adds up the database sizes in MB of the given rows; an empty list gives 0.0.
	 */
	private double getTotalDatabaseSizeMb(List<InstanceViewInstance> instances)
	{
		double totalDatabaseSizeMb = 0;
		for (InstanceViewInstance instance : instances)
		{
			totalDatabaseSizeMb += instance.getDatabaseSizeMb();
		}
		return totalDatabaseSizeMb;
	}
	
	/**
	 * The view formats the header text; this method only places it in titleLabel.
	 */
	private void updateListHeader(int instancesCount, int totalDatabaseCount, double totalDatabaseSizeMb)
	{
		titleLabel.setValue(this.currentView.getComposedListHeader(instancesCount, totalDatabaseCount, totalDatabaseSizeMb));
	}
	
	/**
	 * Returns the row instance stored on the popup when a menu item under it was clicked and that
	 * row is not part of a non-empty selection. Otherwise it returns null, which tells the caller
	 * to use the selection. The clicked target's parent must carry the attribute.
	 */
	private <T> InstanceViewInstance getGearIconIndividualInstance(Event event, List<T> selectedInstances)
	{
		if ((event != null) && (event.getTarget() != null) && (event.getTarget().getParent() != null)
				&& (event.getTarget().getParent().getAttribute(MENUPOPUP_INSTANCE_ATTRIBUTE) != null)
				&& (event.getTarget().getParent().getAttribute(MENUPOPUP_INSTANCE_ATTRIBUTE) instanceof InstanceViewInstance))
		{
			// Get the individual instance behind the gear icon
			InstanceViewInstance menuInstance = (InstanceViewInstance) event.getTarget().getParent().getAttribute(MENUPOPUP_INSTANCE_ATTRIBUTE);
			
			// If the instance is already part of the selection there is no individual instance
			if (!selectedInstances.isEmpty() && instanceList.isInstanceSelected(menuInstance.getId()))
			{
				return null;
			}
			
			// The event came from a gear icon whose instance
			// isn't necessarily selected
			return menuInstance;
		}
		
		return null;
	}
	
	/**
	 * Selection for popup actions: the live selection, or only the gear row when that row lies
	 * outside the selection.
	 */
	private List<InstanceViewInstance> getSelectedInstances(Event event)
	{
		// Copied because getInstancesForActions may return listInstanceViewInstance itself, which
		// the clear below would otherwise empty.
		List<InstanceViewInstance> selectedInstances = new ArrayList<InstanceViewInstance>(getInstancesForActions());
		
		InstanceViewInstance gearIconInstance = getGearIconIndividualInstance(event, selectedInstances);
		if(gearIconInstance != null)
		{
			selectedInstances.clear();
			selectedInstances.add(gearIconInstance);
		}
		return selectedInstances;
	}
	
	private Label getSeparatorLabel()
	{
		Label separatorLabel = new Label(" ");
		separatorLabel.setSclass("H5 padding-lr-10");
		return separatorLabel;
	}
	
	private Button getActionLink(BaseInstanceAction action, String explicitTitle, boolean isDropdownLink)
	{
		Button actionLink = new Button();
		actionLink.setSclass("ixleria-button-primary1 ixleria-button-primary");
		actionLink.setStyle("text-transform: inherit");		
		if (action != null)
		{
			actionLink.setAttribute(INSTANCE_ACTION_ATTRIBUTE, action);
			actionLink.addEventListener("onClick", getActionLinkOnClickEventListener());
			actionLink.setLabel(action.getTitle());
		}
		else
		{
			actionLink.setLabel(explicitTitle);
		}
		if (action != null) {
			boolean isComponentDisabled=isComponentDisabled(action.getTitle());
			actionLink.setDisabled(isComponentDisabled);
			if(isComponentDisabled){
				actionLink.setSclass("ixleria-button-primary-disd ixleria-button-primary-disd:hover ixleria-button-primary1 ixleria-button-primary");
			} 
			if(SessionUtil.isGuest() && action instanceof CheckForNewBuildListAction || ((!SessionUtil.isAdmin()) && action instanceof DiscoverBiServicesAction)){
				actionLink.setDisabled(true);
				actionLink.setSclass("ixleria-button-primary-disd ixleria-button-primary-disd:hover ixleria-button-primary1 ixleria-button-primary");
			}
			
		}
		return actionLink;
	}
	private Image getActionLinkImage(BaseInstanceAction action, String explicitTitle, boolean isDropdownLink)
	{
		Image actionLink =new Image();
		actionLink.setSclass("filter-icon");
		actionLink.setStyle("text-transform: inherit");		
		if (action != null)
		{
			actionLink.setAttribute(INSTANCE_ACTION_ATTRIBUTE, action);
			actionLink.addEventListener("onClick", getActionLinkOnClickEventListener());
			actionLink.setSrc(com.ixleria.sqlinventorymanager.server.web.ELFunctions.getImageURLWithoutSize("refresh-icon1"));
		}
		if (action != null) {
			boolean isComponentDisabled=isComponentDisabled(action.getTitle());
			actionLink.setVisible(!isComponentDisabled);
			if(SessionUtil.isGuest() && action instanceof CheckForNewBuildListAction || ((!SessionUtil.isAdmin()) && action instanceof DiscoverBiServicesAction)){
				actionLink.setVisible(true);
			}
		}
		return actionLink;
	}
	/**
	 * Decides whether an action appears in the gear menu. The core-factor action is dropped when
	 * it is disabled for this user. Enable is offered only if some selected instance is disabled,
	 * and disable only if some instance is enabled. With an empty selection both loops leave their
	 * flag true, so neither enable nor disable is offered, while every other action is added.
	 */
	private boolean shouldActionBeAdded(BaseInstanceAction action) {
		if (action instanceof ShowCoreFactorAction && isComponentDisabled(action.getTitle()))
		{
			return false;
		}
		boolean addAction=true;		
		List<InstanceViewInstance> listSelectedInstances=new ArrayList<InstanceViewInstance>();
		// managed and the two physical-host keys take the selection from listInstanceViewInstance;
		// other views use the ZK list.
		if(currentView.getKey().equals("managedphysicalhost")
				|| currentView.getKey().equals("physicallicenseinfo")
				|| currentView.getKey().equals("managed")				
				){
			listSelectedInstances.addAll(listInstanceViewInstance);
		}else{
			listSelectedInstances.addAll(this.instanceList.getSelectedInstanceViewInstances());
		}
		if (action instanceof EnableMonitoringAction) {
			boolean allSelectedEnabled = true;
			for (InstanceViewInstance instance : listSelectedInstances)
			{
				if (!instance.isEnabled())
				{
					allSelectedEnabled = false;
				}
			}
			addAction = !allSelectedEnabled;
		} else if (action instanceof DisableMonitoringAction) {
			boolean allSelectedDisabled = true;
			
			for (InstanceViewInstance instance : listSelectedInstances)
			{
				if (instance.isEnabled())
				{
					allSelectedDisabled = false;
				}
			}
			addAction = !allSelectedDisabled;
		}
		return addAction;
	}
	
	/**
	 * Builds a Menupopup with id moreActionsMenupopup that holds one item for each action passing
	 * shouldActionBeAdded. Each item is disabled according to isComponentDisabled and wired to the
	 * shared action click listener. An empty action list builds nothing.
	 */
	private void addActionMenupopup(List<BaseInstanceAction> actions)
	{
		if(!actions.isEmpty())
		{
			Menupopup moreActionsMenupopup = new Menupopup();
			moreActionsMenupopup.setId("moreActionsMenupopup");
			
			for (BaseInstanceAction action : actions)
			{
				if (shouldActionBeAdded(action))
				{
					Menuitem menuItem = new Menuitem(action.getTitle());
					boolean isDisabled=isComponentDisabled(action.getTitle());
					menuItem.setDisabled(isDisabled);
					menuItem.setAttribute(INSTANCE_ACTION_ATTRIBUTE, action);
					menuItem.addEventListener("onClick", getActionLinkOnClickEventListener());
					moreActionsMenupopup.getChildren().add(menuItem);
					log.info("Supported Action:"+action.getTitle());
				}
			}
			Image actionLink = new Image();
			actionLink.setSclass("filter-icon");
			actionLink.setStyle("text-transform: inherit");
			actionLink.setVisible(!isGuest);
			actionLink.setSrc(ELFunctions.getImageURLWithoutSize("gray-gear-16x16"));
			actionLink.setPopup("moreActionsMenupopup, position=start_before");
		}
	}
	
	
	
	/**
	 * Client-grid row selection. getData records the id when keySelect is 1, and
	 * getInstanceManagedInstance then rebuilds the selection from all recorded ids.
	 */
	@Listen("onSelect = #senchaGrid")
	public void onSelect(Event event)
	{
		getData(event);
		getInstanceManagedInstance();
	}
	/**
	 * The row's id is removed from listMapData before the rebuild, so the deselected row leaves
	 * the selection.
	 */
	@Listen("onDeselect = #senchaGrid")
	public void onDeselect(Event event){
		getData(event);
		for (int i=0; i<listMapData.size(); i++) {
			String id=(String) listMapData.get(i);
				if(map.get("id").equals(id)){
					listMapData.remove(id);
				}
			}
		getInstanceManagedInstance();
	}
	/**
	 * Saves the page size sent by the client, storing 0 as 1, then reloads in the mode the client
	 * reports. A missing isAdvance field makes toString throw; that is caught and simple mode is
	 * used. setDefaultInstance runs after the reload because refreshWidget rebuilt the combobox.
	 */
	@Listen("onPaging = #senchaGrid")
	public void onPaging(Event event)
	{
	   	getData(event);
	   	log.info("onPaging perPage--->"+(String) map.get("perPage"));
	   	InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key", "0".equals(map.get("perPage"))?"1":(String)map.get("perPage"));
	    boolean isAdvance =false;
	    try{
	    	isAdvance = Boolean.valueOf(map.get(this.IS_ADVANCE).toString());
	    }catch(Exception ex){
	    	logger.error("IS advance value not found");
	    }		
		refreshWidget(isAdvance);
		setDefaultInstance();
	}
	
	/**
	 * Same flow as onPaging. The new order name and type arrive in map, and loadInstanceGrids
	 * applies them to the view.
	 */
	@Listen("onSort = #senchaGrid")
	public void onSort(Event event)
	{
	   	getData(event);
	   	log.info("onSort perPage--->"+(String) map.get("perPage"));
	   	InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key", "0".equals(map.get("perPage"))?"1":(String)map.get("perPage"));
	    boolean isAdvance =false;
	    try{
	    	isAdvance = Boolean.valueOf(map.get(this.IS_ADVANCE).toString());
	    }catch(Exception ex){
	    	logger.error("IS advance value not found");
	    }		
		refreshWidget(isAdvance);
		setDefaultInstance();
	}
	
	/**
	 * Same handling as onSelect for the event the managed grid sends.
	 */
	@Listen("onSelectManagedInstance = #senchaGrid")
	public void onSelectManagedInstance(Event event)
	{
		getData(event);
		getInstanceManagedInstance();
	}
	
	/**
	 * Same handling as onDeselect for the event the managed grid sends.
	 */
	@Listen("onDeselectManagedInstance = #senchaGrid")
	public void onDeselectManagedInstance(Event event)
	{
		getData(event);
		for (int i=0; i<listMapData.size(); i++) {
			String id=(String) listMapData.get(i);
				if(map.get("id").equals(id)){
					listMapData.remove(id);
				}
			}
		getInstanceManagedInstance();
		
	}

	/**
	 * Splits the event's string data on commas into map, keyed by position: id, keySelect, x, y,
	 * perPage, offset, orderName, orderType, pagingClick, isAdvance. Only fields followed by a
	 * comma are stored and text after the last comma is dropped, so the client string must end
	 * with a comma. Example: "7,1,120,340,20,2,name,ASC,0,false," gives id 7, keySelect 1, offset
	 * 2 and isAdvance false, and adds 7 to listMapData. Any failure, such as non-string data, is
	 * logged.
	 */
	public void getData(Event event)
	{
		try {
			log.info("event executed"+event);
			
			
			   String data="";
			    // Cleared first so values from an earlier event never mix with this one.
			    map.clear();
			    char charData[] = ((String)event.getData()).toCharArray(); 
			    int j=0;
				for (int i=0; i<charData.length; i++)
				{
					if (charData[i]!=','){
						
						data = data + String.valueOf(charData[i]);
						
					}else{
						
						j++;
						switch (j) {
							case 1: map.put("id", data);
							case 2: map.put("keySelect", data);
							case 3: map.put("x", data);
							case 4: map.put("y", data);
							case 5: map.put("perPage", data);
							case 6: map.put("offset", data);
							case 7: map.put("orderName", data);
							case 8: map.put("orderType", data);
							case 9: map.put("pagingClick", data);
							case 10: map.put(this.IS_ADVANCE, data);
							
						}
						data ="";
						

					}
					
				}
			    
				// A missing keySelect throws here and is caught below, so nothing is added to
				// listMapData.
				if(map.get("keySelect").equals("1")){
					listMapData.add(map.get("id"));
				}
			    
				
			}catch(Exception ex){
				log.error("Exception in get Data:"+ex.toString());
			}
			
		}
	
	/**
	 * Shared click listener for action buttons, images and gear-menu items. It reads the action
	 * from the target's attribute and runs it on the right selection. Several actions run from
	 * here only in one view: refresh only in patches, move-to-discovered only in ignored,
	 * remove-discovered only in discovered, and recommission and remove-managed only in
	 * decommissioned. In any other view the click does nothing for them.
	 */
	private EventListener<Event> getActionLinkOnClickEventListener()
	{
		return new EventListener<Event>()
		{
			@Override
			public void onEvent(Event event) throws Exception
			{
				if (InstancesViewComposer.this.inOnClickEvent)
				{
					return;
				}
				
				InstancesViewComposer.this.inOnClickEvent = true;
				try
				{
					if ((event != null) && (event.getTarget() != null) && (event.getTarget().getAttribute(INSTANCE_ACTION_ATTRIBUTE) != null))
					{
						BaseInstanceAction action = null;
						Object instanceActionAttribute = event.getTarget().getAttribute(INSTANCE_ACTION_ATTRIBUTE);
						if (instanceActionAttribute instanceof BaseInstanceAction)
						{
							action = (BaseInstanceAction) instanceActionAttribute;
						}
						
						List<InstanceViewInstance> instances = null;
						
						// managed, licenseinfo and the two physical-host keys keep their selection
						// in listInstanceViewInstance; other views use the ZK list.
						if(currentView.getKey().equals("managedphysicalhost")
								|| currentView.getKey().equals("physicallicenseinfo")
								|| currentView.getKey().equals("managed")
								|| currentView.getKey().equals("licenseinfo")
								){
							instances = listInstanceViewInstance;
						}else{
							instances = InstancesViewComposer.this.instanceList.getSelectedInstanceViewInstances();
						}
						
						if (action != null)
						{
							// Tag editing opens the tags popup next to the clicked component,
							// using the same selection rule as above.
							if (action instanceof EditTagsAction)
							{
								
								if(currentView.getKey().equals("managedphysicalhost") ){
								new EditTagsAction().performAction(listInstanceViewInstance, InstancesViewComposer.this.instanceTagsPopup, InstancesViewComposer.this.binder, event.getTarget(), "start_before");
								}else if(currentView.getKey().equals("physicallicenseinfo") ){
									new EditTagsAction().performAction(listInstanceViewInstance, InstancesViewComposer.this.instanceTagsPopup, InstancesViewComposer.this.binder, event.getTarget(), "start_before");
								}else if(currentView.getKey().equals("managed") ){
									new EditTagsAction().performAction(listInstanceViewInstance, InstancesViewComposer.this.instanceTagsPopup, InstancesViewComposer.this.binder, event.getTarget(), "start_before");
								}else if(currentView.getKey().equals("licenseinfo") ){
									new EditTagsAction().performAction(listInstanceViewInstance, InstancesViewComposer.this.instanceTagsPopup, InstancesViewComposer.this.binder, event.getTarget(), "start_before");
								}else{
									new EditTagsAction().performAction(InstancesViewComposer.this.instanceList.getSelectedInstanceViewInstances(), InstancesViewComposer.this.instanceTagsPopup, InstancesViewComposer.this.binder, event.getTarget(), "start_before");
								}
								
							}
							else if (action instanceof RefreshInstanceAction)
							{
								if(currentView.getKey().equals("patches") ){
									new RefreshInstanceAction().performAction(listInstanceViewInstance);
								}
							}
							else if (action instanceof MoveToDiscoveredAction)
							{
								if(currentView.getKey().equals("ignored")){
									new MoveToDiscoveredAction().performAction(listInstanceViewInstance);
								}
							}
							else if (action instanceof RemoveDiscoveredInstanceAction)
							{
								if(currentView.getKey().equals("discovered")){
									new RemoveDiscoveredInstanceAction().performAction(listInstanceViewInstance);
								}
								
							}
							else if (action instanceof RecomissionInstanceAction)
							{
								if(currentView.getKey().equals("decommissioned")){
									new RecomissionInstanceAction().performAction(listInstanceViewInstance);
								}
								
							}
							else if (action instanceof RemoveManagedInstanceAction)
							{
								// Remove-managed runs through this listener only from the
								// decommissioned view.
								if(currentView.getKey().equals("decommissioned")){
									new RemoveManagedInstanceAction().performAction(listInstanceViewInstance);
								}
								
								
							}
							else if(action instanceof ExportReportAction)
							{
								String popupLocationString = "after_end";
								if (event.getTarget() instanceof Menuitem)
								{
									popupLocationString = "after_pointer";
								}
								
								
								List<ListInstance> listInstances = new ArrayList<ListInstance>();
								
								if(currentView.getKey().equals("managedphysicalhost")){
									List<ListInstance> tempListInstances= ((ManagedPhysicalHostView)currentView).getListInstances();
									listInstances.addAll(listExportSencha(tempListInstances));
									
								}else if(currentView.getKey().equals("physicallicenseinfo")){
									List<ListInstance> tempListInstances= ((LicenseServerInfoView)currentView).getListInstances();
									listInstances.addAll(listExportSencha(tempListInstances));
								}else if(currentView.getKey().equals("managed")){
									List<ListInstance> tempListInstances= ((ManagedInstancesView)currentView).getListInstances();
									listInstances.addAll(listExportSencha(tempListInstances));
								}else if(currentView.getKey().equals("patches")){
									List<ListInstance> tempListInstances= ((PatchesView)currentView).getListInstances();
									listInstances.addAll(listExportSencha(tempListInstances));
								}else if(currentView.getKey().equals("biservices")){
									List<ListInstance> tempListInstances= ((BiServicesView)currentView).getListInstances();
									listInstances.addAll(listExportSencha(tempListInstances));
								}else if(currentView.getKey().equals("discovered")){
									List<ListInstance> tempListInstances= ((DiscoveredInstancesView)currentView).getListInstances();
									listInstances.addAll(listExportSencha(tempListInstances));
								}else if(currentView.getKey().equals("ignored")){
									List<ListInstance> tempListInstances= ((IgnoredInstancesView)currentView).getListInstances();
									listInstances.addAll(listExportSencha(tempListInstances));
								}else if(currentView.getKey().equals("decommissioned")){
									List<ListInstance> tempListInstances= ((DecomissionedInstancesView)currentView).getListInstances();
									listInstances.addAll(listExportSencha(tempListInstances));
								}else if(currentView.getKey().equals("licenseinfo")){
									List<ListInstance> tempListInstances= ((LicenseInfoView)currentView).getListInstances();
									listInstances.addAll(listExportSencha(tempListInstances));
								}else {
									listInstances.addAll(listExportGrid(InstancesViewComposer.this.instanceList.getListInstances()));
								}
							}
							else if (action instanceof AddInstanceWizardAction && ((currentView instanceof ManagedInstancesView) || (currentView instanceof LicenseInfoView)))
							{
								// In managed and license info views the add wizard receives an
								// empty list, so no selected row is passed to it.
								action.performAction(new ArrayList<InstanceViewInstance>());
							}
							
							else
							{
								// Any other action runs on the selection chosen above, which may
								// be empty.
								log.info("Action:"+action.getClass().getSimpleName());
								action.performAction(instances);
								
							}
						}
					}
				}
				finally
				{
					InstancesViewComposer.this.inOnClickEvent = false;
				}
			}
		};
	}

	
	/**
	 * Runs a popup menu action on getSelectedInstances(event) under the re-entrancy guard. A click
	 * arriving while another is handled is dropped, and the guard is released in finally even if
	 * the action throws.
	 */
	private void performInstanceAction(BaseInstanceAction action, Event event)
	{
		if (this.inOnClickEvent)
		{
			return;
		}
		
		this.inOnClickEvent = true;
		try
		{
			action.performAction(getSelectedInstances(event));
		}
		finally
		{
			this.inOnClickEvent = false;
		}
	}
	/**
	 * Stores the filters under the per-user session key. A serialization failure shows an error
	 * box, and nothing new is written.
	 */
	private void setSessionFilters(List<Filter> filters)
	{
		try
		{
			InventoryManagerSessionUtil.setCurrentUserData(INSTANCES_CURRENT_USER_FILTER_KEY, FilterFacade.serializeFilterList(filters));
		}
		catch(IOException x)
		{
			WebUtil.showErrorBox(x, "Labels.failed-to-save-session-instance-filters");
		}
	}
	/**
	 * Returns the saved filters, or an empty list when none are stored or reading fails; a failure
	 * is also shown in an error box.
	 */
	private List<Filter> getSessionFilters()
	{
		List<Filter> sessionFilters = new ArrayList<Filter>();
		try
		{
			String sessionFiltersAsString = InventoryManagerSessionUtil.getDataForCurrentUser(INSTANCES_CURRENT_USER_FILTER_KEY);
			if ((sessionFiltersAsString != null) && (!sessionFiltersAsString.isEmpty()))
			{
				sessionFilters = FilterFacade.deserializeFilterList(sessionFiltersAsString);
			}
		}
		catch(IOException x)
		{
			WebUtil.showErrorBox(x, "Labels.sqlinventorymanager.failed-to-load-session-instance-filters");
		}
		return sessionFilters;
	}
	/**
	 * Before the wizard starts, the SQL Server name and the instance type of the selection are
	 * written into instState under serverName and instType. Each loop writes the same key on every
	 * pass.
	 */
	@Listen("onClick = #addSqlServerMenuitem")
	public void addSqlServerMenuitemOnClick(Event event) throws Exception 
	{
		List<InstanceViewInstance> selectedInst = getSelectedInstances(event);
		
		for (InstanceViewInstance inst : selectedInst) {
			
			int instId=inst.getId();
			
			SQLelementsInstance ni = null;
			// Each selected instance is loaded from the facade by id, one call per instance.
			ni = SQLelementsInstanceFacade.getSqlElementsInstance(instId);
			
			nameOfServer = ni.getSqlServerName();
			instState.put("serverName", nameOfServer);
		}
		for (InstanceViewInstance instName : selectedInst) {
			typeOfInstance=instName.getInstanceType();
			instState.put("instType", typeOfInstance);
			
		}
		
		// performInstanceAction works out the selection again from the same event, so the wizard
		// acts on the instances read above.
		performInstanceAction(new AddInstanceWizardAction(), event);
	}
	
	/**
	 * Each of these popup handlers creates a new action object per click and runs it on the popup
	 * selection through performInstanceAction.
	 */
	@Listen("onClick = #removeMenuitem")
	public void removeMenuitemOnClick(Event event) 
	{
		performInstanceAction(new RemoveManagedInstanceAction(), event);
	}
	
	@Listen("onClick = #recomissionMenuitem")
	public void recomissionMenuitemOnClick(Event event) 
	{
		performInstanceAction(new RecomissionInstanceAction(), event);
	}
	
	@Listen("onClick = #decomissionMenuitem")
	public void decomissionMenuitemOnClick(Event event) 
	{
		performInstanceAction(new DecomissionInstanceAction(), event);
	}
	
	@Listen("onClick = #editOwnerMenuitem")
	public void editOwnerMenuitemOnClick(Event event) 
	{
		performInstanceAction(new EditOwnerAction(), event);
	}
	
	@Listen("onClick = #editLocationMenuitem")
	public void editLocationMenuitemOnClick(Event event) 
	{
		performInstanceAction(new EditLocationAction(), event);
	}

	@Listen("onClick = #editCredentialsMenuitem")
	public void editCredentialsMenuitemOnClick(Event event) 
	{
		performInstanceAction(new EditCredentialsAction(), event);
	}
	
	@Listen("onClick = #enableMenuitem")
	public void enableMenuitemOnClick(Event event) 
	{
		performInstanceAction(new EnableMonitoringAction(), event);
	}
	
	@Listen("onClick = #disableMenuitem")
	public void disableMenuitemOnClick(Event event) 
	{
		performInstanceAction(new DisableMonitoringAction(), event);
	}
	
	/**
	 * The log lines record map and the last applied-filter child before the refresh runs on the
	 * popup selection.
	 */
	@Listen("onClick = #refreshMenuitem")
	public void refreshMenuitemOnClick(Event event) 
	{	
		logger.info( "Refresh Instance Called ", "Refresh Event Executed");
		logger.info( "advancedFilter map values", map);
		logger.info("advancedFilter map values", this.applied_filters.getLastChild());
		performInstanceAction(new RefreshInstanceAction(), event);
	}
	
	@Listen("onClick = #editInstanceMenuitem")
	public void editInstanceMenuitemOnClick(Event event) 
	{
		performInstanceAction(new EditPropertiesAction(), event);
	}
	
	/**
	 * Repeats the guard of performInstanceAction because EditTagsAction also needs the tags popup,
	 * the binder and an anchor; the popup opens overlapping after actionsMenupopup.
	 */
	@Listen("onClick = #editTagsMenuitem")
	public void openEditTagsPopup(Event event)
	{
		if (this.inOnClickEvent)
		{
			return;
		}
		
		this.inOnClickEvent = true;
		try
		{
			new EditTagsAction().performAction(getSelectedInstances(event), this.instanceTagsPopup, this.binder, this.actionsMenupopup, "overlap_after");
		}
		finally
		{
			this.inOnClickEvent = false;
		}
	}
	
	/**
	 * Switches views from the combobox. map is cleared first, so the new view starts at offset 1
	 * with no sort. Keys outside the client-grid list show the ZK instance list and hide all
	 * grids, while listed keys hide the list and show the client grid. The auto-refresh timer is
	 * then stopped for the two physical-host keys, or started when none is running, and finally
	 * the view is swapped, saved in the session and reloaded.
	 */
	@Listen("onSelect = #instanceTypeCombobox")
	public void onSelectInstanceTypeCombobox(Event event)
	{
		map.clear();
		Comboitem listitem = this.instanceTypeCombobox.getSelectedItem();
		
		this.instanceTypeCombobox.setSelectedItem(listitem);
		
		if (listitem != null)
		{
			Object viewKey = listitem.getAttribute(INSTANCES_VIEW_BUTTON_ATTRIBUTE);
			if ((viewKey != null) && (viewKey instanceof String))
			{
				
				int offset = Integer.parseInt(map.get("offset")==null?"1":(String)map.get("offset"));
				String orderName= map.get("orderName")==null?"" : (String)map.get("orderName");
				String orderType=map.get("orderType")==null?"" : (String)map.get("orderType");
				BaseInstanceView view = InstanceViewFactory.createViewFromKey((String)viewKey,senchaGrid.getUuid(),
						offset,orderName,orderType,applied_filters.getUuid(),filter_label.getUuid());
				
				// Every key in this list also appears in the inner test below, so each of them
				// ends up showing the client grid.
				if(!(viewKey.equals("managedphysicalhost")
									|| viewKey.equals("physicallicenseinfo")
									|| viewKey.equals("managed")
									|| viewKey.equals("decommissioned")
									|| viewKey.equals("licenseinfo")
									|| viewKey.equals("physicallicenseinfo")
									|| viewKey.equals("discovered")
									|| viewKey.equals("ignored")
									|| viewKey.equals("patches")
									|| viewKey.equals("biservices")
									)
								) {
					
					this.instanceList.setStyle("display: block !important;");
					
					physicalHierarchicalGrid.setVisible(false);
					physicalHierarchicalGrid.setStyle("display: none;");
					sqlLicensingByServerlGrid.setVisible(false);
					sqlLicensingByServerlGrid.setStyle("display: none;");
					senchaGrid.setVisible(false);
					senchaGrid.setStyle("display: none;");
				
				}else {
					this.instanceList.setStyle("display: none;");
					
					if(viewKey.equals("managedphysicalhost")
							|| viewKey.equals("managed")
							|| viewKey.equals("decommissioned")
							|| viewKey.equals("discovered")
							|| viewKey.equals("licenseinfo")
							|| viewKey.equals("physicallicenseinfo")
							|| viewKey.equals("ignored")
							|| viewKey.equals("patches")
							|| viewKey.equals("biservices")){
						
						physicalHierarchicalGrid.setVisible(false);
						physicalHierarchicalGrid.setStyle("display: none;");
						sqlLicensingByServerlGrid.setVisible(false);
						sqlLicensingByServerlGrid.setStyle("display: none;");
						senchaGrid.setVisible(true);
                        senchaGrid.setStyle("display: block !important");
					}
					
					}
					
				// Any exception from stopping or starting the timer is swallowed, so the view
				// switch still happens.
				try{
							if(viewKey.equals("managedphysicalhost")
									|| viewKey.equals("physicallicenseinfo")){
								if(InstanceViewTimer!=null){
									InstanceViewTimer.cancel();
									InstanceViewTimer=null;
									AutoRefreshAction.getInstanceListTimer().cancel();
							}}else{
								// Unlike doAfterCompose, managed is not among the stop keys here,
								// so choosing it starts the timer when none is running.
								if(InstanceViewTimer==null){
									AutoRefreshAction.cancelTimers();
									InstanceViewTimer=AutoRefreshAction.getInstanceViewTimer();
									autoRefreshInstanceViewList = new TimerTask() {
								             @Override
								             public void run() {
									   try{	          
										   eq.publish(new Event("instance-properties-refresh-event-queue",null,null));

										}
										catch(Exception x)
										{
										      logger.error(x, "Messages.exception-occurred-refreshing-sqlelements-instance-information");
										}
								       }
									};
									InstanceViewTimer.scheduleAtFixedRate(
										autoRefreshInstanceViewList, 50000,
										InventoryManagerCoreConfiguration.getAutoRefreshInterval());
								}
									   }				   
						} catch (Exception ex) {
				}
					
				

				// An unknown key yields null from the factory and leaves the current view
				// unchanged, though the visibility and timer changes above still apply.
				if (view != null )
				{
					
					BaseInstanceView prevCurrentView = InstancesViewComposer.this.currentView;
					InstancesViewComposer.this.currentView = view;
					
					clearFiltersForDifferentViewTypes(prevCurrentView, InstancesViewComposer.this.currentView);
					InventoryManagerSessionUtil.setCurrentUserData(INSTANCES_CURRENT_USER_VIEW_KEY, InstancesViewComposer.this.currentView.getKey());
					refreshWidget(false);
				}
			}
		}
	}

	@Listen("onClick = #editLicenseInfoMenuitem")
	public void openEditLicenseInfoPopup(Event event)
	{
		performInstanceAction(new EditLicenseInfoAction(), event);
	}
	
	/**
	 * Returns whether an action with this title is off for the current user. Titles in
	 * ADMIN_USER_ACTIONS are off for guests; titles in ADMIN_ACTIONS are off for product users and
	 * product guests; any other title is enabled. The second branch reads currentUser and
	 * currentProduct, so both must be set.
	 */
	private boolean isComponentDisabled(String title) {
		boolean disbled=false;
		if(ADMIN_USER_ACTIONS.contains(title)){
			disbled = isGuest;
		}
		else if(ADMIN_ACTIONS.contains(title)){
			disbled = currentUser.isProductUser(currentProduct.getName(), currentProduct.getInstanceName())|| currentUser.isProductGuest(currentProduct.getName(), currentProduct.getInstanceName());
		}		
		
		return disbled;
	}

	/**
	 * Both boxes write one shared preference, so the next load of either box uses the latest
	 * value.
	 */
	@Listen("onChange = #itemsPerPage")
	public void onChangeItemsPerPage(Event event)
	{
	   	InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key", itemsPerPage.getValue().toString());	    
	}
	
	@Listen("onChange = #itemsPerPageHost")
	public void onChangeItemsPerPageHost(Event event)
	{
	   	InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key", itemsPerPageHost.getValue().toString());	    
	}


	/**
	 * After either physical grid renders, click listeners are attached to its detail rows.
	 */
	@Listen("onAfterRender = #physicalHierarchicalGrid; onAfterRender = #sqlLicensingByServerlGrid")
	public void onAfterRenderPhysicalGrid(Event event) {
		addActionDetail((Grid)event.getTarget());
	}
	
	
	/**
	 * Finds every .openDetail Detail inside the grid and adds the expand listener to it; each call
	 * adds another listener to the same details.
	 */
	public void addActionDetail(Grid grid) {
		List<Component> list = Selectors.find(grid, ".openDetail");
		for (Component component : list) {
			Detail detail = (Detail)component;
			detail.addEventListener("onClick", addAcionOpenDetail(grid));
		}
	}
	
	/**
	 * When a detail opens, the nested grids marked .virtual get the same treatment, and the
	 * check-all and single-select boxes inside get listeners bound to their own grid. That grid is
	 * taken three parents up from each checkbox, so the checkbox must sit at that depth. Closing a
	 * detail does nothing.
	 */
	public EventListener<Event> addAcionOpenDetail(Grid grid){
		return new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				if (((Detail)event.getTarget()).isOpen()) {
					
					for (Component component1 : Selectors.find(grid, ".virtual")) {
						if (component1 instanceof Grid && !component1.equals(grid)) {
							Grid grid = (Grid)component1;
							addActionDetail(grid);
						}	
					}
					
					for (Component component : Selectors.find(grid, ".check-all")) {
						Grid gridTemp = (Grid)component.getParent().getParent().getParent();
						component.addEventListener("onCheck", actionSelectAll(gridTemp));
					}
					
					for (Component component : Selectors.find(grid, ".single-select")) {
						Grid gridTemp = (Grid)component.getParent().getParent().getParent();
						component.addEventListener("onCheck", actionSelectSingle(gridTemp));
					}
					
				} 
			}
		};
	}
	
	/**
	 * Number of distinct checked instances found by the last countReocordSelected call;
	 * refreshWidget resets it to 0.
	 */
	private int countSelected=0;
	
	
	/**
	 * Sets every .single-select box in the grid to the header box's state, then recounts the
	 * selection.
	 */
	public EventListener<Event> actionSelectAll(Grid grid) {
		return new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
					List<Component> list1 = Selectors.find(grid, ".single-select");
					if (((Checkbox)event.getTarget()).isChecked()) {
					for (Component component1 : list1) {
						((Checkbox)component1).setChecked(true);
					}
				}else{
					for (Component component1 : list1) {
						((Checkbox)component1).setChecked(false);
					}
				}
					countReocordSelected();
			}
		};
	}
	
	/**
	 * Selection for the client-grid views and the physical-host grids. It is rebuilt from
	 * listMapData or from checked boxes, and cleared on every refresh.
	 */
	private List<InstanceViewInstance> listInstanceViewInstance = new ArrayList<InstanceViewInstance>();
	
	/**
	 * Recounts the selection on every single checkbox change.
	 */
	public EventListener<Event> actionSelectSingle(Grid grid) {
		return new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				countReocordSelected();
			}
		};
}

	
	/**
	 * Rebuilds listInstanceViewInstance from the checked .single-select boxes in the physical
	 * grid, or in the licensing grid for physicallicenseinfo. Each box carries its row's
	 * InstanceViewInstance as the instance attribute, and an instance found in several boxes is
	 * counted once. For example, two checked boxes holding the same instance plus one other give a
	 * count of 2.
	 */
	public void countReocordSelected() {
		int count =0;
		listInstanceViewInstance.clear();
		
		Grid grid = physicalHierarchicalGrid;
		if(this.currentView.getKey().equals("physicallicenseinfo")){
			grid = sqlLicensingByServerlGrid;
		}
		
			for (Component component : Selectors.find(grid, ".single-select")) {
				if (((Checkbox)component).isChecked()) {
					InstanceViewInstance instance = (InstanceViewInstance)((Checkbox)component).getAttribute("instance");
					if (!listInstanceViewInstance.contains(instance)) {
						count++;
						listInstanceViewInstance.add(instance);
					}
				}
			}
			countSelected = count;
	}
	
	
	/**
	 * Rebuilds listInstanceViewInstance from the ids in listMapData, in the order they were
	 * recorded, by matching each against the current view's instances. Ids with no matching row
	 * are skipped, and a key not listed below is read as a managed view.
	 */
	public void getInstanceManagedInstance() {
		listInstanceViewInstance.clear();
		List<InstanceViewInstance> instances = new ArrayList<InstanceViewInstance>();
		
		if(currentView.getKey().equals("managedphysicalhost")){
			instances = ((ManagedPhysicalHostView)currentView).getInstances();
		}else if(currentView.getKey().equals("physicallicenseinfo")){
			instances = ((LicenseServerInfoView)currentView).getInstances();
		}else if(currentView.getKey().equals("licenseinfo")){
			instances = ((LicenseInfoView)currentView).getInstances();
		}else if(currentView.getKey().equals("discovered")){
			instances = ((DiscoveredInstancesView)currentView).getInstances();
		}else if(currentView.getKey().equals("patches")){
			instances = ((PatchesView)currentView).getInstances();
		}else if(currentView.getKey().equals("ignored")){
			instances = ((IgnoredInstancesView)currentView).getInstances();
		}else if(currentView.getKey().equals("decommissioned")){
			instances = ((DecomissionedInstancesView)currentView).getInstances();
		}else if(currentView.getKey().equals("biservices")){
			instances = ((BiServicesView)currentView).getInstances();
		}else {
			instances = ((ManagedInstancesView)currentView).getInstances();
		}
		for (int i = 0; i < listMapData.size(); i++) {
			String id=(String) listMapData.get(i);
			
				for (int j = 0; j < instances.size(); j++) {
					InstanceViewInstance instanceView = (InstanceViewInstance) instances.get(j);
					// The first match wins for each id; ids are compared as text.
					if(instanceView.getId().toString().equals(id)){
						listInstanceViewInstance.add(instanceView);
						break;
					}
				}
			
		}
		
	}
	/**
	 * Narrows the export rows to the ids in listMapData. When nothing is selected or no id
	 * matches, the whole list is returned, so an export without a selection covers every loaded
	 * row. Example: ids 4 and 9 with rows 1 to 10 give rows 4 and 9; an empty listMapData gives
	 * all ten.
	 */
	private List<ListInstance> listExportSencha(List<ListInstance> tempListInstances){
		
		List<ListInstance> listInstances = new ArrayList<ListInstance>();
		
		for (int i = 0; i < listMapData.size(); i++) {
			String id=(String) listMapData.get(i);
			Iterator it = tempListInstances.iterator();
			while(it.hasNext()) {
				ListInstance managedList= (ListInstance) it.next();
				
					// Integer.parseInt throws on a non-numeric id, which aborts the export.
					if(managedList.getId()==Integer.parseInt(id)) {
						listInstances.add(managedList);
						break;
					}
				}
			}
		return (listInstances.size()>0)?listInstances:tempListInstances;
	}
	
	/**
	 * Same narrowing as listExportSencha, but driven by selected instances:
	 * listInstanceViewInstance for physicallicenseinfo, otherwise the ZK list's selection. An
	 * empty or unmatched selection returns the full list.
	 */
	public List<ListInstance> listExportGrid(List<ListInstance> tempListInstances){

		List<InstanceViewInstance> instancesList = new ArrayList<InstanceViewInstance>();
		if(currentView.getKey().equals("physicallicenseinfo")){
			instancesList = listInstanceViewInstance;
		}else{
			instancesList = this.instanceList.getSelectedInstanceViewInstances();
		}
		
		List<ListInstance> listInstances = new ArrayList<ListInstance>();
		
		for (int i = 0; i < instancesList.size(); i++) {
			InstanceViewInstance ivi = instancesList.get(i);
			Iterator it = tempListInstances.iterator();
			while(it.hasNext()) {
				ListInstance managedList= (ListInstance) it.next();
				
					if(managedList.getId()==ivi.getId().intValue()) {
						listInstances.add(managedList);
						break;
					}
				}
			}
		return (listInstances.size()>0)?listInstances:tempListInstances;
	}

	/**
	 * Each export handler collects the rows (the selection, or all rows), passes them with the
	 * view, the filters and the header text to the cached ExportReportAction, then calls
	 * makeInstanceViewReport on that same object and writes one format. Failures are logged and
	 * shown in an error box.
	 */
	@Listen("onClickCreatePDFMenuitemInstance = #senchaGrid")
	public void onClickCreatePDFMenuitemInstance(Event evt) 
	{
		List<ListInstance> listInstances = getInstances();
		getExportReportAction().performAction(listInstances, this.currentView, this.filterSelector.getSelectedFilters(), titleLabel.getValue());
		InstanceViewReport makeInstanceViewReport = this.exportReportAction.makeInstanceViewReport();
		try {
			makeInstanceViewReport.generatePDF();
		} catch (JRException | IOException ex) {
			logger.error(ex, "Labels.failed-to-export-report");
			WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
		}
	}
	
	/**
	 * Same flow as the PDF export, writing the XLS format.
	 */
	@Listen("onClickCreateXLSMenuitemInstance = #senchaGrid")
	public void onClickCreateXLSMenuitemInstance(Event evt) 
	{
		List<ListInstance> listInstances = getInstances();
		getExportReportAction().performAction(listInstances, this.currentView, this.filterSelector.getSelectedFilters(), titleLabel.getValue());
		InstanceViewReport makeInstanceViewReport = exportReportAction.makeInstanceViewReport();
		try {
			makeInstanceViewReport.generateXLSReport();
		} catch (JRException | IOException ex) {
			logger.error(ex, "Labels.failed-to-export-report");
			WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
		}
	}
		
	
	/**
	 * Same flow as the PDF export, writing XML; the XML path can also fail with transformer or
	 * parser configuration errors.
	 */
	@Listen("onClickCreateXMLMenuitemInstance = #senchaGrid")
	public void onClickCreateXMLMenuitemInstance(Event evt) 
	{
		List<ListInstance> listInstances = getInstances();
		getExportReportAction().performAction(listInstances, this.currentView, this.filterSelector.getSelectedFilters(), titleLabel.getValue());
		InstanceViewReport makeInstanceViewReport = exportReportAction.makeInstanceViewReport();
		try {
			makeInstanceViewReport.generateXMLReport();
		} catch (TransformerException | ParserConfigurationException | JRException | IOException ex) {
			logger.error(ex, "Labels.failed-to-export-report");
			WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
		}
	}
	

	/**
	 * View details uses listInstanceViewInstance for the four client-grid keys and the ZK list's
	 * selection otherwise, then clears map.
	 */
	@Listen("onClickViewDetails = #senchaGrid")
	public void onClickViewDetails(Event evt) 
	{
		List<InstanceViewInstance> instances = null;
		
		if(this.currentView.getKey().equals("managedphysicalhost")
				|| this.currentView.getKey().equals("physicallicenseinfo")
				|| this.currentView.getKey().equals("managed")
				|| this.currentView.getKey().equals("licenseinfo")
				){
			
			instances = listInstanceViewInstance;
		}else{
			
			instances = this.instanceList.getSelectedInstanceViewInstances();
		}
		
		getViewDetailsAction().performAction(instances);
		map.clear();
	}
	
	
	/**
	 * instState is cleared first, so no earlier serverName or instType reaches the wizard. In
	 * discovered and ignored views the selection is passed and the first row's type is recorded;
	 * other views start the wizard with an empty list.
	 */
	@Listen("onClickAddInstance = #senchaGrid")
	public void onClickAddInstance(Event evt) 
	{
		instState.clear();
		if((currentView instanceof DiscoveredInstancesView) || (currentView instanceof IgnoredInstancesView) )
		{
			if(!listInstanceViewInstance.isEmpty()) {
				typeOfInstance=listInstanceViewInstance.get(0).getInstanceType();
				instState.put("instType", typeOfInstance);
			}
			
			getAddInstanceWizardAction().performAction(listInstanceViewInstance);	
		} else {
			
			getAddInstanceWizardAction().performAction(new ArrayList<InstanceViewInstance>());
		}
		 
		map.clear();
	}

	
	/**
	 * The physical-host views get setFgRender(true) before the tags popup opens anchored to the
	 * event target.
	 */
	@Listen("onClickEditTags = #senchaGrid")
	public void onClickEditTags(Event evt) 
	{
		if(currentView instanceof ManagedPhysicalHostView){
			ManagedPhysicalHostView managedPhysicalHostView = ((ManagedPhysicalHostView)this.currentView);
			managedPhysicalHostView.setFgRender(true);
		}else if(currentView instanceof LicenseServerInfoView){
			LicenseServerInfoView licenseServerInfoView = ((LicenseServerInfoView)this.currentView);
			licenseServerInfoView.setFgRender(true);
		}
		
		
		getEditTagAction().performAction(listInstanceViewInstance, this.instanceTagsPopup, this.binder, evt.getTarget(), "start_before");
		map.clear();
	}
	
	
	/**
	 * Among the edit handlers, only this one parses the event first, because the client's
	 * isAdvance flag decides setFgRender for managed views; a missing flag logs an error and uses
	 * false.
	 */
	@Listen("onClickEditInstanceProperties = #senchaGrid")
	public void onClickEditInstanceProperties(Event evt) 
	{
		getData(evt);
		List<InstanceViewInstance> instances = null;
		
		instances = getInstancesForActions();
		
		if(currentView instanceof ManagedPhysicalHostView){
			ManagedPhysicalHostView managedPhysicalHostView = ((ManagedPhysicalHostView)this.currentView);
			managedPhysicalHostView.setFgRender(true);
		}else if(currentView instanceof LicenseServerInfoView){
			LicenseServerInfoView licenseServerInfoView = ((LicenseServerInfoView)this.currentView);
			licenseServerInfoView.setFgRender(true);
		}
		boolean isAdvance =false;
	    try{
	    	isAdvance = Boolean.valueOf(map.get(this.IS_ADVANCE).toString());
	    }catch(Exception ex){
	    	logger.error("IS advance value not found");
	    }
	    if(currentView instanceof ManagedInstancesView){
			ManagedInstancesView managedInstancesView = ((ManagedInstancesView)this.currentView);
			managedInstancesView.setFgRender(isAdvance);
		}
		getEditPropertiesAction().performAction(instances);
		map.clear();
	}
	
	
	/**
	 * The owner, location, credential, decommission and disable handlers share one shape: take the
	 * action selection, call setFgRender(true) on physical-host views, run the cached action,
	 * clear map.
	 */
	@Listen("onClickEditOwner = #senchaGrid")
	public void onClickEditOwner(Event evt) 
	{
		List<InstanceViewInstance> instances = null;
		
		instances = getInstancesForActions();
		if(currentView instanceof ManagedPhysicalHostView){
			ManagedPhysicalHostView managedPhysicalHostView = ((ManagedPhysicalHostView)this.currentView);
			managedPhysicalHostView.setFgRender(true);
		}else if(currentView instanceof LicenseServerInfoView){
			LicenseServerInfoView licenseServerInfoView = ((LicenseServerInfoView)this.currentView);
			licenseServerInfoView.setFgRender(true);
		}
		getEditOwnerAction().performAction(instances);
		
		map.clear();
	}
	
	@Listen("onClickEditLocation = #senchaGrid")
	public void onClickEditLocation(Event evt) 
	{
		List<InstanceViewInstance> instances = null;
		instances = getInstancesForActions();
		if(currentView instanceof ManagedPhysicalHostView){
			ManagedPhysicalHostView managedPhysicalHostView = ((ManagedPhysicalHostView)this.currentView);
			managedPhysicalHostView.setFgRender(true);
		}else if(currentView instanceof LicenseServerInfoView){
			LicenseServerInfoView licenseServerInfoView = ((LicenseServerInfoView)this.currentView);
			licenseServerInfoView.setFgRender(true);
		}
		getEditLocationAction().performAction(instances);
		map.clear();
	}
	
	@Listen("onClickEditCredential = #senchaGrid")
	public void onClickEditCredential(Event evt) 
	{
		List<InstanceViewInstance> instances = null;
		instances = getInstancesForActions();
		
		if(currentView instanceof ManagedPhysicalHostView){
			ManagedPhysicalHostView managedPhysicalHostView = ((ManagedPhysicalHostView)this.currentView);
			managedPhysicalHostView.setFgRender(true);
		}else if(currentView instanceof LicenseServerInfoView){
			LicenseServerInfoView licenseServerInfoView = ((LicenseServerInfoView)this.currentView);
			licenseServerInfoView.setFgRender(true);
		}
		getEditCredentialsAction().performAction(instances);
		map.clear();
	}
	
	/**
	 * Gear icon above the client grid: opens the shared popup for the whole selection, anchored to
	 * the icon.
	 */
	@Listen("onClickActionImage = #senchaGrid")
	public void onClickActionImage(Event evt) 
	{
		List<InstanceViewInstance> selectedInstances = getInstancesForActions();
		// the popup acts on the selection, not on the row of an earlier row menu
		this.actionsMenupopup.removeAttribute(MENUPOPUP_INSTANCE_ATTRIBUTE);
		this.bulkActionHeaderMenuitem.setLabel(ELFunctions.getLabelWithParams("Labels.bulk-actions-x-instances", selectedInstances.size()));
		
		this.removeMenuitem.setDisabled(this.isGuest);
		this.disableMenuitem.setDisabled(this.isGuest);
		this.editTagsMenuitem.setDisabled(this.isGuest);
		this.editLicenseInfoMenuitem.setDisabled(this.isGuest);
		this.editInstanceMenuitem.setDisabled(this.isGuest);
		
		
		//We need to hide/show some action menuitems if the instance is selected or not
		updateActionsMenupopupVisibleForSelectedInstances(selectedInstances);
		this.binder.loadComponent(this.actionsMenupopup);
		this.actionsMenupopup.open(evt.getTarget(), "end_before");
		map.clear();
	}
	
	/**
	 * Removal runs on listInstanceViewInstance, then asks the client to drop its advanced filter.
	 */
	@Listen("onClickRemove = #senchaGrid")
	public void onClickRemove(Event evt) 
	{
		getRemoveManagedInstanceAction().performAction(this.listInstanceViewInstance);
		Clients.evalJavaScript("removeAdvancedFilter()");
		map.clear();
	}
	
	@Listen("onClickRecommission = #senchaGrid")
	public void onClickRecommission(Event evt)
	{
		getRecomissionInstanceAction().performAction(this.listInstanceViewInstance);
		map.clear();
	}
	
	/**
	 * Ignore uses the same remove-managed action as onClickRemove but leaves the client's advanced
	 * filter in place.
	 */
	@Listen("onClickIgnore = #senchaGrid")
	public void onClickIgnore(Event evt) 
	{
		getRemoveManagedInstanceAction().performAction(this.listInstanceViewInstance);
		map.clear();
	}
	
	/**
	 * Log-in applies only in the discovered view; elsewhere map is cleared and nothing runs. The
	 * row is looked up by the numeric id from the event, and an id with no match passes an empty
	 * list.
	 */
	@Listen("onClickLogInstance = #senchaGrid")
	public void onClickLogInstance(Event evt) 
	{
		getData(evt);
		String id=(String)map.get("id");
		log.info("Inside InstancesView Composer: onClickLogInstance: id:"+id);
		List<InstanceViewInstance> instanceViewInstances = new ArrayList<>();
		InstanceViewInstance instanceViewInstance = null;
		if (!(this.currentView instanceof DiscoveredInstancesView))
		{
			map.clear();
			return;
		}
		List<InstanceViewInstance> viewInstances = ((DiscoveredInstancesView)this.currentView).getInstances();
		for (InstanceViewInstance instance : viewInstances)
		{
			// Integer.parseInt throws on a missing or non-numeric id.
			if (instance.getId().equals(Integer.parseInt(id)))
			{
				instanceViewInstance = instance;
				instanceViewInstances.add(instanceViewInstance);
				break;
			}
		}
		getLogIntoSqlInstancesAction((DiscoveredInstancesView)this.currentView).performAction(instanceViewInstances);
		map.clear();
	}

	/**
	 * These discovered and ignored view actions run on the client-grid selection, then clear map.
	 */
	@Listen("onClickAutoRegistered = #senchaGrid")
	public void onClickAutoRegistered(Event evt) 
	{
		getEnableAutomaticRegistrationAction().performAction(listInstanceViewInstance);
		map.clear();
	}

	@Listen("onClickDiscovered = #senchaGrid")
	public void onClickDiscovered(Event evt) 
	{
		getDiscoverInstancesAction().performAction(listInstanceViewInstance);
		map.clear();
	}
	
	@Listen("onClickRemoveDiscovered = #senchaGrid")
	public void onClickRemoveDiscovered(Event evt) 
	{
		getRemoveDiscoveredInstanceAction().performAction(listInstanceViewInstance);
		map.clear();
	}
	
	@Listen("onClickMoveDiscovered = #senchaGrid")
	public void onClickMoveDiscovered(Event evt) 
	{
		getMoveToDiscoveredAction().performAction(listInstanceViewInstance);
		map.clear();
	}
	
	
	/**
	 * The patches handlers cast the current view to PatchesView, so they depend on the event
	 * arriving only while that view is shown.
	 */
	@Listen("onClickDisplayBuildList = #senchaGrid")
	public void onClickDisplayBuildList(Event evt) 
	{
		getDisplayBuildListAction((PatchesView)this.currentView).performAction(listInstanceViewInstance);
		map.clear();
	}
	
	@Listen("onClickCheckNewBuildList = #senchaGrid")
	public void onClickCheckNewBuildList(Event evt) 
	{
		getCheckForNewBuildListAction((PatchesView)this.currentView).performAction(listInstanceViewInstance);
		map.clear();
	}
	
	/**
	 * The refresh icon calls setFgRender(true) on physical-host views before refreshing the
	 * client-grid selection.
	 */
	@Listen("onClickRefreshIcon = #senchaGrid")
	public void onClickRefreshIcon(Event evt)
	{
		if(currentView instanceof ManagedPhysicalHostView){
			ManagedPhysicalHostView managedPhysicalHostView = ((ManagedPhysicalHostView)this.currentView);
			managedPhysicalHostView.setFgRender(true);
		}else if(currentView instanceof LicenseServerInfoView){
			LicenseServerInfoView licenseServerInfoView = ((LicenseServerInfoView)this.currentView);
			licenseServerInfoView.setFgRender(true);
		}
		getRefreshInstanceAction().performAction(this.listInstanceViewInstance);
		map.clear();
	}
	
	@Listen("onClickDiscoverBiService = #senchaGrid")
	public void onClickDiscoverBiService(Event evt) 
	{
		getDiscoverBiServicesAction().performAction(listInstanceViewInstance);
		map.clear();
	}
	
	/**
	 * Core factor table: same selection rule as view details.
	 */
	@Listen("onClickShowCoreTable = #senchaGrid")
	public void onClickShowCoreTable(Event evt) 
	{
		List<InstanceViewInstance> instances = null;
		
		if(this.currentView.getKey().equals("managedphysicalhost")
				|| this.currentView.getKey().equals("physicallicenseinfo")
				|| this.currentView.getKey().equals("managed")
				|| this.currentView.getKey().equals("licenseinfo")
				){
			
			instances = listInstanceViewInstance;
		}else{
			
			instances = this.instanceList.getSelectedInstanceViewInstances();
		}
		
		getshowCoreFactorAction().performAction(instances);
		map.clear();
	}

	/**
	 * Builds the gear menu from the view's secondary single-instance actions.
	 */
	@Listen("onClickSettingIcon = #senchaGrid")
	public void onClickSettingIcon(Event evt) 
	{
		addActionMenupopup(this.currentView.getSecondarySingleInstanceActions());
		map.clear();
	}

	/**
	 * Decommission also calls setFgRender(true) on LicenseInfoView, which the other edit handlers
	 * do not.
	 */
	@Listen("onClickDecommissionIcon = #senchaGrid")
	public void onClickDecommissionIcon(Event evt) 
	{
		List<InstanceViewInstance> instances = null;
		instances = getInstancesForActions();
		if(currentView instanceof ManagedPhysicalHostView){
			ManagedPhysicalHostView managedPhysicalHostView = ((ManagedPhysicalHostView)this.currentView);
			managedPhysicalHostView.setFgRender(true);
		}else if(currentView instanceof LicenseServerInfoView){
			LicenseServerInfoView licenseServerInfoView = ((LicenseServerInfoView)this.currentView);
			licenseServerInfoView.setFgRender(true);
		}else if(currentView instanceof LicenseInfoView){
			LicenseInfoView licenseInfoView = ((LicenseInfoView)this.currentView);
			licenseInfoView.setFgRender(true);
		}
		getDecomissionInstanceAction().performAction(instances);
		
		map.clear();
	}

	@Listen("onClickDisableMonitoringMenu = #senchaGrid")
	public void onClickDisableMonitoringMenu(Event evt) 
	{
		List<InstanceViewInstance> instances = null;
		instances = getInstancesForActions();
		if(currentView instanceof ManagedPhysicalHostView){
			ManagedPhysicalHostView managedPhysicalHostView = ((ManagedPhysicalHostView)this.currentView);
			managedPhysicalHostView.setFgRender(true);
		}else if(currentView instanceof LicenseServerInfoView){
			LicenseServerInfoView licenseServerInfoView = ((LicenseServerInfoView)this.currentView);
			licenseServerInfoView.setFgRender(true);
		}
		getDisableMonitoringAction().performAction(instances);
		map.clear();
	}

	
	/**
	 * Applies an advanced filter sent by the client as JSON, a ### separator and the page size.
	 * Simple filters are cleared first, the offset is reset to 1 so results start at the first
	 * page, and the parsed AdvancedFilter is given to the current view. On a parse error the view
	 * receives null and perPage may stay empty. Example: "{...}###50" parses the JSON part and
	 * stores 50 as the page size.
	 */
	@Listen("onClickAdvanedFilter = #applied_filters")
	public void onClickAdvancedFilter(Event evt) throws InstanceException {
		//clear the simple filters before applying the advanced one
		log.info("onClickAdvanedFilter--->"+evt.toString());
		this.filterSelector.clearAllFilters();
		this.filteredByLabel.setVisible(!this.currentlySelectedFiltersComponentDiv.getChildren().isEmpty());
		
		String imputString =(String) evt.getData();
		
		log.info("onClickAdvanedFilter convereted string--->"+imputString);
		
		log.info("onClickAdvanedFilter perPage--->"+(String) map.get("perPage"));
		
		String perPage="";
		map.put("offset", "1");
		AdvancedFilter advancedFilter = null;
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			String filterObject="";
			String[] combineString;
			// A string without ### makes index 1 throw; the catch leaves perPage empty and the
			// filter null.
			combineString = imputString.split("###");
			filterObject = combineString[0];
			perPage = combineString[1];
			log.info("onClickAdvanedFilter perPagepassed--->"+perPage);
			advancedFilter = objectMapper.readValue(filterObject, AdvancedFilter.class);
		} catch (JsonParseException e) {
			log.error(e);
		} catch (JsonMappingException e) {
			log.error(e);
		} catch (IOException e) {
			log.error(e);
		} catch (Exception ex) {
			log.error("Exception in String:"+ex.toString());
		}
		
		
				
			// ManagedInstancesView takes setAdvancedFilter; the other views take
			// setAdvancedFilterPojo.
			if(currentView instanceof ManagedInstancesView) {
				ManagedInstancesView instancesView =((ManagedInstancesView) currentView);
				instancesView.setAdvancedFilter(advancedFilter  );
			}else if(currentView instanceof DiscoveredInstancesView) {
				DiscoveredInstancesView instancesView = ((DiscoveredInstancesView) currentView);
				instancesView.setAdvancedFilterPojo(advancedFilter);
			}else if(currentView instanceof DecomissionedInstancesView) {
				DecomissionedInstancesView decomissionedInstancesView = ((DecomissionedInstancesView) currentView);
				decomissionedInstancesView.setAdvancedFilterPojo(advancedFilter);
			}else if(currentView instanceof IgnoredInstancesView) {
				IgnoredInstancesView ignoredInstancesView = ((IgnoredInstancesView) currentView);
				ignoredInstancesView.setAdvancedFilterPojo(advancedFilter);
			}else if(currentView instanceof LicenseInfoView) {
				LicenseInfoView licenseInfoView = ((LicenseInfoView) currentView);
				licenseInfoView.setAdvancedFilterPojo(advancedFilter);
			}else if(currentView instanceof PatchesView) {
				PatchesView patchesView = ((PatchesView) currentView);
				patchesView.setAdvancedFilterPojo(advancedFilter);
			}else if(currentView instanceof LicenseServerInfoView) {
				LicenseServerInfoView licenseServerInfoView = ((LicenseServerInfoView) currentView);
				licenseServerInfoView.setAdvancedFilterPojo(advancedFilter);
			}else if(currentView instanceof ManagedPhysicalHostView) {
				ManagedPhysicalHostView managedPhysicalHostView =((ManagedPhysicalHostView) currentView);
				managedPhysicalHostView.setAdvancedFilterPojo(advancedFilter);
			}else if(currentView instanceof BiServicesView) {
				BiServicesView biServicesView = ((BiServicesView) currentView);
				biServicesView.setAdvancedFilterPojo(advancedFilter);
			}		
		
		// The page size from the string is saved even when it is empty.
		InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key", perPage);
		
		// Reloads in advanced mode, then reselects the view in the rebuilt combobox.
		refreshWidget(true);
		setDefaultInstance();
		map.clear();
	}
	
	/**
	 * Closes the applied filter. Managed views drop their advanced filter, each listed view class
	 * gets setFgRender(true), the page size from the event is saved, and the list reloads in
	 * simple mode.
	 */
	@Listen("onClickCloseAppliedFilter = #applied_filters")
	public void onClickCloseAppliedFilter(Event evt) throws InstanceException {
		
		getData(evt);
		
		log.info("onClickCloseAppliedFilter perPage--->"+(String) map.get("perPage"));
		 
			if(currentView instanceof ManagedInstancesView) {
				ManagedInstancesView instancesView =((ManagedInstancesView) currentView);
				instancesView.setAdvancedFilter(null);
				instancesView.setFgRender(true);
			}else if(currentView instanceof DiscoveredInstancesView) {
				DiscoveredInstancesView instancesView = ((DiscoveredInstancesView) currentView);
				instancesView.setFgRender(true);
			}else if(currentView instanceof DecomissionedInstancesView) {
				DecomissionedInstancesView decomissionedInstancesView = ((DecomissionedInstancesView) currentView);
				decomissionedInstancesView.setFgRender(true);
			}else if(currentView instanceof IgnoredInstancesView) {
				IgnoredInstancesView ignoredInstancesView = ((IgnoredInstancesView) currentView);
				ignoredInstancesView.setFgRender(true);
			}else if(currentView instanceof LicenseInfoView) {
				LicenseInfoView licenseInfoView = ((LicenseInfoView) currentView);
				licenseInfoView.setFgRender(true);
			}else if(currentView instanceof PatchesView) {
				PatchesView patchesView = ((PatchesView) currentView);
				patchesView.setFgRender(true);
			}else if(currentView instanceof LicenseServerInfoView) {
				LicenseServerInfoView licenseServerInfoView = ((LicenseServerInfoView) currentView);
				licenseServerInfoView.setFgRender(true);
			}else if(currentView instanceof ManagedPhysicalHostView) {
				ManagedPhysicalHostView managedPhysicalHostView =((ManagedPhysicalHostView) currentView);
				managedPhysicalHostView.setFgRender(true);
			}else if(currentView instanceof BiServicesView) {
				BiServicesView biServicesView = ((BiServicesView) currentView);
				biServicesView.setFgRender(true);
			}	
		
		InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key", (String) map.get("perPage"));
		refreshWidget(false);
		setDefaultInstance();
		map.clear();
	}

    /**
     * Finds the row for the clicked id among the export rows and passes its origin to
     * AvailableUpdatesViewModel.show. The loop scans every row and keeps the last match, and with
     * no match show receives null. getInstances returns only selected rows when some are selected,
     * so the clicked row is found only if it is selected or nothing is.
     */
    @Listen("onClickUpdatesAvailable = #senchaGrid")
    public  void onPatchUpdateClick(Event event){
        getData(event);

        String instanceId = (String) map.get("id");

        InstanceViewInstance patchInstance = null;
        for (ListInstance listInstance : this.getInstances()) {
            // Integer.valueOf throws on a missing or non-numeric id.
            if (listInstance.getId()==Integer.valueOf(instanceId).intValue()){
                patchInstance = listInstance.getOrigin();
            }
        }

        AvailableUpdatesViewModel.show(patchInstance);
		map.clear();
    }
	
	
	/**
	 * Returns listInstanceViewInstance itself for the four client-grid keys, not a copy, so
	 * callers that change the result change the shared selection.
	 */
	private List<InstanceViewInstance> getInstancesForActions() {
		List<InstanceViewInstance> instances =null;
		if(this.currentView.getKey().equals("managedphysicalhost")
				|| this.currentView.getKey().equals("physicallicenseinfo")
				|| this.currentView.getKey().equals("managed")
				|| this.currentView.getKey().equals("licenseinfo")
				){
			
			instances = listInstanceViewInstance;
		}else{
			
			instances = this.instanceList.getSelectedInstanceViewInstances();
		}
		return instances;
	}

	/**
	 * Rows for export and for the patch lookup. Each client-grid view narrows its own list through
	 * listExportSencha; other views use the ZK list through listExportGrid.
	 */
	private List<ListInstance> getInstances() {
		List<ListInstance> listInstances = new ArrayList<ListInstance>();
		if(currentView.getKey().equals("managedphysicalhost")){
			List<ListInstance> tempListInstances= ((ManagedPhysicalHostView)currentView).getListInstances();
			listInstances.addAll(listExportSencha(tempListInstances));
			
		}else if(currentView.getKey().equals("physicallicenseinfo")){
			List<ListInstance> tempListInstances= ((LicenseServerInfoView)currentView).getListInstances();
			listInstances.addAll(listExportSencha(tempListInstances));
		}else if(currentView.getKey().equals("managed")){
			List<ListInstance> tempListInstances= ((ManagedInstancesView)currentView).getListInstances();
			listInstances.addAll(listExportSencha(tempListInstances));
		}else if(currentView.getKey().equals("patches")){
			List<ListInstance> tempListInstances= ((PatchesView)currentView).getListInstances();
			listInstances.addAll(listExportSencha(tempListInstances));
		}else if(currentView.getKey().equals("biservices")){
			List<ListInstance> tempListInstances= ((BiServicesView)currentView).getListInstances();
			listInstances.addAll(listExportSencha(tempListInstances));
		}else if(currentView.getKey().equals("discovered")){
			List<ListInstance> tempListInstances= ((DiscoveredInstancesView)currentView).getListInstances();
			listInstances.addAll(listExportSencha(tempListInstances));
		}else if(currentView.getKey().equals("ignored")){
			List<ListInstance> tempListInstances= ((IgnoredInstancesView)currentView).getListInstances();
			listInstances.addAll(listExportSencha(tempListInstances));
		}else if(currentView.getKey().equals("decommissioned")){
			List<ListInstance> tempListInstances= ((DecomissionedInstancesView)currentView).getListInstances();
			listInstances.addAll(listExportSencha(tempListInstances));
		}else if(currentView.getKey().equals("licenseinfo")){
			List<ListInstance> tempListInstances= ((LicenseInfoView)currentView).getListInstances();
			listInstances.addAll(listExportSencha(tempListInstances));
		}else {
			listInstances.addAll(listExportGrid(this.instanceList.getListInstances()));
		}
		return listInstances;
	}

	/**
	 * Lazy getters: each action is created on first use and kept for the life of the composer, so
	 * any state an action keeps carries over between clicks.
	 */
	private ExportReportAction getExportReportAction()
	{
		if (this.exportReportAction == null)
		{
			this.exportReportAction = new ExportReportAction();
		}
		return exportReportAction;
	}
	private AddInstanceWizardAction getAddInstanceWizardAction()
	{
		if (this.addInstanceWizardAction == null)
		{
			this.addInstanceWizardAction = new AddInstanceWizardAction();
		}
		return addInstanceWizardAction;
	}
	
	private EditTagsAction getEditTagAction() 
	{
		if (this.editTagsAction == null)
		{
			this.editTagsAction = new EditTagsAction();
		}
		return editTagsAction;
	}
	
	private EditPropertiesAction getEditPropertiesAction() 
	{
		if (this.editPropertiesAction == null)
		{
			this.editPropertiesAction = new EditPropertiesAction();
		}
		return editPropertiesAction;
	}
	
	private ViewDetailsAction getViewDetailsAction() 
	{
		if (this.viewDetailsAction == null)
		{
			this.viewDetailsAction = new  ViewDetailsAction();
		}
		return viewDetailsAction;
	}
	
	private EditLocationAction getEditLocationAction() 
	{
		if (this.editLocationAction == null)
		{
			this.editLocationAction = new EditLocationAction();
		}
		return editLocationAction;
	}
	private EditOwnerAction getEditOwnerAction() 
	{
		if (this.editOwnerAction == null)
		{
			this.editOwnerAction = new EditOwnerAction();
		}
		return editOwnerAction;
	}
	private EditCredentialsAction getEditCredentialsAction() 
	{
		if (this.editCredentialsAction == null)
		{
			this.editCredentialsAction = new EditCredentialsAction();
		}
		return editCredentialsAction;
	}
	
	private RecomissionInstanceAction getRecomissionInstanceAction() 
	{
		if (this.recomissionInstanceAction == null)
		{
			this.recomissionInstanceAction = new RecomissionInstanceAction();
		}
		return recomissionInstanceAction;
	}
	
	
	private RemoveManagedInstanceAction getRemoveManagedInstanceAction()
	{
		if (this.removeManagedInstanceAction == null)
		{
			this.removeManagedInstanceAction = new RemoveManagedInstanceAction();
		}
		return removeManagedInstanceAction;
	}
	private EnableAutomaticRegistrationAction getEnableAutomaticRegistrationAction()
	{
		if (this.enableAutomaticRegistrationAction == null)
		{
			this.enableAutomaticRegistrationAction = new EnableAutomaticRegistrationAction();
		}
		return enableAutomaticRegistrationAction;
	}
	
	private DiscoverInstancesAction getDiscoverInstancesAction()
	{
		if (this.discoverInstancesAction == null)
		{
			this.discoverInstancesAction = new DiscoverInstancesAction();
		}
		return discoverInstancesAction;
	}
	
	/**
	 * The view passed on the first call is captured; later calls return that same action whatever
	 * view they pass.
	 */
	private LogIntoSqlInstancesAction getLogIntoSqlInstancesAction(DiscoveredInstancesView discoveredInstancesView)
	{
		if (this.logIntoSqlInstancesAction == null)
		{
			this.logIntoSqlInstancesAction = new LogIntoSqlInstancesAction(discoveredInstancesView);
		}
		return logIntoSqlInstancesAction;
	}
	
	private RemoveDiscoveredInstanceAction getRemoveDiscoveredInstanceAction()
	{
		if (this.removeDiscoveredInstanceAction == null)
		{
			this.removeDiscoveredInstanceAction = new RemoveDiscoveredInstanceAction();
		}
		return removeDiscoveredInstanceAction;
	}
	
	private MoveToDiscoveredAction getMoveToDiscoveredAction()
	{
		if (this.moveToDiscoveredAction == null)
		{
			this.moveToDiscoveredAction = new MoveToDiscoveredAction();
		}
		return moveToDiscoveredAction;
	}
	
	/**
	 * The patches view passed on the first call is captured; later calls reuse that action.
	 */
	private CheckForNewBuildListAction getCheckForNewBuildListAction(PatchesView patchesView)
	{
		if (this.checkForNewBuildListAction == null)
		{
			this.checkForNewBuildListAction = new CheckForNewBuildListAction(patchesView);
		}
		return checkForNewBuildListAction;
	}
	
	/**
	 * The build-list date is read from the patches view once, when the action is first created.
	 */
	private DisplayBuildListAction getDisplayBuildListAction(PatchesView patchesView)
	{
		if (this.displayBuildListAction == null)
		{
			this.displayBuildListAction = new DisplayBuildListAction(new String[]{patchesView.getDateOfBuildList()});
		}
		return displayBuildListAction;
	}
	private RefreshInstanceAction getRefreshInstanceAction() {
		if (this.refreshInstanceAction == null) {
			this.refreshInstanceAction = new RefreshInstanceAction();
		}
		return refreshInstanceAction;
	}

	private DiscoverBiServicesAction getDiscoverBiServicesAction() 
	{
		if(this.discoverBiServicesAction == null)
		{
			this.discoverBiServicesAction = new DiscoverBiServicesAction();
		}
		return discoverBiServicesAction;
	}
	
	private ShowCoreFactorAction getshowCoreFactorAction() 
	{
		if(this.showCoreFactorAction == null)
		{
			this.showCoreFactorAction = new ShowCoreFactorAction();
		}
		return showCoreFactorAction;
	}

	private DecomissionInstanceAction getDecomissionInstanceAction() 
	{
		if(this.decomissionInstanceAction == null)
		{
			this.decomissionInstanceAction = new DecomissionInstanceAction();
		}
		return decomissionInstanceAction;
	}
	private DisableMonitoringAction getDisableMonitoringAction() 
	{
		if(this.disableMonitoringAction == null)
		{
			this.disableMonitoringAction = new DisableMonitoringAction();
		}
		return disableMonitoringAction;
	}
	private int getPhysicalCount(int count) 
	{
		this.physicalCount=count;
		return physicalCount;
	}
}
