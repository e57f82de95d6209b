/*
 * Loads one page of discovered instances and sends it to a browser-side grid as indented JSON.
 * updateInstanceList chooses the advanced or aggregated-filter query and steps back one page when
 * a non-advanced page past the first is empty. It then refreshes instanceList and listInstances
 * and maps each row into a DiscoveredInstance. The same method serializes the rows and, through
 * fgRender, calls the grid-building script first and the store-update script afterwards. The
 * constructor and setters must set paging, sort and filter state before updateInstanceList runs.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.helpers.InstanceHelper;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.ListInstance;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.AdvancedFilter;
import com.ixleria.sqlinventorymanager.ui.instances.actions.AddInstanceWizardAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.BaseInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.DiscoverInstancesAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EnableAutomaticRegistrationAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.ExportReportAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.LogIntoSqlInstancesAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.RemoveDiscoveredInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.DiscoveredInstance;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.DiscoveredInstanceSencha;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.util.Clients;

public class DiscoveredInstancesView extends BaseDatabaseInstancesView {
	
	
	/**
	 * Used as the facade view key and as the quoted final argument to both script calls.
	 */
	public static final String KEY = "discovered";
	protected static final boolean DEFAULT_SORT_ASCENDING = true;
	protected static final Comparator<ListInstance> DEFAULT_SORT_COMPARATOR = ListInstance.NAME_COMPARATOR_ASC;
	/**
	 * These field initializers run when the view is constructed, so they hold the user and product
	 * of the session at that moment.
	 */
	private User currentUser = SessionUtil.getCurrentUser();
	private Product currentProduct = WebUtil.getCurrentProduct();
	protected final static Logger log = Logger.getLogger(DiscoveredInstancesView.class);
	private String instanceSenchaGridID;
	/**
	 * 1-based page number. A 0 is raised to 1, and the empty-page step-back may lower it by one.
	 */
	private int offset; 
    private String orderName;
    private String orderType;
    private boolean advanced;
    private AdvancedFilter advancedFilterPojo;
    /**
     * advanceFilter and filterLabel are placed unquoted into the first render call only, so their
     * text must already be valid script arguments.
     */
    private String advanceFilter;
    private String filterLabel;
    
    public DiscoveredInstancesView(String instanceSenchaGridID, int offset, String orderName, String orderType, String advanceFilter, String filterLabel) {
    	this.instanceSenchaGridID = instanceSenchaGridID;
    	this.offset = offset;
    	this.orderName = orderName;
    	this.orderType= orderType;
    	this.filterLabel = filterLabel;
		this.advanceFilter= advanceFilter;
    }
    
    /**
     * Starts true, and the first render switches it off so later refreshes only update the store.
     */
    private boolean fgRender = true;
   
	
	/**
	 * Rebuilt for each page and returned by getListInstances as the same list object.
	 */
	private List<ListInstance> listInstances = new ArrayList<ListInstance>();
	
	public List<ListInstance> getListInstances() {
		return listInstances;
	}

	@Override
	public String getKey() {
		return KEY;
	}

	@Override
	protected String getSubTitleI18NKey() {
		return "Labels.sqlinventorymanager.discovered";
	}
	
	@Override
	protected String getSubTitleWithParameterI18NKey() {
		
		return "Labels.sqlinventorymanager.discovered-param";
	}
	
	@Override
	public void updateInstanceList() throws InstanceException {
		Integer itemsPerPage = InventoryManagerSessionUtil.
				getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20");
		
		if(offset == 0) // page offsets start at 1
			offset = 1;
		
		if(advanced) {
			instances = InstanceViewFacade.getAdvancedFilteredSencha(this.getKey(), itemsPerPage, offset, orderName, orderType, this.getAdvancedFilterPojo());
			
		} else {
			instances = InstanceViewFacade.getInstanceViewInstancesSencha(this.getKey(), itemsPerPage, offset, orderName, orderType, getAggregatedFilter());
		}
		
		// Example: 20 per page, 21 rows in total, and the user on page 2 deletes its only row.
		// Page 2 is now empty, so offset becomes 1 and page 1 is fetched instead. There is one
		// step back at most, and never for advanced results.
		if(instances.isEmpty() && !advanced && offset > 1) {
			offset--;
			instances = InstanceViewFacade.getInstanceViewInstancesSencha(this.getKey(), itemsPerPage, offset, orderName, orderType, getAggregatedFilter());
		}
		
		// Applied to instances before instanceList and the JSON rows are built from it.
		filterInstanceList();
		
		listInstances.clear();
		
		instanceList.setShowVersionAsLink(false);
		
		instanceList.clear();
		instanceList.setInstanceViewInstances(instances);
		
		// The wrapper sent to the grid holds the rows plus the total count used for paging.
		List<DiscoveredInstance> discoveredInstancesViews = new ArrayList<DiscoveredInstance>();
		DiscoveredInstanceSencha discoveredInstanceSencha  = new DiscoveredInstanceSencha();
		
		for (Iterator<InstanceViewInstance> iterator = instances.iterator(); iterator.hasNext();) {
				InstanceViewInstance instance  = iterator.next();
				ListInstance listInstance = new ListInstance(instance, null);
				listInstances.add(listInstance);  	
				DiscoveredInstance discoveredInstancesView = new DiscoveredInstance();
				discoveredInstancesView.setId(instance.getId());
				discoveredInstancesView.setName(instance.getName());
				// The discovery methods are turned into one locale-aware string for display.
				discoveredInstancesView.setDiscoveryMethods(InstanceHelper.getDiscoveryMethodsString(instance.getDiscoveryMethods(), SessionUtil.getSelectedLocale()));
				// Stored as returned by getFirstDiscovered, with no locale formatting.
				discoveredInstancesView.setFirst_discovered(instance.getFirstDiscovered());
				discoveredInstancesView.setSql_version(InstanceHelper.getFormattedInstancePropertyString(instance.getDispSqlVersion()));
				discoveredInstancesView.setSql_edition(InstanceHelper.getFormattedInstancePropertyString(instance.getSqlEdition()));
				discoveredInstancesView.setInstance_type_name(instance.getInstanceType());
				// Set again on every row, so the last row's total is kept. It is never set on an
				// empty page.
				discoveredInstanceSencha.setTotal(instance.getTotal());
				discoveredInstancesViews.add(discoveredInstancesView);
			
		}
		discoveredInstanceSencha.setDiscoveredInstances(discoveredInstancesViews);
		
		ObjectMapper Obj = new ObjectMapper();
		// Indentation only adds whitespace, so the multi-line JSON is still a valid object literal
		// inside the script call.
		Obj.enable(SerializationFeature.INDENT_OUTPUT); 
		String discoveredInstancesViewsJson = "";
		try {
			discoveredInstancesViewsJson = Obj.writeValueAsString(discoveredInstanceSencha);
		} catch (JsonProcessingException e) {
			log.error(e);
		} 
		
		// The first render sends the grid id, the JSON, the page size, the filter arguments and
		// the key, but no offset or sort values.
		if(fgRender) {
		    fgRender = false;
		    Clients.evalJavaScript(new StringBuilder().append("renderDiscoveredInstanceGrid(").
		    		append(instanceSenchaGridID).append(",").
		    		append(discoveredInstancesViewsJson).append(",").
		    		append(itemsPerPage).append(",").
		    		append(advanceFilter).append(",").
		    		append(filterLabel).append(",").
		    		append("'").append(this.getKey()).append("'").
		    		append(")").toString());
		} else {
			// A refresh sends the JSON, the possibly lowered offset, the page size, the
			// jsString-escaped sort values and the key.
			Clients.evalJavaScript(new StringBuilder().append("updateDiscoveredStore(").
		    		append(discoveredInstancesViewsJson).append(",").
		    		append(offset).append(",").
		    		append(itemsPerPage).append(",").
		    		append("'").append(jsString(orderName)).append("'").append(",").
		    		append("'").append(jsString(orderType)).append("'").append(",").
		    		append("'").append(this.getKey()).append("'").
		    		append(")").toString());
		}
		
	}

	/**
	 * Escapes quotes, backslashes, line breaks, control characters, angle brackets and U+2028 and
	 * U+2029 so the text can sit inside a quoted script string. A null value yields the text
	 * "null".
	 */
	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			default:
				if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Six actions with no access check. LogIntoSqlInstancesAction receives this view, and the list
	 * matches getPrimarySingleInstanceActions.
	 */
	@Override
	public List<BaseInstanceAction> getAllActions() {
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		
		actions.add(new RemoveDiscoveredInstanceAction());
		actions.add(new LogIntoSqlInstancesAction(this));
		actions.add(new EnableAutomaticRegistrationAction());
		actions.add(new DiscoverInstancesAction());
		actions.add(new AddInstanceWizardAction());
		actions.add(new ExportReportAction());
		
		return actions;
	}
	
	@Override
	public List<BaseInstanceAction> getPrimarySingleInstanceActions() {
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		
		actions.add(new RemoveDiscoveredInstanceAction());
		actions.add(new LogIntoSqlInstancesAction(this));
		actions.add(new EnableAutomaticRegistrationAction());
		actions.add(new DiscoverInstancesAction());
		actions.add(new AddInstanceWizardAction());
		actions.add(new ExportReportAction());
		
		return actions;
	}


	/**
	 * The four actions that need no selected instance.
	 */
	@Override
	public List<BaseInstanceAction> getPrimarySelectionIndependentInstanceActions() {
		
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		
		actions.add(new EnableAutomaticRegistrationAction());
		actions.add(new DiscoverInstancesAction());
		actions.add(new AddInstanceWizardAction());
		actions.add(new ExportReportAction());
		
		return actions;
	}

	/**
	 * Offers only the three version and edition filters.
	 */
	@Override
	public List<FilterTypes> getSupportedFilterTypes() {
		
	    List<FilterTypes> supportedFilterTypes = new ArrayList<FilterTypes>();
		
	    supportedFilterTypes.add(FilterTypes.MAJOR_VERSIONS);
	    supportedFilterTypes.add(FilterTypes.EDITIONS);
	    supportedFilterTypes.add(FilterTypes.VERSIONS);
		
		return supportedFilterTypes;
	}


	public boolean isAdvanced() {
		return advanced;
	}

	/**
	 * When set to true, setAdvancedFilterPojo should be called before updateInstanceList, because
	 * that object goes straight to the facade.
	 */
	public void setAdvanced(boolean advanced) {
		this.advanced = advanced;
	}

	public boolean isFgRender() {
		return fgRender;
	}

	/**
	 * Setting true makes the next updateInstanceList rebuild the grid instead of updating its
	 * store.
	 */
	public void setFgRender(boolean fgRender) {
		this.fgRender = fgRender;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * A value of 0 is treated as page 1 on the next updateInstanceList.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public AdvancedFilter getAdvancedFilterPojo() {
		return advancedFilterPojo;
	}

	public void setAdvancedFilterPojo(AdvancedFilter advancedFilterPojo) {
		this.advancedFilterPojo = advancedFilterPojo;
	}
	
}
