// Stand-in for the outside framework class com.ixleria.ccl.chart.IxleriaBarChart (not served; draws text bars, as ZK Charts is not served either).
package com.ixleria.ccl.chart;

import java.util.List;

import org.zkoss.chart.model.CategoryModel;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

/**
 * Shows a category model as one text bar per (series, category), under a heading per series;
 * each bar's width is its value's share of the largest value.
 */
public class IxleriaBarChart extends Div {

	private static final long serialVersionUID = 1L;

	private CategoryModel model;

	public CategoryModel getModel() {
		return model;
	}

	/** Sets the model and redraws, also when it is the same model with new values. */
	public void setModel(CategoryModel model) {
		this.model = model;
		render();
	}

	public void setHeight(int height) {
		setHeight(height + "px");
	}

	/** The drawing width, as ZK Charts' setWidth(int): the component's own width stays with its hflex. */
	public void setWidth(int width) {
		setStyle("max-width:" + width + "px");
	}

	private void render() {
		getChildren().clear();
		if (model == null) {
			return;
		}
		double max = 0;
		for (List<Comparable<?>> key : model.getKeys()) {
			max = Math.max(max, valueOf(key));
		}
		Comparable<?> series = null;
		for (List<Comparable<?>> key : model.getKeys()) {
			if (!key.get(0).equals(series)) {
				series = key.get(0);
				Label heading = new Label(String.valueOf(series));
				heading.setStyle("font-weight:bold");
				appendChild(heading);
			}
			double value = valueOf(key);
			appendChild(TextBars.row(String.valueOf(key.get(1)), "40%", max > 0 ? value / max : 0,
					TextBars.number(null, value), null));
		}
	}

	private double valueOf(List<Comparable<?>> key) {
		Number value = model.getValue(key.get(0), key.get(1));
		return value == null ? 0 : value.doubleValue();
	}
}
