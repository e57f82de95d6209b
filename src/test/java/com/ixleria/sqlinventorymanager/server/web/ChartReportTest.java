/*
 * Checks how ChartReport.setDataMap turns a map from timestamps to value lists into table rows
 * keyed TIME_STAMP, then COLS0, COLS1 and so on.
 */
package com.ixleria.sqlinventorymanager.server.web;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ChartReportTest {

	@Test
	public void oneRowPerTimestampWithValuesUnderTheirSeries() throws Exception {
		ChartReport report = new ChartReport("title", "sub", "file");
		// setData first gives the report an empty list, which setDataMap then fills.
		report.setData(new ArrayList<>());
		Map<Long, List<Number>> values = new LinkedHashMap<>();
		values.put(100L, Arrays.asList(1, 2, 3));
		// There are three values but only two series names; the first row keys only COLS0 and
		// COLS1, so the third value is not kept.
		values.put(200L, Arrays.asList(4));
		report.setDataMap(Arrays.asList("A", "B"), values);
		List<LinkedHashMap<String, Object>> rows = report.getData();
		assertEquals(2, rows.size());
		// Key 100 is read as seconds, hence the expected date of 100000 milliseconds.
		assertEquals(new SimpleDateFormat("MMM dd yyyy HH:mm").format(new Date(100000)), rows.get(0).get("TIME_STAMP"));
		assertEquals(Arrays.asList("TIME_STAMP", "COLS0", "COLS1"), new ArrayList<>(rows.get(0).keySet()));
		assertEquals(2, rows.get(0).get("COLS1"));
		assertEquals(4, rows.get(1).get("COLS0"));
	}
}
