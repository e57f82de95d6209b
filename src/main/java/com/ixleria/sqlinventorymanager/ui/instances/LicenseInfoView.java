/*
 * Shows a page of SQL Server instances with licensing data in a browser grid. `updateInstanceList`
 * fetches one page from `InstanceViewFacade`, using the advanced filter or the aggregated filter.
 * It turns each instance into a `SqlLicenseInfo` row, with defaults where values are missing, and
 * serializes the page to JSON with Jackson. The JSON goes to client-side functions through ZK's
 * `Clients.evalJavaScript`. The paging, sort and filter fields are shared state: set them through
 * the setters before each update. The first update builds the grid and later updates only refresh
 * its store. The action and filter-type lists configure which operations and filters this view
 * offers.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.common.Utility;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.common.InstanceStatus;
import com.ixleria.sqlinventorymanager.facade.ComputerDetails;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.helpers.InstanceHelper;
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
import com.ixleria.sqlinventorymanager.ui.instances.actions.ShowCoreFactorAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.ViewDetailsAction;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.SqlLicenseInfo;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.SqlLicenseInfoSencha;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.util.Clients;

public class LicenseInfoView extends BaseDatabaseInstancesView {
	protected static final boolean DEFAULT_SORT_ASCENDING = true;
	protected static final Comparator<ListInstance> DEFAULT_SORT_COMPARATOR = ListInstance.NAME_COMPARATOR_ASC;
	/**
	 * Rebuilt on every update with one `ListInstance` per fetched instance. It is cleared first,
	 * so it never holds rows from an earlier page.
	 */
	private List<ListInstance> listInstances = new ArrayList<ListInstance>();
	private String instanceSenchaGridID;
	/**
	 * Page number starting at 1. `updateInstanceList` turns 0 into 1 and may step it back by one
	 * when the requested page comes back empty.
	 */
	private int offset;
	private String orderName;
	private String orderType;
	/**
	 * True until the first successful serialization. It decides whether the client grid is created
	 * or only has its store refreshed.
	 */
	private boolean fgRender=true;
	/**
	 * When true, pages come from `getAdvancedFilteredSencha` with `advancedFilterPojo`, and the
	 * empty-page fallback is skipped.
	 */
	private boolean advanced;
	private AdvancedFilter advancedFilterPojo;
	/**
	 * Inserted into the first-render JavaScript call exactly as given, so it must already be valid
	 * script text such as a quoted literal or null. The same applies to `filterLabel` and
	 * `instanceSenchaGridID`.
	 */
	private String advanceFilter;
	private String filterLabel;
	public static final String KEY = "licenseinfo";
	protected static final Logger log = Logger.getLogger(LicenseInfoView.class);
	/**
	 * Only stores the paging, sort and filter inputs. `advanced` starts false and
	 * `advancedFilterPojo` stays null until their setters run.
	 */
	public LicenseInfoView(String instanceSenchaGridID, int offset, String orderName,
			String orderType, String advanceFilter, String filterLabel) {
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
	public String getKey() {
		return KEY;
	}

	@Override
	protected String getSubTitleI18NKey() {
		return "Labels.sqlinventorymanager.sql-licensing";
	}
	
	@Override
	public String getUnderTitleText() {
		return ELFunctions.getLabel("Labels.sqlinventorymanager.sql-server-sub-title");
	}

	@Override
	protected String getSubTitleWithParameterI18NKey() {
		return "Labels.sqlinventorymanager.sql-licensing-param";
	}
	
	@Override
	public void updateInstanceList() throws InstanceException {
		List<SqlLicenseInfo> licenseInfos = new ArrayList<SqlLicenseInfo>();
		// Page size comes from the user's saved preference, with 20 as the fallback.
		Integer itemsPerPage = InventoryManagerSessionUtil.getIntegerUserPreference(
				"sql-elements-instance-grid-items-per-page-key",
				"20");
		// An unset offset of 0 is treated as the first page.
		if(offset==0){
			offset=1;
		}
			if(advanced)
			{	
				instances  = InstanceViewFacade.getAdvancedFilteredSencha(getKey(),itemsPerPage,offset,orderName,orderType,getAdvancedFilterPojo());
			}else{
				instances  = InstanceViewFacade.getInstanceViewInstancesSencha(getKey(),itemsPerPage,offset,orderName,orderType, getAggregatedFilter());
			}
			// The requested page is empty, so fall back to the previous page
			if(instances.isEmpty()&&!advanced&&offset>1)
			{
				// Steps back only once. For example, an empty page 5 is retried as page 4; if page
				// 4 is also empty, the grid receives no rows.
				offset=offset-1;
				instances  = InstanceViewFacade.getInstanceViewInstancesSencha(getKey(),itemsPerPage,offset,orderName,orderType, getAggregatedFilter());
			}   
			filterInstanceList();
			// Both lists are cleared before refilling, so the instance list and the grid match the
			// page just fetched.
			listInstances.clear();
			instanceList.clear();
			instanceList.setInstanceViewInstances(instances, InstanceStatus.LICENSED);
			// One wrapper holds the whole page. Its total is overwritten by each instance, so the
			// last row's total is kept, and it is never set when the page is empty.
			SqlLicenseInfoSencha sqlLicenseInfoSencha = new SqlLicenseInfoSencha();
			Iterator<InstanceViewInstance> iterator = instances.iterator();
			while (iterator.hasNext()) {
				InstanceViewInstance instance = iterator.next();
				listInstances.add(new ListInstance(instance, null));
				SqlLicenseInfo sqlLicenseInfo = new SqlLicenseInfo();
				sqlLicenseInfo.setId(instance.getId());
				sqlLicenseInfo.setName(instance.getName());
				sqlLicenseInfo.setSql_version(InstanceHelper.getFormattedInstancePropertyString(instance.getDispSqlVersion()));
				sqlLicenseInfo.setSql_edition(InstanceHelper.getFormattedInstancePropertyString(instance.getSqlEdition()));
				sqlLicenseInfo.setHost_cpu_name(InstanceHelper.getFormattedInstancePropertyString(instance.getHostCpuName()));
				// A missing host name is shown as the localized "n/a" label, not as null.
				if(instance.getHostName()==null){
					sqlLicenseInfo.setHostname(Utility.getMessage("Labels.n-a"));
				}else{
					sqlLicenseInfo.setHostname(instance.getHostName());
				}
				sqlLicenseInfo.setHost_logical_cores(instance.getHostLogicalCores());
				// Null numeric and flag values become false or zero, so the JSON sent to the grid
				// has concrete values in these columns.
				if(null==instance.isHostVirtual()){
					sqlLicenseInfo.setHost_is_virtual(false);	
				}else{
					sqlLicenseInfo.setHost_is_virtual(instance.isHostVirtual());
				}
				if(instance.getCoreFactor()==null){
					sqlLicenseInfo.setCore_factor(0.0F);
				}else{
					sqlLicenseInfo.setCore_factor(instance.getCoreFactor());
				}
				if(instance.getCores()==null){
					sqlLicenseInfo.setCores_per_processor(0);
				}else{
					sqlLicenseInfo.setCores_per_processor(instance.getCores());
				}
				if(instance.getPossibleCoreLicenses()==null){
					sqlLicenseInfo.setPossible_core_licenses(0.0F);
				}else{
					sqlLicenseInfo.setPossible_core_licenses(instance.getPossibleCoreLicenses());
				}
				sqlLicenseInfo.setIs_fully_licensed_with_sa(instance.getFullyLicensedSA());
				sqlLicenseInfo.setInstance_type_name(instance.getInstanceType());
				sqlLicenseInfo.setLast_changed(instance.getLastChanged()); 
				ComputerDetails computerDetails = null;
				// A host id of 0 skips the lookup, leaving physical cores unset for that row.
				if(instance.getHostId()!= 0) {
					try {
						// A `RestException` is only logged. The row is still added, just without
						// physical cores.
						computerDetails = ComputerDetailsFacade.getComputerDetails(instance.getHostId());
					} catch (RestException e) {
						log.error("exception occured while getting computer details for sqlserverlicence info",e);
					}
					if(computerDetails != null) {
					sqlLicenseInfo.setHost_physical_cores(computerDetails.getComputerConfiguration().getPhysicalCores());
					} 
				}
			    sqlLicenseInfoSencha.setTotal(instance.getTotal());
				licenseInfos.add(sqlLicenseInfo);
			}
			sqlLicenseInfoSencha.setSqlLicenseInfos(licenseInfos);
			// Passes the offset after any fallback, so the client pages to the page whose rows it
			// actually received.
			renderSqlLicenseInfoGrid(sqlLicenseInfoSencha,itemsPerPage,offset);
	}
	
	/**
	 * Sends a serialized page to the browser. It calls the render function the first time and the
	 * store-update function afterwards.
	 */
	private void renderSqlLicenseInfoGrid(SqlLicenseInfoSencha sqlLicenseInfoSencha,Integer itemsPerPage,Integer offset) {
		ObjectMapper objectMapper = new ObjectMapper();
		String sqlLicenseInfoJson ="";
		// Indented output is still a valid object literal when pasted straight into the script
		// call.
		objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
		try{
			sqlLicenseInfoJson=  objectMapper.writeValueAsString(sqlLicenseInfoSencha);
			// First call renders the grid, later calls only refresh its store
			if(fgRender)
			{	fgRender=false;
				// The view key is wrapped in single quotes here, unlike the other arguments, which
				// are inserted raw.
				Clients.evalJavaScript("renderSqlLicenseInfoGrid("+instanceSenchaGridID+","+sqlLicenseInfoJson+","+itemsPerPage+","+advanceFilter+","+filterLabel+","+"'"+getKey()+"'"+")");
			}
			else
			{
				// Serializing through Jackson turns the sort values into quoted, escaped JSON
				// strings. A null field becomes the text "null", quoted, because of
				// `String.valueOf`.
				String orderNameJs = objectMapper.writeValueAsString(String.valueOf(orderName));
				String orderTypeJs = objectMapper.writeValueAsString(String.valueOf(orderType));
				Clients.evalJavaScript("updateSqlLicenseInfoStore("+sqlLicenseInfoJson+","+offset+","+itemsPerPage+","+orderNameJs+","+orderTypeJs+","+"'"+getKey()+"'"+")");
			}
		}
		catch(JsonProcessingException e){
			// On failure nothing is sent to the client, so the grid keeps showing its previous
			// contents.
			log.error("exception occured while converting SqlLicenseInfoSencha into JSON string ",e);
		}
	}



	@Override
	public List<BaseInstanceAction> getAllActions() {
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		actions.add(new EditOwnerAction());
		actions.add(new EditLocationAction());
		actions.add(new EditCredentialsAction());
		actions.add(new EnableMonitoringAction());
		if (SessionUtil.canAccess()){
			actions.add(new DecomissionInstanceAction());
		}
		actions.add(new DisableMonitoringAction());
		actions.add(new RefreshInstanceAction());
		actions.add(new EditPropertiesAction());
		actions.add(new ViewDetailsAction());
		actions.add(new EditTagsAction());
		actions.add(new RemoveManagedInstanceAction());
		actions.add(new AddInstanceWizardAction());
		actions.add(new ExportReportAction());
		actions.add(new ShowCoreFactorAction());
		return actions;
	}

	@Override
	public List<BaseInstanceAction> getPrimarySingleInstanceActions() {
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		actions.add(new ViewDetailsAction());
		actions.add(new EditPropertiesAction());
		actions.add(new EditTagsAction());
		actions.add(new ExportReportAction());
		actions.add(new RefreshInstanceAction());
		return actions;
	}

	@Override
	public List<BaseInstanceAction> getSecondarySingleInstanceActions() {
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		actions.add(new EnableMonitoringAction());
		if (SessionUtil.canAccess()){
			actions.add(new DecomissionInstanceAction());
		}		
		actions.add(new DisableMonitoringAction());
		actions.add(new RemoveManagedInstanceAction());
		actions.add(new AddInstanceWizardAction());
		actions.add(new ShowCoreFactorAction());
		return actions;
	}

	@Override
	public List<BaseInstanceAction> getPrimaryMultiInstanceActions() {
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		actions.add(new EditOwnerAction());
		actions.add(new EditLocationAction());
		actions.add(new EditCredentialsAction());
		actions.add(new EditTagsAction());
		actions.add(new ExportReportAction());
		return actions;
	}

	@Override
	public List<BaseInstanceAction> getSecondaryMultiInstanceActions() {
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		actions.add(new EnableMonitoringAction());
		actions.add(new DisableMonitoringAction());
		if (SessionUtil.canAccess()){
			actions.add(new DecomissionInstanceAction());
		}
		actions.add(new RemoveManagedInstanceAction());
		actions.add(new AddInstanceWizardAction());
		actions.add(new ShowCoreFactorAction());
		return actions;
	}

	@Override
	public List<BaseInstanceAction> getPrimarySelectionIndependentInstanceActions() {
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		actions.add(new AddInstanceWizardAction());
		actions.add(new ExportReportAction());
		actions.add(new ShowCoreFactorAction());
		return actions;
	}
	
	@Override
	public List<FilterTypes> getSupportedFilterTypes() {
		List<FilterTypes> supportedFilterTypes = new ArrayList<FilterTypes>();
		supportedFilterTypes.add(FilterTypes.TAGS);
		supportedFilterTypes.add(FilterTypes.OWNERS);
		supportedFilterTypes.add(FilterTypes.LOCATIONS);
		supportedFilterTypes.add(FilterTypes.MAJOR_VERSIONS);
		supportedFilterTypes.add(FilterTypes.EDITIONS);
		supportedFilterTypes.add(FilterTypes.VERSIONS);
		supportedFilterTypes.add(FilterTypes.PROCESSOR_TYPE);
		supportedFilterTypes.add(FilterTypes.INST_INVENTORY_FIELD);
		return supportedFilterTypes;
	}

	

	public int getOffset() {
		return offset;
	}

	/**
	 * Read by the next `updateInstanceList`, which may still change the value to 1 or to the
	 * previous page.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getOrderName() {
		return orderName;
	}

	/**
	 * Sent back to the client, quoted, on every store refresh after the first render.
	 */
	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public boolean isFgRender() {
		return fgRender;
	}

	/**
	 * Setting this to true makes the next update rebuild the grid rather than refresh its store.
	 */
	public void setFgRender(boolean fgRender) {
		this.fgRender = fgRender;
	}

	public boolean isAdvanced() {
		return advanced;
	}

	/**
	 * Choose the filter mode, and set `advancedFilterPojo` when enabling it, before calling
	 * `updateInstanceList`.
	 */
	public void setAdvanced(boolean advanced) {
		this.advanced = advanced;
	}

	public AdvancedFilter getAdvancedFilterPojo() {
		return advancedFilterPojo;
	}

	/**
	 * Used only while `advanced` is true and passed to the facade as given.
	 */
	public void setAdvancedFilterPojo(AdvancedFilter advancedFilterPojo) {
		this.advancedFilterPojo = advancedFilterPojo;
	}
	
}
