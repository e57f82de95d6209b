/*
 * Checks that InstanceDetailsRecommendationReport turns action items into report rows and a
 * subtitle. One test builds a single item from instance 3's first DETAIL recommendation. It
 * expects the item's own row followed by one row for each recommendation with the same metric, and
 * the first of those rows' description formatted from that metric's alert template preview. The
 * other test passes no items at all. Both read the reportSubTitle field through an anonymous
 * subclass declared in the report's package.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.server.web.AlertMetaDataCache;
import com.ixleria.sqlinventorymanager.ui.widgets.BaseActionItemsListComposer.ActionItem;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class InstanceDetailsRecommendationReportTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	@Test
	public void eachItemIsFollowedByItsDetailRows() throws Exception {
		SQLelementsInstance instance = SQLelementsInstanceFacade.getSqlElementsInstance(3);
		List<SQLRecommendation> details = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL, instance);
		assertFalse("seed instance 3 has active alerts", details.isEmpty());
		SQLRecommendation first = details.get(0);
		// Collects every detail recommendation that shares the first one's metric; its size is the
		// number of rows expected beneath the item.
		List<SQLRecommendation> sameMetric = details.stream().filter(d -> d.getMetric() == first.getMetric()).collect(Collectors.toList());
		ActionItem<SQLRecommendation> item = new ActionItem<>();
		item.setSeverity(2);
		item.setSingleObjectHeaderMsgKey("one");
		item.setObjects(Collections.singletonList(first));
		// This object count of 3 is the number that appears in the expected subtitle below.
		item.setObjectCount(3d);

		var report = new InstanceDetailsRecommendationReport("title", "sub", "file") {
			String subTitle() {
				return reportSubTitle;
			}
		};
		report.setDataForDetailedReport(Collections.singletonList(item), instance);

		List<LinkedHashMap<String, Object>> rows = report.getData();
		// One row for the item plus one row per same-metric recommendation, so two matching
		// recommendations would give three rows.
		assertEquals(1 + sameMetric.size(), rows.size());
		assertTrue(rows.get(0).containsKey("LEVEL"));
		String template = AlertMetaDataCache.getMetaDataForMetric(first.getMetric()).getAlertTemplate().getPreview();
		assertEquals(first.formatMessage(template), rows.get(1).get("DESCRIPTION"));
		// The Java literal holds a backslash followed by n, not a line break, between the
		// constructor's subtitle and the count sentence.
		assertEquals("sub\\nYou have 3 health check recommendations", report.subTitle());
	}

	@Test
	public void noItemsMeansAllPassing() {
		var report = new InstanceDetailsRecommendationReport("title", "sub", "file") {
			String subTitle() {
				return reportSubTitle;
			}
		};
		// An empty item list with a null instance switches the subtitle from a count to the
		// all-passing sentence.
		report.setDataForDetailedReport(Collections.emptyList(), null);
		assertEquals("sub\\nAll instances are passing their health checks.", report.subTitle());
	}
}
