package com.ixleria.sqlinventorymanager.common;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.cwf.model.Product;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class contains methods required to get the product host location.
 * 
 */
public class HostName {

	private static Logger log = Logger.getLogger(HostName.class);
	public static List<Product> products = new ArrayList<Product>();
	static String cwfLocation = "";
	static String restUrl = "";
	
	/**
	 * Returns the location of the product instance together with a flag telling
	 * whether it is hosted on the same location as the CWF, separated by "$|$".
	 * 
	 * @return location and local flag in String format 
	 */
	public static String getIPAddress() {

		// Returned unchanged when any lookup below throws, including an empty product list.
		String ipAddress = "localhost$|$true";
		
		try{
			products = CoreRestClient.getInstance().getProductInstances("SQLInventoryManager", null,null);
			// Only the first returned instance is used; an empty list throws and falls back to the
			// default.
			restUrl = products.get(0).getLocation();
			log.error("SIM Product Location: "+restUrl);
			
			cwfLocation =  ((Product) CoreRestClient.getInstance().getAllProducts().get(0)).getLocation().toLowerCase();
			log.info("CWF Location :"+cwfLocation);
			boolean isLocalProduct = false;
			// A plain substring test: the product counts as local when its lowercased location
			// contains the CWF location.
			if(restUrl.toLowerCase().contains(cwfLocation)){
				isLocalProduct = true;
			}
		
			// Result format is "<location>$|$<true|false>", e.g. "host:9292$|$true".
			ipAddress = restUrl+"$|$"+isLocalProduct;
			log.info("Rest product url and isLocal value :"+ipAddress);
			
		}catch(Exception e){
			log.error("Error while fetching IP Address :"+e.getMessage(), e);
		}
		return ipAddress;
	}
}
