/*
 * Fills a static map with alert metadata for every metric on the first lookup, then answers each
 * request from that map. If loading fails, the error is logged and the map stays empty, so the
 * next call tries the load again.
 */
package com.ixleria.sqlinventorymanager.server.web;

import com.ixleria.sqlinventorymanager.rest.alerts.AlertException;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

/**
 * Class to retrieve the meta data set for alerts for a particular metric
 * 
 */
public class AlertMetaDataCache {
	static final Logger LOGGER = LoggerFactory.getLogger(AlertMetaDataCache.class);

	protected static final Map<AlertMetrics, AlertMetaData> METRIC_TO_METADATA_MAP = new HashMap<AlertMetrics, AlertMetaData>();

	/**
	 * Returns null when the metric has no entry, which includes every call made after a failed
	 * load.
	 */
	public static final AlertMetaData getMetaDataForMetric(AlertMetrics metric) {
		if (METRIC_TO_METADATA_MAP.isEmpty()) {
			try {
				// Asks for every AlertMetrics value in one call, so a single load fills the whole
				// map.
				METRIC_TO_METADATA_MAP.putAll(new AlertFacade().getAlertMetaData(new HashSet<AlertMetrics>(Arrays.asList(AlertMetrics.values())), true));
			} catch (AlertException ex) {
				LOGGER.error(ex, ex.getMsgKey(), (Object[]) ex.getVarArgs());
			}
		}

		return METRIC_TO_METADATA_MAP.get(metric);
	}
}
