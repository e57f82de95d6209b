/*
 * Logs, then hands the JSON object unchanged to a new SQLInventoryManagerRestClient's
 * saveAWSDetails; the method returns nothing and declares no checked exception.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import org.apache.log4j.Logger;
import org.zkoss.json.JSONObject;

public class AWSDataInsertionFacade {
	
	protected final static Logger log = Logger.getLogger(AWSDataInsertionFacade.class);
	
	public static void saveAwsDetails(JSONObject data){
		
		log.info("AWSDataInsertionFacade saveAwsDetails() calling SQLInventoryManagerRestClient class saveAwsDetails to pass json data to API for inserting AWS details");
		// A new client instance is created for each call.
		new SQLInventoryManagerRestClient().saveAWSDetails(data);		
		
	}

}
