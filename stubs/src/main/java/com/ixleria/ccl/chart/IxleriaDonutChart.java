// Stand-in for the outside framework class com.ixleria.ccl.chart.IxleriaDonutChart (not served; draws text bars, as ZK Charts is not served either).
package com.ixleria.ccl.chart;

import java.util.Map;

import org.zkoss.chart.PlotData;
import org.zkoss.chart.Series;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Layout;
import org.zkoss.zul.Vlayout;

/**
 * Shows its series as the total (the centre label, in the subtitle format) and one text bar per
 * point (value in the point format, width = share of the total), the points right of or below the
 * total as the legend position says.
 */
public class IxleriaDonutChart extends Div {

	private static final long serialVersionUID = 1L;

	private final PlotData plotData = new PlotData(this::render);
	private String legendPosition = "right";
	private String pointFormat = "{point.y}";
	private String subtitleFormat = "{y}";

	public PlotData getPlotData() {
		return plotData;
	}

	public void createDonutChart(Series series) {
		plotData.setSeries(series);
	}

	public void setHeight(int height) {
		setHeight(height + "px");
	}

	/** "right" or "bottom". */
	public void setLegendPosition(String legendPosition) {
		this.legendPosition = legendPosition;
		render();
	}

	public void setPointFormat(String pointFormat) {
		this.pointFormat = pointFormat;
		render();
	}

	public void setSubtitleFormat(String subtitleFormat) {
		this.subtitleFormat = subtitleFormat;
		render();
	}

	private void render() {
		getChildren().clear();
		Series series = plotData.getSeries();
		double total = 0;
		for (Map.Entry<String, Number> point : series.getPoints()) {
			total += point.getValue() == null ? 0 : point.getValue().doubleValue();
		}
		Layout box = "bottom".equals(legendPosition) ? new Vlayout() : new Hlayout();
		Vlayout centre = new Vlayout();
		if (series.getName() != null) {
			centre.appendChild(new Label(series.getName()));
		}
		Label totalLabel = new Label(TextBars.format(subtitleFormat, total));
		totalLabel.setStyle("font-weight:bold");
		centre.appendChild(totalLabel);
		box.appendChild(centre);
		Vlayout legend = new Vlayout();
		legend.setHflex("1");
		for (Map.Entry<String, Number> point : series.getPoints()) {
			double value = point.getValue() == null ? 0 : point.getValue().doubleValue();
			legend.appendChild(TextBars.row(point.getKey(), "40%", total > 0 ? value / total : 0,
					TextBars.format(pointFormat, value), null));
		}
		box.appendChild(legend);
		appendChild(box);
	}
}
