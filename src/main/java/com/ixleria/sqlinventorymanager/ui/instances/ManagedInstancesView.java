/*
 * Loads one page of managed database instances, draws it in a browser-side Sencha grid, and
 * declares the instance actions and filter types this tab offers. A caller sets paging, ordering
 * and filter mode through the setters, then calls updateInstanceList. That method fetches the page
 * from InstanceViewFacade, using either the basic or the advanced filter, and rebuilds
 * listInstances and the inherited instanceList. It then wraps the rows as ManagedInstance objects
 * and passes them to renderGrid. renderGrid serializes the page to JSON and runs JavaScript
 * through Clients.evalJavaScript. The fgRender flag is shared across calls and decides whether
 * that script builds the grid or only replaces its store.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.ManagedInstance;
import com.ixleria.sqlinventorymanager.facade.ManagedInstanceSencha;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.ListInstance;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.AdvancedFilter;
import com.ixleria.sqlinventorymanager.ui.instances.actions.AddInstanceWizardAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.BaseInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.DecomissionInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.DisableMonitoringAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EditCredentialsAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EditLocationAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EditOwnerAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EditPropertiesAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EditTagsAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.EnableMonitoringAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.ExportReportAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.RefreshInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.RemoveManagedInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.ViewDetailsAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.util.Clients;

public class ManagedInstancesView extends BaseDatabaseInstancesView {

    /**
     * Same value as the literal that getKey returns, so the two must change together.
     */
    public static final String KEY = "managed";
    protected static final boolean DEFAULT_SORT_ASCENDING = true;
    protected static final Comparator<ListInstance> DEFAULT_SORT_COMPARATOR = ListInstance.STATUS_COMPARATOR_ASC;
    /**
     * Spliced unquoted into the first-render script, so it must already be a valid JavaScript
     * expression, such as a quoted string.
     */
    private String instanceSenchaGridID;
	/**
	 * Page number sent to the facade and to updateStore. It can differ from the value last set: 0
	 * is raised to 1, and it drops by one when a basic-mode page comes back empty.
	 */
	private int offset;
	private String orderName;
	private String orderType;
	/**
	 * When true, updateInstanceList queries with advancedFilter; otherwise it uses the inherited
	 * aggregated filter.
	 */
	private boolean advanced;
	private AdvancedFilter advancedFilter;
	
	/**
	 * This and filterLabel are used only by the first-render script, where they are inserted as
	 * raw JavaScript.
	 */
	private String advanceFilter;
	private String filterLabel;
	
	 /**
	  * Cleared and refilled on every update; the getter returns this live list, not a copy.
	  */
	 private List<ListInstance> listInstances = new ArrayList<>();

	protected static final Logger logger = LoggerFactory.getLogger(ManagedInstancesView.class);
	    
	    public List<ListInstance> getListInstances() {
			return listInstances;
		}

    public ManagedInstancesView(String instanceSenchaGridID, int offset, String orderName, String orderType, String advanceFilter, String filterLabel) {
        super();
        this.instanceSenchaGridID= instanceSenchaGridID;
        this.offset = offset;
        this.orderName = orderName;
        this.orderType = orderType;
        this.filterLabel = filterLabel;
        this.advanceFilter = advanceFilter;
    }
    
    /**
     * Starts true so the first renderGrid call builds the grid instead of updating a store that
     * does not exist yet.
     */
    private boolean fgRender = true;

    @Override
    public String getKey() {
        return "managed";
    }

    @Override
    protected String getSubTitleI18NKey() {
        return "Labels.sqlinventorymanager.managed"; //$NON-NLS-1$
    }

    @Override
    protected String getSubTitleWithParameterI18NKey() {
        return "Labels.sqlinventorymanager.managed-param"; //$NON-NLS-1$
    }

  

	@Override
    public void updateInstanceList() throws InstanceException {
    	//grid offsets start from 1
        Integer itemsPerPage = InventoryManagerSessionUtil.getIntegerUserPreference(
                    "sql-elements-instance-grid-items-per-page-key",
                    "20");
        // Example: a view built with offset 0 requests page 1, and offset stays 1 for later calls.
        if(offset==0) {
        	offset=1;
        }
        logger.info("advanced",advanced);
        if(advanced) {
        	instances = InstanceViewFacade.getAdvancedFilteredSencha(getKey(),itemsPerPage, offset, orderName, orderType, getAdvancedFilter());
        }else {
        instances = InstanceViewFacade.getInstanceViewInstancesSencha(getKey(), itemsPerPage, offset, orderName, orderType, getAggregatedFilter());
        }
        // An empty page in basic mode is taken to mean the offset ran past the last page, so the
        // previous page is fetched once instead. Page 1 is not retried.
        // Advanced mode gets no retry.
        if(instances.isEmpty() && !advanced && offset > 1) {
        	offset-=1;
        	instances = InstanceViewFacade.getInstanceViewInstancesSencha(getKey(), itemsPerPage, offset, orderName, orderType, getAggregatedFilter());
        }
        
        // Runs after any retry, so it works on the page that is actually shown.
        filterInstanceList();
        // Cleared first so rows from the previous page do not stay in the list.
        listInstances.clear();
        //hide the version link for managed instances tab
        instanceList.setShowVersionAsLink(false);
        instanceList.clear();
        instanceList.setInstanceViewInstances(instances);
        List<ManagedInstance> miList = new ArrayList<>();
        
        Iterator it = instances.iterator();
        // One wrapper per call. Its total is overwritten by each row, so it ends with the last
        // row's value and is never set on an empty page.
        ManagedInstanceSencha miSencha = new ManagedInstanceSencha();
        while(it.hasNext()) {
        	
			InstanceViewInstance iv = (InstanceViewInstance) it.next();
			
			listInstances.add(new ListInstance(iv, null));
			ManagedInstance mi = new ManagedInstance(iv);
			miSencha.setTotal(iv.getTotal());
            miList.add(mi);
		}
        miSencha.setMiList(miList);
        
        // Passes the offset after any retry, so the browser store reflects the page that was
        // really loaded.
        renderGrid(miSencha, itemsPerPage, offset);
    }
	private void renderGrid(ManagedInstanceSencha miList, Integer itemsPerPage,Integer offset) {
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
		try {
			// INDENT_OUTPUT makes this JSON span several lines. It is still a valid JavaScript
			// literal inside the script.
			String arrayToJson = objectMapper.writeValueAsString(miList);
			logger.info("advancer Filter value",advancedFilter);
			if(fgRender) {
			fgRender = false;
			 // The first render builds the grid through renderManagedInstanceSenchaGrid and clears
			 // fgRender; later calls only push rows through updateStore, so setFgRender(true) is
			 // needed to rebuild the grid. The grid ID, the page data and the filter component IDs
			 // are spliced in raw, as the other views do; the order values are JSON-quoted.
			 Clients.evalJavaScript("renderManagedInstanceSenchaGrid("+instanceSenchaGridID+","+arrayToJson+","+itemsPerPage+","+advanceFilter+","+filterLabel+","+"'"+getKey()+"'"+")");
			}
			else {
				// String.valueOf turns a null order into the text "null", which is then
				// JSON-quoted. So updateStore receives the string 'null', never JavaScript null.
				Clients.evalJavaScript("updateStore("+arrayToJson+","+offset+","+itemsPerPage+","+objectMapper.writeValueAsString(String.valueOf(orderName))+","+objectMapper.writeValueAsString(String.valueOf(orderType))+","+"'"+getKey()+"'"+")");
			}
			 
		} catch (IOException e) {
			logger.error("exception occured while converting ManagedInstanceSencha to JSON",e);
		}
		
	}

	/**
	 * Parses value leniently and writes it back as strict JSON. For example, {a:'x'} becomes
	 * {"a":"x"}. Null yields the literal null, and input the lenient parser cannot read raises an
	 * IOException.
	 */
	private static String toJsonValue(String value) throws IOException {
		if (value == null) {
			return "null";
		}
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		return mapper.writeValueAsString(mapper.readTree(value));
	}
    @Override
    public List<BaseInstanceAction> getAllActions() {
        List<BaseInstanceAction> actions = new ArrayList<>();
        actions.add(new EditOwnerAction());
        actions.add(new EditLocationAction());
        actions.add(new EditCredentialsAction());
        if (SessionUtil.canAccess()) {
        	actions.add(new DecomissionInstanceAction());
        }
        actions.add(new EnableMonitoringAction());
        actions.add(new DisableMonitoringAction());
		actions.add(new RefreshInstanceAction());
		actions.add(new EditPropertiesAction());
		actions.add(new ViewDetailsAction());
		actions.add(new EditTagsAction());
        actions.add(new RemoveManagedInstanceAction());
		actions.add(new AddInstanceWizardAction());
		actions.add(new ExportReportAction());
        return actions;
    }

    @Override
    public List<BaseInstanceAction> getPrimarySingleInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<>();
		actions.add(new ViewDetailsAction());
		actions.add(new EditPropertiesAction());
		actions.add(new EditTagsAction());
    	actions.add(new ExportReportAction());
		actions.add(new RefreshInstanceAction());
        return actions;
    }

    @Override
    public List<BaseInstanceAction> getSecondarySingleInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<>();
        actions.add(new EnableMonitoringAction());
        if (SessionUtil.canAccess()) {
        	actions.add(new DecomissionInstanceAction());
        }
        actions.add(new DisableMonitoringAction());
        actions.add(new RemoveManagedInstanceAction());
        actions.add(new AddInstanceWizardAction());
        return actions;
    }

    @Override
    public List<BaseInstanceAction> getPrimaryMultiInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<>();
        actions.add(new EditOwnerAction());
        actions.add(new EditLocationAction());
        actions.add(new EditCredentialsAction());
		actions.add(new EditTagsAction());
		actions.add(new ExportReportAction());
		actions.add(new RefreshInstanceAction());
        return actions;
    }

    @Override
    public List<BaseInstanceAction> getSecondaryMultiInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<>();
        actions.add(new EnableMonitoringAction());
        if (SessionUtil.canAccess()) {
        	actions.add(new DecomissionInstanceAction());
        }
        actions.add(new DisableMonitoringAction());
        actions.add(new RemoveManagedInstanceAction());
        actions.add(new AddInstanceWizardAction());
        return actions;
    }

    @Override
    public List<BaseInstanceAction> getPrimarySelectionIndependentInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<>();
        actions.add(new AddInstanceWizardAction());
		actions.add(new ExportReportAction());
        return actions;
    }

    @Override
    public List<FilterTypes> getSupportedFilterTypes() {
        List<FilterTypes> supportedFilterTypes = new ArrayList<>();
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
	 * Takes effect on the next updateInstanceList call; nothing is refetched here.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public boolean isFgRender() {
		return fgRender;
	}

	public void setFgRender(boolean fgRender) {
		this.fgRender = fgRender;
	}

	public boolean isAdvanced() {
		return advanced;
	}

	/**
	 * Switching to advanced mode also disables the empty-page retry in updateInstanceList.
	 */
	public void setAdvanced(boolean advanced) {
		this.advanced = advanced;
	}

	public AdvancedFilter getAdvancedFilter() {
		return advancedFilter;
	}

	/**
	 * Read only when advanced is true; a null filter is passed to the facade as it is.
	 */
	public void setAdvancedFilter(AdvancedFilter advancedFilter) {
		this.advancedFilter = advancedFilter;
	}

}
