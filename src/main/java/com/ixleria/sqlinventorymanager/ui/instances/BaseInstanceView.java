/*
 * Holds the shared state and text of an instance list view: the loaded instances, the selected
 * filters, the total entry count and the list component. Subclasses supply the label keys, actions
 * and supported filter types, and implement updateInstanceList. They can call getAggregatedFilter
 * to turn the selected filters into one request object, and filterInstanceList to cut the
 * instances down to those the current user may see. Titles are looked up through ELFunctions from
 * the keys the subclasses return. By default, every action is primary and none are secondary,
 * whatever the selection.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.Filter;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.rest.AggregatedFilter;
import com.ixleria.sqlinventorymanager.rest.KeyValue;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.InstanceList;
import com.ixleria.sqlinventorymanager.ui.components.filtering.IFilterDataProvider;
import com.ixleria.sqlinventorymanager.ui.instances.actions.BaseInstanceAction;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInstanceView {

    /**
     * Null until set; getSubTitleWithNumberOfEntries shows the n-a message for null or negative
     * values.
     */
    private Integer totalNumberOfEntries;

    protected InstanceList instanceList;

    public abstract String getKey();

    public abstract void updateInstanceList() throws InstanceException;

    protected abstract String getTitleI18NKey();

    protected abstract String getSubTitleI18NKey();

    protected abstract String getSubTitleWithParameterI18NKey();

    public abstract List<BaseInstanceAction> getAllActions();

    public abstract List<FilterTypes> getSupportedFilterTypes();

    public Integer getTotalNumberOfEntries() {
        return totalNumberOfEntries;
    }

    public void setTotalNumberOfEntries(Integer totalNumberOfEntries) {
        this.totalNumberOfEntries = totalNumberOfEntries;
    }

    public InstanceList getInstanceList() {
        return instanceList;
    }


    /**
     * The throws clause lets overriding methods throw InstanceException; this base version only
     * stores the list.
     */
    public void setInstanceList(InstanceList instanceList) throws InstanceException {
        this.instanceList = instanceList;
    }

    /**
     * filterInstanceList replaces this list rather than changing it, so a list obtained earlier
     * from getInstances is not narrowed.
     */
    protected List<InstanceViewInstance> instances = new ArrayList<InstanceViewInstance>();

    public List<InstanceViewInstance> getInstances() {
        return instances;
    }

    /**
     * setFilters may put null here; getAggregatedFilter treats null the same as an empty list.
     */
    protected List<Filter> filters = new ArrayList<>();

    /**
     * Getter for filters
     *
     * @return the filters
     */
    public List<Filter> getFilters() {
        return filters;
    }

    /**
     * Setter for filters
     *
     * @param filters the filters to set
     */
    public void setFilters(List<Filter> filters) {
        this.filters = filters;
    }

    public String getTitle() {
        // Joins the title label and the subtitle label with " - " between them.
        return ELFunctions.getLabel(getTitleI18NKey()) + " - " + getSubTitle();
    }

    public String getSubTitle() {
        return ELFunctions.getLabel(getSubTitleI18NKey());
    }

    public String getUnderTitleText() {
        return "";
    }

    /**
     * typeOfView must not be null. For "PatchesOrBiServices" the count is left as an empty string.
     * For other types, a null or negative total gives the n-a message and any other total gives
     * its decimal text (for example, 42 gives "42"). The result fills the single parameter of the
     * subtitle message.
     */
    public String getSubTitleWithNumberOfEntries(String typeOfView) {
        String numberOfEntriesDisplayValue;
        String totalNumber = "";
        if (!typeOfView.equals("PatchesOrBiServices")) {
            if (totalNumberOfEntries == null || totalNumberOfEntries < 0) {
                totalNumber = ELFunctions.getMessage("Labels.n-a");
            } else {
                totalNumber = totalNumberOfEntries.toString();
            }
        }
        numberOfEntriesDisplayValue = totalNumber;
        return getSubTitleWithParameter(numberOfEntriesDisplayValue);
    }

    public String getSubTitleWithParameter(String parameter) {
        return ELFunctions.getMessageWithParams(getSubTitleWithParameterI18NKey(), new Object[]{parameter});
    }

    /**
     * The varargs become the label's parameters in the order given; BaseDatabaseInstancesView
     * passes five of them.
     */
    public String getTitleWithSizes(Object... labelParams) {
        return ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.instance-list-title-with-sizes", labelParams);
    }

    public String getTitleWithoutDatabases(Object... labelParams) {
        return ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.instance-list-title-without-databases", labelParams);
    }

    /**
     * @return actions to be rendered as primary actions when one instance is selected in the instance list
     */
    public List<BaseInstanceAction> getPrimarySingleInstanceActions() {
        // Returns the same list as the multi-instance and selection-independent primary getters;
        // subclasses override these to split actions by selection.
        return getAllActions();
    }

    /**
     * @return actions to be rendered as secondary actions when one instance is selected in the instance list
     */
    public List<BaseInstanceAction> getSecondarySingleInstanceActions() {
        return new ArrayList<>();
    }

    /**
     * @return actions to be rendered as primary actions when multiple instances are selected in the instance list
     */
    public List<BaseInstanceAction> getPrimaryMultiInstanceActions() {
        return getAllActions();
    }

    /**
     * @return actions to be rendered as secondary actions when multiple instances are selected in the instance list
     */
    public List<BaseInstanceAction> getSecondaryMultiInstanceActions() {
        return new ArrayList<>();
    }

    /**
     * @return selection independent actions to be rendered as primary actions
     */
    public List<BaseInstanceAction> getPrimarySelectionIndependentInstanceActions() {
        return getAllActions();
    }

    /**
     * @return selection independent actions to be rendered as secondary actions
     */
    public List<BaseInstanceAction> getSecondarySelectionIndependentInstanceActions() {
        return new ArrayList<>();
    }

    /**
     * Returns null when the filter list is null or empty. Otherwise it returns a new
     * AggregatedFilter even if no filter is selected, so callers must handle both null and an
     * empty aggregate.
     */
    protected AggregatedFilter getAggregatedFilter() {
        AggregatedFilter aggregatedFilter = null;
        if (filters != null && !filters.isEmpty()) {
            List<FilterTypes> supportedFilterTypes = getSupportedFilterTypes();
            aggregatedFilter = new AggregatedFilter();
            for (Filter filter : filters) {
                // Filters that are not selected, or whose type this view does not support, are
                // skipped. Each remaining value is added to the collection for its type.
                if (filter.isSelected() && supportedFilterTypes.contains(filter.getType())) {
                    switch (filter.getType()) {
                        case TAGS:
                            aggregatedFilter.getFilterTags().add(filter.getValue());
                            break;
                        case DATABASE_TAGS:
                            aggregatedFilter.getFilterDatabaseTags().add(filter.getValue());
                            break;
                        case OWNERS:
                            aggregatedFilter.getFilterOwners().add(filter.getValue());
                            break;
                        case LOCATIONS:
                            aggregatedFilter.getFilterLocations().add(filter.getValue());
                            break;
                        case INSTANCES:
                            aggregatedFilter.getFilterInstanceNames().add(filter.getValue());
                            break;
                        case VERSIONS:
                            aggregatedFilter.getFilterVersions().add(filter.getValue());
                            break;
                        case EDITIONS:
                            aggregatedFilter.getFilterSqlEditions().add(filter.getValue());
                            break;
                        case BI_SERVICES:
                            aggregatedFilter.getFilterBiServiceTypes().add(filter.getValue());
                            break;
                        case MAJOR_VERSIONS:
                            aggregatedFilter.getFilterMajorVersions().add(filter.getValue());
                            break;
                        case PROCESSOR_TYPE:
                            aggregatedFilter.getFilterProcessorTypes().add(filter.getValue());
                            break;
                        // An inventory field filter becomes a key/value entry: the key is the
                        // field id, the name is the filter value and the value is the chosen field
                        // value.
                        case INST_INVENTORY_FIELD:
                            KeyValue keyValue = new KeyValue();
                            keyValue.setKey(filter.getInventoryFieldId());
                            keyValue.setName(filter.getValue());
                            // getInventoryFieldValue must not be null here. The localized "not
                            // specified" label is sent as an empty string instead of the label
                            // text.
                            if (filter.getInventoryFieldValue().equals(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"))) {
                                keyValue.setValue("");
                            } else {
                                keyValue.setValue(filter.getInventoryFieldValue());
                            }
                            aggregatedFilter.getInstanceCustomFields().add(keyValue);
                            break;
                        // A supported type with no case here adds nothing to the aggregate.
                        default:
                            break;
                    }

                }
            }
        }
        return aggregatedFilter;
    }

    /**
     * Core admins, admins of the current product, and users whose preference grants access to all
     * instances keep the full list. A missing preference counts as "false", and the comparison
     * ignores case.
     */
    protected void filterInstanceList() {
        User currentUser = SessionUtil.getCurrentUser();
        Product currentProduct = WebUtil.getCurrentProduct();
        String isUserHasAccessToAllInstances = InventoryManagerSessionUtil.getUserPreference(
                "sql-elements-user-has-access-to-all-instances-key", "false");

        if (currentUser.isCoreAdmin() || currentUser.isProductAdmin(currentProduct.getName(), currentProduct.getInstanceName())
                || Boolean.TRUE.toString().equalsIgnoreCase(isUserHasAccessToAllInstances))
            return;

        List<InstanceViewInstance> filteredList = new ArrayList<>();
        try {
            List<String> userInstances = WebUtil.getUserInstances(currentUser, currentProduct);
            // An empty user instance list, or a null instance list, leaves filteredList empty, so
            // the user sees no instances.
            if (!userInstances.isEmpty() && instances != null) {
                for (InstanceViewInstance instance : instances) {
                    // Instances are matched to the user's instance list by exact name.
                    if (userInstances.contains(instance.getName())) {
                        filteredList.add(instance);
                    }
                }
            }
            instances = filteredList;
        } catch (RestException e) {
            e.printStackTrace();
            instances = new ArrayList<>();
        }
    }

    public abstract IFilterDataProvider getFilterDataProvider();

    public abstract String getComposedListHeader(int instancesCount, int totalDatabaseCount, double totalDatabaseSizeMb);
}
