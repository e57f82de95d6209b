/*
 * Tests the data behind the dashboard side bar: the environment overview counts, the tag cloud's
 * top ten, the tags of a restricted user, and the reset of explorer filters kept in session user
 * data. Counts and tags are checked against other facade calls over the same data rather than
 * against fixed numbers, so the tests follow whatever the service holds.
 */
package com.ixleria.sqlinventorymanager.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DashboardInstance;
import com.ixleria.sqlinventorymanager.facade.DashboardInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.EnvironmentOverview;
import com.ixleria.sqlinventorymanager.facade.EnvironmentOverviewFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.ui.explorer.ExplorerView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class DashboardSideBarComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the side bar's counts agree with the dashboard's instance list.
	@Test
	public void environmentOverviewCountsTheManagedEstate() throws Exception {
		EnvironmentOverview overview = EnvironmentOverviewFacade.getEnvironmentOverview();
		List<DashboardInstance> home = DashboardInstanceFacade.getDashboardInstancesHome();
		assertEquals(home.size(), overview.getInstanceCount());
		// Every home instance must be counted exactly once as up, down or disabled, so the three
		// counts add up to the list's size.
		assertEquals(home.size(), overview.getInstanceUpCount() + overview.getInstanceDownCount() + overview.getDisabledInstanceCount());
		assertEquals(home.stream().filter(i -> !i.isEnabled()).count(), overview.getDisabledInstanceCount());
		// The database count must equal the sum of each home instance's total database count.
		assertEquals(home.stream().mapToInt(DashboardInstance::getTotalDatabaseCount).sum(), overview.getDatabaseCount());
		assertTrue(overview.getServerCount() > 0);
	}

	// administrators see the ten heaviest tags, heaviest first.
	@Test
	public void tagCloudShowsTheTopTenTagsByWeight() throws Exception {
		List<SQLelementsWeightedTag> all = new ArrayList<>(WeightedTagFacade.getSqlElementsTags());
		// A copy of all tags is sorted with the facade's own comparator. The top list must equal
		// its first ten names in the same order, or all of them if there are fewer than ten.
		all.sort(WeightedTagFacade.WEIGHTED_TAG_BY_WEIGHT_COMPARATOR);
		List<String> top = WeightedTagFacade.getTop10SqlElementsTags().stream().map(SQLelementsWeightedTag::getName).collect(Collectors.toList());
		assertFalse(top.isEmpty());
		assertEquals(all.stream().limit(10).map(SQLelementsWeightedTag::getName).collect(Collectors.toList()), top);
		// Comparing the first and last weights after the sort checks that the comparator puts
		// heavier tags first.
		assertTrue(all.get(0).getWeight() >= all.get(all.size() - 1).getWeight());
	}

	// a user limited to some instances gets only the tags on them.
	@Test
	public void restrictedUserCloudHoldsOnlyTheTagsOfHisInstances() throws Exception {
		// User 2's tag names must all appear among the tags from getSqlElementsTags(true), and
		// there must be fewer of them.
		List<String> janes = WeightedTagFacade.getUserTags(2).stream().map(SQLelementsWeightedTag::getName).collect(Collectors.toList());
		List<String> all = WeightedTagFacade.getSqlElementsTags(true).stream().map(SQLelementsWeightedTag::getName).collect(Collectors.toList());
		assertTrue(all.containsAll(janes));
		assertTrue(janes.size() < all.size());
	}

	// a tag click starts the explorer from a clean set of filters.
	@Test
	public void resetSessionFiltersClearsTheExplorerFilters() {
		// Both filters are set as JSON array strings under the explorer's keys;
		// resetSessionFilters must then leave both keys reading null.
		SessionUtil.setCurrentUserData(ExplorerView.EXPLORER_FILTER_BY_OWNERS_KEY, "[\"Finance IT\"]");
		SessionUtil.setCurrentUserData(ExplorerView.EXPLORER_FILTER_BY_DATABASE_TAGS_KEY, "[\"Reporting\"]");
		ExplorerView.resetSessionFilters();
		assertNull(SessionUtil.getDataForCurrentUser(ExplorerView.EXPLORER_FILTER_BY_OWNERS_KEY));
		assertNull(SessionUtil.getDataForCurrentUser(ExplorerView.EXPLORER_FILTER_BY_DATABASE_TAGS_KEY));
	}
}
