package com.ixleria.sqlinventorymanager.ui.explorer;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.ccl.IxleriaStandardContainer;
import com.ixleria.common.rest.JSONHelper;
import com.ixleria.sqlinventorymanager.common.InstanceType;
import com.ixleria.sqlinventorymanager.facade.ComputerDetails;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.ComputerVolume;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.ManagedPhysicalHost;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.ManagedPhysicalHostSencha;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.LoggerFactory;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class ExplorerView extends SelectorComposer<Window>
{

    protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ExplorerView.class);
    private int maxLimit = 9999;

    private HashMap<String, HashMap<String, Integer>> chartPhysicalData;

    protected List<InstanceViewInstance> instances = new ArrayList<InstanceViewInstance>();
    private List<ManagedPhysicalHost> managedPhysicalHosts = new ArrayList<>();

    @Wire
    protected Groupbox versionGroupBox;

    @Wire
    protected Grid displayDataGrid;

    @Wire
    protected Checkbox autoUpdateCheckbox;

    @Wire
    protected Textbox filterDatabaseValue;

    @Wire
    protected Textbox filterListenerValue;

    @Wire
    protected Hbox dataGridTitle;

    @Wire
    protected IxleriaStandardContainer standardContainerParentDonutChart;

    @Wire
    protected Div explorer;

    @Wire
    protected Div physicalServerExplorerSenchaGrid;

    private boolean updateFilteredByGridFlag = true;

    private ObjectMapper objectMapper = new ObjectMapper();

    public ListModelList<SelectedEntry> allVersionListModel = new BindingListModelList(new ArrayList(), false);

    protected boolean forceLoadVersions = false;

    protected ListModelList<SelectedEntry> getPartialVersionListModel()
    {
        return getPartialListModel(getAllVersionListModel(), "moreVersionsAvailable");
    }

    protected ListModelList<SelectedEntry> getAllVersionListModel()
    {
        // Versions load lazily: only when the cached list is empty and the version group box is
        // open, or when forceLoadVersions is set. A closed box with an empty list returns the
        // empty model without querying.
        if ((this.allVersionListModel.isEmpty() && this.versionGroupBox.isOpen()) || this.forceLoadVersions)
        {
            // A fresh model replaces the old one, so earlier selections are lost and must be
            // restored from the saved per-user filter below.
            this.allVersionListModel = new BindingListModelList(new ArrayList(), false);
            try
            {
                for (MinorVersionFilter tmp : SQLelementsInstanceFacade.getInstanceMinorVersions(
                        true, true, false, false))
                {
                    this.allVersionListModel.add(new SelectedEntry(tmp, false));
                }
            }
            catch (InstanceException ex)
            {
                // On a fetch failure the error is logged and the model stays empty or partly
                // filled. The saved selection is still applied to whatever entries were added.
                logger.error(ex, "Labels.failed-to-fetch-location");
            }
            // The flag is cleared even after a failed fetch, so a forced reload happens at most
            // once per request.
            this.forceLoadVersions = false;
            // Selection must be restored after the model is rebuilt, because every entry is
            // created unselected.
            updateMinorVersionFromJSON(
                    InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-version-key"),
                    this.allVersionListModel);
        }
        return this.allVersionListModel;
    }

    /**
     * Marks entries whose version matches a saved MinorVersionFilter as selected. It only ever
     * sets entries to selected and never clears one, so selections already present are kept. An
     * IOException while parsing the saved JSON is rethrown unchecked.
     */
    private void updateMinorVersionFromJSON(String listAsString,
            ListModelList<SelectedEntry> listModel)
    {
        try
        {
            if (listAsString == null || listModel == null || listModel.isEmpty())
            {
                return;
            }

            List<MinorVersionFilter> listMinorVersions =
                    JSONHelper.deserializeFromJson(listAsString,
                            new TypeReference<List<MinorVersionFilter>>()
                            {
                            });

            // if there are no saved versions to compare against, the list model is left unchanged
            if (listMinorVersions == null || listMinorVersions.isEmpty())
            {
                return;
            }

            for (ExplorerView.SelectedEntry selectedEntry : listModel)
            {
                for (MinorVersionFilter minorVersion : listMinorVersions)
                {
                    // Matching is by version value only, not by object identity. A saved list of
                    // [A, B] selects every model entry whose version equals A or B.
                    if (selectedEntry.getMinorVersionFilter().getVersion()
                            .equals(minorVersion.getVersion()))
                    {
                        selectedEntry.setIsSelected(true);
                        break;
                    }
                }
            }

            // Runs only after at least one saved version was parsed, even if none matched.
            setDbRemoveLinkVisibility();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds the grid from the current filters and the group-by and view-by choices. It does
     * nothing more when either choice resolves to null.
     */
    protected void fetchAndUpdateGrid()
    {
        // The filters are marked current before the selections are read.
        setFilterOutdatedState(false);

        Map<FilterTypes, List<Object>> queryMap = getQueryMap();

        SQLelementsQueryFacade.GroupBy groupBySelection = getGroupBySelection();
        // The explorer may override the raw selection, so the resolved value is the one that gets
        // checked for null.
        groupBySelection = setExplorerGroupBy(groupBySelection);

        SQLelementsQueryFacade.ViewBy viewBySelection = getViewBySelection();
        viewBySelection = setExplorerViewBy(viewBySelection);

        if (groupBySelection == null || viewBySelection == null)
        {
            return;
        }
        updateGridHeadersAndData(viewBySelection, groupBySelection, queryMap);
        // Recorded only after a successful update. An early return leaves the previous flag.
        updateFilteredByGridFlag = autoUpdateCheckbox.isChecked();
    }

    /**
     * Returns the names of selected entries in model order, or an empty list when none are
     * selected.
     */
    public List<Object> getSelectedStrings(ListModelList<SelectedEntry> totalList)
    {

        List<Object> list = new ArrayList<>();
        for (SelectedEntry tmp : totalList)
        {
            if (tmp.isSelected)
            {
                list.add(tmp.getName());
            }
        }
        return list;
    }

    /**
     * Same as getSelectedStrings but collects the MinorVersionFilter objects, for version filters
     * that compare more than names.
     */
    public List<Object> getSelectedMinorVersion(ListModelList<SelectedEntry> totalList)
    {

        List<Object> list = new ArrayList<>();
        for (SelectedEntry tmp : totalList)
        {
            if (tmp.isSelected)
            {
                list.add(tmp.getMinorVersionFilter());
            }
        }
        return list;
    }

    /**
     * Wraps a single non-empty string in a list. Null and "" give an empty list, so an empty text
     * box adds no filter value.
     */
    public List<Object> convertToList(String string)
    {
        List<Object> list = new ArrayList<>();
        if (string != null && !string.isEmpty())
        {
            list.add(string);
        }
        return list;
    }

    public String getFilterDatabaseValue()
    {
        // Returns "" when the textbox isn't wired, so callers never see null from a missing
        // component.
        return filterDatabaseValue == null ? "" : filterDatabaseValue.getValue();
    }

    public String getFilterListenerValue()
    {
        return filterListenerValue == null ? "" : filterListenerValue.getValue();
    }

    /**
     * Sets grid columns first, then data, title text and the filtered-by summary, all from the
     * same filter map. The availability-group view ignores groupBy for the columns.
     */
    protected void updateGridHeadersAndData(SQLelementsQueryFacade.ViewBy viewBy,
            SQLelementsQueryFacade.GroupBy groupBy, Map<FilterTypes, List<Object>> filterMap)
    {
        if (viewBy == SQLelementsQueryFacade.ViewBy.DB_ON_AVAILABILITY_GROUP)
        {
            updateGridHeaders(
                    Arrays.asList(GridHeaders.AVAILABILITY_DATABASE_NAME, GridHeaders.LISTENER,
                            GridHeaders.PRIMARY_NODE, GridHeaders.SECONDARY_NODE,
                            GridHeaders.AVAILABILITY_OWNER));
        }
        else
        {
            // VERSION and MAJOR_VERSION share one column set. Group-bys not listed here keep the
            // previous headers but still load data.
            switch (groupBy)
            {
                case INSTANCE:
                    updateGridHeaders(Arrays.asList(GridHeaders.STATUS_ICON,
                            GridHeaders.INSTANCE_NAME, GridHeaders.STATUS, GridHeaders.RESPONSE_TIME,
                            GridHeaders.SERVER_VERSION_COLUMN, GridHeaders.DATABASES,
                            GridHeaders.TOTAL_DATA_SIZE, GridHeaders.TOTAL_LOG_SIZE,
                            GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case OWNER:
                    updateGridHeaders(Arrays.asList(GridHeaders.OWNER, GridHeaders.INSTANCES,
                            GridHeaders.DATABASES, GridHeaders.TOTAL_DATA_SIZE,
                            GridHeaders.TOTAL_LOG_SIZE, GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case LOCATION:
                    updateGridHeaders(Arrays.asList(GridHeaders.LOCATION, GridHeaders.INSTANCES,
                            GridHeaders.DATABASES, GridHeaders.TOTAL_DATA_SIZE,
                            GridHeaders.TOTAL_LOG_SIZE, GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case TAG:
                    updateGridHeaders(Arrays.asList(GridHeaders.TAG, GridHeaders.INSTANCES,
                            GridHeaders.DATABASES, GridHeaders.TOTAL_DATA_SIZE,
                            GridHeaders.TOTAL_LOG_SIZE, GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case DATABASE_TAG:
                    updateGridHeaders(Arrays.asList(GridHeaders.DATABASE_TAG, GridHeaders.INSTANCES,
                            GridHeaders.DATABASES, GridHeaders.TOTAL_DATA_SIZE,
                            GridHeaders.TOTAL_LOG_SIZE, GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case VERSION:
                    updateGridHeaders(Arrays.asList(GridHeaders.SERVER_VERSION,
                            GridHeaders.INSTANCES, GridHeaders.DATABASES, GridHeaders.TOTAL_DATA_SIZE,
                            GridHeaders.TOTAL_LOG_SIZE, GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case MAJOR_VERSION:
                    updateGridHeaders(Arrays.asList(GridHeaders.SERVER_VERSION,
                            GridHeaders.INSTANCES, GridHeaders.DATABASES, GridHeaders.TOTAL_DATA_SIZE,
                            GridHeaders.TOTAL_LOG_SIZE, GridHeaders.ACTIVITY_PER_SEC));
                    break;
                case DATABASE:
                    updateGridHeaders(Arrays.asList(GridHeaders.STATUS_ICON,
                            GridHeaders.DATABASE_NAME, GridHeaders.STATUS, GridHeaders.INSTANCE_NAME,
                            GridHeaders.DB_SIZE, GridHeaders.DATA_SIZE, GridHeaders.LOG_SIZE,
                            GridHeaders.ACTIVITY_PER_SEC));
                    break;
                default:
                    break;
            }
        }

        updateDataGrid(viewBy, groupBy, filterMap);
        updateViewByText(viewBy, groupBy);
        updateFilteredByGrid(filterMap);
    }

    /**
     * Switches the page from the explorer grid and chart to the physical server grid. It groups
     * managed instances by host, nests hosts under their virtual host server, counts OS, CPU,
     * model and cluster values for the charts, and renders one page.
     */
    private void physicalServerGrid(SQLelementsQueryFacade.ViewBy viewBy, SQLelementsQueryFacade.GroupBy groupBy,
            int offset, int limit, String orderName, String orderType)
    {
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
        displayDataGrid.setVisible(false);
        dataGridTitle.setVisible(false);
        standardContainerParentDonutChart.setVisible(false);
        explorer.setVisible(false);
        // Both visibility and an inline display style are set, so the other panel stays hidden
        // even when a CSS rule would show it.
        explorer.setStyle("display: none;");
        physicalServerExplorerSenchaGrid.setVisible(true);
        physicalServerExplorerSenchaGrid.setStyle("display: block !important");
        managedPhysicalHosts = new ArrayList<>();
        try
        {
            // All managed instances, up to maxLimit (9999), are fetched as page 1. Paging happens
            // in memory further down. On failure the previous instances list is reused.
            instances = InstanceViewFacade.getInstanceViewInstancesSencha("managed", maxLimit, 1,
                    orderName, orderType, null);
        }
        catch (InstanceException ex)
        {

        }

        HashMap<Integer, ManagedPhysicalHost> physicalHostHashMapParent = new HashMap<Integer, ManagedPhysicalHost>();
        HashMap<Integer, ManagedPhysicalHost> physicalHostHashMap = new HashMap<Integer, ManagedPhysicalHost>();
        // hosts that are shown at the top level instead of under a virtual host server
        List<Integer> willBeRemoveList = new ArrayList<Integer>();
        for (InstanceViewInstance instance : instances)
        {
            // Instances with no host id, or an id of 0 or less, are never shown in this grid.
            if (instance.getHostId() != null && instance.getHostId() > 0)
            {
                if (!physicalHostHashMap.containsKey(instance.getHostId()))
                {
                    physicalHostHashMap.put(instance.getHostId(), new ManagedPhysicalHost());
                }
                physicalHostHashMap.get(instance.getHostId()).getInstance().add(instance);

            }
        }

        chartPhysicalData = new HashMap<String, HashMap<String, Integer>>();

        HashMap<String, Integer> osMap = new HashMap<String, Integer>();
        HashMap<String, Integer> cpuMap = new HashMap<String, Integer>();
        HashMap<String, Integer> modelMap = new HashMap<String, Integer>();
        HashMap<String, Integer> clusterMap = new HashMap<String, Integer>();
        chartPhysicalData.put(SQLelementsQueryFacade.GroupBy.OS.getI18nKey(), osMap);
        chartPhysicalData.put(SQLelementsQueryFacade.GroupBy.CPU.getI18nKey(), cpuMap);
        chartPhysicalData.put(SQLelementsQueryFacade.GroupBy.MODEL.getI18nKey(), modelMap);
        chartPhysicalData.put(SQLelementsQueryFacade.GroupBy.WINDOWS_CLUSTERED.getI18nKey(),
                clusterMap);

        // One failing host lookup is swallowed, so that host keeps only its instances and has no
        // name or details.
        for (Integer hostId : physicalHostHashMap.keySet())
        {
            try
            {
                ComputerDetails cd = ComputerDetailsFacade.getComputerDetails(hostId);
                int vhsId = -1;
                if (cd != null)
                {
                    // Capacity and free space are the sums over all volumes. For example, volumes
                    // of 100 and 50 give 150 before convertSize.
                    Long volumeCapacity = 0L;
                    Long volumeFreeSpace = 0L;
                    for (ComputerVolume computerVolume : cd.getComputerVolumes())
                    {

                        volumeCapacity = volumeCapacity + computerVolume.getCapacity();
                        volumeFreeSpace = volumeFreeSpace + computerVolume.getFreeSpace();

                    }

                    physicalHostHashMap.get(hostId).setHostname(cd.getComputer().getName());

                    physicalHostHashMap.get(hostId).setOs(cd.getComputerConfiguration().getOs());
                    physicalHostHashMap.get(hostId)
                            .setModel(cd.getComputerConfiguration().getModel());
                    physicalHostHashMap.get(hostId)
                            .setHost_cpu_name(cd.getComputerConfiguration().getCpuName());
                    physicalHostHashMap.get(hostId)
                            .setCpu_speeds_mhz(cd.getComputerConfiguration().getCpuSpeedsMhz());
                    physicalHostHashMap.get(hostId)
                            .setHost_physical_cores(cd.getComputerConfiguration().getPhysicalCores());
                    physicalHostHashMap.get(hostId)
                            .setHost_logical_cores(cd.getComputerConfiguration().getLogicalCores());
                    // Processor count times physical cores. For example, 2 processors with 8 cores
                    // give 16.
                    physicalHostHashMap.get(hostId)
                            .setCores_per_processor(cd.getComputerConfiguration().getProcessorNumber()
                                    * cd.getComputerConfiguration().getPhysicalCores());
                    physicalHostHashMap.get(hostId).setVhs_capacity(convertSize(volumeCapacity));
                    physicalHostHashMap.get(hostId).setVhs_free_space(convertSize(volumeFreeSpace));
                    physicalHostHashMap.get(hostId)
                            .setClustered(cd.getComputerConfiguration().isClustered() ? "Yes" : "No");
                    physicalHostHashMap.get(hostId)
                            .setHostType(cd.getComputerConfiguration().getIsVirtual() ? "Virtualized" : "Physical");
                    List<InstanceViewInstance> instance = physicalHostHashMap.get(hostId).getInstance();
                    vhsId = cd.getComputer().getVhsId();
                    // A host with a positive vhsId becomes a child of that virtual host server's
                    // entry and is not counted in the charts directly.
                    if (vhsId > 0)
                    {
                        if (!physicalHostHashMapParent.containsKey(vhsId))
                        {
                            physicalHostHashMapParent.put(vhsId, new ManagedPhysicalHost());
                        }
                        physicalHostHashMapParent.get(vhsId).getHosts()
                                .add(physicalHostHashMap.get(hostId));

                    }
                    else
                    {
                        // Without a virtual host server, a physical host or a host with a
                        // non-empty type is shown at the top level.
                        if (!(cd.getComputerConfiguration().getIsVirtual()) || (cd.getComputer().getTypeHost() != null && cd.getComputer().getTypeHost().length() > 0))
                        {
                            if (!willBeRemoveList.contains(hostId))
                            {
                                willBeRemoveList.add(hostId);
                            }
                        }
                    }
                    for (InstanceViewInstance instanceViewInstance : instance)
                    {
                        // Every instance here was grouped under hostId, so this always holds. The
                        // last instance's type wins.
                        if (instanceViewInstance.getHostId().equals(hostId))
                        {
                            physicalHostHashMap.get(hostId)
                                    .setInstance_type_name(instanceViewInstance.getInstanceType());
                        }
                        // Cloud VM instances (EC2 or Azure VM) force their host to the top level,
                        // even when it also sits under a virtual host server.
                        if ((instanceViewInstance.getInstanceType()
                                .equalsIgnoreCase(InstanceType.AMAZON_EC2.getValue()) || instanceViewInstance.getInstanceType()
                                .equalsIgnoreCase(InstanceType.AZURE_VM.getValue()))
                                && !willBeRemoveList.contains(hostId))
                            willBeRemoveList.add(hostId);

                    }

                }
            }
            catch (Exception ex)
            {

            }
        }
        // Each top-level host is keyed by its own host id in the parent map. If a virtual host
        // server has the same id, the host overwrites it. Chart counts are taken here, once per
        // host.
        for (int i : willBeRemoveList)
        {
            ManagedPhysicalHost hostItem = physicalHostHashMap.get(i);
            physicalHostHashMapParent.put(i, hostItem);
            String os = hostItem.getOs();
            String cpu = hostItem.getHost_cpu_name();
            String model = hostItem.getModel();
            String cluster = hostItem.getClustered();
            // A missing key starts at 1 and an existing one goes up by 1. A null OS is counted
            // under the null key.
            osMap.put(os, !osMap.containsKey(os) ? 1 : osMap.get(os) + 1);
            cpuMap.put(cpu, !cpuMap.containsKey(cpu) ? 1 : cpuMap.get(cpu) + 1);
            modelMap.put(model, !modelMap.containsKey(model) ? 1 : modelMap.get(model) + 1);
            clusterMap.put(cluster,
                    !clusterMap.containsKey(cluster) ? 1 : clusterMap.get(cluster) + 1);
            physicalHostHashMap.remove(i);
        }

        for (Integer parentHostId : physicalHostHashMapParent.keySet())
        {

            ManagedPhysicalHost parentHost = physicalHostHashMapParent.get(parentHostId);
            parentHost.setInstance_type_name(
                    physicalHostHashMapParent.get(parentHostId).getInstance_type_name());
            // Only virtual host server entries, created empty, lack a hostname. Their details and
            // chart counts are fetched here by the vhs id.
            if (parentHost.getHostname() == null)
            {
                try
                {
                    ComputerDetails cd =
                            ComputerDetailsFacade.getComputerDetails(parentHostId);
                    if (cd != null)
                    {

                        Long volumeCapacity = 0L;
                        Long volumeFreeSpace = 0L;
                        // A reported virtual host server capacity takes precedence over summing
                        // volumes. Free space is added only when it is positive.
                        if ((cd.getComputerConfiguration().getVhsCapacity() > 0))
                        {

                            volumeCapacity =
                                    volumeCapacity + cd.getComputerConfiguration().getVhsCapacity();
                            if ((cd.getComputerConfiguration().getVhsFreeSpace() > 0))
                            {
                                volumeFreeSpace = volumeFreeSpace
                                        + cd.getComputerConfiguration().getVhsFreeSpace();
                            }

                        }
                        else
                        {
                            for (ComputerVolume computerVolume : cd.getComputerVolumes())
                            {

                                volumeCapacity = volumeCapacity + computerVolume.getCapacity();
                                volumeFreeSpace = volumeFreeSpace + computerVolume.getFreeSpace();

                            }
                        }
                        String os = cd.getComputerConfiguration().getOs();
                        String cpu = cd.getComputerConfiguration().getCpuName();
                        String model = cd.getComputerConfiguration().getModel();
                        String cluster = cd.getComputerConfiguration().isClustered() ? "Yes" : "No";
                        osMap.put(os, !osMap.containsKey(os) ? 1 : osMap.get(os) + 1);
                        cpuMap.put(cpu, !cpuMap.containsKey(cpu) ? 1 : cpuMap.get(cpu) + 1);
                        modelMap.put(model,
                                !modelMap.containsKey(model) ? 1 : modelMap.get(model) + 1);
                        clusterMap.put(cluster,
                                !clusterMap.containsKey(cluster) ? 1 : clusterMap.get(cluster) + 1);

                        parentHost.setHostname(cd.getComputer().getName());
                        parentHost.setOs(cd.getComputerConfiguration().getOs());
                        parentHost.setModel(cd.getComputerConfiguration().getModel());
                        parentHost.setHost_cpu_name(cd.getComputerConfiguration().getCpuName());
                        parentHost.setCpu_speeds_mhz(cd.getComputerConfiguration().getCpuSpeedsMhz());
                        parentHost.setHost_physical_cores(cd.getComputerConfiguration().getPhysicalCores());
                        parentHost.setHost_logical_cores(cd.getComputerConfiguration().getLogicalCores());
                        parentHost.setCores_per_processor(cd.getComputerConfiguration().getProcessorNumber()
                                * cd.getComputerConfiguration().getPhysicalCores());
                        parentHost.setVhs_capacity(convertSize(volumeCapacity));
                        parentHost.setVhs_free_space(convertSize(volumeFreeSpace));
                        parentHost.setClustered(cd.getComputerConfiguration().isClustered() ? "Yes" : "No");
                        parentHost.setHostType(cd.getComputerConfiguration().getIsVirtual() ? "Virtualized" : "Physical");

                    }
                }
                catch (Exception ex)
                {

                }
            }
            // An entry whose lookup failed is still listed, without details.
            managedPhysicalHosts.add(parentHost);
        }
        int sizePaging = managedPhysicalHosts.size();

        ManagedPhysicalHostSencha managedPhysicalHostSencha = new ManagedPhysicalHostSencha();
        if (!managedPhysicalHosts.isEmpty())
        {

            // With a single page, offset is ignored. Otherwise offset is 1-based, and an offset
            // beyond the page count throws IndexOutOfBoundsException.
            List<List<ManagedPhysicalHost>> pages = getPages(managedPhysicalHosts, limit);
            if (pages.size() == 1)
            {
                managedPhysicalHostSencha.setManagedPhysicalHosts(pages.get(pages.size() - 1));
                // Total is the full host count, not the page size, so the grid can show paging
                // controls.
                managedPhysicalHostSencha.setTotal(sizePaging);
            }
            else
            {
                managedPhysicalHostSencha.setManagedPhysicalHosts(pages.get(offset - 1));
                managedPhysicalHostSencha.setTotal(sizePaging);
            }
            renderPhysicalServerGrid(managedPhysicalHostSencha, limit, offset, groupBy);
        }
        else
        {
            // An empty result still renders, so the grid clears instead of showing stale rows.
            renderPhysicalServerGrid(managedPhysicalHostSencha, limit, offset, groupBy);
        }

        if (chartPhysicalData != null)
        {
            updatePhysicalGraph(viewBy, groupBy);
        }
    }

}
