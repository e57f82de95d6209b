/*
 * Wraps a chart component from a macro page as a titled bar chart fed from a map of category names
 * to numeric values. The constructor composes the page, so the wired title, container, chart and
 * error label exist before any setter runs. Calling setChartData or setYAxisLabelWidth runs
 * updateBarChart, which filters, optionally resizes and sorts the data, then shows either the
 * chart or the error label. The zero-value, height-resize and value-format settings only take
 * effect on the next such call, so they must be set before the data.
 */
package com.ixleria.sqlinventorymanager.ui.components;

import com.ixleria.server.web.ELFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.zkoss.zk.ui.HtmlMacroComponent;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

public class BarChart extends HtmlMacroComponent {

	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Used only when the chart has no left margin set yet, leaving room for category labels on the
	 * y axis.
	 */
	private static final String DEFAULT_PLOT_MARGIN_LEFT = "33%";
	/**
	 * Per-bar pixel height for data sets of five or more entries when height resizing is on.
	 */
	private static final int DEFAULT_BAR_HEIGHT = 25;
	
	@Wire
	private Div mc_containerDiv;
	
	public String getWidth() {
		return mc_containerDiv.getWidth();
	}

	@Override
	public void setWidth(String width) {
		mc_containerDiv.setWidth(width);
	}

	public String getHeight() {
		return mc_containerDiv.getHeight();
	}

	@Override
	public void setHeight(String height) {
		mc_containerDiv.setHeight(height);
	}
	
	@Wire
	private Label mc_titleLabel;
	
	public String getTitle() {
		return mc_titleLabel.getValue();
	}	
	
	public void setTitle(String title) {
		mc_titleLabel.setValue(title);
	}
	
	/**
	 * When true, updateBarChart sets the chart height to bar height times entry count instead of
	 * keeping the layout's height.
	 */
	private boolean resizeHeightBasedOnDataSet = false;
	
	public boolean getResizeHeightBasedOnDataSet() {
		return resizeHeightBasedOnDataSet;
	}
	
	public void setResizeHeightBasedOnDataSet(boolean resizeHeightBasedOnDataSet) {
		this.resizeHeightBasedOnDataSet = resizeHeightBasedOnDataSet;
	}
	
	@Wire("#mc_barChart")
	private com.ixleria.web.d3zk.chart.BarChart<Double> mc_barChart;
	
	@Wire
	private Label mc_errorLabel;
	
	/**
	 * Starts as an empty TreeMap so an update before any data is set shows the no-data message.
	 */
	private Map<String, Double> chartData = new TreeMap<String, Double>();
	
	public Map<String, Double> getChartData() {
		return chartData;
	}
	
	/**
	 * The given map is kept by reference, not copied, so later changes to it show only after
	 * another update.
	 */
	public void setChartData(Map<String, Double> chartData) {
		this.chartData = chartData;
		updateBarChart();
	}
	
	public void setAnimationLength(int delay) {
		mc_barChart.setAnimationLength(delay);
	}
	
	public void setAnimationDelay(int delay) {
		mc_barChart.setAnimationDelay(delay);
	}
	
	public String getYAxisLabelWidth() {
		return mc_barChart.getPlotMarginLeft();
	}

	/**
	 * Sets the chart's left plot margin, then redraws; an empty value is replaced by the default
	 * margin during the redraw.
	 */
	public void setYAxisLabelWidth(String yAxisLabelWidth) {
		mc_barChart.setPlotMarginLeft(yAxisLabelWidth);
		updateBarChart();
	}
	
	private boolean showZeroValues = true;
	
	public boolean getShowZeroValues() {
		return showZeroValues;
	}
	
	public void setShowZeroValues(boolean showZeroValues) {
		this.showZeroValues = showZeroValues;
	}
	
	/**
	 * A message key resolved through ELFunctions.getMessage when there is nothing to plot.
	 */
	private String noDataMessageKey = "Messages.sqlinventorymanager.chart-has-no-data";
	
	public String getNoDataMessageKey() {
		return noDataMessageKey;
	}
	
	public void setNoDataMessageKey(String noDataMessageKey) {
		this.noDataMessageKey = noDataMessageKey;
	}
	
	private String valueFormat = "";

	public String getValueFormat() {
		return valueFormat;
	}

	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
	}
		
	public BarChart() {
		setMacroURI("/~./sqlinventorymanager/components/barChart.zul");
		compose();
	}
	
	/**
	 * Any exception in here, such as one from a null map, is caught and replaced by a generic
	 * loading-error message, so the caller never sees it.
	 */
	private void updateBarChart() {
		try {
			if(!chartData.isEmpty()) {
				Map<String, Double> filteredChartData;
				
				if(showZeroValues) {
					filteredChartData = chartData;
				}
				else {
					// Only strictly positive values survive, so negative values are dropped along
					// with zeros; the result is in key order.
					Map<String, Double> chartDataWithoutZeroValues = new TreeMap<String, Double>();
					for(Map.Entry<String, Double> entry : chartData.entrySet()) {
						if(entry.getValue().doubleValue() > 0){
							chartDataWithoutZeroValues.put(entry.getKey(), entry.getValue());
						}
					}
					filteredChartData = chartDataWithoutZeroValues;
				}
				
				// Data made up only of zeros, with zeros hidden, ends here with the no-data
				// message.
				if(!filteredChartData.isEmpty()) {
					if(resizeHeightBasedOnDataSet) {
						int barHeight = DEFAULT_BAR_HEIGHT;
						// Fewer bars get taller rows so a short chart still fills space: one entry
						// gives 50px, three give 3 × 31 = 93px, and six fall through to 6 × 25 =
						// 150px.
						switch(filteredChartData.size()) {
							case 1:
								barHeight = 50;
								break;
							case 2:
								barHeight = 33;
								break;
							case 3:
								barHeight = 31;
								break;
							case 4:
								barHeight = 28;
								break;
							default:
								break;
						}
						
						mc_barChart.setHeight((barHeight * filteredChartData.size()) + "px");
					}
					
					// Bars are drawn largest value first; the LinkedHashMap returned keeps that
					// order for setSeries.
					Map<String, Double> sortedChartData = sortMapByValue(filteredChartData); 
				    
					if(mc_barChart.getPlotMarginLeft().isEmpty()) {
						mc_barChart.setPlotMarginLeft(DEFAULT_PLOT_MARGIN_LEFT);
					}
					
					mc_barChart.setValueFormat(valueFormat);
					mc_barChart.setSeries(sortedChartData);
					
					// Hides any error message left by a previous update.
					mc_errorLabel.setVisible(false);
					mc_barChart.setVisible(true);
				}
				else {
					showError(getNoDataMessageKey());
				}
			}
			else {
				showError(getNoDataMessageKey());
			}
		}
		catch(Exception x) {
			showError("Messages.sqlinventorymanager.error_occurred_loading_chart");
		}
	}
	
	/**
	 * Resolves the key to text, then swaps visibility so only the message shows.
	 */
	private void showError(String messageKey) {
		mc_errorLabel.setValue(ELFunctions.getMessage(messageKey));
		mc_barChart.setVisible(false);
		mc_errorLabel.setVisible(true);
	}
	
	private Map<String, Double> sortMapByValue(Map<String, Double> map) {
        List<Map.Entry<String, Double>> entries = new ArrayList<Map.Entry<String, Double>>(map.entrySet());

        // Sorts descending by value; Collections.sort is stable, so equal values keep the input
        // map's iteration order, which is key order when zeros were filtered out.
        Collections.sort(entries, new Comparator<Map.Entry<String, Double>>() {
            @Override
            public int compare(Map.Entry<String, Double> a, Map.Entry<String, Double> b) {
                return b.getValue().compareTo(a.getValue());
            }
        });

        Map<String, Double> sortedMap = new LinkedHashMap<String, Double>();

        for (Map.Entry<String, Double> entry : entries) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }
}
