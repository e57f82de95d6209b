/*
 * Builds a recommendation report for a single instance on top of the dashboard report. Each action
 * item becomes a summary row holding its level and description. It is followed by one description
 * row for each detail recommendation fetched for that item's metric. The subtitle ends with a
 * message for the total object count.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.ui.dashboard.DashboardRecommendationReport;
import com.ixleria.sqlinventorymanager.ui.widgets.BaseActionItemsListComposer;

import java.util.LinkedHashMap;
import java.util.List;

public class InstanceDetailsRecommendationReport extends DashboardRecommendationReport {

    @Override
    protected String getFormattedTotalMessage(Integer totalCount)
    {
        // A total of zero or less selects the "all passing" message instead of the counted one.
        if(totalCount > 0)
        {
            return ELFunctions.getMessageWithParams("Messages.you-have-x-health-check-recommendations", new Object[]{totalCount});
        }
        else
        {
            return ELFunctions.getMessage("Messages.all-instances-are-passing-their-health-checks");
        }
    }

    public InstanceDetailsRecommendationReport(String reportTitle, String reportSubTitle, String reportName) {
        super(reportTitle, reportSubTitle, reportName);
    }

    public void setDataForDetailedReport(List<BaseActionItemsListComposer.ActionItem<SQLRecommendation>> data, SQLelementsInstance instance) {
        // Passed as true only for the first summary row. It is cleared before any detail rows are
        // added.
        boolean addColumn = true;
        Integer totalItems = 0;
        for (BaseActionItemsListComposer.ActionItem<SQLRecommendation> tmp : data) {
            LinkedHashMap<String, Object> tmpMap = new LinkedHashMap<String, Object>();
            // The total sums object counts, not items. For example, two items with counts 3 and 2
            // give 5.
            totalItems += tmp.getObjectCount().intValue();
            addValidValueToMap(tmp.getSeverity(), "LEVEL", "Labels.level", tmpMap, addColumn, true);
            addValidValueToMap(tmp.getTitle(), "DESCRIPTION", "Labels.description", tmpMap, addColumn);
            dataMap.add(tmpMap);
            addColumn = false;
            // An item with no objects falls back to a new SQLRecommendation, and its metric is
            // what the detail lookup receives.
            SQLRecommendation tmpRecommendation = tmp.getObjects().size() > 0 ? tmp.getObjects().get(0) : new SQLRecommendation();
            try {
                for (SQLRecommendation detailRecs :  SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL, instance, tmpRecommendation.getMetric())) {
                    LinkedHashMap<String, Object> detailsMap = new LinkedHashMap<String, Object>();
                    addValidValueToMap(getMessageFromSQLRecommendation(detailRecs), "DESCRIPTION", "Labels.description", detailsMap, addColumn);
                    dataMap.add(detailsMap);
                }
            } catch (InstanceException e) {
                // On failure the summary row is already added, so only that item's details are
                // skipped and the loop goes on.
                logger.error(e, e.getMsgKey(), (Object[]) e.getVarArgs());
            }
        }
        // "\\n" appends a literal backslash and n, not a line break, before the total message.
        setReportSubTitle(reportSubTitle + "\\n" + getFormattedTotalMessage(totalItems));
    }
}
