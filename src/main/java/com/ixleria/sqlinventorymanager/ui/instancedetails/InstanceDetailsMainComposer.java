/*
 * Drives the shell of the instance-details page. It reads the instance id from the request, loads
 * the registered instances for the selector combobox and the active alerts for that instance, and
 * points the main include at either an overview page or an all-instances page. Subclasses supply
 * the instance type, the section names and the metric membership used to build an
 * AlertIndicatorManager, and they bind their own alert-image beans. doAfterCompose fixes the order
 * of these steps, and the side-nav handlers restyle link containers and groupboxes by rewriting
 * their sclass and zclass strings.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.InstanceType;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.alerts.Alert;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.Sessions;
import org.zkoss.zk.ui.event.ClientInfoEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.A;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Div;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Include;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public abstract class InstanceDetailsMainComposer extends SelectorComposer<Window> {

	private static final long serialVersionUID = 1L;
	@Wire
	protected Groupbox groupboxPerformance;
	@Wire protected Include mainView;
	@Wire
	protected Vlayout sideNav;
	@Wire
	protected Combobox instanceSelector;
	@Wire
	protected Div grpdiv;
	@Wire
	A lnkCube;

	/**
	 * Sclass values that handleGrpBoxOpen applies to a groupbox so that its styling follows its
	 * open state.
	 */
	protected static final String OPEN_TRUE = "open-true";
	protected static final String OPEN_FALSE = "open-false";
	protected static final String LNK_OPEN_STATE = "lnk-open";
	protected static final String LNK_CLOSE_STATE = "lnk-close";
	protected static final String STATE_ATTRIBUTE_NAME = "currentState";
	protected static final String WARNING_ICON = "../sqlinventorymanager/images/warning-small.png";
	protected static final String CRITICAL_ICON = "../sqlinventorymanager/images/alert-small.png";
	protected static final String OVERVIEW_PAGE = "instances/instance-overview.zul";
	protected static final String ALL_INSTANCES_PAGE = "instances/maincontent.zul";

	protected abstract Set<String> getSectionNames();

	protected abstract Map<String, Set<AlertMetrics>> getSectionMembership();

	protected abstract void bindAlertImgBeans();
	
	protected abstract InstanceType getInstanceType();
	
	protected String getOverviewPage() {
		return OVERVIEW_PAGE;
	}

	protected String getAllInstancePage() {
		return ALL_INSTANCES_PAGE;
	}

	/**
	 * Holds a synthetic "All Instances" entry with id -1 at index 0, ahead of the registered
	 * instances.
	 */
	protected List<SQLelementsInstance> instanceList;

	protected AnnotateDataBinder binder = null;
	/**
	 * -1 means the all-instances view. loadInstanceId sets it before anything else reads it.
	 */
	protected int instanceId;
	protected String sectionName;
	/**
	 * True in the all-instances view. The overview and nav-link handlers return at once while it
	 * is set.
	 */
	protected Boolean allSelected = false;

	protected AlertIndicatorManager alertManager;

	private ListModelList<SQLelementsInstance> instancesModel;

	/**
	 * Stays null when the id is not positive or the REST call failed. getAlertManager then uses an
	 * empty list in its place.
	 */
	private List<Alert> instanceAlerts;

	/**
	 * Raw offset of the client's time zone in milliseconds, without daylight saving, as
	 * TimeZone.getRawOffset gives it.
	 */
	private int timezoneOffset;

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);

		// The application-scoped queue is created if absent. Its listener rebinds dInstanceList
		// because loadInstanceList replaces instancesModel with a new object rather than changing
		// the old one.
		EventQueue<Event> qInstance = EventQueues.lookup("instance-properties-refresh-event-queue",
				EventQueues.APPLICATION, true);
		if (qInstance != null) {
			qInstance.subscribe(new EventListener<Event>() {

				@Override
				public void onEvent(Event event) throws Exception {
					loadInstanceList();
					binder.bindBean("dInstanceList", instancesModel);
					binder.loadAll();
				}
			});
		}
		groupboxPerformance.setSclass(OPEN_FALSE);

		// The id must be known before the include properties are set, alerts are fetched and the
		// page is chosen below. It can also switch the nav into its disabled all-instances state.
		loadInstanceId();
		loadInstanceList();
		binder = new AnnotateDataBinder(comp);
		mainView.setDynamicProperty("instance_id", instanceId);
		mainView.setDynamicProperty("instance_type", getInstanceType());
		mainView.applyProperties();

		// Alerts are fetched only for an id above zero, so the all-instances view and an id of 0
		// skip the REST call.
		if (instanceId > 0) {
			loadAlerts();
		}

		alertManager = getAlertManager();

		// For example, ?id=42 selects the overview page, while ?id=all sets the id to -1 and
		// selects the all-instances page.
		String page = instanceId > 0 ? getOverviewPage() : getAllInstancePage();

		binder.bindBean("overViewPage", page);
		binder.bindBean("dInstanceList", instancesModel);
		binder.bindBean("allSelected", allSelected);
		bindAlertImgBeans();
		binder.loadAll();
	}

	/**
	 * Only CRITICAL and WARNING have icons. Any other severity, or null, gives an empty path.
	 */
	protected String getSeverityIcon(Alert.Severity s) {
		if (s == Alert.Severity.CRITICAL) {
			return CRITICAL_ICON;
		} else if (s == Alert.Severity.WARNING) {
			return WARNING_ICON;
		} else {
			return "";
		}
	}

	private AlertIndicatorManager getAlertManager() {
		AlertIndicatorManager alertManager;
		if (instanceAlerts != null) {
			alertManager = new AlertIndicatorManager(instanceAlerts,
					getSectionNames(), getSectionMembership());
		} else {
			alertManager = new AlertIndicatorManager(new ArrayList<Alert>(),
					getSectionNames(), getSectionMembership());
		}
		return alertManager;
	}

	/**
	 * Helper for subclasses that gives each section name its own empty metric set, ready to be
	 * filled.
	 */
	protected Map<String, Set<AlertMetrics>> initGroupMembership() {
		Set<String> sectionNames = getSectionNames();

		Map<String, Set<AlertMetrics>> metricMembership = new HashMap<String, Set<AlertMetrics>>();
		for (String sectionName : sectionNames) {
			metricMembership.put(sectionName, new HashSet<AlertMetrics>());
		}
		return metricMembership;
	}

	/**
	 * A RestException leaves instanceAlerts as it was, which is null on the first load.
	 */
	private void loadAlerts() {
		try {
			instanceAlerts = new SQLInventoryManagerRestClient()
					.getActiveAlerts(this.instanceId, getInstanceType());
		} catch (RestException r) {
		}

	}

	/**
	 * "7" gives 7, and "all" or a missing parameter gives the all-instances view. Any other
	 * non-numeric text leaves instanceId at its current value (0 at first), which is then treated
	 * as a single instance. A negative number such as "-3" also gives the all-instances view.
	 */
	protected void loadInstanceId() {

		try {
			this.instanceId = Integer.parseInt(Executions.getCurrent()
					.getParameter("id"));
		} catch (NumberFormatException x) {
			Object arg = Executions.getCurrent().getParameter("id");
			if (arg == null || arg.toString().equals("all"))
				setAllInstanceView();
		}
		if (instanceId < 0) {
			setAllInstanceView();
		} else {
			allSelected = false;
		}
		Sessions.getCurrent().setAttribute("INSTANCE_ID", this.instanceId);
	}

	/**
	 * Disables navigation. Every groupbox from getGroupboxToToggle is closed and made
	 * non-closable, and lnk-disable is prepended to its zclass. Link containers get a
	 * lnk-close-disabled prefix.
	 */
	protected void setAllInstanceView() {
		this.allSelected = true;
		this.instanceId = -1;
		toggleAllLinkSections();
		List<Groupbox> gbs = getGroupboxToToggle();
		for (Groupbox g : gbs) {
			if(g.isOpen())
				g.setOpen(false);
			g.setClosable(false);
			g.setZclass("lnk-disable " + g.getZclass());
			g.setSclass("open-false-disabled");
		}

	}

	/**
	 * Items are matched by the string form of their value, so an instanceId of -1 selects the "All
	 * Instances" entry.
	 */
	@Listen("onInitRenderLater = #instanceSelector")
	public void setSelectedInstanceInCombobox() {
		for (Comboitem item : instanceSelector.getItems()) {
			if (item.getValue().toString()
					.equals(Integer.toString(this.instanceId))) {
				this.instanceSelector.setSelectedItem(item);
				break;
			}
		}
	}

	/**
	 * Any exception leaves both instanceList and instancesModel unchanged.
	 */
	private void loadInstanceList() {

		try {
			this.instanceList = SQLelementsInstanceFacade
					.getRegisteredInstances();
			SQLelementsInstance dummyInstance = new SQLelementsInstance();
			dummyInstance.setId(-1);
			dummyInstance.setSqlServerName("All Instances");
			this.instanceList.add(0, dummyInstance);
			instancesModel = new ListModelList<SQLelementsInstance>(
					instanceList);

		} catch (Exception ex) {
		}
	}

	@Listen("onClick = #lnkOverview")
	public void loadOverview(Event evt) {
		if(this.allSelected)
			return;
		mainView.setAttribute("instance_id", this.instanceId);
		mainView.applyProperties();
		mainView.setSrc(getOverviewPage());
	}

	@Listen("onClick = .sub-nav-link")
	public void onLinkClick(Event evt) {
		A lnk = (A) evt.getTarget();
		handleNavLinkClick(lnk);
	}

	/**
	 * Resets every .perf-sub-nav link to inactive, then marks the clicked one as active by giving
	 * it the same class without "inactive".
	 */
	protected void setComponentActive(Event evt) {

		toggleSubNavLinks();
		Component target = evt.getTarget();
		HtmlBasedComponent a = (HtmlBasedComponent) target;
		a.setSclass("a-undecorated perf-sub-nav");
	}

	private void toggleSubNavLinks() {
		List<Component> subLinks = Selectors.find(sideNav, ".perf-sub-nav");
		for (Component cmp : subLinks) {
			HtmlBasedComponent lnk = (HtmlBasedComponent) cmp;
			lnk.setSclass("a-undecorated perf-sub-nav inactive");
		}
	}

	/**
	 * Replaces the whole sclass of every link container, which collapses all of them.
	 */
	private void toggleAllSections() {
		List<Component> navLinks = Selectors.find(sideNav, ".lnk-container");
		for (Component cmp : navLinks) {
			HtmlBasedComponent h = (HtmlBasedComponent) cmp;
			h.setSclass("lnk-container lnk-close");
		}
	}
	
	private void toggleAllLinkSections() {
		List<Component> navLinks = Selectors.find(sideNav, ".lnk-container");
		for (Component cmp : navLinks) {
			HtmlBasedComponent h = (HtmlBasedComponent) cmp;
			h.setZclass("lnk-close-disabled " + h.getZclass());
		}
	}

	/**
	 * Subclasses override this to add more groupboxes. The base version returns only the
	 * performance groupbox.
	 */
	protected List<Groupbox> getGroupboxToToggle(){
		List<Groupbox> groupBoxes = new ArrayList<>();
		groupBoxes.add(groupboxPerformance);
		return groupBoxes;
	}
	
	/**
	 * Collapses all link containers and closes the groupboxes, then opens only the clicked link's
	 * parent container.
	 */
	protected void handleNavLinkClick(A lnk) {
		if(allSelected)
			return;
		Component container = lnk.getParent();
		
		toggleAllSections();
		
		List<Groupbox> gbs = getGroupboxToToggle();
		for (Groupbox g : gbs) {
			if(g.isOpen())
				g.setOpen(false);
		}
		
		if (container instanceof HtmlBasedComponent) {
			HtmlBasedComponent htmlComponent = (HtmlBasedComponent) container;
			htmlComponent.setSclass(LNK_OPEN_STATE + " lnk-container");

		}

	}
	

	/**
	 * Redirects rather than updating in place, so the page reloads and loadInstanceId reads the
	 * new id. The path is the lowercased instance type name, followed by "/" and the id for a
	 * single instance.
	 */
	@Listen("onSelect = #instanceSelector")
	public void changeInstance(SelectEvent evt) {
		Set<Comboitem> selectedInstances = evt.getSelectedItems();
		Object[] instances = selectedInstances.toArray();
		
		String uri = null;

		if (instances.length > 0) {

			Comboitem selectedInstance = (Comboitem) instances[0];
			int instanceId = -1;
			Object selectedValue = selectedInstance.getValue();

			try {
				instanceId = (Integer)selectedValue;
			} catch (NumberFormatException n) {
			}
			
			// The "All Instances" entry carries -1 and leads to the type's list path without an
			// id.
			if (instanceId > -1) {
				uri = String.format("/%s/%d",getInstanceType().toString().toLowerCase(), instanceId);
			} else {
				uri = String.format("/%s",getInstanceType().toString().toLowerCase());
			}
			
			// The relative path is rebased onto the current product before the redirect.
			uri = WebUtil.buildPathRelativeToCurrentProduct(uri);

			Executions.getCurrent().sendRedirect(uri);
		}

	}

	@Listen("onOpen = #groupboxPerformance")
	public void onGrpPerformanceOpen(Event evt) {
		Groupbox groupbox = (Groupbox) evt.getTarget();
		handleGrpBoxOpen(groupbox);
	}

	protected void handleGrpBoxOpen(Groupbox gb) {
		// Also collapses every link container, so an open groupbox and an open link section are
		// never shown together.
		gb.setSclass(gb.isOpen() ? OPEN_TRUE : OPEN_FALSE);
		toggleAllSections();
	}

	@Listen("onClientInfo = #container")
	public void handleClientInfo(ClientInfoEvent evt) {
		timezoneOffset = evt.getTimeZone().getRawOffset();
		// The offset is stored in the session so that other pages can read it.
		Sessions.getCurrent().setAttribute("ixleria-web-console-tz-offset", timezoneOffset);
	}
}
