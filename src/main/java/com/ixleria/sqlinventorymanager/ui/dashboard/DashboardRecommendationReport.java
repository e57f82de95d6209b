package com.ixleria.sqlinventorymanager.ui.dashboard;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.server.web.AlertMetaDataCache;
import com.ixleria.sqlinventorymanager.server.web.BaseReport;
import com.ixleria.sqlinventorymanager.ui.instances.InstanceViewReport;
import com.ixleria.sqlinventorymanager.ui.widgets.BaseActionItemsListComposer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * 
 * This class is responsible for gathering the data for the report,
 * creating fields for the report as well as formatting that data
 *         
 */
public class DashboardRecommendationReport
    extends
    BaseReport
{
    /**
     * Both loggers are created with InstanceViewReport as their category, so entries from this
     * class appear under that name.
     */
    protected final static mazz.i18n.Logger logger  = LoggerFactory.getLogger(InstanceViewReport.class);
    protected final static Logger debug  = Logger.getLogger(InstanceViewReport.class);

    protected List<LinkedHashMap<String, Object>> dataMap = new ArrayList<LinkedHashMap<String, Object>>();
    protected LinkedHashMap<String, ColumnProperties> columnPropertiesMap = new LinkedHashMap<String, ColumnProperties>();


    public DashboardRecommendationReport(String reportTitle, String reportSubTitle, String reportName)
    {
	super(reportTitle, reportSubTitle, reportName);
    }

  
    /**
     * @return the dataMap
     */
   
    @Override
    public List<LinkedHashMap<String, Object>> getData()
    {
	return dataMap;
    }

    @Override
    protected LinkedHashMap<String, ColumnProperties> getColumns()
    {
	return columnPropertiesMap;
    }



    /**
     * create the list for summary export
     * should be called by the client in order to create the right list format
     * to the specific values of the current report
     * 
     * @param recommendationList
     */
    public void setDataForSummary(List<BaseActionItemsListComposer.ActionItem<SQLRecommendation>> recommendationList)
    {

	// Column definitions are registered only while handling the first item. Later rows just fill
	// the columns that already exist.
	boolean addColumn = true;
	Integer totalItems = 0;
	for (BaseActionItemsListComposer.ActionItem<SQLRecommendation> tmp : recommendationList)
	{
	    // The total counts the objects behind every recommendation, not the rows. For example,
	    // items with counts 3 and 2 give 5.
	    totalItems = totalItems + tmp.getObjectCount().intValue();
	    LinkedHashMap<String, Object> tmpMap = new LinkedHashMap<String, Object>();
	    addValidValueToMap(tmp.getSeverity(), "LEVEL", "Labels.level", tmpMap, addColumn, true);
	    addValidValueToMap(tmp.getTitle(), "DESCRIPTION", "Labels.description", tmpMap, addColumn);
	    dataMap.add(tmpMap);
	    addColumn = false;
	}

	// append the total recommendation count to the report sub title
	// that was created in the base class
	if (totalItems > 0)
	{
	    // The literal backslash-n is passed to the report as text and is not a Java newline.
	    // reportSubTitle is also reassigned, so a second call appends after the first total.
	    String rSubTitle = reportSubTitle + "\\n" + getFormattedTotalMessage(totalItems);
	    setReportSubTitle(rSubTitle);
	    reportSubTitle = rSubTitle;
	}

    }

    /**
     * create the list for detailed export should be called by the client in
     * order to create the right list format to the specific values of the
     * current report will gather all the required info and create the export
     * structure
     * 
     * @param recommendationList
     */

    public void setDataForDetailedReport(List<BaseActionItemsListComposer.ActionItem<SQLRecommendation>> recommendationList)
    {

	boolean addColumn = true;
	Integer totalItems = 0;
	for (BaseActionItemsListComposer.ActionItem<SQLRecommendation> tmp : recommendationList)
	{

	    LinkedHashMap<String, Object> tmpMap = new LinkedHashMap<String, Object>();
	    totalItems = totalItems + tmp.getObjectCount().intValue();
	    addValidValueToMap(tmp.getSeverity(), "LEVEL", "Labels.level", tmpMap, addColumn, true);
	    addValidValueToMap(tmp.getTitle(), "DESCRIPTION", "Labels.description", tmpMap, addColumn);
	    dataMap.add(tmpMap);
	    addColumn = false;

	    // details for drill down in actionItems
	    // get the Source Object from the recommendation in order to retrieve
	    // the metric
	    SQLRecommendation tmpRecommendation = tmp.getObjects().size() > 0 ? tmp.getObjects().get(0)
		: new SQLRecommendation();

	    try
	    {
		// Detail rows follow their parent row in dataMap and fill only DESCRIPTION. addColumn is
		// already false here, so they never add columns.
		List<SQLRecommendation> recommendations = SQLelementsInstanceFacade.getRecommendations(
		    SQLActionItemType.DETAIL, tmpRecommendation.getMetric());
		for (SQLRecommendation detailRecs : recommendations)
		{
		    LinkedHashMap<String, Object> detailsMap = new LinkedHashMap<String, Object>();
		    addValidValueToMap(getMessageFromSQLRecommendation(detailRecs),
			"DESCRIPTION", "Labels.description", detailsMap, addColumn);
		    dataMap.add(detailsMap);
		}
	    }
	    catch (InstanceException e)
	    {
		// A failed lookup is only logged. The parent row stays in the report without its details
		// and the loop goes on to the next item.
		logger.error(e, e.getMsgKey(), (Object[]) e.getVarArgs());
	    }

	}

	// Unlike the summary method, this does not store the new subtitle in reportSubTitle. A
	// repeated call therefore builds from the original subtitle.
	if (totalItems > 0)
	    setReportSubTitle(reportSubTitle + "\\n" + getFormattedTotalMessage(totalItems));
    }

    /**
     * create the list for detailed export
     * should be called by the client in order to create the right list format to
     * the specific values of the current report
     * will gather all the required info and create the export structure
     * 
     * @param recommendationList : the export list
     * @param filters : the criteria by which to select the recommendations
     * 
     * @throws RestException
     */
    public void setDataForInstanceTypeDetailedReport(List<BaseActionItemsListComposer.ActionItem<SQLRecommendation>> recommendationList, List<String> filters)
	throws RestException
    {

	boolean addColumn = true;
	Integer totalItems = 0;
	for (BaseActionItemsListComposer.ActionItem<SQLRecommendation> tmp : recommendationList)
	{

	    LinkedHashMap<String, Object> tmpMap = new LinkedHashMap<String, Object>();
	    totalItems = totalItems + tmp.getObjectCount().intValue();
	    addValidValueToMap(tmp.getSeverity(), "LEVEL", "Labels.level", tmpMap, addColumn, true);
	    addValidValueToMap(tmp.getTitle(), "DESCRIPTION", "Labels.description", tmpMap, addColumn);
	    dataMap.add(tmpMap);
	    addColumn = false;

	    // details for drill down in actionItems
	    // get the Source Object from the recommendation in order to retrieve
	    // the metric
	    SQLRecommendation tmpRecommendation = tmp.getObjects().size() > 0 ? tmp.getObjects().get(0)
		: new SQLRecommendation();

	    try
	    {
		// The same drill-down as the detailed report, but narrowed by the filters list. The two
		// null arguments are passed as they stand.
		List<SQLRecommendation> recommendations = 
											SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL, 
																	null, 
																	tmpRecommendation.getMetric(), 
																	null,
																	filters);
		for (SQLRecommendation detailRecs : recommendations)
		{
		    LinkedHashMap<String, Object> detailsMap = new LinkedHashMap<String, Object>();
		    addValidValueToMap(getMessageFromSQLRecommendation(detailRecs),
			"DESCRIPTION", "Labels.description", detailsMap, addColumn);
		    dataMap.add(detailsMap);
		}
	    }
	    catch (RestException e)
	    {
		// Only RestException is caught. Other exceptions still escape, which is why the method
		// declares RestException.
		logger.error(e, e.getMsgKey(), (Object[]) e.getVarArgs());
	    }

	}

	if (totalItems > 0)
	    setReportSubTitle(reportSubTitle + "\\n" + getFormattedTotalMessage(totalItems));
    }

    /**
     * This needs metadata cached for the recommendation's metric. The preview template is then
     * filled with the recommendation's values.
     */
    public static String getMessageFromSQLRecommendation(SQLRecommendation tmp){
	AlertMetaData metaData = AlertMetaDataCache.getMetaDataForMetric(tmp.getMetric());
	return tmp.formatMessage(metaData.getAlertTemplate().getPreview());
    }

    /**
     * The count goes in as the single message parameter. For example, 5 fills the one placeholder
     * of the health-check message.
     */
    protected String getFormattedTotalMessage(Integer totalCount)
    {
	return ELFunctions.getMessageWithParams(
	    "Messages.sqlinventorymanager.you-have-x-health-check-recommendations",
	    new Object[] { totalCount });
    }

   

}
