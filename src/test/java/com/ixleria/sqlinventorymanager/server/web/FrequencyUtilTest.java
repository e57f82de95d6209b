/*
 * Checks that getHoursOfDayMap labels hours 0 to 23 in twelve-hour form, where 0 becomes 12AM and
 * 12 becomes 12PM.
 */
package com.ixleria.sqlinventorymanager.server.web;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class FrequencyUtilTest {

	@Test
	public void hoursRunFromMidnightToElevenPm() {
		Map<Integer, String> hours = FrequencyUtil.getHoursOfDayMap();
		assertEquals(24, hours.size());
		assertEquals("12AM", hours.get(0));
		assertEquals("11AM", hours.get(11));
		assertEquals("12PM", hours.get(12));
		assertEquals("1PM", hours.get(13));
		assertEquals("11PM", hours.get(23));
	}
}
