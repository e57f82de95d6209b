/*
 * Turns per-series performance metrics into table rows and Jasper print pages for a chart export.
 * addToExportChartData groups the metric values by timestamp. setDataMap turns each timestamp
 * group into a row with a formatted time column and one column per series name. The rows are then
 * rendered through the base report into a JasperPrint, which is appended to the caller's list.
 * combineReportsAndGenerateXSL merges the pages of all collected prints into one print and passes
 * it to the base report's spreadsheet export.
 */
package com.ixleria.sqlinventorymanager.server.web;

import com.ixleria.sqlinventorymanager.facade.PerformanceMetric;
import com.ixleria.sqlinventorymanager.ui.instancedetails.TimeZoneUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperPrint;

public class ChartReport extends BaseReport {

	/**
	 * Report rows, each mapping a column key (TIME_STAMP, COLS0, COLS1, ...) to its value. The
	 * data constructor starts this list empty, while the title-only constructor leaves it null
	 * until setData is called.
	 */
	private List<LinkedHashMap<String, Object>> dataMap;
	protected LinkedHashMap<String, ColumnProperties> columnPropertiesMap = new LinkedHashMap<String, ColumnProperties>();

	public ChartReport(final String reportTitle, final String reportSubTitle, final String reportName) {
		super(ReportType.CHART_REPORT, reportTitle, reportSubTitle, reportName);
	}

	/**
	 * Builds the rows and appends one JasperPrint to jasperPrints during construction, so the list
	 * passed in must accept additions.
	 */
	public ChartReport(final String reportTitle, final String reportSubTitle, final String reportName, final Map<String, List<PerformanceMetric>> metricValues, final List<JasperPrint> jasperPrints)
			throws JRException {
		super(ReportType.CHART_REPORT, reportTitle, reportSubTitle, reportName);
		this.dataMap = new ArrayList<LinkedHashMap<String, Object>>();
		addToExportChartData(metricValues, jasperPrints);
	}

	public void setData(final List<LinkedHashMap<String, Object>> dataMap) {
		this.dataMap = dataMap;
	}

	public List<LinkedHashMap<String, Object>> getData() {
		return dataMap;
	}

	protected LinkedHashMap<String, ColumnProperties> getColumns() {
		return columnPropertiesMap;
	}

	/**
	 * Each map entry becomes one row. The timestamp, in seconds, becomes the TIME_STAMP column,
	 * and the values are paired by position with the names in coloumnData. For example, names
	 * [CPU, Memory] with entry 60 -> [5, 7, 9] give COLS0=5 and COLS1=7, and 9 is dropped.
	 * addColumn stays true for every row.
	 */
	public void setDataMap(List<String> coloumnData, Map<Long, List<Number>> metricValues) throws JRException {
		boolean addColumn = true;

		for (Map.Entry<Long, List<Number>> tableValues : metricValues.entrySet()) {

			List<Number> metricToBeDisplayed = tableValues.getValue();
			Long timeStamp = tableValues.getKey();

			LinkedHashMap<String, Object> tmpMap = new LinkedHashMap<String, Object>();


			int coloumnCount = 0;
			DateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy HH:mm");

			// Convert the timestamp from seconds to millis and apply the time zone offset
			this.addValidValueToMap(
					dateFormat.format(new Date(new TimeZoneUtil().applyOffset(timeStamp * 1000L))),
			"TIME_STAMP", "Time Stamp", tmpMap, addColumn);
			for (Number metricValue : metricToBeDisplayed) {

				// Stops once the values outnumber the series names, which prevents an index past
				// the end of coloumnData.
				if (coloumnCount >= coloumnData.size()) {
					break;
				}
				this.addValidValueToMap(metricValue, "COLS" + coloumnCount, coloumnData.get(coloumnCount), tmpMap,
						addColumn);
				coloumnCount++;
			}

			dataMap.add(tmpMap);

		}

	}

	

	public void addToExportChartData(Map<String, List<PerformanceMetric>> metrics, List<JasperPrint> jasperPrints) throws JRException {

		// A LinkedHashMap keeps timestamps in first-seen order, and that order becomes the row
		// order in setDataMap.
		Map<Long, List<Number>> metricValues = new LinkedHashMap<Long, List<Number>>();
		List<String> coloumnData = new ArrayList<String>();


		for (Map.Entry<String, List<PerformanceMetric>> entry : metrics.entrySet()) {

			String key = entry.getKey();
			coloumnData.add(key);
			List<PerformanceMetric> value = entry.getValue();
			for (PerformanceMetric performanceMetric : value) {
				// Values are appended in the order the series are iterated, and setDataMap labels
				// list position i with the i-th series name.
				if (metricValues.containsKey(performanceMetric.getTimestamp())) {
					metricValues.get(performanceMetric.getTimestamp()).add(performanceMetric.getValue());

				} else {

					List<Number> metricForATimeStamp = new ArrayList<Number>();
					metricForATimeStamp.add(performanceMetric.getValue());

					metricValues.put(performanceMetric.getTimestamp(), metricForATimeStamp);
				}

			}

		}

		this.setDataMap(coloumnData, metricValues);
		// The string-keyed rows are converted by the base report before rendering, and the
		// resulting print goes into the caller's list.
		jasperPrints.add(getJasperPrint(translateFromStringToNativeType(this.getData()), true));
	}

	/**
	 * Pages are copied in list order, so the combined document follows the order in which the
	 * prints were added.
	 */
	public void combineReportsAndGenerateXSL(List<JasperPrint> jasperPrints) throws JRException, IOException {
		JasperPrint jp = new JasperPrint();
		for (JasperPrint jasperPrint : jasperPrints) {
			for (JRPrintPage page : jasperPrint.getPages()) {
				jp.addPage(page);
			}
		}

		generateXSLReportForChartData(jp);
	}


}
