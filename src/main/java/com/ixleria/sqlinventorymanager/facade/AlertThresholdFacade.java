/*
 * Static wrappers that each build a new SQLInventoryManagerRestClient and forward to one
 * alert-threshold call: fetch by metric, insert-or-update a list, delete a list, and refresh. A
 * RestException from the client propagates to the caller unchanged.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;

import java.util.List;

public class AlertThresholdFacade {


	/**
	 * Returns the client's list as is; nothing is filtered or sorted here.
	 */
	public static List<AlertThreshold> getThreshold(AlertMetrics metric) throws RestException {

		return new SQLInventoryManagerRestClient().getAlertThresholds(metric);
	}

	public static List<AlertThreshold> updateInsertThreshold(List<AlertThreshold> thresholdModel) throws RestException {

		return new SQLInventoryManagerRestClient().insertUpdateAlertThresholds(thresholdModel);
	}	

	public static List<AlertThreshold>  deleteThreshold(List<AlertThreshold> thresholdModel) throws RestException {

		return new SQLInventoryManagerRestClient().deleteAlertThresholds(thresholdModel);
	}
	
	/**
	 * Takes no argument and returns nothing, so a failure shows up only as RestException.
	 */
	public static void refreshThreshold() throws RestException {
		new SQLInventoryManagerRestClient().refreshAlertThresholds();
	}
}
