/*
 * Drives the dashboard side bar. After the view is composed it fetches one environment overview,
 * paints the three-part status area from its counts, binds the overview and the auto-registration
 * flag into the data binder, and fills the tag cloud with the tags the current user may see.
 * Application-wide event queues for instance, license, tag, recommendation and sidebar changes
 * call back into loadData, loadTags or setAutoRegistration, so the panel refreshes without a page
 * reload. The binder, current user and product are set in doAfterCompose and must exist before any
 * of those callbacks run. Click handlers on labels and titles either open modal dialogs or
 * redirect to the instances or explorer views, storing explorer settings in the session first.
 */
package com.ixleria.sqlinventorymanager.ui.dashboard;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.facade.EnvironmentOverview;
import com.ixleria.sqlinventorymanager.facade.EnvironmentOverviewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.components.SideBarItem;
import com.ixleria.sqlinventorymanager.ui.components.SideBarStatusArea;
import com.ixleria.sqlinventorymanager.ui.components.TagCloud;
import com.ixleria.sqlinventorymanager.ui.explorer.ExplorerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.json.JSONArray;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Row;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public class DashboardSideBarComposer extends SelectorComposer<Vlayout> {

	private static final long serialVersionUID = 1L;
	
	public static final String ZUL_URL = "/dashboard/side-bar.zul";
	
	protected static final Logger logger = LoggerFactory.getLogger(DashboardSideBarComposer.class);
	
	/**
	 * Last auto-registration value, set from the overview on each load or from an
	 * onAutoRegistrationChanged event, and bound into the binder under the same name.
	 */
	private Boolean autoRegistrationFlag;
	
	@Wire
	private SideBarStatusArea sideBarStatusArea;
	
	@Wire
	private SideBarItem cloudHealthRecommendationItem;
	
	@Wire
	private Label alertCount;

	@Wire
	private Label privateAlertCount;
	
	@Wire
	private Label newInstancesCount;
	
	@Wire
	private Label newPrivateInstancesCount;
	
	@Wire
	private Label newCloudInstancesCount;

	@Wire
	private Label alertCountTitle;
	
	@Wire
	private Label privateAlertCountTitle;
	
	@Wire
	private Label newInstancesTitle;
	
	@Wire
	private Label newPrivateInstancesTitle;
	
	@Wire
	private Label newCloudInstancesTitle;
	
	@Wire
	private Label autoRegistrationLabel;
	
	@Wire
	private Label autoRegistrationTitle;
	
	@Wire
	private Label instanceCountLabel;
	
	@Wire
	private Label serverCountLabel;
	
	@Wire
	private Label databaseCountLabel;
	
	@Wire
	private Label dataSizeLabel;
	
	@Wire
	private Label logSizeLabel;

	@Wire
	private Label disabledInstanceCountLabel;
	
	@Wire
	private Label availableLicensesLabel;
	
	@Wire
	protected Image editTagsImage;
	
	@Wire
	protected TagCloud tagCloud;

	@Wire
	protected Row instancesRow;
	
	@Wire
	protected Row serversRow;
	
	@Wire
	protected Label instanceTextLabel;
	
	@Wire
	protected Label privateInstanceTextLabel;
	
	@Wire
	protected Label cloudInstanceTextLabel;
	
	@Wire
	protected Label serverTextLabel;
	
	@Wire
	protected Label databasesTextLabel;

	@Wire
	protected Label dataSizeTextLabel;

	@Wire
	protected Label logSizeTextLabel;

	@Wire
	protected Label disableInstanceTextLabel;

	/**
	 * Created in doAfterCompose after wiring and before the first loadData; every load and
	 * setAutoRegistration writes into it, so it must be non-null before any queue event is
	 * handled.
	 */
	protected AnnotateDataBinder binder;
	
	/**
	 * Held in a field, unlike the other four queues; its listener reacts only to
	 * onAutoRegistrationChanged events.
	 */
	protected EventQueue<Event> dashboardSidebarEventQueue;
	
	@Override
	public void doAfterCompose(Vlayout component) throws Exception {
		super.doAfterCompose(component);
		
		// Cached here because loadTags reads both on every call, and loadTags is reached from the
		// loadData call below, so these assignments must stay ahead of it.
		currentUser = SessionUtil.getCurrentUser();
		currentProduct = WebUtil.getCurrentProduct();

		// Only admins see the image that opens the tag manager dialog.
		editTagsImage.setVisible(com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isAdmin());
		
		// Each lookup uses application scope with autocreate set to true, so every open side bar
		// subscribes to the same shared queue and one publish refreshes all of them.
		EventQueue<Event> qInstance = EventQueues.lookup("dashboard-instance-refresh-event-queue", EventQueues.APPLICATION, true);
		if (qInstance != null) {
			qInstance.subscribe(new EventListener<Event>() {
				@Override
				public void onEvent(Event event) throws Exception {
					loadData();
				}
			});
		}
		
		// License changes trigger the same full reload as instance changes.
		EventQueue<Event> qLicense = EventQueues.lookup("dashboard-license-refresh-event-queue", EventQueues.APPLICATION, true);
		if (qLicense != null) {
			qLicense.subscribe(new EventListener<Event>() {
				@Override
				public void onEvent(Event event) throws Exception {
					loadData();
				}
			});
		}
		
		// Tag changes reload only the tag cloud and leave the counts and status area as they are.
		EventQueue<Event> qTag = EventQueues.lookup("tag-refresh-event-queue", EventQueues.APPLICATION, true);
		if (qTag != null) {
			qTag.subscribe(new EventListener<Event>() {
				@Override
				public void onEvent(Event event) throws Exception {
					loadTags();
				}
			});
		}

		// Other events on this queue are ignored; only a single or bulk dismissal reloads the
		// counts.
		EventQueue<Event> qRecommendation = EventQueues.lookup("recommendation-refresh-event-queue", EventQueues.APPLICATION, true);
		if (qRecommendation != null) {
			qRecommendation.subscribe(new EventListener<Event>() {
				@Override
				public void onEvent(Event event) throws Exception {
					if ("onRecommendationDismissed".equals(event.getName())
							|| "onRecommendationsDismissed".equals(event.getName())) {
						loadData();
					}
				}
			});
		}

		dashboardSidebarEventQueue = EventQueues.lookup("dashboard-sidebar-event-queue", EventQueues.APPLICATION, true);
		if (dashboardSidebarEventQueue != null) {
			dashboardSidebarEventQueue.subscribe(new EventListener<Event>() {
				@Override
				public void onEvent(Event event) throws Exception {
					if ("onAutoRegistrationChanged".equals(event.getName())){
						// The instanceof test skips events whose data is null or not a Boolean,
						// which would otherwise fail the unboxing cast.
						if (event.getData() instanceof Boolean) {
							setAutoRegistration((boolean) event.getData());
						}
					}
				}
			});
		}
		
		// The binder must exist before loadData, which binds beans into it; the initial load then
		// runs once at compose time.
		binder = new AnnotateDataBinder(component);
		loadData();
	}


	/**
	 * Resets all three segments to Neutral, then colors them from the overview. Left shows the up
	 * count and turns OK only when at least one instance is up and none are down, critical or
	 * warning. Center shows the down count and turns Critical when any are down. Right shows the
	 * critical count in Critical state if there are any, otherwise the warning count, in Warning
	 * state only above zero. Example: 5 up, 0 down, 0 critical and 2 warnings gives left Neutral
	 * with 5, center Neutral with 0, and right titled warning with 2 in Warning.
	 */
	private void loadStatusArea(EnvironmentOverview environmentOverview) {
		sideBarStatusArea.setLeftState(SideBarStatusArea.State.Neutral);
		sideBarStatusArea.setCenterState(SideBarStatusArea.State.Neutral);
		sideBarStatusArea.setRightState(SideBarStatusArea.State.Neutral);
		
		if (environmentOverview.getInstanceCount() > 0) {
			if (environmentOverview.getCriticalInstanceCount() > 0) {
				sideBarStatusArea.setRightTitle(ELFunctions.getUpperCaseMessage("Labels.critical"));
				sideBarStatusArea.setRightValue(Integer.toString(environmentOverview.getCriticalInstanceCount()));
				sideBarStatusArea.setRightState(SideBarStatusArea.State.Critical);
			} else {
				sideBarStatusArea.setRightTitle(ELFunctions.getUpperCaseMessage("Labels.warning"));
				sideBarStatusArea.setRightValue(Integer.toString(environmentOverview.getWarningInstanceCount()));
				if (environmentOverview.getWarningInstanceCount() > 0)
					sideBarStatusArea.setRightState(SideBarStatusArea.State.Warning);
						
			}
			if (environmentOverview.getInstanceUpCount() > 0 && environmentOverview.getInstanceDownCount() == 0 && environmentOverview.getCriticalInstanceCount() == 0 && environmentOverview.getWarningInstanceCount() == 0) {
				sideBarStatusArea.setLeftState(SideBarStatusArea.State.OK);
			}
			if (environmentOverview.getInstanceDownCount() > 0)
				sideBarStatusArea.setCenterState(SideBarStatusArea.State.Critical);
			if (environmentOverview.getInstanceDownCount() > 0) {
				sideBarStatusArea.setCenterState(SideBarStatusArea.State.Critical);
			}
		} else {
			// With no instances the right value shows the critical count, but its title is not set
			// in this branch and keeps whatever it last held.
			sideBarStatusArea.setRightValue(Integer.toString(environmentOverview.getCriticalInstanceCount()));
		}
		sideBarStatusArea.setLeftValue(Integer.toString(environmentOverview.getInstanceUpCount()));
		sideBarStatusArea.setCenterValue(Integer.toString(environmentOverview.getInstanceDownCount()));
	}	

	/**
	 * One overview fetch feeds the flag, the status area and the binder, and tags are reloaded
	 * last. A RestException from the facade or from loadTags shows an error box and resets the
	 * panel: the status area is rebuilt with neutral states and fixed UP, DOWN and CRITICAL
	 * titles, both bound beans become empty strings, and the tag cloud is emptied.
	 * InstanceException is not caught and propagates to the caller.
	 */
	private void loadData() throws InstanceException {        
		try {
			EnvironmentOverview environmentOverview = EnvironmentOverviewFacade.getEnvironmentOverview();
			setAutoRegistration(environmentOverview.getAutoRegisterDiscoveredInstances());
			loadStatusArea(environmentOverview);

			binder.bindBean("environmentOverview", environmentOverview);
			// loadAll refreshes every bound component so that anything bound to
			// environmentOverview shows the new values.
			binder.loadAll();			

			loadTags();
		} catch (RestException x) {
			logger.error(x, "Messages.exception-occurred-loading-dashboard-side-bar");
			WebUtil.showErrorBox(x, x.getMsgKey(), (Object[]) x.getVarArgs());
			
			sideBarStatusArea.recreate();
			sideBarStatusArea.setLeftState(SideBarStatusArea.State.Neutral);
			sideBarStatusArea.setCenterState(SideBarStatusArea.State.Neutral);
			sideBarStatusArea.setRightState(SideBarStatusArea.State.Neutral);
			sideBarStatusArea.setLeftTitle("UP");
			sideBarStatusArea.setCenterTitle("DOWN");
			sideBarStatusArea.setRightTitle("CRITICAL");

			binder.bindBean("environmentOverview", "");
			binder.bindBean("autoRegistrationFlag", "");
			binder.loadAll();			
			tagCloud.setTags(new HashMap<String, Integer>());
		}
	}
	
	/**
	 * Stores and rebinds the flag, then reloads only the auto-registration label rather than the
	 * whole binder, so a queue event does not repaint the other counts.
	 */
	private void setAutoRegistration(boolean flag) {
	    autoRegistrationFlag = flag;
        binder.bindBean("autoRegistrationFlag", autoRegistrationFlag);
        binder.loadComponent(autoRegistrationLabel);
	}

	private User currentUser;
	private Product currentProduct;
	
	/**
	 * Chooses the tag source by the user's rights. Core or product admins get the
	 * getTop10SqlElementsTags list. Users with access to all instances get every tag with a
	 * positive weight, skipping entries the list already contains by equality. Everyone else gets
	 * the tags tied to their user id. The result becomes a name-to-weight map, where a repeated
	 * name keeps its last weight, and the click listener is set again on each call.
	 */
	private void loadTags() throws RestException, InstanceException {
		List<SQLelementsWeightedTag> weightedTags = null;

		if (currentUser.isCoreAdmin() || currentUser.isProductAdmin(currentProduct.getName(), currentProduct.getInstanceName()))
		{
			weightedTags = WeightedTagFacade.getTop10SqlElementsTags();
		}// if the current user has access to all managed instance, show all tags
        else if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isCurrentUserHasAccessToAllInstances()){
            List<SQLelementsWeightedTag> listOfAllTags =  WeightedTagFacade.getSqlElementsTags(true);
            weightedTags = new ArrayList<SQLelementsWeightedTag>();
            for(SQLelementsWeightedTag sqLelementsWeightedTag : listOfAllTags) {
                if (sqLelementsWeightedTag.getWeight() > 0 && !weightedTags.contains(sqLelementsWeightedTag))
                    weightedTags.add(sqLelementsWeightedTag);
            }
        } // otherwise only show tags of instances the user has access rights for 
	   else 
		{
			weightedTags = WeightedTagFacade.getUserTags(currentUser.getId());
		}

		// Built fresh on each call, so tags that no longer come back from the facade drop out of
		// the cloud.
		Map<String, Integer> tagMap = new java.util.HashMap<String, Integer>();
		for (SQLelementsWeightedTag weightedTag : weightedTags) {
		    tagMap.put(weightedTag.getName(), weightedTag.getWeight());
		}
		tagCloud.setTags(tagMap);

		tagCloud.setTagOnClickEventListener(getTagOnClickEventListener());
	}
	
	@Listen("onClick = #editTagsImage")
	public void showTagManager() {
		// Creates the dialog with no parent and shows it in highlighted mode.
		Window window = (Window) Executions.createComponents("dialogs/manageTagsDialog.zul", null, null);
		window.doHighlighted();
	}

	@Listen("onClick = #instanceTextLabel")
	public void onClickInstanceTextLabel(Event evt) {
		redirectToInstancesView("managed");
	}

	@Listen("onClick = #privateInstanceTextLabel")
	public void onClickPrivateInstanceTextLabel(Event evt) {
		redirectToInstancesViewByInstanceType("managed", "private");
	}

	@Listen("onClick = #cloudInstanceTextLabel")
	public void onClickCloudInstanceTextLabel(Event evt) {
		redirectToInstancesViewByInstanceType("managed", "cloud");
	}
	
	@Listen("onClick = #serverTextLabel")
	public void onClickServerTextLabel(Event evt) {
		redirectToInstancesView("managed");
	}
	
	@Listen("onClick = #availableLicensesTextLabel")
	public void onClickAvailableLicensesTextLabel(Event evt) {
		Window window = (Window) Executions.createComponents("dialogs/manageLicenseDialog.zul", null, null);
		window.doHighlighted();
	}
	
	@Listen("onClick = #newInstancesTitle")
	public void onClickNewInstancesTitle(Event evt) {
	    // Only admins can open the discovered-instances list; clicks by anyone else do nothing.
	    if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isAdmin()) {
	        redirectToInstancesView("discovered");
	    }
	}

	@Listen("onClick = #newPrivateInstancesTitle")
	public void onClickNewPrivateInstancesTitle(Event evt) {
	    if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isAdmin()) {
	        redirectToInstancesViewByInstanceType("discovered", "private");
	    }
	}

	@Listen("onClick = #newCloudInstancesTitle")
	public void onClickNewCloudInstancesTitle(Event evt) {
	    if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isAdmin()) {
	        redirectToInstancesViewByInstanceType("discovered", "cloud");
	    }
	}
    
	@Listen("onClick = #disabledInstanceTextLabel")
    public void onClickDisabledInstanceTextLabel(Event evt) {
        // Disabled instances link to the same managed list as the instance and server labels.
        redirectToInstancesView("managed");
    }
	
    /**
     * Builds a relative URL such as instances?filter=managed and redirects the browser to it.
     */
    private void redirectToInstancesView(String filter) {
        String uri = String.format("%s?%s=%s", "instances", "filter" ,filter);
        Executions.sendRedirect(uri);
    }

    /**
     * Example: filter discovered with type cloud gives
     * instances?filter=discovered&instancetype=cloud.
     */
    private void redirectToInstancesViewByInstanceType(String filter, String instanceType) {
        String uri = String.format("%s?%s=%s&%s=%s", "instances", "filter" ,filter,
                "instancetype",instanceType);
        Executions.sendRedirect(uri);
    }

    @Listen("onClick = #serversRow")
	public void onClickServersRow(Event evt) {
	}

	@Listen("onClick = #databasesTextLabel")
	public void onClickDatabasesTextLabel(Event evt) {
		setDataAndRedirect(SQLelementsQueryFacade.GroupBy.TAG, SQLelementsQueryFacade.ViewBy.DATABASE_COUNT);
	}
	
	@Listen("onClick = #dataSizeTextLabel")
	public void onClickDataSizeTextLabel(Event evt) {
		// The one-argument overload defaults the view to DATA_SIZE.
		setDataAndRedirect(SQLelementsQueryFacade.GroupBy.TAG);
	}

	@Listen("onClick = #logSizeTextLabel")
	public void onClickLogSizeTextLabel(Event evt) {
		setDataAndRedirect(SQLelementsQueryFacade.GroupBy.TAG, SQLelementsQueryFacade.ViewBy.LOG_SIZE);
	}

    @Listen("onClick = #autoRegistrationTitle")
    public void onClickautoRegistrationTitle(Event evt) {        
        // If a component with id autoRegistrationDialog is already on the current desktop, no new
        // dialog is created.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "autoRegistrationDialog") != null) {
            return;
        }
        Window window = (Window) Executions.createComponents("dialogs/autoRegistrationDialog.zul", null, null);
        window.doHighlighted();
    }
	/**
	 * Stores the view-by and group-by values as strings under the explorer session keys, clears
	 * the explorer's session filters, then redirects to the explorer.
	 */
	private void setDataAndRedirect(SQLelementsQueryFacade.GroupBy groupBy, SQLelementsQueryFacade.ViewBy viewBy) {
		SessionUtil.setCurrentUserData("explorer-view-by-key", viewBy.toString());
		SessionUtil.setCurrentUserData("explorer-group-by-key", groupBy.toString());
		ExplorerView.resetSessionFilters();
		Executions.sendRedirect("explorer");
	}
	
	private void setDataAndRedirect(SQLelementsQueryFacade.GroupBy groupBy) {
		setDataAndRedirect(groupBy, SQLelementsQueryFacade.ViewBy.DATA_SIZE);
	}
	
	/**
	 * Clicks on anything other than a Label are ignored. Filters are cleared first, then the
	 * clicked tag name is stored as a one-element JSON array (tag Production becomes
	 * ["Production"]) and the explorer is set to group by instance before the redirect.
	 */
	private EventListener<Event> getTagOnClickEventListener() {
		return new EventListener<Event>() {
		    public void onEvent(Event event) throws Exception {
		        if (!(event.getTarget() instanceof Label)) {
		            return;
		        }
		        ExplorerView.resetSessionFilters();
				SessionUtil.setCurrentUserData("explorer-filter-by-tags-key",
						JSONArray.toJSONString(Arrays.asList(new String[] { ((Label) event.getTarget()).getValue() })));
				SessionUtil.setCurrentUserData("explorer-group-by-key", SQLelementsQueryFacade.GroupBy.INSTANCE.toString());
				Executions.sendRedirect("explorer");
			}
			
		};
	}
	
}
