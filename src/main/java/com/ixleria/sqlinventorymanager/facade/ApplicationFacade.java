/*
 * Static operations on applications, each through a new SQLInventoryManagerRestClient. Every write
 * goes through updateApplications with a list: adding forces the id to -1 first, hiding and
 * unhiding flip isHidden on the given objects before sending, and single models are wrapped in a
 * one-element list. The existence check sends the name and instance id as a keyed map.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationFacade {
    
    /**
     * Keys of the request map built in checkIfApplicationExist.
     */
    public static final String APPLICATION_NAME = "name";
    public static final String INSTANCE_ID = "instanceId";
    /**
     * Same value as Application.NEW_APPLICATION_ID; the two must stay equal.
     */
    private static final int NEW_APPLICATION_ID = -1;
	
    public static List<Application> getApplications(int instanceId, boolean showHiddenApplication) throws RestException {
        
        return new SQLInventoryManagerRestClient().getApplications(instanceId, showHiddenApplication);
    }

    /**
     * Returns whatever list the client reports for this name and instance id; the caller decides
     * what a non-empty result means.
     */
    public static List<Application> checkIfApplicationExist(String applicationName, int instanceId) throws RestException {
        
        Map<String, Object> requestMap = new HashMap<String, Object>();
        
        requestMap.put(APPLICATION_NAME, applicationName);
        requestMap.put(INSTANCE_ID, instanceId);
        
        return new SQLInventoryManagerRestClient().checkIfApplicationExist(requestMap);
    }
    
    public static void addApplication(Application applicationModel) throws RestException {
        
        // Overwrites any id already on the model, so the caller's object changes too.
        applicationModel.setId(NEW_APPLICATION_ID);
        new SQLInventoryManagerRestClient().updateApplications(Collections.singletonList(applicationModel));
    }
    
    public static void updateApplication(Application applicationModel) throws RestException {

        new SQLInventoryManagerRestClient().updateApplications(Collections.singletonList(applicationModel));
    }  

    /**
     * Mutates each model in place, then sends all of them in one update; an empty list still makes
     * the update call.
     */
    public static void unhideApplications(List<Application> applicationModelList) throws RestException {
        
        for (Application applicationModel : applicationModelList) {
            
            applicationModel.setIsHidden(Application.NOT_HIDDEN);
        }
        new SQLInventoryManagerRestClient().updateApplications(applicationModelList);
    }
    
    public static void hideApplication(Application applicationModel) throws RestException {
        
        // The flag is set on the caller's object before sending, so it stays hidden locally even
        // if the call throws.
        applicationModel.setIsHidden(Application.HIDDEN);
        new SQLInventoryManagerRestClient().updateApplications(Collections.singletonList(applicationModel));
        
    }
}
