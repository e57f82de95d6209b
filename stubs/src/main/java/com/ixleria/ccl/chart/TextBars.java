// Stand-in helper (not an outside class) drawing the text bars of the chart stand-ins in com.ixleria.ccl.chart and com.ixleria.web.d3zk.chart.
package com.ixleria.ccl.chart;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;

/**
 * Builds one chart row: a label, a bar whose width is the value's share, and the value text.
 */
public final class TextBars {

	/** A value placeholder as in the chart formats: {y}, {point.y}, {y:.1f}, {point.y:%.2f}. */
	private static final Pattern VALUE = Pattern.compile("\\{(?:point\\.)?y(?::([^}]*))?\\}");

	private TextBars() {
	}

	public static Hlayout row(String label, String labelWidth, double share, String valueText, String barStyle) {
		Hlayout row = new Hlayout();
		row.setValign("middle");
		row.setSclass("text-bar-row");
		Div name = new Div();
		name.setWidth(labelWidth);
		name.appendChild(new Label(label));
		Div track = new Div();
		track.setHflex("1");
		Div bar = new Div();
		double percent = Math.max(0, Math.min(100, share * 100));
		bar.setStyle(String.format(Locale.ROOT, "width:%.1f%%;height:12px;background:#4a90d9;%s", percent,
				barStyle == null ? "" : barStyle));
		bar.setTooltiptext(label + ": " + valueText);
		track.appendChild(bar);
		row.appendChild(name);
		row.appendChild(track);
		row.appendChild(new Label(valueText));
		return row;
	}

	/** Formats a value with a printf-like spec such as ".1f", "%.2f" or ",.0f"; an empty spec gives the plain number. */
	public static String number(String spec, double value) {
		if (spec == null || spec.isEmpty()) {
			return NumberFormat.getNumberInstance().format(value);
		}
		return String.format("%" + (spec.startsWith("%") ? spec.substring(1) : spec), value);
	}

	/** Replaces the value placeholders of a chart format with the value. */
	public static String format(String format, double value) {
		if (format == null || format.isEmpty()) {
			return number(null, value);
		}
		Matcher matcher = VALUE.matcher(format);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(result, Matcher.quoteReplacement(number(matcher.group(1), value)));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
