/*
 * Turns a list of alerts into report rows for the shared base report class. Each alert becomes an
 * ordered map holding the instance name, first-seen time and last-seen time. Each map is appended
 * to the row list that getData returns, and the column flag is raised only for the first alert.
 */
package com.ixleria.sqlinventorymanager.ui.alerts;

import com.ixleria.sqlinventorymanager.rest.alerts.Alert;
import com.ixleria.sqlinventorymanager.server.web.BaseReport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlertReport extends BaseReport {
    private List<LinkedHashMap<String, Object>> dataMap=new ArrayList<LinkedHashMap<String,Object>>() ;

    protected LinkedHashMap<String, BaseReport.ColumnProperties> columnPropertiesMap= new LinkedHashMap<String, BaseReport.ColumnProperties>() ;

    /**
     * Replaces the row list outright, discarding any rows added earlier by setDataMapForAlerts.
     */
    public void setData( List<LinkedHashMap<String, Object>> dataMap){
        this.dataMap= dataMap;
    }

    @Override
    public List<LinkedHashMap<String, Object>> getData() {
        return dataMap;
    }

    @Override
    protected LinkedHashMap<String, BaseReport.ColumnProperties> getColumns() {
        return columnPropertiesMap;
    }


    public AlertReport(String reportTitle, String reportSubTitle, String reportName) {
        super(reportTitle, reportSubTitle, reportName);
    }

    public void setDataMapForAlerts(List<Alert> alertList) {
        // Passed as true only for the first alert and cleared after each row, so three alerts give
        // the calls true, false, false.
        boolean addColumn=true;

        // Loops over a copy of the given list rather than the caller's list itself.
        List<Alert> alerts = new ArrayList<Alert>(alertList);

        for (Alert alert : alerts) {
            LinkedHashMap<String, Object> tmpMap = new LinkedHashMap<String, Object>();
            addValidValueToMap(alert.getInstanceName(), "INSTANCE_NAME", "Labels.UI.sql-server-instance", tmpMap, addColumn);
            addValidValueToMap(alert.getUtcStarted(), "FIRST_SEEN", "Labels.sqlinventorymanager.first.seen", tmpMap, addColumn);
            addValidValueToMap(alert.getUtcUpdated(), "LAST_SEEN", "Labels.sqlinventorymanager.last.seen", tmpMap, addColumn);
            // Rows are appended to the current list, so a second call without setData adds to the
            // rows already there.
            dataMap.add(tmpMap);
            addColumn=false;
        }


    }
}
