/*
 * Offers alert operations that turn each call into a request on a new
 * SQLInventoryManagerRestClient and rethrow any RestException as an AlertException carrying a
 * message key. No state is kept between calls. The single-alert clear and refresh methods wrap
 * their argument in a one-element list and delegate to the list versions, and the set form of the
 * metadata lookup calls the single-metric lookup once per metric.
 */
package com.ixleria.sqlinventorymanager.rest.alerts;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlertFacade {

    public AlertFacade(){}

   
    /**
     * Makes one request per metric; metrics with no metadata are left out of the map, so an empty
     * set gives an empty map, and the first failure ends the loop and discards the partial map.
     */
    public Map<AlertMetrics, AlertMetaData> getAlertMetaData(Set<AlertMetrics> metrics, boolean getTemplate) throws AlertException {

        Map<AlertMetrics, AlertMetaData> metaDataMap = new HashMap<AlertMetrics, AlertMetaData>();

        for(AlertMetrics metric: metrics){
            AlertMetaData metaData = getAlertMetaData(metric, getTemplate);
            if(metaData != null) {
                metaDataMap.put(metric, metaData);
            }
        }

        return metaDataMap;
    }

    /**
     * Only the first element of the client's list is kept; an empty list gives null instead of an
     * exception.
     */
    public AlertMetaData getAlertMetaData(AlertMetrics metric, boolean getTemplate) throws AlertException {
        try {
        	SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
        	List<AlertMetaData> metaData = client.getAlertMetaData(metric, getTemplate);
            return (metaData.isEmpty()) ? null: metaData.get(0);
        } catch(RestException re) {
            throw new AlertException(re,"Messages.sqlinventorymanager.failed-to-retrieve-alert-metadata");
        }
    }

    public List<AlertThreshold> getAlertThresholds(AlertMetrics metric, String instanceId, int databaseId, int resourceId, String resourceType) throws AlertException {
        List<AlertThreshold> thresholds = new ArrayList<AlertThreshold>();
        return thresholds;
    }

    /**
     * Builds a one-item list so single and batch clears share one request path.
     */
    public void clearAlert(SQLRecommendation alert) throws AlertException {
        List<SQLRecommendation> alerts = new ArrayList<SQLRecommendation>();
        alerts.add(alert);
        clearAlerts(alerts);
    }

    /**
     * Sends the whole list in one client call.
     */
    public void clearAlerts(List<SQLRecommendation> alerts) throws AlertException {

        try {
        	SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
        	client.clearAlerts(alerts);
        } catch(RestException re){
            throw new AlertException(re, "Messages.sqlinventorymanager.failed-to-clear-alerts");
        }
    }

    public void refreshAlert(SQLRecommendation alert) throws AlertException{
        List<SQLRecommendation> alerts = new ArrayList<SQLRecommendation>();
        alerts.add(alert);
        refreshAlerts(alerts);
    }

    public void refreshAlerts(List<SQLRecommendation> alerts) throws AlertException{

        try {
        	SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
        	client.refreshAlerts(alerts);
        } catch(RestException re){
            throw new AlertException(re, "Messages.sqlinventorymanager.failed-to-refresh-alerts");
        }
    }

    
    /**
     * Sends the metric's numeric code, not the enum; a null metric throws NullPointerException,
     * which the catch does not convert.
     */
    public void setAlertEnabled(AlertMetrics metric) throws AlertException {
        try {
        	SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
        	client.setAlertEnabled(metric.getValue());
        } catch(RestException re){
            throw new AlertException(re, "Messages.sqlinventorymanager.failed-to-enable-alert");
        }
    }

    
    public void setAlertDisabled(AlertMetrics metric) throws AlertException {
        try {
        	SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
        	client.setAlertDisabled(metric.getValue());
        } catch(RestException re){
            throw new AlertException(re, "Messages.sqlinventorymanager.failed-to-enable-alert");
        }
    }

    /**
     * Asks the client with AlertMetrics.NULL and no template and, unlike the single-metric lookup,
     * returns the whole list.
     */
    public List<AlertMetaData> getAllAlertMetaData() throws AlertException {
        try {
        	SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
        	return client.getAlertMetaData(AlertMetrics.NULL, false);
        } catch(RestException re){
            throw new AlertException(re, "Messages.sqlinventorymanager.failed-to-retrieve-alert-metadata");
        }
    }

}
