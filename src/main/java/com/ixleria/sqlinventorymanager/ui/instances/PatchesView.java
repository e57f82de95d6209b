/*
 * Drives the patches page by fetching one page of patch rows on each updateInstanceList call and
 * pushing them as JSON to a client-side grid through generated JavaScript. Rows come from
 * PatchFacade, or from the advanced-filter query when the advanced flag is set. The first push
 * builds the grid with renderPatchesGrid, and later pushes only refresh its store; the fgRender
 * flag switches between the two. Paging and sort state lives in fields that callers set before
 * each refresh, and the build-list date is reloaded on every refresh.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.PatchFacade;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.InstanceList;
import com.ixleria.sqlinventorymanager.ui.components.ListInstance;
import com.ixleria.sqlinventorymanager.ui.components.filtering.IFilterDataProvider;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.AdvancedFilter;
import com.ixleria.sqlinventorymanager.ui.instances.actions.BaseInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.CheckForNewBuildListAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.DisplayBuildListAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.ExportReportAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.RefreshInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.Patch;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.PatchSencha;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.util.Clients;

public class PatchesView extends BaseInstanceView implements InstanceList.OnHotFixesLinkClickListener {
    public static final String KEY = "patches";
    protected final static boolean DEFAULT_SORT_ASCENDING = true;
    protected final static Comparator<ListInstance> DEFAULT_SORT_COMPARATOR = ListInstance.STATUS_COMPARATOR_ASC;
    /**
     * Null until the first refresh or a setter call; a missing date from the facade becomes an
     * empty string.
     */
    private String dateOfBuildList;
    protected final static mazz.i18n.Logger logger = LoggerFactory.getLogger(PatchesView.class);
    protected final static Logger log = Logger.getLogger(PatchesView.class);
    /**
     * Goes unquoted into the renderPatchesGrid call, as do advanceFilter and filterLabel, so each
     * must already be a valid JavaScript expression such as a quoted string.
     */
    private String instanceSenchaGridID;
    /**
     * Page number sent to the facade and to the client; a refresh turns 0 into 1, so pages count
     * from 1.
     */
    private int offset;
    private String orderName;
    private String orderType;
    /**
     * Selects the advanced-filter query instead of the aggregated-filter query, and also turns off
     * the empty-page step back.
     */
    private boolean advanced;
    private AdvancedFilter advancedFilterPojo;
    /**
     * True until the first successful JSON push. Setting it true again makes the next refresh
     * rebuild the grid instead of only updating its store.
     */
    private boolean fgRender = true;
    private String advanceFilter;
    
    private String filterLabel;
    /**
     * The same list object is cleared and refilled on each refresh, so holders of the getter's
     * result see the new page.
     */
    private List<ListInstance> listInstances = new ArrayList<ListInstance>();
    /**
     * Advanced mode starts off and no advanced filter is set; the setters change this before a
     * refresh.
     */
    public PatchesView(String instanceSenchaGridID, int offset, String orderName, String orderType, String advanceFilter, String filterLabel) {
    	this.instanceSenchaGridID = instanceSenchaGridID;
    	this.offset = offset;
    	this.orderName = orderName;
    	this.orderType = orderType;
    	this.filterLabel = filterLabel;
    	this.advanceFilter = advanceFilter;
    }




    public List<ListInstance> getListInstances() {
        return listInstances;
    }

    @Override
    public String getTitle() {
        return ELFunctions.getLabel(getTitleI18NKey());
    }

	@Override
    public String getKey() {
        return KEY;
    }
    
    /**
     * The subtitle and the parameterized subtitle both use the title key.
     */
    @Override
	protected String getSubTitleI18NKey() {
		return getTitleI18NKey();
	}

	@Override
	protected String getSubTitleWithParameterI18NKey() {
		return "Labels.sql-im.patches";
	}

	@Override
	protected String getTitleI18NKey() {
		return "Labels.sql-im.patches";
	}

	@Override
	public String getTitleWithoutDatabases(Object... varargs) {
		return ELFunctions.getLabelWithParams("Labels.sql-im.patch-list-title-with-count", varargs);
	}

    @Override
    public void updateInstanceList() throws InstanceException {
    	
    	initializeDateOfBuildList();
    	// Offset 0 is treated as the first page.
    	if(offset == 0){
    		offset = 1;
    	}
    	
    	// Page size comes from the user's grid preference and is 20 when unset.
    	Integer itemsPerPage = InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20");
    	
    	if(advanced){
    		instances = InstanceViewFacade.getAdvancedFilteredSencha(KEY,itemsPerPage,offset,orderName,orderType,getAdvancedFilterPojo());
        }else{
        	instances = PatchFacade.getPatchesViewSencha(itemsPerPage, offset, orderName, orderType, getAggregatedFilter());
        }
    	
    	// If a page past the first comes back empty, step back once and refetch. For example, page
    	// 3 after rows were removed, leaving two pages, refetches page 2. This happens only once
    	// and only in non-advanced mode.
    	if (instances.isEmpty() && advanced == false && offset > 1) {
    		offset--;
    		instances = PatchFacade.getPatchesViewSencha(itemsPerPage, offset, orderName, orderType, getAggregatedFilter());
    	}
    	
    	// clear before calling the filter
    	listInstances.clear();
    	filterInstanceList();
    	
    	// The server-side list stays hidden; it still carries the rows and the hot-fixes link
    	// listener, while renderGrid feeds the JavaScript grid.
    	instanceList.setShowVersionAsLink(true);
    	instanceList.setStyle("display: none;");
        // reset instance list
        instanceList.clear();
        instanceList.setInstanceViewInstances(instances);
        instanceList.setShowNameAsLink(true);
        instanceList.setOnHotFixesLinkClickListener(this);
        Iterator<InstanceViewInstance> iterator = instances.iterator();
        
        // Each row overwrites the total, so the last row's total is sent; on an empty page the
        // total stays at the PatchSencha default.
        PatchSencha patchSencha = new PatchSencha();
        List<Patch> patchs = new ArrayList<Patch>();
        
        while (iterator.hasNext()) {
            InstanceViewInstance instanceViewInstance = iterator.next();
            listInstances.add(new ListInstance(instanceViewInstance, null));
            
            patchSencha.setTotal(instanceViewInstance.getTotal());
            
            Patch patch = new Patch(instanceViewInstance);
            patchs.add(patch);
        }
        
        patchSencha.setPatchList(patchs);
        renderGrid(patchSencha,itemsPerPage, offset);
    }
    
    /**
     * Serializes the page to indented JSON and calls one of two client functions. A serialization
     * error is only logged: nothing is sent and fgRender stays unchanged.
     */
    private void renderGrid(PatchSencha patchList, Integer itemsPerPage,Integer offset){
    	String patchesJSON = "";
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
		
		try {
			patchesJSON = objectMapper.writeValueAsString(patchList);
			log.info("Patch JSON:" + patchesJSON);
			// The first push sends page size, filters, build-list date and view key, but not the
			// offset or the sort.
			if(fgRender){
				fgRender = false;
				Clients.evalJavaScript(new StringBuilder().append("renderPatchesGrid(").append(instanceSenchaGridID).append(",")
						.append(patchesJSON).append(",").append(itemsPerPage).append(",")
						.append(advanceFilter).append(",").append(filterLabel).append(",'")
						.append(escapeJsString(dateOfBuildList)).append("'").append(",")
						.append("'").append(KEY).append("'").append(")").toString());
			}else{
				// Later pushes send page data, offset, page size and the sort, with the sort
				// strings escaped and single-quoted.
				Clients.evalJavaScript(new StringBuilder().append("updatePatchesStore(").append(patchesJSON).append(",")
						.append(offset).append(",").append(itemsPerPage).append(",").append("'").append(escapeJsString(orderName)).append("'")
						.append(",").append("'").append(escapeJsString(orderType)).append("'").append(",").append("'").append(KEY).append("'")
						.append(")").toString());
			}
		} catch (JsonProcessingException e) {
			logger.error("exception occured while converting PatchSencha object into JSON string", e);
		}
    	
    }

    private static String escapeJsString(String value) {
    	String text = String.valueOf(value);
    	StringBuilder sb = new StringBuilder(text.length());
    	for (int i = 0; i < text.length(); i++) {
    		char c = text.charAt(i);
    		switch (c) {
    			case '\\': sb.append("\\\\"); break;
    			case '\'': sb.append("\\'"); break;
    			case '"': sb.append("\\\""); break;
    			case '\n': sb.append("\\n"); break;
    			case '\r': sb.append("\\r"); break;
    			default:
    				if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
    					sb.append(String.format("\\u%04x", (int) c));
    				} else {
    					sb.append(c);
    				}
    		}
    	}
    	return sb.toString();
    }

    @Override
    public List<BaseInstanceAction> getAllActions() {
        List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
        return actions;
    }

    @Override
    public List<BaseInstanceAction> getPrimarySingleInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
        // The primary single- and multi-instance actions are the same pair, export and refresh;
        // the secondary lists are empty.
        actions.add(new ExportReportAction());
        actions.add(new RefreshInstanceAction());
        return actions;
    }

    @Override
    public List<BaseInstanceAction> getSecondarySingleInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
        return actions;
    }

    @Override
    public List<BaseInstanceAction> getPrimaryMultiInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
        actions.add(new ExportReportAction());
        actions.add(new RefreshInstanceAction());
        return actions;
    }

    @Override
    public List<BaseInstanceAction> getSecondaryMultiInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
        return actions;
    }

    @Override
    public List<BaseInstanceAction> getPrimarySelectionIndependentInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
        actions.add(new ExportReportAction());
        // The build-list action captures dateOfBuildList when this list is built, so it holds null
        // before the first refresh.
        actions.add(new DisplayBuildListAction(new String[]{dateOfBuildList}));
        actions.add(new CheckForNewBuildListAction(this));
        return actions;
    }

    @Override
    public IFilterDataProvider getFilterDataProvider() {
        return new DatabaseInstancesFilterDataProvider();
    }
    
    @Override
    public List<FilterTypes> getSupportedFilterTypes() {
        List<FilterTypes> supportedFilterTypes = new ArrayList<FilterTypes>();
        supportedFilterTypes.add(FilterTypes.TAGS);
        supportedFilterTypes.add(FilterTypes.DATABASE_TAGS);
        supportedFilterTypes.add(FilterTypes.OWNERS);
        supportedFilterTypes.add(FilterTypes.LOCATIONS);
        supportedFilterTypes.add(FilterTypes.VERSIONS);
        supportedFilterTypes.add(FilterTypes.MAJOR_VERSIONS);
        supportedFilterTypes.add(FilterTypes.EDITIONS);
        
        return supportedFilterTypes;
    }

	/**
	 * Registered as the hot-fixes link listener in updateInstanceList; it opens the
	 * available-updates view for the clicked row's underlying instance.
	 */
	@Override
	public void onClick(ListInstance listInstance) {
		AvailableUpdatesViewModel.show(listInstance.getOrigin());
	}

    /**
     * A RestException is rethrown unchecked, so updateInstanceList stops before fetching any rows.
     */
    private void initializeDateOfBuildList() {
        try {
			dateOfBuildList = PatchFacade.getPatchListLastUpdateDate();
			if (dateOfBuildList == null) dateOfBuildList = "";
			setDateOfBuildList(dateOfBuildList);
		} catch (RestException e) {
			throw new RuntimeException(e);
		}
    }

	@Override
	public String getComposedListHeader(int instancesCount, int totalDatabaseCount, double totalDatabaseSizeMb) {
        String header;
        // No rows gives an empty header. Otherwise 1 picks the singular label and 5 the plural,
        // and the count and label fill the title with zeros passed for the last three parameters.
        // The database count and size arguments are not used.
        if (instancesCount == 0) {
            header = "";
        } else {
            String instancesLabel = ELFunctions.getLabel((instancesCount == 1) ? "Labels.sql-im.patch" : "Labels.sql-im.patches");
            header = this.getTitleWithoutDatabases(instancesCount, instancesLabel, 0, 0, 0);
        }
        return header;
	}

	
	public String getDateOfBuildList() {
		return dateOfBuildList;
	}

	public void setDateOfBuildList(String dateOfBuildList) {
		this.dateOfBuildList = dateOfBuildList;
	}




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




	public void setAdvanced(boolean advanced) {
		this.advanced = advanced;
	}




	public AdvancedFilter getAdvancedFilterPojo() {
		return advancedFilterPojo;
	}




	public void setAdvancedFilterPojo(AdvancedFilter advancedFilterPojo) {
		this.advancedFilterPojo = advancedFilterPojo;
	}




	public boolean isFgRender() {
		return fgRender;
	}




	public void setFgRender(boolean fgRender) {
		this.fgRender = fgRender;
	}
}
