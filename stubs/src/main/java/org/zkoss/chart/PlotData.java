// Stand-in for ZK Charts' org.zkoss.chart.PlotData (not served).
package org.zkoss.chart;

import java.io.Serializable;

/**
 * The series shown by a chart; the chart is told (redraw) when it changes.
 */
public class PlotData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Runnable redraw;
	private Series series;

	public PlotData(Runnable redraw) {
		this.redraw = redraw;
	}

	/** The chart's series; an empty one is added if there is none. */
	public Series getSeries() {
		if (series == null) {
			series = new Series();
			series.plotData = this;
		}
		return series;
	}

	public void setSeries(Series series) {
		if (this.series != null && this.series.plotData == this) {
			this.series.plotData = null;
		}
		this.series = series;
		if (series != null) {
			series.plotData = this;
		}
		changed();
	}

	void removeSeries(Series removed) {
		if (series == removed) {
			setSeries(null);
		}
	}

	void changed() {
		redraw.run();
	}
}
