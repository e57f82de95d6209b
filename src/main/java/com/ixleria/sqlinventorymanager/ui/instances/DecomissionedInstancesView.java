/*
 * Loads one page of decommissioned instances and pushes it to a browser-side grid as JSON.
 * updateInstanceList chooses the advanced query or the aggregated-filter query from the advanced
 * flag. When a non-advanced page past the first comes back empty, it steps back one page. It then
 * refreshes instanceList and listInstances and maps each row into a DecomissionedInstance.
 * renderDecomissionedInstanceGrid serializes the rows and uses the fgRender flag to call the
 * grid-building script once and the store-update script on each later refresh. The constructor and
 * setters must set paging, sort and filter state before updateInstanceList runs, and the action
 * and filter-type lists tell the base view what this view offers.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.common.InstanceStatus;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.helpers.InstanceHelper;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.ListInstance;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.AdvancedFilter;
import com.ixleria.sqlinventorymanager.ui.instances.actions.AddInstanceWizardAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.BaseInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.ExportReportAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.RecomissionInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.RemoveManagedInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.DecomissionedInstance;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.DecomissionedInstanceSencha;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.util.Clients;

public class DecomissionedInstancesView extends BaseDatabaseInstancesView {

    /**
     * Passed to the facade as the view key and sent, quoted, as the last argument of both script
     * calls, so the page script can tell which view sent the data.
     */
    public static final String KEY = "decommissioned";
    
    protected static final boolean DEFAULT_SORT_ASCENDING = true;
    protected static final Comparator<ListInstance> DEFAULT_SORT_COMPARATOR = ListInstance.STATUS_COMPARATOR_ASC;
    protected final static Logger log = Logger.getLogger(DecomissionedInstancesView.class);
    
    private String instanceSenchaGridID;
    /**
     * 1-based page number. updateInstanceList turns 0 into 1 and may lower it by one, so getOffset
     * can differ from the value given to the constructor.
     */
    private int offset; 
    /**
     * orderName and orderType go unchanged to the facade query, and through jsString into the
     * store-update call.
     */
    private String orderName;
    private String orderType;
    /**
     * When true, the query uses advancedFilterPojo instead of getAggregatedFilter(), and the
     * empty-page step-back is skipped.
     */
    private boolean advanced;
    private AdvancedFilter advancedFilterPojo;
    /**
     * True until the first render. After the first script call it becomes false, so later
     * refreshes update the store instead of rebuilding the grid; setFgRender(true) forces a
     * rebuild.
     */
    private boolean fgRender = true;
	/**
	 * advanceFilter and filterLabel are appended as-is, not quoted or escaped, into the first
	 * render call only. Their text must therefore already be valid script argument expressions; a
	 * null String appends as the word null.
	 */
	private String advanceFilter;
	private String filterLabel;
    
    public DecomissionedInstancesView(String instanceSenchaGridID, int offset, String orderName, String orderType, String advanceFilter, String filterLabel) {
    	this.instanceSenchaGridID = instanceSenchaGridID;
    	this.offset = offset;
    	this.orderName = orderName;
    	this.orderType= orderType;
    	this.filterLabel = filterLabel;
		this.advanceFilter= advanceFilter;
}
    
	/**
	 * Holds one ListInstance per row of the current page and is rebuilt on each
	 * updateInstanceList. getListInstances returns this same list, so callers see later rebuilds.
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
		return "Labels.sqlinventorymanager.decommissioned";
	}
	
	@Override
	protected String getSubTitleWithParameterI18NKey() {
		return "Labels.sqlinventorymanager.decommissioned-param";
	}
	
	@Override
	public void updateInstanceList() throws InstanceException {
		// Page size comes from the user preference, with "20" as the default.
		Integer itemsPerPage = InventoryManagerSessionUtil.
				getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20");
		if(offset == 0) // page offsets start at 1
			offset = 1;
		
		
		log.info("advanced decommision:" + this.advanced);
		if(advanced) {
			instances = InstanceViewFacade.getAdvancedFilteredSencha(this.getKey(), itemsPerPage, offset, orderName, orderType, this.getAdvancedFilterPojo());
			
		} else {
			instances = InstanceViewFacade.getInstanceViewInstancesSencha(this.getKey(), itemsPerPage, offset, orderName, orderType, getAggregatedFilter());
		}
		
		// Example: 20 rows per page, 41 rows in total, and the user on page 3 removes one row.
		// Page 3 comes back empty, so offset drops to 2 and page 2 is fetched again. The method
		// steps back only once and never for advanced results, and the lowered offset is kept in
		// the field and sent to the update script.
		if(instances.isEmpty() && !advanced && offset > 1) {
			offset--;
			instances = InstanceViewFacade.getInstanceViewInstancesSencha(this.getKey(), itemsPerPage, offset, orderName, orderType, getAggregatedFilter());
		}
		
		
		
		// Runs on instances before instanceList and the JSON rows are built from it, so both see
		// the same list.
		filterInstanceList();
		
		// Cleared so that only the rows of the current page remain after the loop.
		listInstances.clear();
		
		instanceList.setShowVersionAsLink(false);


		
		instanceList.clear();
		instanceList.setInstanceViewInstances(instances);
		
		 // Wrapper that carries the row list plus the total count the grid needs for paging.
		 DecomissionedInstanceSencha decomissionedInstanceSencha  = new DecomissionedInstanceSencha();
		 List<DecomissionedInstance> decomissionedInstances = new ArrayList<DecomissionedInstance>();
		
		
		for(Iterator<InstanceViewInstance> iterator = instances.iterator(); iterator.hasNext(); ) {
		    InstanceViewInstance instanceViewInstance = iterator.next();
		    DecomissionedInstance decomissionedInstance = new DecomissionedInstance();
		    InstanceStatus status = InstanceStatus.getInstanceStatus(instanceViewInstance.isMonitored(), instanceViewInstance.isEnabled(), instanceViewInstance.getInstanceState());
			ListInstance listInstance = new ListInstance(instanceViewInstance, null);
			listInstances.add(listInstance);  	
			
			decomissionedInstance.setId(instanceViewInstance.getId());
			decomissionedInstance.setInstance_type_name(instanceViewInstance.getInstanceType());
			decomissionedInstance.setLocation(instanceViewInstance.getLocation());
			decomissionedInstance.setOwner(instanceViewInstance.getOwner());
			decomissionedInstance.setTotal_database_count(instanceViewInstance.getDatabaseCount());
			decomissionedInstance.setSize(instanceViewInstance.getDatabaseSizeMb());
			decomissionedInstance.setName(instanceViewInstance.getName());
			decomissionedInstance.setSql_version(InstanceHelper.getFormattedInstancePropertyString(instanceViewInstance.getDispSqlVersion()));
			decomissionedInstance.setSql_edition(InstanceHelper.getFormattedInstancePropertyString(instanceViewInstance.getSqlEdition()));
			// The decommissioned date is formatted for the session locale by the same helper used
			// for first-discovered dates.
			decomissionedInstance.setDecommissioned_date(InstanceHelper.getFirstDiscoveredString(instanceViewInstance.getDecommissionedDate(), SessionUtil.getSelectedLocale()));
			status = InstanceStatus.getInstanceStatus(instanceViewInstance.isMonitored(), instanceViewInstance.isEnabled(), instanceViewInstance.getInstanceState());
			
			log.info("Dec Size:"+instanceViewInstance.getTotal());
			// Set on every row, so the value from the last row is kept. On an empty page the loop
			// never sets it.
			decomissionedInstanceSencha.setTotal(instanceViewInstance.getTotal());
			
			decomissionedInstances.add(decomissionedInstance);
		}
		decomissionedInstanceSencha.setDecomissionedInstances(decomissionedInstances);
		
		// Passes the offset the method actually used, which may have been lowered above.
		renderDecomissionedInstanceGrid(decomissionedInstanceSencha, itemsPerPage, offset);
		
		
	}
	
	private void renderDecomissionedInstanceGrid(DecomissionedInstanceSencha decomissionedInstanceSencha, Integer itemsPerPage, Integer offset) {
		
		String decomissionedInstancesJson = "";
		// A new mapper is built on each call, with default settings, so the JSON is compact.
		ObjectMapper  objectMapper = new ObjectMapper();
		
		log.info("fgRender decomiison:" + fgRender);
		try {
			decomissionedInstancesJson = objectMapper.writeValueAsString(decomissionedInstanceSencha);
			
			log.info("JSON:"+ decomissionedInstancesJson);
			if(fgRender) {
				fgRender = false;
				// Sends the grid id, the JSON, the page size, the filter arguments and the quoted
				// key. The first render sends no offset or sort values.
				Clients.evalJavaScript(new StringBuilder().append("renderDecomissionedInstancesGrid(").
						append(instanceSenchaGridID).append(",").
						append(decomissionedInstancesJson).append(",").
						append(itemsPerPage).append(",").append(advanceFilter).append(",").append(filterLabel).append(",").append("'").append(this.getKey()).append("'").
						append(")").toString());
			} else {
				// A later refresh sends the JSON, the offset, the page size, the escaped sort
				// values and the key, each string wrapped in single quotes.
				Clients.evalJavaScript(new StringBuilder().append("updateDecomissionedInstanceStore(").
						append(decomissionedInstancesJson).append(",").append(offset).append(",").append(itemsPerPage).append(",") .append("'").append(jsString(orderName)).append("'").append(",") .append("'").append(jsString(orderType)).append("'").append(",") .append("'").append(this.getKey()).append("'").append(")").toString());
			}
		} catch (JsonProcessingException e) {
			// On a serialization failure the error is only logged and no script is sent, so the
			// grid keeps what it showed before.
			log.error("exception occured while mapping DecomissionedInstancelist to JSON",  e);
		}
		
	}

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
	 * The recommission action is added only when canAccess() returns true, so the list holds three
	 * or four actions.
	 */
	@Override
	public List<BaseInstanceAction> getAllActions() {
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		
		actions.add(new RemoveManagedInstanceAction());
		if(com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.canAccess())
		    actions.add(new RecomissionInstanceAction());
		
		actions.add(new AddInstanceWizardAction());
		actions.add(new ExportReportAction());
		
		return actions;
	}

	/**
	 * Same composition and access check as getAllActions.
	 */
	@Override
	public List<BaseInstanceAction> getPrimarySingleInstanceActions() {
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		
		actions.add(new RemoveManagedInstanceAction());
		if(com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.canAccess())
		    actions.add(new RecomissionInstanceAction());
		
		actions.add(new AddInstanceWizardAction());
		actions.add(new ExportReportAction());
		
		return actions;
	}
	
	/**
	 * Same composition and access check as getAllActions.
	 */
	@Override
	public List<BaseInstanceAction> getPrimaryMultiInstanceActions() {
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		
		actions.add(new RemoveManagedInstanceAction());
		if(com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.canAccess())
		    actions.add(new RecomissionInstanceAction());
		
		actions.add(new AddInstanceWizardAction());
		actions.add(new ExportReportAction());
		
		return actions;
	}

	/**
	 * Holds only the two actions that need no selection, with no access check.
	 */
	@Override
	public List<BaseInstanceAction> getPrimarySelectionIndependentInstanceActions() {
		
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		
		actions.add(new AddInstanceWizardAction());
		actions.add(new ExportReportAction());
		
		return actions;
	}
	
	/**
	 * Offers seven filter types, more than the discovered view, including tags, owners, locations
	 * and the inventory-field filter.
	 */
	@Override
	public List<FilterTypes> getSupportedFilterTypes() {
		
	    List<FilterTypes> supportedFilterTypes = new ArrayList<FilterTypes>();
		
	    supportedFilterTypes.add(FilterTypes.TAGS);
	    supportedFilterTypes.add(FilterTypes.OWNERS);
	    supportedFilterTypes.add(FilterTypes.LOCATIONS);
	    supportedFilterTypes.add(FilterTypes.MAJOR_VERSIONS);
	    supportedFilterTypes.add(FilterTypes.EDITIONS);
	    supportedFilterTypes.add(FilterTypes.VERSIONS);
	    supportedFilterTypes.add(FilterTypes.INST_INVENTORY_FIELD);
		
		return supportedFilterTypes;
	}


	/**
	 * After updateInstanceList this reports the page that was actually shown.
	 */
	public int getOffset() {
		return offset;
	}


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


	public boolean isAdvanced() {
		return advanced;
	}

	/**
	 * When set to true, setAdvancedFilterPojo should also be called before updateInstanceList,
	 * because that filter object is handed straight to the facade.
	 */
	public void setAdvanced(boolean advanced) {
		this.advanced = advanced;
	}

	public AdvancedFilter getAdvancedFilterPojo() {
		return this.advancedFilterPojo;
	}


	public void setAdvancedFilterPojo(AdvancedFilter advancedFilterPojo) {
		this.advancedFilterPojo = advancedFilterPojo;
	}

	public boolean isFgRender() {
		return fgRender;
	}

	/**
	 * Setting true makes the next render rebuild the grid through the first-render script.
	 */
	public void setFgRender(boolean fgRender) {
		this.fgRender = fgRender;
	}
	

}
