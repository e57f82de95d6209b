/*
 * Checks that TimeZoneUtil adds its millisecond offset and removes it again. It also checks that a
 * Date survives a round trip through client time and back to UTC, and that the no-argument
 * constructor applies no offset.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class TimeZoneUtilTest {

	@Test
	public void offsetIsAddedAndRemoved() {
		// 19800000 ms is 5.5 hours.
		TimeZoneUtil util = new TimeZoneUtil(19800000);
		assertEquals(19800000L, util.applyOffset(0));
		assertEquals(0L, util.removeOffset(util.applyOffset(0)));
		Date date = new Date(1000);
		assertEquals(date, util.convertClientTimeZoneDateToUtc(util.convertDateToClientTimeZone(date)));
		assertEquals(0L, new TimeZoneUtil().applyOffset(0));
	}
}
