/*
 * Builds a license-oriented grid of SQL Server hosts. It fetches instances from the instance-view
 * facade, groups them by host id and fills each host from its computer details. A host that has a
 * virtual host server parent is nested under a placeholder for that parent. A host with no parent
 * that is physical or has a host type, and any host holding a cloud VM instance, becomes a
 * top-level entry itself. The top-level list is paged in memory and sent to the browser as JSON
 * through a JavaScript call; fgRender decides whether that call renders the grid or updates its
 * store.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.common.InstanceType;
import com.ixleria.sqlinventorymanager.facade.ComputerDetails;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.ComputerVolume;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.ManagedPhysicalHost;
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
import com.ixleria.sqlinventorymanager.ui.instances.pojo.ManagedPhysicalHostSencha;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;

public class LicenseServerInfoView extends BaseDatabaseInstancesView {

	/**
	 * View key passed to every facade query and to both JavaScript calls, so the client and server
	 * agree on which view a grid belongs to.
	 */
	public static final String KEY = "physicallicenseinfo";

	protected static final boolean DEFAULT_SORT_ASCENDING = true;
	protected static final Comparator<ListInstance> DEFAULT_SORT_COMPARATOR = ListInstance.NAME_COMPARATOR_ASC;

	/**
	 * Reset to zero by each updateInstanceList. A host nested under a parent adds its instance
	 * count once, and a host in the removal list adds it again, so a host in both groups
	 * contributes twice.
	 */
	public int countInstances;
	/**
	 * One-based page number of top-level hosts; updateInstanceList may lower it when the requested
	 * page lies past the end.
	 */
	private int offset;
	private String orderName;
	private String orderType;
	/**
	 * Chooses the query in updateInstanceList: true uses advancedFilterPojo, false uses the
	 * aggregated filter of the base view.
	 */
	private boolean advanced;
	private AdvancedFilter advancedFilterPojo;
	/**
	 * Spliced verbatim into the first-render JavaScript call, together with filterLabel, so both
	 * must already be valid script expressions such as a quoted string or null.
	 */
	private String advanceFilter;
	private String filterLabel;

	/**
	 * True until the first renderGrid call completes its JSON conversion; after that, every render
	 * only updates the existing store.
	 */
	private boolean fgRender = true;

	protected static final Logger log = Logger.getLogger(LicenseServerInfoView.class);

	/**
	 * Also inserted unquoted into the render call, so it must be a valid script expression.
	 */
	private String instanceSenchaGridID;

	/**
	 * advanced and advancedFilterPojo are not set here; callers set them through the setters
	 * before updateInstanceList if an advanced filter is wanted.
	 */
	public LicenseServerInfoView(String instanceSenchaGridID, int offset, String orderName, String orderType,
			String advanceFilter, String filterLabel) {
		this.instanceSenchaGridID = instanceSenchaGridID;
		this.offset = offset;
		this.orderName = orderName;
		this.orderType = orderType;
		this.filterLabel = filterLabel;
		this.advanceFilter = advanceFilter;

	}

	@Override
	public String getKey() {
		return KEY;
	}

	@Override
	protected String getSubTitleI18NKey() {
		return "Labels.sqlinventorymanager.sql-licensing-server";
	}

	@Override
	public String getUnderTitleText(){
		return ELFunctions.getLabel("Labels.sqlinventorymanager.sql-server-sub-title");
	}
	@Override
	protected String getSubTitleWithParameterI18NKey() {
		return "Labels.sqlinventorymanager.sql-licensing-server-param";
	}

	/**
	 * Replaced with a new list on each update, so a reference obtained earlier keeps the previous
	 * hosts.
	 */
	private List<ManagedPhysicalHost> managedPhysicalHosts = new ArrayList<ManagedPhysicalHost>();
	/**
	 * The same list is cleared and refilled on each update, so references returned by
	 * getListInstances see the new contents.
	 */
	private List<ListInstance> listInstances = new ArrayList<ListInstance>();

	public ListModel<ManagedPhysicalHost> getManagedPhysicalHostsData() {
		return new ListModelList<ManagedPhysicalHost>(this.managedPhysicalHosts);

	}
	public List<ListInstance> getListInstances(){
		return listInstances;
	}
	
	/**
	 * Returns the higher of two dotted versions, or lets the edition break a tie. For "15.0"
	 * against "14.5", 15 > 14 returns ver1. For "15.0" (Standard) against "15.2" (Enterprise
	 * Edition), the first parts tie; the edition walk then reaches "Enterprise Edition", which
	 * edition2 matches, so ver2 is returned without comparing the second parts.
	 */
	@SuppressWarnings("unused")
	private String compareVersion(String ver1, String ver2, String edition1, String edition2) {
		String[] listEditions = { "Enterprise Edition", "Enterprise Evaluation Edition", "Standard", "Web",
				"Developer Edition", "Express Editions" };

		// A null or empty side yields the other version unchanged.
		if (ver1 == null || ver1.equals(""))
			return ver2;
		else {
			if (ver2 == null || ver2.equals(""))
				return ver1;
			else {
				// Limit 0 drops trailing empty parts. Each part must parse as an int, or parseInt
				// throws.
				String[] arrayVer1 = ver1.split("\\.", 0);
				String[] arrayVer2 = ver2.split("\\.", 0);
				int i = 0, j = 0;
				for (String temp1 : arrayVer1) {
					i++;
					j = 0;
					for (String temp2 : arrayVer2) {
						// Pairs only parts at the same position; extra parts in the longer version
						// are never compared.
						if (i == ++j) {
							if (Integer.parseInt(temp1) > Integer.parseInt(temp2))
								return ver1;
							else if (Integer.parseInt(temp1) < Integer.parseInt(temp2))
								return ver2;
							else {
								// Editions are tried in list order. For each entry, edition1 is
								// checked before edition2, so the first matching entry decides the
								// result.
								for (String edition : listEditions) {
									if (edition1.startsWith(edition))
										return ver1;
									if (edition2.startsWith(edition))
										return ver2;

								}
							}

						}
					}
				}

			}
		}
		// Reached only when all compared parts tie and neither edition starts with any listed
		// name.
		return "";
	}
	

	@Override
	public void updateInstanceList() throws InstanceException {
		this.countInstances = 0;
		listInstances.clear();
		this.managedPhysicalHosts = new ArrayList<ManagedPhysicalHost>();
		// Page size comes from the user preference, defaulting to 20. It drives local paging here,
		// not the size of the main query.
		Integer itemsPerPage = InventoryManagerSessionUtil
				.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20");
		// Both queries request up to 9999 rows from page 1, because paging is done afterwards by
		// host rather than by instance.
		if (this.advanced) {
			instances = InstanceViewFacade.getAdvancedFilteredSencha(this.getKey(), 9999, 1, orderName, orderType,
					this.getAdvancedFilterPojo());
		} else {
			instances = InstanceViewFacade.getInstanceViewInstancesSencha(this.getKey(), 9999, 1, orderName, orderType,
					this.getAggregatedFilter());
		}

		// An empty non-advanced result with offset above 1 retries one page lower, using
		// itemsPerPage as the page size.
		if (instances.isEmpty() && !this.advanced && this.offset > 1) {
			this.offset--;
			instances = InstanceViewFacade.getInstanceViewInstancesSencha(this.getKey(), itemsPerPage, offset, orderName,
					orderType, this.getAggregatedFilter());
		}

		// Parent map: vhs id or promoted host id, mapped to a top-level entry. Host map: host id,
		// mapped to that host and its instances.
		HashMap<Integer, ManagedPhysicalHost> physicalHostHashMapParent = new HashMap<Integer, ManagedPhysicalHost>();
		HashMap<Integer, ManagedPhysicalHost> physicalHostHashMap = new HashMap<Integer, ManagedPhysicalHost>();
		List<Integer> willBeRemoveList = new ArrayList<Integer>();

		for (InstanceViewInstance instance : instances) {
			// Instances with a null or non-positive host id are left out of the grid entirely.
			if (instance.getHostId() != null && instance.getHostId() > 0) {
				if (!physicalHostHashMap.containsKey(instance.getHostId())) {
					physicalHostHashMap.put(instance.getHostId(), new ManagedPhysicalHost());
				}

				physicalHostHashMap.get(instance.getHostId()).getInstance().add(instance);

			}

		}

		// Any exception skips the rest of that host, which may then be only partly filled. When cd
		// is null, the host is neither nested nor promoted, so it does not appear.
		for (Integer hostId : physicalHostHashMap.keySet()) {
			try {

				ComputerDetails cd = ComputerDetailsFacade.getComputerDetails(hostId);
				int vhsId = -1;
				if (cd != null) {
					// Capacity and free space are summed over all volumes of the host, then
					// formatted by convertSize.
					Long volumeCapacity = (long) 0;
					Long volumeFreeSpace = (long) 0;
					for (ComputerVolume computerVolume : cd.getComputerVolumes()) {
						volumeCapacity += computerVolume.getCapacity();
						volumeFreeSpace += computerVolume.getFreeSpace();
					}

					physicalHostHashMap.get(hostId).setHostname(cd.getComputer().getName());
					physicalHostHashMap.get(hostId).setOs(cd.getComputerConfiguration().getOs());
					physicalHostHashMap.get(hostId).setModel(cd.getComputerConfiguration().getModel());
					physicalHostHashMap.get(hostId).setHost_cpu_name(cd.getComputerConfiguration().getCpuName());
					physicalHostHashMap.get(hostId).setCpu_speeds_mhz(cd.getComputerConfiguration().getCpuSpeedsMhz());
					physicalHostHashMap.get(hostId).setHost_physical_cores(cd.getComputerConfiguration().getPhysicalCores());
					physicalHostHashMap.get(hostId).setHost_logical_cores(cd.getComputerConfiguration().getLogicalCores());
					// Processor count times physical cores; for example, 2 processors with 8
					// physical cores each store 16.
					physicalHostHashMap.get(hostId).setCores_per_processor(cd.getComputerConfiguration().getProcessorNumber() * cd.getComputerConfiguration().getPhysicalCores());
					physicalHostHashMap.get(hostId).setVhs_capacity(convertSize(volumeCapacity));
					physicalHostHashMap.get(hostId).setVhs_free_space(convertSize(volumeFreeSpace));
					physicalHostHashMap.get(hostId).setClustered(cd.getComputerConfiguration().isClustered() ? "Yes" : "No");
					physicalHostHashMap.get(hostId).setHostType(cd.getComputerConfiguration().getIsVirtual() ? "Virtualized" : "Physical");
					vhsId = cd.getComputer().getVhsId();

					// A positive vhs id nests the host under that parent. The parent placeholder
					// is created once per vhs id, and its details are filled in the second pass.
					if (vhsId > 0) {
						if (!physicalHostHashMapParent.containsKey(vhsId)) {
							physicalHostHashMapParent.put(vhsId, new ManagedPhysicalHost());
						}
						physicalHostHashMapParent.get(vhsId).getHosts().add(physicalHostHashMap.get(hostId));
						// in this case count includes instances from vhs
						this.countInstances += physicalHostHashMap.get(hostId).getInstance().size();
					} else {
						// With no parent, the host is promoted to top level only if it is not
						// virtual or it has a non-empty host type.
						if (!cd.getComputerConfiguration().getIsVirtual()
								|| (cd.getComputer().getTypeHost() != null && cd.getComputer().getTypeHost().length() > 0)) {
							if (!willBeRemoveList.contains(hostId)) {

								willBeRemoveList.add(hostId);
							}
						}
					}

					// Any AWS EC2 or Azure VM instance also promotes its host, even one already
					// nested under a parent.
					for (InstanceViewInstance inV : physicalHostHashMap.get(hostId).getInstance()) {
						if (inV.getInstanceType().equalsIgnoreCase(InstanceType.AMAZON_EC2.getValue()) || inV.getInstanceType().equalsIgnoreCase(InstanceType.AZURE_VM.getValue())) {
							if (!willBeRemoveList.contains(hostId)) {

								willBeRemoveList.add(hostId);
							}
						}
					}
				}
			} catch (Exception ex) {

			}
		}
		// Promoted hosts move into the parent map under their own id. Their hostname is already
		// set, so the second pass does not refetch them. If a vhs id equals a promoted host id,
		// put replaces that placeholder.
		for (int i : willBeRemoveList) {
			ManagedPhysicalHost hostItem = physicalHostHashMap.get(i);
			// in this case count includes instances that will be in pages
			this.countInstances += hostItem.getInstance().size();
			physicalHostHashMapParent.put(i, hostItem);
			physicalHostHashMap.remove(i);
		}
		log.info("parentHostId:" + physicalHostHashMapParent.keySet());
		// Grid order follows HashMap key iteration. orderName and orderType only shape the facade
		// queries, not the host order here.
		for (Integer parentHostId : physicalHostHashMapParent.keySet()) {
			ManagedPhysicalHost parentHost = physicalHostHashMapParent.get(parentHostId);
			// Only entries without a hostname, meaning parent placeholders, are filled here.
			if (parentHost.getHostname() == null) {
				try {

					ComputerDetails cd = ComputerDetailsFacade.getComputerDetails(parentHostId);
					if (cd != null) {
						Long volumeCapacity = (long) 0;
						Long volumeFreeSpace = (long) 0;
						// A positive configured vhs capacity is used in place of the volume sums.
						// Free space is taken only when both capacity and free space are positive;
						// otherwise it stays 0.
						if (cd.getComputerConfiguration().getVhsCapacity() > 0) {
							volumeCapacity += cd.getComputerConfiguration().getVhsCapacity();
							if (cd.getComputerConfiguration().getVhsFreeSpace() > 0) {
								volumeFreeSpace += cd.getComputerConfiguration().getVhsFreeSpace();
							}
						} else {
							for (ComputerVolume computerVolume : cd.getComputerVolumes()) {
								volumeCapacity += computerVolume.getCapacity();
								volumeFreeSpace += computerVolume.getFreeSpace();
							}
						}

						parentHost.setHostname(cd.getComputer().getName());
						parentHost.setOs(cd.getComputerConfiguration().getOs());
						parentHost.setModel(cd.getComputerConfiguration().getModel());
						parentHost.setHost_cpu_name(cd.getComputerConfiguration().getCpuName());
						parentHost.setCpu_speeds_mhz(cd.getComputerConfiguration().getCpuSpeedsMhz());
						parentHost.setHost_physical_cores(cd.getComputerConfiguration().getPhysicalCores());
						parentHost.setHost_logical_cores(cd.getComputerConfiguration().getLogicalCores());
						parentHost.setCores_per_processor(cd.getComputerConfiguration().getProcessorNumber() * cd.getComputerConfiguration().getPhysicalCores());
						parentHost.setVhs_capacity(convertSize(volumeCapacity));
						parentHost.setVhs_free_space(convertSize(volumeFreeSpace));
						parentHost.setClustered(cd.getComputerConfiguration().isClustered() ? "Yes" : "No");
						parentHost.setHostType(cd.getComputerConfiguration().getIsVirtual() ? "Virtualized" : "Physical");
					}
				} catch (Exception ex) {

				}
			}
			managedPhysicalHosts.add(parentHost);
		}
		// Each top-level host takes its version, edition and type fields from its last instance in
		// list order. Only instances held directly by top-level entries reach listInstances; hosts
		// nested through getHosts are not visited.
		for (ManagedPhysicalHost host : managedPhysicalHosts) {
			for (InstanceViewInstance instance : host.getInstance()) {
				host.setSqlServerVersion(instance.getSqlVersion());
				host.setSql_version(instance.getDispSqlVersion());
				host.setSql_edition(instance.getSqlEdition());
				host.setInstance_type_name(instance.getInstanceType());
				this.listInstances.add(new ListInstance(instance, null));
			}
		}

		// With 45 hosts and 20 per page there are 3 pages, and an offset of 5 is clamped to 3,
		// showing hosts 41 to 45. With no hosts, an empty Sencha object is sent. With more than
		// one page, offset must be at least 1.
		int sizePaging = this.managedPhysicalHosts.size();
		ManagedPhysicalHostSencha managedPhysicalHostSencha = new ManagedPhysicalHostSencha();
		if (sizePaging != 0) {
			List<List<ManagedPhysicalHost>> pages = getPages(this.managedPhysicalHosts, itemsPerPage);
			if (pages.size() == 1) {
				managedPhysicalHostSencha.setManagedPhysicalHosts(pages.get(pages.size() - 1));
				managedPhysicalHostSencha.setTotal(sizePaging);
			} else {
				this.offset = Math.min(offset, pages.size());
				managedPhysicalHostSencha.setManagedPhysicalHosts(pages.get(offset - 1));
				managedPhysicalHostSencha.setTotal(sizePaging);
			}
		}

		renderGrid(managedPhysicalHostSencha, itemsPerPage, offset);

	}

	/**
	 * The mapper is built per call with indented output; its string form is embedded directly as a
	 * script literal.
	 */
	private void renderGrid(ManagedPhysicalHostSencha managedPhysicalHostSencha, Integer itemsPerPage, Integer offset) {
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
		String managedPhysicalHostJson;
		try {
			managedPhysicalHostJson = objectMapper.writeValueAsString(managedPhysicalHostSencha);
			if (this.fgRender) {
				// Cleared before the script call, so even if that call throws, later renders take
				// the update path.
				this.setFgRender(false);
				Clients.evalJavaScript("renderSqlLicenSeserverInfoGrid(" + this.instanceSenchaGridID + ","
						+ managedPhysicalHostJson + "," + itemsPerPage + "," + this.advanceFilter + "," + this.filterLabel
						+ "," + "'" + getKey() + "'" + ")");

			} else {
				// orderName and orderType are serialized as JSON strings, which yields quoted
				// script literals; String.valueOf turns null into the text "null".
				Clients.evalJavaScript("updateSqlLicenSeserverStore(" + managedPhysicalHostJson + "," + offset + ","
						+ itemsPerPage + "," + objectMapper.writeValueAsString(String.valueOf(this.orderName)) + ","
						+ objectMapper.writeValueAsString(String.valueOf(this.orderType)) + "," + "'"
						+ getKey() + "'" + ")");
			}
		} catch (JsonProcessingException e) {
			log.error("exception occured while converting managedPhysicalHosts into JSON string", e);
		}
	}

	/**
	 * Picks the power of 1024 from the base-1024 logarithm. For 1536, log10(1536)/log10(1024) is
	 * about 1.06, giving 1, and 1536/1024 formats as "1.5 KB". Zero or negative sizes give "0".
	 * The units end at TB, so sizes must stay below 1024^5 bytes.
	 */
	public static String convertSize(long size) {
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * The decommission action is offered only when SessionUtil.canAccess returns true; the same
	 * rule applies in the secondary lists below.
	 */
	@Override
	public List<BaseInstanceAction> getAllActions() {
		List<BaseInstanceAction> actions = new ArrayList<BaseInstanceAction>();
		actions.add(new EditOwnerAction());
		actions.add(new EditLocationAction());
		actions.add(new EditCredentialsAction());
		actions.add(new EnableMonitoringAction());
		if (SessionUtil.canAccess())
			actions.add(new DecomissionInstanceAction());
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
		if (SessionUtil.canAccess())
			actions.add(new DecomissionInstanceAction());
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
		if (SessionUtil.canAccess())
			actions.add(new DecomissionInstanceAction());
		actions.add(new RemoveManagedInstanceAction());
		actions.add(new AddInstanceWizardAction());
		actions.add(new ShowCoreFactorAction());
		return actions;
	}

	@Override
	public List<BaseInstanceAction> getPrimarySelectionIndependentInstanceActions() {
		List<BaseInstanceAction> actions = new ArrayList<>();
		actions.add(new AddInstanceWizardAction());
		actions.add(new ExportReportAction());
		actions.add(new ShowCoreFactorAction());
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
		supportedFilterTypes.add(FilterTypes.PROCESSOR_TYPE);
		supportedFilterTypes.add(FilterTypes.INST_INVENTORY_FIELD);
		return supportedFilterTypes;
	}

	/**
	 * Splits a copy of the collection into consecutive subList views; for example, 5 items with
	 * size 2 give [0,2), [2,4) and [4,5). A null collection gives no pages. A null, non-positive
	 * or oversized pageSize gives one page holding everything. An empty collection sets pageSize
	 * to 0, and ceil(0.0/0.0) is NaN, which casts to 0 pages.
	 */
	public static <T> List<List<T>> getPages(Collection<T> c, Integer pageSize) {
		if (c == null)
			return Collections.emptyList();
		List<T> list = new ArrayList<T>(c);
		if (pageSize == null || pageSize <= 0 || pageSize > list.size())
			pageSize = list.size();
		int numPages = (int) Math.ceil((double) list.size() / (double) pageSize);
		List<List<T>> pages = new ArrayList<List<T>>(numPages);
		// pageNum is incremented inside the end index, so each page ends where the next begins.
		for (int pageNum = 0; pageNum < numPages;)
			pages.add(list.subList(pageNum * pageSize, Math.min(++pageNum * pageSize, list.size())));
		return pages;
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

	public boolean isFgRender() {
		return fgRender;
	}

	public void setFgRender(boolean fgRender) {
		this.fgRender = fgRender;
	}

	public boolean isAdvanced() {
		return advanced;
	}

	public void setAdvanced(boolean advanced) {
		this.advanced = advanced;
	}

	public AdvancedFilter getAdvancedFilterPojo() {
		return this.advancedFilterPojo;
	}

	public void setAdvancedFilterPojo(AdvancedFilter advancedFilterPojo) {
		this.advancedFilterPojo = advancedFilterPojo;
	}

}
