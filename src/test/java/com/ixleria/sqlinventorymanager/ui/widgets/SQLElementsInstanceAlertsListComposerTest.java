/*
 * Checks the per-instance summary of recommendations for the instance with id 1. Each summary row
 * covers one metric and severity and must agree with the detail list fetched for the same
 * instance, metric and severity.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.server.web.AlertMetaDataCache;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class SQLElementsInstanceAlertsListComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// each summary row of one instance counts that instance's recommendations of its metric and severity;
	// a row of a single recommendation is titled with that recommendation's own value.
	@Test
	public void instanceSummaryCountsItsOwnRecommendations() throws Exception {
		SQLelementsInstance instance = SQLelementsInstanceFacade.getSqlElementsInstance(1);
		List<SQLRecommendation> summary = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.SUMMARY, instance);
		// The instance must have at least one summary row, or the loop below would check nothing.
		assertFalse(summary.isEmpty());
		for (SQLRecommendation row : summary) {
			assertEquals(instance.getSqlServerName(), row.getInstanceName());
			List<SQLRecommendation> details = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL, instance, row.getMetric(), row.getSeverity());
			// A summary row's value is the count of its details; for example, three detail rows
			// give a value of 3.
			assertEquals(details.size(), row.getValue().intValue());
			details.forEach(d -> assertEquals(instance.getSqlServerName(), d.getInstanceName()));
			// Only when a row stands for a single recommendation must its formatted title equal
			// that detail's; the title template comes from the alert metadata for the metric.
			if (details.size() == 1) {
				String title = AlertMetaDataCache.getMetaDataForMetric(row.getMetric()).getAlertTemplate().getTitle();
				assertEquals(details.get(0).formatMessage(title), row.formatMessage(title));
			}
		}
	}
}
