/*
 * Builds the ignored-instance page for a browser grid and pushes it to the client as JavaScript.
 * updateInstanceList fetches one page from InstanceViewFacade, using either the advanced filter
 * object or the aggregated filter, and steps back a page if the result is empty. It then refills
 * listInstances and the inherited instanceList, maps each row to an IgnoredInstance, serializes
 * the batch with Jackson and sends one script call through ZK Clients. The fgRender flag chooses
 * between a full grid render on the first call and a store refresh afterwards. Offset, sort order
 * and filter mode are mutable state that the next updateInstanceList reads.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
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
import com.ixleria.sqlinventorymanager.ui.instances.actions.MoveToDiscoveredAction;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.IgnoredInstance;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.IgnoredInstanceSencha;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.util.Clients;

public class IgnoredInstancesView extends BaseDatabaseInstancesView {
    // Constants, Member Variables, Initializers
    // ***********************************************************************************************

    public static final String KEY = "ignored";
    /**
     * The default ordering is ascending by instance name, kept as a flag paired with a matching
     * comparator.
     */
    protected static final boolean DEFAULT_SORT_ASCENDING = true;
    protected static final Comparator<ListInstance> DEFAULT_SORT_COMPARATOR =
            ListInstance.NAME_COMPARATOR_ASC;
    protected static final Logger log = Logger.getLogger(IgnoredInstancesView.class);
    /**
     * Inserted into the first render script exactly as given, as the grid's first argument.
     */
    private String instanceSenchaGridID;
    /**
     * Page number starting at 1; updateInstanceList turns 0 into 1 and may lower it by one when a
     * page comes back empty.
     */
    private int offset;
    private String orderName;
    private String orderType;
    /**
     * When true, rows come from getAdvancedFilteredSencha with advancedFilterPojo, and the
     * empty-page step back is skipped.
     */
    private boolean advanced;
    private AdvancedFilter advancedFilterPojo;
    /**
     * Like filterLabel, it is used only by the first render call and is appended without quotes or
     * escaping, so it must already be valid script text.
     */
    private String advanceFilter;
    private String filterLabel;
    /**
     * Starts true so the first successful update renders the grid; setting it back to true forces
     * another full render.
     */
    private boolean fgRender = true;
    /**
     * Holds the current page wrapped as ListInstance objects; it is cleared and refilled on every
     * update.
     */
    private List<ListInstance> listInstances = new ArrayList<>();


    // Constructors, Mutators, Kitchen Sink Methods
    // ***********************************************************************************************

    // Constructor.
    public IgnoredInstancesView(String instanceSenchaGridID, int offset, String orderName, String orderType, String advanceFilter, String filterLabel) {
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
        return "Labels.sqlinventorymanager.ignored";
    }

    @Override
    protected String getSubTitleWithParameterI18NKey() {
        return "Labels.sqlinventorymanager.ignored-param";
    }

    @Override
    public void updateInstanceList() throws InstanceException {
        // Page size comes from the user's preference and falls back to "20".
        Integer itemsPerPage = InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20");

        // A zero offset is stored back as 1, so later calls and the client also see page 1.
        if (offset == 0) {
            offset = 1;
        }

        if (advanced) {

            instances = InstanceViewFacade.getAdvancedFilteredSencha(getKey(), itemsPerPage, offset, orderName, orderType, getAdvancedFilterPojo());

        } else {
            instances =
                    InstanceViewFacade.getInstanceViewInstancesSencha(
                            getKey(), itemsPerPage, offset, orderName, orderType, getAggregatedFilter());
        }
        // Empty page (e.g. last item of the page removed): step back one page
        if (instances.isEmpty() && !advanced && offset > 1) {
            // It steps back only once: if page 3 is empty, page 2 is fetched, and if that is also
            // empty the view stays empty.
            offset--;
            instances =
                    InstanceViewFacade.getInstanceViewInstancesSencha(
                            getKey(), itemsPerPage, offset, orderName, orderType, getAggregatedFilter());
        }
        // Runs after the fetch and before the lists are rebuilt, so both lists are built from its
        // result.
        filterInstanceList();

        // Both lists are cleared first so rows from the previous page cannot remain beside the new
        // ones.
        listInstances.clear();
        instanceList.clear();
        instanceList.setInstanceViewInstances(instances, InstanceStatus.IGNORED);

        List<IgnoredInstance> ignoredInstances = new ArrayList<>();
        // Every row overwrites the total with its own getTotal, so the last row's value wins; on
        // an empty page the total is never set.
        IgnoredInstanceSencha ignoredInstanceSencha = new IgnoredInstanceSencha();
        for (Iterator<InstanceViewInstance> iter = instances.iterator(); iter.hasNext(); ) {
            InstanceViewInstance ivi = iter.next();
            listInstances.add(new ListInstance(ivi, null));
            IgnoredInstance ignoredInstance = new IgnoredInstance();
            ignoredInstance.setId(ivi.getId());
            ignoredInstance.setName(ivi.getName());
            ignoredInstance.setSql_edition(InstanceHelper.getFormattedInstancePropertyString(ivi.getSqlEdition()));
            // The first-discovered date is formatted for the locale selected in the current
            // session.
            ignoredInstance.setFirst_discovered(InstanceHelper.getFirstDiscoveredString(ivi.getFirstDiscovered(), SessionUtil.getSelectedLocale()));
            ignoredInstance.setInstance_type_name(ivi.getInstanceType());
            ignoredInstance.setSql_version(InstanceHelper.getFormattedInstancePropertyString(ivi.getDispSqlVersion()));
            ignoredInstances.add(ignoredInstance);
            ignoredInstanceSencha.setTotal(ivi.getTotal());
        }
        ignoredInstanceSencha.setIgnoredInstances(ignoredInstances);
        // Passes the offset after any step back, so the client shows the page that was actually
        // loaded.
        renderIgnoredInstanceSenchaGrid(ignoredInstanceSencha, itemsPerPage, offset);
    }

    private void renderIgnoredInstanceSenchaGrid(IgnoredInstanceSencha ignoredInstanceSencha, Integer itemsPerPage, Integer offset) {
        // INDENT_OUTPUT only adds whitespace; the JSON is embedded directly as an object literal
        // argument in the script.
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
        String ignoredInstancesJSON = "";
        try {
            ignoredInstancesJSON = objectMapper.writeValueAsString(ignoredInstanceSencha);
            // First call renders the grid, later calls only refresh its store
            if (fgRender) {
                // The flag is cleared only after serialization succeeds, so if serialization
                // throws, the next call retries the full render.
                fgRender = false;
                // Arguments in order: grid id, row data, page size, advanceFilter, filterLabel and
                // the quoted view key.
                Clients.evalJavaScript(
                        new StringBuilder()
                                .append("renderIgnoredInstanceGrid(")
                                .append(instanceSenchaGridID)
                                .append(",")
                                .append(ignoredInstancesJSON)
                                .append(",")
                                .append(itemsPerPage)
                                .append(",")
                                .append(advanceFilter)
                                .append(",")
                                .append(filterLabel)
                                .append(",")
                                .append("'")
                                .append(getKey())
                                .append("'")
                                .append(")")
                                .toString());
            } else {
                // Arguments in order: row data, page number, page size, escaped order name and
                // order type inside single quotes, and the quoted view key.
                Clients.evalJavaScript(
                        new StringBuilder()
                                .append("updateIgnoredInstanceStore(")
                                .append(ignoredInstancesJSON)
                                .append(",")
                                .append(offset)
                                .append(",")
                                .append(itemsPerPage)
                                .append(",")
                                .append("'")
                                .append(escapeJavaScriptString(orderName))
                                .append("'")
                                .append(",")
                                .append("'")
                                .append(escapeJavaScriptString(orderType))
                                .append("'")
                                .append(",")
                                .append("'")
                                .append(getKey())
                                .append("'")
                                .append(")")
                                .toString());
            }

        } catch (JsonProcessingException e) {
            // On failure no script is sent, so the browser keeps whatever grid it already shows.
            log.error("excepition occured while maappig IgnoredInstanceSencha to JSON", e);
        }
    }

    /**
     * Escapes text for use inside a quoted JavaScript literal; for example, O'Brien becomes
     * O\'Brien, and a null value becomes the text "null" through String.valueOf.
     */
    private static String escapeJavaScriptString(String value) {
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
                case '<': case '>': case '\u2028': case '\u2029':
                    sb.append(String.format("\\u%04X", (int) c));
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    @Override
    public List<BaseInstanceAction> getAllActions() {
        List<BaseInstanceAction> ary = new ArrayList<>();
        ary.add(new MoveToDiscoveredAction());
        ary.add(new AddInstanceWizardAction());
        ary.add(new ExportReportAction());
        return ary;
    }

    @Override
    public List<BaseInstanceAction> getPrimarySelectionIndependentInstanceActions() {
        // Same as getAllActions but without MoveToDiscoveredAction.
        List<BaseInstanceAction> ary = new ArrayList<>();
        ary.add(new AddInstanceWizardAction());
        ary.add(new ExportReportAction());
        return ary;
    }

    @Override
    public List<FilterTypes> getSupportedFilterTypes() {
        // Builds a new list on each call, limited to major versions, editions and versions.
        List<FilterTypes> supportedFilterTypes = new ArrayList<>();
        supportedFilterTypes.add(FilterTypes.MAJOR_VERSIONS);
        supportedFilterTypes.add(FilterTypes.EDITIONS);
        supportedFilterTypes.add(FilterTypes.VERSIONS);
        return supportedFilterTypes;
    }

    @Override
    public List<BaseInstanceAction> getPrimarySingleInstanceActions() {
        // Contains the same three actions, in the same order, as getAllActions.
        List<BaseInstanceAction> ary = new ArrayList<>();
        ary.add(new MoveToDiscoveredAction());
        ary.add(new AddInstanceWizardAction());
        ary.add(new ExportReportAction());
        return ary;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Takes effect on the next updateInstanceList; a value of 0 is then treated as page 1.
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

    /**
     * Passing true makes the next update call renderIgnoredInstanceGrid again instead of
     * updateIgnoredInstanceStore.
     */
    public void setFgRender(boolean fgRender) {
        this.fgRender = fgRender;
    }
}
