/*
 * Tests how detailed recommendations are collapsed into alert list rows, and how the alert facade
 * dismisses and re-checks them. generateActionItemsFromRecommendations turns the facade's DETAIL
 * list into ActionItem rows, each holding the recommendations behind it. The other tests query the
 * facade by instance type, by metric and severity, or by id. Several tests clear recommendations
 * and so change what later reads return; each picks its target from a fresh read rather than from
 * fixed ids.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.ui.widgets.BaseActionItemsListComposer.ActionItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class AllAlertsListComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	/**
	 * Collapses the current DETAIL recommendations into rows with the static method of
	 * BaseAlertsListComposer.
	 */
	private static List<ActionItem<SQLRecommendation>> actionItems() throws Exception {
		return BaseAlertsListComposer.generateActionItemsFromRecommendations(
				SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL));
	}

	// one row per metric and severity, worst first, titled from the alert metadata.
	@Test
	public void recommendationsBecomeRowsSortedBySeverityThenRank() throws Exception {
		List<SQLRecommendation> details = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL);
		List<ActionItem<SQLRecommendation>> items = BaseAlertsListComposer.generateActionItemsFromRecommendations(details);
		// The row count equals the number of distinct metric/severity pairs; for example, details
		// with pairs A/3, A/3 and B/1 collapse into two rows.
		assertEquals(details.stream().map(r -> r.getMetric() + "/" + r.getSeverity()).distinct().count(), items.size());
		for (int i = 0; i < items.size(); i++) {
			assertFalse(items.get(i).getTitle().isEmpty());
			if (i > 0) {
				ActionItem<SQLRecommendation> a = items.get(i - 1), b = items.get(i);
				// Adjacent rows must fall in severity, or keep equal severity with a rank that
				// does not decrease, so severity 3 comes before 2, and within one severity rank 1
				// comes before rank 2.
				assertTrue(a.getSeverity() > b.getSeverity() || a.getSeverity().equals(b.getSeverity()) && a.getRank() <= b.getRank());
			}
		}
	}

	// the instance-type filter keeps the recommendations of instances of the chosen types.
	@Test
	public void instanceTypeFilterKeepsOnlyThoseInstances() throws Exception {
		assertEquals(7, SQLelementsInstanceFacade.getInstanceType().size());
		Set<String> virtual = SQLelementsInstanceFacade.getRegisteredInstances().stream()
				.filter(i -> "Virtual".equals(i.getInstanceType())).map(SQLelementsInstance::getSqlServerName).collect(Collectors.toSet());
		// Type id "2" must select only instances whose type is "Virtual", so every recommendation
		// returned must belong to one of them.
		List<SQLRecommendation> onVirtual = SQLelementsInstanceFacade.getRecommendations(Collections.singletonList("2"));
		assertFalse(onVirtual.isEmpty());
		onVirtual.forEach(r -> assertTrue(r.getInstanceName(), virtual.contains(r.getInstanceName())));
		int all = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL).size();
		// Asking for types "1" and "2" together returns as many recommendations as the unfiltered
		// DETAIL list, so all current recommendations lie on instances of those two types.
		assertEquals(all, SQLelementsInstanceFacade.getRecommendations(Arrays.asList("1", "2")).size());
		boolean cloud = SQLelementsInstanceFacade.getRegisteredInstances().stream().anyMatch(SQLelementsInstance::isCloudInstance);
		// The cloud flag must agree with whether any registered instance is a cloud instance.
		assertEquals(cloud, SQLelementsInstanceFacade.getRegisteredCloudInstancesFlag());
	}

	// dismissing a collapsed row clears every recommendation of its metric and severity.
	@Test
	public void dismissingARowClearsItsRecommendations() throws Exception {
		List<ActionItem<SQLRecommendation>> items = actionItems();
		// Takes the first recommendation of the last row, the one sorted lowest by severity and
		// rank.
		SQLRecommendation row = items.get(items.size() - 1).getObjects().get(0);
		// The DETAIL list for that metric and severity gives every recommendation the collapsed
		// row stands for.
		List<SQLRecommendation> group = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL, row.getMetric(), row.getSeverity());
		new AlertFacade().clearAlerts(group);
		// An empty SUMMARY for the pair shows that no recommendation of the group was left behind.
		assertTrue(SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.SUMMARY, row.getMetric(), row.getSeverity()).isEmpty());
	}

	// dismissing one row of a detail grid clears only that recommendation.
	@Test
	public void dismissingOneDetailClearsOnlyIt() throws Exception {
		List<SQLRecommendation> details = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL);
		SQLRecommendation dismissed = details.get(details.size() - 1);
		new AlertFacade().clearAlert(dismissed);
		List<Integer> left = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL).stream()
				.map(SQLRecommendation::getId).collect(Collectors.toList());
		assertFalse(left.contains(dismissed.getId()));
		// The size drops by exactly one, so clearAlert removed no other recommendation along with
		// it.
		assertEquals(details.size() - 1, left.size());
	}

	// a re-check marks the recommendation as seen again.
	@Test
	public void refreshingARecommendationRechecksIt() throws Exception {
		SQLRecommendation before = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL).get(0);
		// The short pause lets the update timestamp move past the old one; without it both could
		// fall in the same millisecond and after() would be false.
		Thread.sleep(5);
		new AlertFacade().refreshAlerts(Collections.singletonList(before));
		// Finds the same recommendation again by id rather than by position in the list.
		SQLRecommendation after = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL).stream()
				.filter(r -> r.getId().equals(before.getId())).findFirst().get();
		assertTrue(after.getUtcUpdated().after(before.getUtcUpdated()));
	}
}
