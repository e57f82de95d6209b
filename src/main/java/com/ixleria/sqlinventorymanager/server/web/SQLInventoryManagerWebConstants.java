/*
 * Shared web-layer constants: event queue names, alert threshold bounds, the chart refresh
 * interval, CSV and tag separators, and regular expressions for validating tags.
 */
package com.ixleria.sqlinventorymanager.server.web;

import com.ixleria.server.web.WebConstants;

public interface SQLInventoryManagerWebConstants extends WebConstants {

	String NO_RESULTS_FOUND = "No Results Found";

	String DASHBOARD_ADD_INSTANCE_REFRESH_EVENT_QUEUE = "dashboard-welcome-wizard-event-queue";
	
	String DASHBOARD_ADD_INSTANCE_REFRESH_EVENT = "dashboard-welcome-wizard-even";
	
	String BULK_INSTANCES_IMPORT_EVENT_QUEUE = "bulk-instances-import-event-queue";

	String BULK_INSTANCES_IMPORT_EVENT = "bulk-instances-import-event";

	String LICENSE_EXPIRED_REDIRECT = "licenseExpired";
	
	String INSTANCE_ADDED_SUCESSFULLY = "Added Successfully";
	
	double ALERT_THRESHOLD_NEG_VALUE = -1.00;
	
	double ALERT_THRESHOLD_MIN_VALUE = 1.00;
	
	
	/*
	 * Custom Chart Related
	 */
	String AVAILABILITY = "Availability";
	
	/**
	 * One minute in milliseconds.
	 */
	int REFRESH_INTERVAL = 1 * 60000;


	String CSV_DELIMITER = ";";
	
	int IMPORT_SERVICE_TO_MONITOR = 0;

	int IMPORT_SERVICE_NOT_TO_MONITOR = 1;

	int DEFAULT_PAGE_VALUE = 10;

	String BASE_IMAGE_URL = "~./sqlinventorymanager/images";

	String COLON = ":";
	
	/**
	 * One tag: a letter or digit followed by up to 49 more allowed characters, so 1 to 50
	 * characters, with optional whitespace around it.
	 */
	String SINGLE_TAG_PATTERN = "(\\s*[\\p{L}0-9][\\p{L}0-9-_':()#!.@\\s]{0,49}\\s*)";

	String MULTI_TAG_SEPERATOR = ";";
	
	/**
	 * Tags joined by semicolons, where a segment after a separator may be blank, so "a;b;" and "a;
	 * ;b" both match.
	 */
	String MULTI_TAG_PATTERN = SINGLE_TAG_PATTERN + "(" + MULTI_TAG_SEPERATOR + "((\\s*)|" + SINGLE_TAG_PATTERN + "))*";
	
	String BLANK_PATTERN = "^\\s*$";

}
