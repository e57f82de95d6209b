/*
 * Tests InstanceDownTimeSummaryViewModel. Calling init with a string id and an instance type loads
 * the instance's downtime rows, its overview and a header. The two comparators order rows by total
 * downtime, and getTotalDownTime spells a span between two dates out in words.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.InstanceDownTimeSummary;
import com.ixleria.sqlinventorymanager.rest.InstanceType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class InstanceDownTimeSummaryViewModelTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	@Test
	public void initLoadsTheInstancesDowntimeAndOverview() {
		InstanceDownTimeSummaryViewModel model = new InstanceDownTimeSummaryViewModel();
		// The id is passed as the string "4" and is expected back as the int 4.
		model.init("4", InstanceType.ALL);
		assertEquals(4, model.getInstanceId());
		assertEquals("alerts/alert-list-template.zul", model.getPage());
		assertEquals("SQLVM02\\LEGACY", model.getInstanceOverview().getSqlServerName());
		assertTrue(model.getInstanceDownTimeSummaryList().size() >= 2);
		assertEquals("ALL DOWNTIME SUMMARY", model.getDowntimeHeader());
	}

	@Test
	public void totalDowntimeSortsBothWays() {
		InstanceDownTimeSummaryViewModel model = new InstanceDownTimeSummaryViewModel();
		model.init("4", InstanceType.ALL);
		// Sorting a new ArrayList copy leaves the model's own list in its original order.
		List<InstanceDownTimeSummary> rows = new ArrayList<>(model.getInstanceDownTimeSummaryList());
		rows.sort(model.getSortByTotalDowntimeAsc());
		// Only the first and last rows are compared, and any correct ascending order satisfies
		// that.
		assertTrue(rows.get(0).getTotalDownTime() <= rows.get(rows.size() - 1).getTotalDownTime());
		rows.sort(model.getSortByTotalDowntimeDesc());
		assertTrue(rows.get(0).getTotalDownTime() >= rows.get(rows.size() - 1).getTotalDownTime());
	}

	@Test
	public void totalDownTimeInWords() {
		InstanceDownTimeSummaryViewModel model = new InstanceDownTimeSummaryViewModel();
		// 90061000 ms is 86400 + 3600 + 60 + 1 seconds, so each unit shows as 1 in its singular
		// form.
		assertEquals("1 day 1 hour 1 minute 1 second", model.getTotalDownTime(new Date(0), new Date(90061000)));
		// Exactly 3600000 ms leaves zero days, minutes and seconds, and those units are left out
		// of the text.
		assertEquals("1 hour", model.getTotalDownTime(new Date(0), new Date(3600000)));
	}
}
