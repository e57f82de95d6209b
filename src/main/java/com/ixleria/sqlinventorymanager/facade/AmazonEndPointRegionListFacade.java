/*
 * Fetches the AWS region array through the REST client and reduces it to a list of display-name
 * strings, in array order.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.json.JSONArray;

public class AmazonEndPointRegionListFacade {
	
		protected final static Logger log = Logger.getLogger(AmazonEndPointRegionListFacade.class);
	    
		public static List<String> getAWSEndPointsRegionList() {
			
			log.info("Inside AmazonEndPointRegionListFacade getAWSEndPointsRegionList()");
			// Created before the try so that a failed fetch still returns a list, not null.
			List<String> endPointList = new ArrayList<String>();
			
			try {
				
				SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
				JSONArray regions = restClient.getAwsRegionDropDown();

				// Each element is cast to a string map and its "DisplayName" value appended; an
				// element without that key adds null to the list.
				for (Iterator<Object> key = regions.iterator(); key.hasNext();) {

					Map<String, String> endPointMap = (HashMap<String, String>) key.next();
					String displayName = endPointMap.get("DisplayName");
					endPointList.add(displayName);
					
				}
			} catch (RestException e) {
				// The only RestException source is the array fetch above the loop, so in that case
				// the error is logged and the empty list is returned instead of throwing.
				log.info("Error while fetching instance list :" + e.getMessage());
				e.printStackTrace();
			}
			
			return endPointList;
	    }
		
}
