// Stand-in for ZK Charts' org.zkoss.chart.Series (not served).
package org.zkoss.chart;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A named list of points (name, y). Belongs to the PlotData it was last put into.
 */
public class Series implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private final List<Map.Entry<String, Number>> points = new ArrayList<Map.Entry<String, Number>>();
	PlotData plotData;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		changed();
	}

	public void addPoint(String name, Number y) {
		points.add(new AbstractMap.SimpleImmutableEntry<String, Number>(name, y));
		changed();
	}

	public List<Map.Entry<String, Number>> getPoints() {
		return points;
	}

	/** Removes this series from its chart. */
	public void remove() {
		if (plotData != null) {
			plotData.removeSeries(this);
		}
	}

	private void changed() {
		if (plotData != null) {
			plotData.changed();
		}
	}
}
