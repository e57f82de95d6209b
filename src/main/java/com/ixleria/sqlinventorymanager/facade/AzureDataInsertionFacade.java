/*
 * Logs, then hands the JSON object unchanged to a new SQLInventoryManagerRestClient's
 * saveAzureDetails; it returns nothing and declares no checked exception, so failures can surface
 * only as unchecked exceptions.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import org.apache.log4j.Logger;
import org.zkoss.json.JSONObject;

public class AzureDataInsertionFacade {
	
	protected final static Logger log = Logger.getLogger(AzureDataInsertionFacade.class);
	
	public static void saveAzureDetails(JSONObject data){
		
		log.info("AzuerDataInsertionFacade saveAzureDetails() calling SQLInventoryManagerRestClient class saveAzureDetails to pass json data to API for inserting Azure details");
		new SQLInventoryManagerRestClient().saveAzureDetails(data);		
		
	}

}
