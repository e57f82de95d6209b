/*
 * Static queries for BI service rows and their filter options, each made through a new
 * SQLInventoryManagerRestClient. Every catch block rethrows the same RestException untouched, so
 * callers get the client's exception as is.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.AggregatedFilter;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.List;

public class BiServicesFacade {
	
	public static List<InstanceViewInstance> getServices(AggregatedFilter aggregatedFilter) throws RestException {
        
        try {
            
            return new SQLInventoryManagerRestClient().getServices(aggregatedFilter);
        } catch (RestException e) {
            
            throw e;
        }
    }
	
	/**
	 * The client takes limit before offset, the reverse of this method's parameters:
	 * getServicesSencha(20, 10, ...) sends limit 10 and offset 20; order and orderType pass
	 * through unchanged.
	 */
	public static List<InstanceViewInstance> getServicesSencha(int offset, int limit, String order,
            String orderType, AggregatedFilter aggregatedFilter) throws RestException {
        
        try {
            
            return new SQLInventoryManagerRestClient().getServices(limit, offset, order, orderType, aggregatedFilter);
        } catch (RestException e) {
            
            throw e;
        }
    }
	
	public static BiServicesFilterData getServiceFilters() throws RestException {
        
        try {
            
            return new SQLInventoryManagerRestClient().getServiceFilters();
        } catch (RestException e) {
            
            throw e;
        }
    }
}
