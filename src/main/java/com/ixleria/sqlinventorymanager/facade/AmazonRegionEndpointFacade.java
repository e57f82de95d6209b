/*
 * Logs, then returns the raw JSONArray of region entries from a new SQLInventoryManagerRestClient
 * unaltered; unlike AmazonEndPointRegionListFacade, it lets RestException reach the caller.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import org.apache.log4j.Logger;
import org.zkoss.json.JSONArray;

public class AmazonRegionEndpointFacade {
	
	protected final static Logger log = Logger.getLogger(AmazonRegionEndpointFacade.class);
    /**
	 * @throws RestException
	 */
	  public static JSONArray getAwsRegionDropDown() throws RestException {
	        
		  log.info("AmazonRegionEndpointFacade getAwsRegionDropDown() calling SQLInventoryManagerRestClient class");
	    	SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();	    	
	    	JSONArray regions = restClient.getAwsRegionDropDown();
	        return regions;
	    }
}
