/*
 * Static entry points that each build a new SQLInventoryManagerRestClient, pass it the setting
 * name plus any paging, sort and filter arguments unchanged, and return the list it gives back.
 * Any RestException is wrapped in an InstanceException with the same label key, so callers handle
 * one exception type. No state is kept between calls. A name comparator for sorting the returned
 * rows sits alongside.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.AggregatedFilter;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.AdvancedFilter;

import java.util.Comparator;
import java.util.List;

public class InstanceViewFacade {

    /**
     * Unpaged variant: only the setting name and the aggregated filter go to the client.
     */
    public static List<InstanceViewInstance> getInstanceViewInstances(String settingName, AggregatedFilter filter) throws InstanceException {
        try {
            SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
            List<InstanceViewInstance> instances = client.getFilteredInstanceViewInstances(settingName, filter);
            return instances;
        } catch (RestException x) {
            throw new InstanceException(x, "Labels.failed-to-get-instance-view-instances");
        }
    }

    /**
     * count, page, sort and dir are forwarded untouched and not range-checked here, so the client
     * or server decides what an out-of-range page returns.
     */
    public static List<InstanceViewInstance> getInstanceViewInstancesSencha(String settingName, int count, int page, String sort, String dir,
            AggregatedFilter filter) throws InstanceException {
        try {
            SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
            List<InstanceViewInstance> instances = client.getFilteredInstanceViewInstancesSencha(settingName, count, page, sort, dir, filter);
            return instances;
        } catch (RestException x) {
            throw new InstanceException(x, "Labels.failed-to-get-instance-view-instances");
        }
    }

    /**
     * Takes the same arguments as the Sencha variant above, but calls the client's link-instance
     * query instead.
     */
    public static List<InstanceViewInstance> getLinkInstancesSencha(String settingName, int count, int page, String sort, String dir,
            AggregatedFilter filter) throws InstanceException {
        try {
            SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
            List<InstanceViewInstance> instances = client.getLinkInstancesSencha(settingName, count, page, sort, dir, filter);
            return instances;
        } catch (RestException x) {
            throw new InstanceException(x, "Labels.failed-to-get-instance-view-instances");
        }
    }

    /**
     * Comparator for comparing and sorting instance view by instance name in ascending order.
     */
    public static final Comparator<InstanceViewInstance> INSTANCE_NAME_COMPARATOR_ASC = new Comparator<InstanceViewInstance>() {
        @Override
        public int compare(InstanceViewInstance o1, InstanceViewInstance o2) {
            return compareInstanceName(o1, o2, true);
        }

        // Shared by the public compare: asc true multiplies the result by 1, and false by -1 to
        // reverse the order.
        private int compareInstanceName(InstanceViewInstance o1, InstanceViewInstance o2, boolean asc) {

            int ret = 0;

            // If either instance or either name is null, the pair counts as equal and 0 is
            // returned. Otherwise names compare with String.compareTo, which is case-sensitive, so
            // "Zeta" sorts before "alpha".
            if (o1 != null && o2 != null && o1.getName() != null && o2.getName() != null) {
                ret = o1.getName().compareTo(o2.getName());
            }

            return ret * (asc ? 1 : -1);
        }
    };

    /**
     * Takes an AdvancedFilter in place of an AggregatedFilter and calls the client's
     * getAdvancedFiltered.
     */
    public static List<InstanceViewInstance> getAdvancedFilteredSencha(String settingName, int count, int page, String sort, String dir, AdvancedFilter filters) throws InstanceException {
        try {
            SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
            List<InstanceViewInstance> instances = client.getAdvancedFiltered(settingName, count, page, sort, dir, filters);
            return instances;
        } catch (RestException x) {
            throw new InstanceException(x, "Labels.failed-to-get-instance-view-instances");
        }
    }
}
