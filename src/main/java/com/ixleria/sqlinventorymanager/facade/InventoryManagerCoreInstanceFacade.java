/*
 * Finds SQL Inventory Manager's application id among the applications registered with the core
 * service. It uses that id to fetch the instances the application manages or does not manage. The
 * id is cached in a static field after the first successful match, and every instance query
 * resolves it first. Fetched instances are copied into a list without duplicates, and the managed
 * list is sorted by name ignoring case.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.cwf.model.CoreApplication;
import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.sqlinventorymanager.common.Products;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

public class InventoryManagerCoreInstanceFacade {
    /**
     * Zero means not yet found. If no application matches the abbreviation, it stays zero and the
     * application list is fetched again on the next call.
     */
    private static int sqlElementsApplicationId = 0;

    public static int getSqlElementsApplicationId() throws RestException {
        if (sqlElementsApplicationId == 0) {
            try {
                List<CoreApplication> applications = CoreRestClient.getInstanceWithoutTimeout().getApplications();
                for (CoreApplication app : applications) {
                    if (Products.SQL_INVENTORY_MANAGER.getProductName().equals(app.Abbreviation)) {
                        sqlElementsApplicationId = app.Id;
                        break;
                    }
                }
            } catch (RestException ex) {
                // Rethrows with a message key and the original exception as the cause.
                throw new RestException(ex, "Messages.unable-to-communicate-with-sqlelements-service-not-found-as-registered-application");
            }
        }
        return sqlElementsApplicationId;
    }

    /**
     * Fetches and sorts the whole managed list on every call, then scans it for the id.
     */
    public static Boolean isMonitoredBySqlElements(int instanceId) throws RestException {
        for (CoreInstance coreInstanceInterface : getInstancesMonitoredBySqlElements()) {
            if (coreInstanceInterface.getId() == instanceId)
                return true;
        }
        return false;
    }

    public static List<CoreInstance> getInstancesMonitoredBySqlElements() throws RestException {
        List<RestCoreInstance> listOfRestCoreInstances = CoreRestClient
                .getInstanceWithoutTimeout()
                .getManagedInstancesForApplication(getSqlElementsApplicationId());

        List<CoreInstance> returnList = getListOfCoreInstances(listOfRestCoreInstances);

        // Only the managed list is sorted; the non-managed list keeps the order the service
        // returned.
        Collections.sort(returnList, INSTANCE_NAME_COMPARATOR);

        return returnList;
    }

    public static List<CoreInstance> getInstancesNotMonitoredBySqlElements() throws RestException {
        List<RestCoreInstance> listOfRestCoreInstances = CoreRestClient
                .getInstanceWithoutTimeout()
                .getNonManagedInstancesForApplication(getSqlElementsApplicationId());

        return getListOfCoreInstances(listOfRestCoreInstances);
    }

    private static List<CoreInstance> getListOfCoreInstances(List<RestCoreInstance> listOfRestCoreInstances) {
        List<CoreInstance> coreInstances = new ArrayList<>();
        for (RestCoreInstance rci : listOfRestCoreInstances) {
            // Duplicates are judged by equals, and the first occurrence keeps its place.
            if (! coreInstances.contains(rci)) {
                coreInstances.add(rci);
            }
        }

        return coreInstances;
    }

    public static final Comparator<CoreInstance> INSTANCE_NAME_COMPARATOR = new Comparator<CoreInstance>() {
        @Override
        public int compare(CoreInstance o1, CoreInstance o2) {
            // Names are lower-cased first, so "alpha" sorts before "Beta"; a plain String compare
            // would put "Beta" first, since uppercase letters order before lowercase. A null name
            // sorts before any non-null one.
            return new CompareToBuilder()
                    .append(StringUtils.lowerCase(o1.getName()), StringUtils.lowerCase(o2.getName()))
                    .toComparison();
        }
    };

}
