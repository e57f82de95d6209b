/*
 * Flattens the rows of an explorer grid model into a list of ordered maps, one per row, and
 * records header properties under the same keys for the report. setDataMap walks the model once
 * and fills a row map per element. It registers columns only while handling the first element, so
 * the column set follows the keys that first row produced. Rows are appended to dataMap and never
 * cleared, so repeated calls accumulate rows.
 */
package com.ixleria.sqlinventorymanager.ui.explorer;

import ar.com.fdvs.dj.domain.constants.HorizontalAlign;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade.GroupBy;
import com.ixleria.sqlinventorymanager.helpers.GetResource;
import com.ixleria.sqlinventorymanager.server.web.BaseReport;
import com.ixleria.sqlinventorymanager.ui.explorer.ExplorerView.ElementsQueryResultUIWrapper;
import com.ixleria.sqlinventorymanager.ui.explorer.ExplorerView.GridHeaders;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.LoggerFactory;

import org.zkoss.zul.ListModelList;

@SuppressWarnings("unchecked")
public class ExplorerReport extends BaseReport {

	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ExplorerReport.class);
	protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(ExplorerReport.class);

	/**
	 * Each row map keeps insertion order, so its values line up with the order in which columns
	 * were first registered.
	 */
	protected List<LinkedHashMap<String,Object>> dataMap  = new ArrayList<LinkedHashMap<String,Object>>();
	/**
	 * Keys match the row-map keys ("stateImage", "name", "Database Name" and the GridHeaders
	 * strings). LinkedHashMap keeps the columns in first-registration order.
	 */
	protected LinkedHashMap<String,ColumnProperties> columnPropertiesMap  = new LinkedHashMap<String,BaseReport.ColumnProperties>();

	public ExplorerReport(String reportTitle, String reportSubTitle, String reportName)
	{
		super(reportTitle, reportSubTitle, reportName);
	}

	public List<LinkedHashMap<String,Object>> getData()
	{
		return dataMap;
	}

	protected LinkedHashMap<String,ColumnProperties> getColumns() { return columnPropertiesMap; }
	
	/**
	 * An empty model adds no rows and no columns. groupBy must be non-null whenever the first row
	 * has a name or database name, because getI18nKey is called on it.
	 */
	public void setDataMap(ListModelList<ElementsQueryResultUIWrapper> gridDisplayModel, GroupBy groupBy)
	{
		// True only for the first element and cleared after it. A field missing from the first
		// row, such as an icon that fails to load, never gets a column even if later rows carry
		// it.
		boolean addColumn = true;
		for (ElementsQueryResultUIWrapper result : gridDisplayModel)
		{
			LinkedHashMap<String,Object> tmpMap = new LinkedHashMap<String,Object>();
			// Computed once per row and passed to every getLabelString call below, which decides
			// what a hidden-detail row shows.
			boolean hideRow = DataGridRowRender.getHideDetails(result);

			if (result != null && result.getAvailability() != null)
			{
				// The icon is loaded as a stream from the status icon path with ".png" appended.
				// If the lookup returns null, the row gets no image entry.
				InputStream tmpUrl = GetResource.getResource(result.getStatus().getIconURL() + ".png");
				if(tmpUrl != null)
				{
					tmpMap.put("stateImage",tmpUrl);
					if (addColumn)
					{
						// Empty header text, centred and fixed width, so the column shows only the
						// icon.
						ColumnProperties col = new ColumnProperties("");
						col.setHorizontalAlign(HorizontalAlign.CENTER);
						col.setFixedWidth(true);
						getColumns().put("stateImage",col);
					}
				}
			}

			if (result.getName() !=  null)
			{
				String nameValue;
				// A blank or whitespace-only name, e.g. "   ", is replaced by the localized
				// not-specified label. A null name adds no entry at all.
				if(!result.getName().isEmpty() && !result.getName().trim().isEmpty())
					nameValue = result.getName();
				else
					nameValue = ELFunctions.getLabel("Labels.not-specified");
					
				tmpMap.put("name",nameValue);
				if (addColumn) 
				{
					// Defaults to the grouping's own key. INSTANCE and DATABASE groupings replace
					// it with a specific name header.
					ColumnProperties col = new ColumnProperties(groupBy.getI18nKey());
					if (GroupBy.INSTANCE.equals(groupBy)) {
						col = new ColumnProperties("Labels.instance-name");
					} else if (GroupBy.DATABASE.equals(groupBy)) {
						col = new ColumnProperties("Labels.database-name");
					}
					col.setHorizontalAlign(HorizontalAlign.LEFT);
					getColumns().put("name", col);
				}
			}
						
			if (result.getDatabaseName() !=  null)
			{
				String nameValue;
				if(!result.getDatabaseName().isEmpty() && !result.getDatabaseName().trim().isEmpty())
					nameValue = result.getDatabaseName();
				else
					nameValue = ELFunctions.getLabel("Labels.not-specified");
					
				// The key contains a space and must match the column key registered below.
				tmpMap.put("Database Name",nameValue);
				if (addColumn)
				{ 
					ColumnProperties col = new ColumnProperties(groupBy.getI18nKey());
					if (GroupBy.DATABASE.equals(groupBy)) {
						col = new ColumnProperties("Labels.database-name");
					}
					col.setHorizontalAlign(HorizontalAlign.LEFT);
					getColumns().put("Database Name", col);
				}
			}

			if (result.getStatus() != null)
			{
		    	// The state value is also passed as the label key argument.
		    	addValidValueToMap(DataGridRowRender.getLabelString(result.getStatus().getState(), result.getStatus().getState(), hideRow), GridHeaders.STATUS, tmpMap, addColumn); 
			}	
			
			// Response time is passed with the milliseconds label key, while the remaining fields
			// pass no label key.
			addValidValueToMap(DataGridRowRender.getLabelString(result.getResponseTime(), "Labels.mili-seconds", hideRow), GridHeaders.RESPONSE_TIME, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getInstanceCount(), null, hideRow), 				GridHeaders.INSTANCES, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getVersionFriendlyName(), null, hideRow), 				GridHeaders.SERVER_VERSION, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getDatabaseCount(), null, hideRow), 				GridHeaders.DATABASES, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getInstanceName(), null, hideRow), 				GridHeaders.INSTANCE_NAME_COLUMN, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getDatabaseSize(), null, hideRow),					GridHeaders.DB_SIZE, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getDataSize(), null, hideRow), 	GridHeaders.DATA_SIZE, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getLogSize(), null, hideRow), 					GridHeaders.LOG_SIZE, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getTotalDatabaseSize(), null, hideRow),			GridHeaders.TOTAL_DB_SIZE, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getTotalDataSize(), null, hideRow), 	GridHeaders.TOTAL_DATA_SIZE, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getTotalLogSize(), null, hideRow), 				GridHeaders.TOTAL_LOG_SIZE, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getTransactionsPerSec(), null, hideRow),			GridHeaders.ACTIVITY_PER_SEC, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getTotalTransactions(), null, hideRow), 		GridHeaders.ACTIVITY_TRANSACTIONS, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getListener(), null, hideRow), 					GridHeaders.LISTENER, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getPrimaryNode(), null, hideRow), 					GridHeaders.PRIMARY_NODE, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getSecondaryNode(), null, hideRow), 				GridHeaders.SECONDARY_NODE, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getOwner(), null, hideRow), 						GridHeaders.OWNER, tmpMap, addColumn);
			addValidValueToMap(DataGridRowRender.getLabelString(result.getInstanceName(), null, hideRow), 		GridHeaders.INSTANCE_TYPE, tmpMap, addColumn);

			dataMap.add(tmpMap);
			// Clearing the flag here stops later rows from overwriting the column definitions.
			addColumn = false;
		}
	}

	/**
	 * Delegates to the BaseReport overload, using the header enum's toString as the map key and
	 * its getI18NString value for the column.
	 */
	protected void addValidValueToMap(Object value, GridHeaders valueProperty, Map<String, Object> tableDataMap, boolean addColumn)
	{
		addValidValueToMap(value,valueProperty.toString(), valueProperty.getI18NString(), tableDataMap, addColumn);
	}
}
