// Stand-in for the outside framework class com.ixleria.web.d3zk.chart.BarChart (not served; draws text bars instead of d3).
package com.ixleria.web.d3zk.chart;

import java.util.Map;

import com.ixleria.ccl.chart.TextBars;

import org.zkoss.zul.Div;

/**
 * Shows a map of label to value as one text bar per entry, in the map's order; a bar's width is
 * its value's share of the largest value. The label column is plotMarginLeft wide.
 */
public class BarChart<T extends Number> extends Div {

	private static final long serialVersionUID = 1L;

	private int animationLength;
	private int animationDelay;
	private String plotMarginLeft = "";
	private String valueFormat = "";
	private Map<String, T> series;

	/** Milliseconds a bar takes to change width. */
	public void setAnimationLength(int animationLength) {
		this.animationLength = animationLength;
	}

	/** Milliseconds before a bar starts to change width. */
	public void setAnimationDelay(int animationDelay) {
		this.animationDelay = animationDelay;
	}

	public String getPlotMarginLeft() {
		return plotMarginLeft;
	}

	public void setPlotMarginLeft(String plotMarginLeft) {
		this.plotMarginLeft = plotMarginLeft;
		render();
	}

	/** A printf-like number format such as ",.1f"; empty gives the plain number. */
	public void setValueFormat(String valueFormat) {
		this.valueFormat = valueFormat;
		render();
	}

	public void setSeries(Map<String, T> series) {
		this.series = series;
		render();
	}

	private void render() {
		getChildren().clear();
		if (series == null) {
			return;
		}
		double max = 0;
		for (T value : series.values()) {
			max = Math.max(max, value.doubleValue());
		}
		String transition = String.format("transition:width %dms ease %dms;", animationLength, animationDelay);
		for (Map.Entry<String, T> entry : series.entrySet()) {
			double value = entry.getValue().doubleValue();
			appendChild(TextBars.row(entry.getKey(), plotMarginLeft.isEmpty() ? "33%" : plotMarginLeft,
					max > 0 ? value / max : 0, TextBars.number(valueFormat, value), transition));
		}
	}
}
