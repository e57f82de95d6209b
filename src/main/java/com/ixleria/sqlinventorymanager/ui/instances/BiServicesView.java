/*
 * Shows a paged grid of BI services drawn in the browser. updateInstanceList fetches one page,
 * through the advanced filter or through the aggregated filter, and turns each row into a
 * BiService and a ListInstance. It then hands the page as JSON to client-side JavaScript. The
 * first render builds the grid and later refreshes only update its store, which the fgRender flag
 * tracks. Paging and sort state (offset, orderName, orderType) come from the constructor and can
 * be changed through setters before the next refresh. The action and filter-type getters tell the
 * shared instance view which actions and filters this view offers.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.common.BiServiceStatus;
import com.ixleria.sqlinventorymanager.common.BiServiceType;
import com.ixleria.sqlinventorymanager.facade.BiServicesFacade;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.helpers.InstanceHelper;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.ListInstance;
import com.ixleria.sqlinventorymanager.ui.components.filtering.IFilterDataProvider;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.AdvancedFilter;
import com.ixleria.sqlinventorymanager.ui.instances.actions.BaseInstanceAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.DiscoverBiServicesAction;
import com.ixleria.sqlinventorymanager.ui.instances.actions.ExportReportAction;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.BiService;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.BiServiceSencha;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.util.Clients;

public class BiServicesView extends BaseInstanceView {

    /**
     * Returned by getKey and also passed, in single quotes, as the last argument of both
     * JavaScript calls.
     */
    public static final String KEY = "biservices";

    protected static final boolean DEFAULT_SORT_ASCENDING = true;
    protected static final Comparator<ListInstance> DEFAULT_SORT_COMPARATOR = ListInstance.STATUS_COMPARATOR_ASC;
    protected static final Logger log = Logger.getLogger(BiServicesView.class);
    private String instanceSenchaGridID;
    /**
     * One-based page number sent to the facades; 0 is treated as 1, and a refresh may step it back
     * by one when the requested page comes back empty.
     */
    private int offset;
    private String orderName;
    private String orderType;
    private boolean advanced;
    private AdvancedFilter advancedFilterPojo;
    private String advanceFilter;
    private String filterLabel;
    /**
     * True until the grid has been rendered once; after that, refreshes only update the store, and
     * setFgRender(true) makes the next refresh build the grid again.
     */
    private boolean fgRender = true;
    /**
     * Rebuilt on every updateInstanceList call with one entry per fetched row, running parallel to
     * the BiService list sent to the client.
     */
    private List<ListInstance> listInstances = new ArrayList<ListInstance>();


    public BiServicesView(String instanceSenchaGridID, int offset, String orderName, String orderType, String advanceFilter, String filterLabel) {
        super();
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

    @Override
    protected String getSubTitleI18NKey() {
        return getTitleI18NKey();
    }

    @Override
    protected String getSubTitleWithParameterI18NKey() {
        return "Labels.sql-im.bi-services";
    }

    @Override
    protected String getTitleI18NKey() {
        return "Labels.sql-im.bi-services";
    }

    @Override
    public String getTitleWithoutDatabases(Object... params) {
        return ELFunctions.getLabelWithParams("Labels.sql-im.bi-service-list-title-with-count", params);

    }




    /**
     * The steps run in a fixed order: normalize the offset, read the page size, apply the
     * inherited filtering, clear the old rows, query, fall back one page if needed, convert the
     * rows and render.
     */
    @Override
    public void updateInstanceList() throws InstanceException {

        //if offset is 0 then we assign it 1
        if (offset == 0) {
            offset = 1;
        }
        // Page size comes from the user's preference and is 20 when none is stored.
        Integer itemsPerPage = InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20");
        filterInstanceList();
        instanceList.setShowVersionAsLink(false);
        instanceList.clear();
        listInstances.clear();

        instanceList.setInstanceViewInstances(instances);

        // Advanced mode queries with the AdvancedFilter object and this view's key, while normal
        // mode queries the BI-service facade with the aggregated filter. A RestException here
        // fails the whole refresh as an InstanceException.
        try {
            if (advanced) {
                instances = InstanceViewFacade.getAdvancedFilteredSencha(getKey(), itemsPerPage, offset, orderName, orderType, getAdvancedFilterPojo());
            } else {
                instances = BiServicesFacade.getServicesSencha(offset, itemsPerPage, orderName, orderType, getAggregatedFilter());
            }
        } catch (RestException e) {
            throw new InstanceException(e);
        }

        // The fallback runs only in normal mode and goes back exactly one page. For example,
        // offset 3 with no rows retries page 2, and if page 2 is also empty nothing more is tried.
        if (instances.isEmpty() && !advanced && offset > 1) {
            // the current page may be past the end of a freshly filtered list, so retry with the previous page
            offset--;
            try {
                instances = BiServicesFacade.getServicesSencha(offset, itemsPerPage, orderName, orderType, getAggregatedFilter());

            } catch (RestException e) {
                // A failed retry is only logged and the empty first result stays, so an empty grid
                // is rendered instead of an error.
                log.error("exception occured while getting bi services data", e);
            }
        }

        BiServiceSencha biServiceSencha = new BiServiceSencha();
        BiService biService;
        List<BiService> services = new ArrayList<BiService>();


        // When instances is null no rows are converted, and an empty service list is still
        // rendered.
        if (instanceList != null && instances != null) {

            Iterator<InstanceViewInstance> iterator = instances.iterator();

            while (iterator.hasNext()) {
                InstanceViewInstance biInstanceViewInstance = iterator.next();
                // Keeps the raw row in listInstances, which getListInstances exposes.
                listInstances.add(new ListInstance(biInstanceViewInstance,null));

                biService = new BiService(biInstanceViewInstance);
                biService.setId(biInstanceViewInstance.getId());
                // Version, edition and first-discovered date are formatted through InstanceHelper,
                // and the date uses the session's selected locale.
                biService.setServerVersion(InstanceHelper.getFormattedInstancePropertyString(biInstanceViewInstance.getDispSqlVersion()));
                biService.setEdition(InstanceHelper.getFormattedInstancePropertyString(biInstanceViewInstance.getSqlEdition()));
                biService.setFirstDiscoveredUtc(InstanceHelper.getFirstDiscoveredString(biInstanceViewInstance.getFirstDiscovered(), SessionUtil.getSelectedLocale()));
                biService.setMachineName(biInstanceViewInstance.getName());

                // Numeric type and status ids from the row are mapped to enum values through
                // getById.
                biService.setServiceType(BiServiceType.getById(biInstanceViewInstance.getBiServiceType()));
                biService.setStatus(BiServiceStatus.getById(biInstanceViewInstance.getBiServiceStatus()));

                // Every row carries a total and setTotal runs once per row, so the last row's
                // value remains; with no rows, setTotal is never called.
                biServiceSencha.setTotal(biInstanceViewInstance.getTotal());

                services.add(biService);

            }

        }

        biServiceSencha.setServices(services);

        // The offset passed here may be the decremented one, so the client receives the page that
        // was actually loaded.
        renderBiServiceGrid(biServiceSencha, offset, itemsPerPage);


    }

    /**
     * Serializes the page with Jackson and runs one of two client functions. The first call passes
     * the grid id, page size, filter and label to build the grid. Later calls pass the page,
     * offset, page size and sort to refresh its store. If serialization fails, the error is logged
     * and the JSON stays an empty string.
     */
    private void renderBiServiceGrid(BiServiceSencha biServiceSencha, int offset, int itemsPerPage) {

        ObjectMapper mapper = new ObjectMapper();
        String biServiceJson = "";


        try {
            biServiceJson = mapper.writeValueAsString(biServiceSencha);
        } catch (JsonProcessingException e) {
            log.error("exception occured while converting Bi-Service JSON", e);
        }


        log.info("Bi JSON:" + biServiceJson);

        if (fgRender) {
            // Cleared before the call, so every later refresh takes the update branch.
            this.fgRender = false;
            Clients.evalJavaScript("renderBiServicesGrid(" + instanceSenchaGridID + "," + biServiceJson + "," + itemsPerPage + "," + advanceFilter + "," + filterLabel + "," +  "'" + getKey() + "'" + ")");
        } else {
            // Sort name and type go through toJsString, so they reach the script as quoted JSON
            // string literals.
            Clients.evalJavaScript("updateBiServiceStore(" + biServiceJson + "," + offset + "," + itemsPerPage + "," + toJsString(mapper, orderName) + "," + toJsString(mapper, orderType) + "," + "'" + getKey() + "'" + ")");
        }
    }

    /**
     * Writes the value as a JSON string to get a JavaScript string literal; for example, name
     * becomes "name" with quotes, and any quotes inside are escaped. A null value becomes the
     * quoted text null through String.valueOf, and a serialization failure yields the empty
     * literal ''.
     */
    private static String toJsString(ObjectMapper mapper, String value) {
        try {
            return mapper.writeValueAsString(String.valueOf(value));
        } catch (JsonProcessingException e) {
            log.error("exception occured while converting value to JSON string", e);
            return "''";
        }
    }

    /**
     * No general actions are offered. Each action getter builds a new list with new action objects
     * on every call.
     */
    @Override
    public List<BaseInstanceAction> getAllActions() {
        List<BaseInstanceAction> actions = new ArrayList<>();

        return actions;
    }


    /**
     * Discover and export are offered for one selected service, for several and with no selection;
     * the secondary lists stay empty.
     */
    @Override
    public List<BaseInstanceAction> getPrimarySingleInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<>();
        actions.add(new DiscoverBiServicesAction());
        actions.add(new ExportReportAction());
        return actions;
    }

    @Override
    public List<BaseInstanceAction> getSecondarySingleInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<>();
        return actions;
    }

    @Override
    public List<BaseInstanceAction> getPrimaryMultiInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<>();
        actions.add(new DiscoverBiServicesAction());
        actions.add(new ExportReportAction());

        return actions;
    }

    @Override
    public List<BaseInstanceAction> getSecondaryMultiInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<>();
        return actions;
    }

    @Override
    public List<BaseInstanceAction> getPrimarySelectionIndependentInstanceActions() {
        List<BaseInstanceAction> actions = new ArrayList<>();
        actions.add(new DiscoverBiServicesAction());
        actions.add(new ExportReportAction());

        return actions;
    }

    /**
     * Four filter types apply to this view, and their values come from
     * BiServicesFilterDataProvider.
     */
    @Override
    public List<FilterTypes> getSupportedFilterTypes() {
        List<FilterTypes> supportedFilterTypes = new ArrayList<>();
        supportedFilterTypes.add(FilterTypes.BI_SERVICES);
        supportedFilterTypes.add(FilterTypes.VERSIONS);
        supportedFilterTypes.add(FilterTypes.MAJOR_VERSIONS);
        supportedFilterTypes.add(FilterTypes.EDITIONS);

        return supportedFilterTypes;
    }

    @Override
    public IFilterDataProvider getFilterDataProvider() {
        return new BiServicesFilterDataProvider();
    }

    /**
     * Builds the count header from instancesCount only; the database count and size arguments are
     * not used, and zeros are passed in their place. For example, 0 gives an empty string, 1 uses
     * the singular label, and 5 calls getTitleWithoutDatabases(5, plural label, 0, 0, 0).
     */
    @Override
    public String getComposedListHeader(int instancesCount, int totalDatabaseCount, double totalDatabaseSizeMb) {
        String header;

        if (instancesCount == 0) {
            header = "";
        } else {
            String instancesLabel = ELFunctions.getLabel(instancesCount == 1 ? "Labels.sql-im.bi-service" : "Labels.sql-im.bi-services");
            header = getTitleWithoutDatabases(instancesCount, instancesLabel, 0, 0, 0);
        }

        return header;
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

    /**
     * Chooses which query updateInstanceList runs. When set, getAdvancedFilterPojo supplies the
     * filter and the empty-page fallback is skipped.
     */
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
