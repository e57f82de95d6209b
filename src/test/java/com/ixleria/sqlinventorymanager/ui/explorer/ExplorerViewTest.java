/*
 * Tests the explorer's data path through the facades: grouped and filtered queries, the filter
 * lists, building the request filter, a round trip of the favourite filter, database actions, and
 * per-server connection checks. The query helper asks for page 1 with 100 rows and asserts that
 * the total entry count equals the number of rows returned. This means every tested result must
 * fit on one page. The filter helper builds a one-type EnumMap. With no values it maps the type to
 * an empty list, which the tests use as the unfiltered baseline. The ids and names helpers sort
 * ids or take names, so results can be compared with lists built from the instance facades.
 */
package com.ixleria.sqlinventorymanager.ui.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.common.rest.JSONHelper;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.ComputerDetails;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.DashboardInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.DatabaseDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.FavoriteFilter;
import com.ixleria.sqlinventorymanager.facade.FilterFacade;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade.GroupBy;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade.ViewBy;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryResult;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.rest.AggregatedFilter;
import com.ixleria.sqlinventorymanager.rest.KeyValue;
import com.ixleria.sqlinventorymanager.rest.SQLInstanceConnectionStatus;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.SQLelementsQueryResultContainer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExplorerViewTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	/**
	 * The values are copied into an ArrayList, and the map is an EnumMap, so tests can add more
	 * types with put or change a list afterwards.
	 */
	private static Map<FilterTypes, List<Object>> filter(FilterTypes type, Object... values) {
		Map<FilterTypes, List<Object>> map = new EnumMap<>(FilterTypes.class);
		map.put(type, new ArrayList<>(Arrays.asList(values)));
		return map;
	}

	private static List<SQLelementsQueryResult> query(ViewBy viewBy, GroupBy groupBy, Map<FilterTypes, List<Object>> filters, int top)
			throws Exception {
		// Passes top, page 1 and a page size of 100; top 0 is used as "no limit", as the top-2
		// check shows.
		SQLelementsQueryResultContainer container = SQLelementsQueryFacade.getDataGroupedByWithFilterList(viewBy, groupBy, filters, top, 1, 100, "", "");
		// A null result list is counted as 0 rows, and the total must match, so a result larger
		// than one page fails here.
		assertEquals(container.getQueryResultList() == null ? 0 : container.getQueryResultList().size(), container.getTotalNumberOfEntries());
		return container.getQueryResultList() == null ? Collections.emptyList() : container.getQueryResultList();
	}

	/**
	 * Sorts ascending so that id lists are compared regardless of the order the service returned
	 * them in.
	 */
	private static List<Integer> ids(Stream<Integer> ids) {
		return ids.sorted().collect(Collectors.toList());
	}

	private static List<String> names(List<SQLelementsQueryResult> rows) {
		return rows.stream().map(SQLelementsQueryResult::getName).collect(Collectors.toList());
	}

	// grouped by instance, the explorer lists the managed instances; top N keeps the largest by the view.
	@Test
	public void instancesGroupingListsTheManagedInstancesAndTopNKeepsTheLargest() throws Exception {
		List<SQLelementsQueryResult> all = query(ViewBy.DATA_SIZE, GroupBy.INSTANCE, filter(FilterTypes.TAGS), 0);
		// With no tag values, the instance grouping must have exactly as many rows as the
		// dashboard has instances.
		assertEquals(DashboardInstanceFacade.getDashboardInstancesHome().size(), all.size());
		all.forEach(row -> assertTrue(row.isDrillable() && row.hasDetails() && row.getId() > 0));
		// The sizes are sorted from largest to smallest. For example, with sizes 50, 30 and 10,
		// top 2 must return exactly [50, 30], in that order.
		List<Float> sizes = all.stream().map(SQLelementsQueryResult::getTotalDataSize).sorted(Collections.reverseOrder()).collect(Collectors.toList());
		List<SQLelementsQueryResult> top2 = query(ViewBy.DATA_SIZE, GroupBy.INSTANCE, filter(FilterTypes.TAGS), 2);
		assertEquals(sizes.subList(0, 2), top2.stream().map(SQLelementsQueryResult::getTotalDataSize).collect(Collectors.toList()));
	}

	// grouped by tag, owner or database, each row aggregates what it groups.
	@Test
	public void aggregatedGroupingsCountWhatTheyGroup() throws Exception {
		// Collectors.toMap throws on a duplicate tag name, so each tag name must be unique.
		Map<String, Integer> weights = WeightedTagFacade.getSqlElementsTags(true).stream()
				.collect(Collectors.toMap(SQLelementsWeightedTag::getName, SQLelementsWeightedTag::getWeight));
		for (SQLelementsQueryResult row : query(ViewBy.INSTANCE_COUNT, GroupBy.TAG, filter(FilterTypes.TAGS), 0)) {
			// A grouped tag row's instance count must equal that tag's weight; a row name missing
			// from the weights map gives a NullPointerException on longValue().
			assertEquals(row.getName(), weights.get(row.getName()).longValue(), row.getInstanceCount().longValue());
			assertFalse(row.hasDetails());
		}
		List<SQLelementsQueryResult> owners = query(ViewBy.INSTANCE_COUNT, GroupBy.OWNER, filter(FilterTypes.TAGS), 0);
		// The owner counts must add up to the number of registered instances, so each instance
		// falls in exactly one owner group.
		assertEquals(SQLelementsInstanceFacade.getRegisteredInstances().size(),
				owners.stream().mapToLong(SQLelementsQueryResult::getInstanceCount).sum());
		// the groups have no response time, and sorting them by it keeps them all
		ExplorerView view = new ExplorerView();
		List<ExplorerView.ElementsQueryResultUIWrapper> ownerRows = new ArrayList<>();
		// view.new is needed because the wrapper is an inner, non-static class of ExplorerView.
		owners.forEach(row -> ownerRows.add(view.new ElementsQueryResultUIWrapper(row)));
		// Reaching the next line shows the comparator does not throw on rows without a response
		// time.
		ownerRows.sort(ExplorerColumnComparators.COLUMN_RESPONSE_TIME_ASC_COMPARATOR);
		assertEquals(owners.size(), ownerRows.size());
		List<SQLelementsQueryResult> databases = query(ViewBy.DATA_SIZE, GroupBy.DATABASE, filter(FilterTypes.TAGS), 0);
		assertFalse(databases.isEmpty());
		// Database rows have details, cannot be drilled into, and carry their instance name.
		databases.forEach(row -> assertTrue(row.hasDetails() && !row.isDrillable() && row.getInstanceName() != null));
		List<SQLelementsQueryResult> aoag = query(ViewBy.DB_ON_AVAILABILITY_GROUP, GroupBy.DATABASE, filter(FilterTypes.TAGS), 0);
		assertFalse(aoag.isEmpty());
		// Availability-group rows must have a non-empty database name, listener and primary node;
		// a null value would throw here and fail the test.
		aoag.forEach(row -> assertFalse(row.getDatabaseName().isEmpty() || row.getListener().isEmpty() || row.getPrimaryNode().isEmpty()));
	}

	// an instance with no owner, location or tag is in the empty-name group and entry, and that entry picks it
	@Test
	public void valuelessInstanceFallsInTheEmptyGroupAndEntry() throws Exception {
		int id = OwnInstances.register("explorer-valueless");
		for (GroupBy groupBy : Arrays.asList(GroupBy.OWNER, GroupBy.LOCATION, GroupBy.TAG)) {
			// The group name is passed as the assertion message, so a failure names the grouping
			// that lacked the "" row.
			assertTrue(groupBy.name(), names(query(ViewBy.INSTANCE_COUNT, groupBy, filter(FilterTypes.TAGS), 0)).contains(""));
		}
		assertTrue(SQLelementsInstanceFacade.getInstanceOwners(true).contains("")
				&& SQLelementsInstanceFacade.getInstanceLocations(true).contains(""));
		// The owner list called with true includes the empty owner, but getAllOwners must not
		// include it.
		assertFalse(SQLelementsInstanceFacade.getAllOwners().contains(""));
		for (FilterTypes type : Arrays.asList(FilterTypes.OWNERS, FilterTypes.LOCATIONS)) {
			List<Integer> picked = ids(query(ViewBy.DATA_SIZE, GroupBy.INSTANCE, filter(type, ""), 0).stream().map(SQLelementsQueryResult::getId));
			// The "" filter must pick the registered instance but not instance 1, so the empty
			// value matches only empty entries and is not treated as no filter.
			assertTrue(type.name(), picked.contains(id) && !picked.contains(1));
		}
	}

	// the physical servers view joins each managed instance to its host's details.
	@Test
	public void physicalServersViewFindsEachInstancesHost() throws Exception {
		// A page size of 9999 on page 1 is used so that all managed instances come back in one
		// call.
		List<InstanceViewInstance> instances = InstanceViewFacade.getInstanceViewInstancesSencha("managed", 9999, 1, "", "", null);
		// Null and non-positive host ids are dropped as unlinked, and distinct() checks each host
		// once.
		List<Integer> hosts = instances.stream().map(InstanceViewInstance::getHostId).filter(h -> h != null && h > 0).distinct()
				.collect(Collectors.toList());
		assertFalse(hosts.isEmpty());
		for (int host : hosts) {
			ComputerDetails details = ComputerDetailsFacade.getComputerDetails(host);
			assertNotNull(details.getComputer().getName());
			assertNotNull(details.getComputerConfiguration().getOs());
		}
	}

	// the filter lists come from the estate, and each filter narrows the rows to what it names.
	@Test
	public void filtersNarrowTheRowsToWhatTheyName() throws Exception {
		List<SQLelementsInstance> registered = SQLelementsInstanceFacade.getRegisteredInstances();
		assertTrue(SQLelementsInstanceFacade.getInstanceOwners(true).contains("Finance IT"));
		assertTrue(SQLelementsInstanceFacade.getInstanceLocations(true).contains("Chicago DC"));
		assertFalse(SQLelementsInstanceFacade.getInstanceEditions().isEmpty());
		assertFalse(SQLelementsInstanceFacade.getInstanceMajorVersions(true, true, false, false).isEmpty());
		// The owner filter must return exactly the registered instances whose owner is "Finance
		// IT", compared as sorted id lists.
		assertEquals(ids(registered.stream().filter(i -> "Finance IT".equals(i.getOwner())).map(SQLelementsInstance::getId)),
				ids(query(ViewBy.DATA_SIZE, GroupBy.INSTANCE, filter(FilterTypes.OWNERS, "Finance IT"), 0).stream().map(SQLelementsQueryResult::getId)));
		// The filter value is the MinorVersionFilter object itself; the expected ids are the
		// instances whose SQL version string equals its version text.
		MinorVersionFilter version = SQLelementsInstanceFacade.getInstanceMinorVersions(true, true, false, false).get(0);
		assertEquals(ids(registered.stream().filter(i -> version.getVersion().equals(i.getSqlVersion())).map(SQLelementsInstance::getId)),
				ids(query(ViewBy.DATA_SIZE, GroupBy.INSTANCE, filter(FilterTypes.VERSIONS, version), 0).stream().map(SQLelementsQueryResult::getId)));
		// The "Legacy" tag filter must return instance 4 and no other instance.
		assertEquals(Arrays.asList(4), ids(query(ViewBy.DATA_SIZE, GroupBy.INSTANCE, filter(FilterTypes.TAGS, "Legacy"), 0).stream()
				.map(SQLelementsQueryResult::getId)));
		// The lowercase "salesdb" finds "SalesDB", so the database filter matches regardless of
		// case.
		assertEquals(Arrays.asList("SalesDB"), names(query(ViewBy.DATA_SIZE, GroupBy.DATABASE, filter(FilterTypes.DATABASE, "salesdb"), 0)));
		KeyValue gold = new KeyValue();
		gold.setKey(4);
		gold.setValue("Gold");
		List<SQLelementsQueryResult> golden = query(ViewBy.DATA_SIZE, GroupBy.DATABASE, filter(FilterTypes.DB_INVENTORY_FIELD, gold), 0);
		assertTrue(names(golden).contains("Finance"));
		for (SQLelementsQueryResult row : golden) {
			assertTrue(row.getName(), DatabaseDetailsFacade.getDatabaseDetails(row.getId()).getDatabase().getCustomFields().stream()
					.anyMatch(f -> f.getId() == 4 && "Gold".equals(f.getValue())));
		}
	}

	// the request filter takes one database and listener name and the version text of each version filter.
	@Test
	public void requestFilterTakesFirstNamesAndVersionTexts() {
		MinorVersionFilter version = new MinorVersionFilter();
		version.setVersion("15.0.4316.3");
		// Two database names and an empty listener list are given, to see which name the request
		// keeps and what an empty list becomes.
		Map<FilterTypes, List<Object>> map = filter(FilterTypes.DATABASE, "Finance", "CRM");
		map.put(FilterTypes.LISTENER, new ArrayList<>());
		map.put(FilterTypes.VERSIONS, Arrays.asList(version));
		AggregatedFilter request = SQLelementsQueryFacade.getAggregatedRequestFilter(ViewBy.ACTIVITY, GroupBy.OWNER, map, 100);
		assertEquals("Finance", request.getFilterDatabaseName());
		assertEquals("", request.getFilterListenerName());
		assertEquals(Arrays.asList("15.0.4316.3"), request.getFilterVersions());
		assertEquals(0, request.getUserId());
	}

	// the favourite filter is saved per user and read back into the explorer's filter map.
	@Test
	public void favouriteFilterRoundTrips() throws Exception {
		MinorVersionFilter version = new MinorVersionFilter();
		version.setVersion("15.0.4316.3");
		Map<FilterTypes, List<Object>> map = filter(FilterTypes.OWNERS, "Finance IT");
		map.put(FilterTypes.VERSIONS, Arrays.asList(version));
		map.put(FilterTypes.DB_INVENTORY_FIELD, new ArrayList<>());
		map.put(FilterTypes.INST_INVENTORY_FIELD, new ArrayList<>());
		FavoriteFilter favourite = new FavoriteFilter();
		favourite.setFilterName(ExplorerView.DEFAULT_EXPLORER_FILTER_NAME);
		favourite.setUserId(SessionUtil.getCurrentUser().getId());
		favourite.setFilters(Arrays.asList(entry("view-by", String.valueOf(ViewBy.LOG_SIZE.getIndex())),
				entry("group-by", String.valueOf(GroupBy.OWNER.getIndex())), entry("query-map", JSONHelper.serializeToJson(map))));
		FilterFacade.saveFavoriteFilter(favourite);

		FavoriteFilter loaded = FilterFacade.getFavoriteFilter(SessionUtil.getCurrentUser().getId(), ExplorerView.DEFAULT_EXPLORER_FILTER_NAME);
		assertEquals(3, loaded.getFilters().size());
		assertEquals(ViewBy.LOG_SIZE, ViewBy.getByIndex(Integer.parseInt(loaded.getFilters().get(0).getValue())));
		// parseJsonToMap is private, so it is called through reflection. It takes the common.rest
		// KeyValue, which is a different class from the imported rest.KeyValue.
		Method parse = ExplorerView.class.getDeclaredMethod("parseJsonToMap", com.ixleria.common.rest.KeyValue.class);
		parse.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<FilterTypes, List<Object>> restored = (Map<FilterTypes, List<Object>>) parse.invoke(new ExplorerView(), loaded.getFilters().get(2));
		assertEquals(Arrays.asList("Finance IT"), restored.get(FilterTypes.OWNERS));
		// The cast succeeds only if the JSON is read back into a MinorVersionFilter rather than a
		// generic map.
		assertEquals("15.0.4316.3", ((MinorVersionFilter) restored.get(FilterTypes.VERSIONS).get(0)).getVersion());
	}

	/**
	 * Builds the common.rest KeyValue; the full name is needed because the simple name KeyValue
	 * already refers to the rest package's class.
	 */
	private static com.ixleria.common.rest.KeyValue entry(String key, String value) {
		com.ixleria.common.rest.KeyValue keyValue = new com.ixleria.common.rest.KeyValue();
		keyValue.setKey(key);
		keyValue.setValue(value);
		return keyValue;
	}

	// the database gear menu disables, enables and decommissions a database.
	@Test
	public void databaseActionsChangeTheExplorerRow() throws Exception {
		Map<FilterTypes, List<Object>> qaTest = filter(FilterTypes.DATABASE, "QA_Test");
		// get(0) requires that a database named QA_Test exists.
		int id = query(ViewBy.DATA_SIZE, GroupBy.DATABASE, qaTest, 0).get(0).getId();
		new SQLInventoryManagerRestClient().enableDatabase(id, false);
		// The database is queried again after each call, so the flag is read from the service and
		// not from a cached row.
		assertFalse(query(ViewBy.DATA_SIZE, GroupBy.DATABASE, qaTest, 0).get(0).isEnabled());
		new SQLInventoryManagerRestClient().enableDatabase(id, true);
		assertTrue(query(ViewBy.DATA_SIZE, GroupBy.DATABASE, qaTest, 0).get(0).isEnabled());
		// This runs last because a decommissioned database disappears from the query, and another
		// get(0) would throw.
		DatabaseFacade.setDatabaseDecomissioned(Collections.singletonList(id), true);
		assertTrue(query(ViewBy.DATA_SIZE, GroupBy.DATABASE, qaTest, 0).isEmpty());
	}

	// the registration status window checks each server's connection on its own.
	@Test
	public void connectionTestReportsEachServer() throws Exception {
		SQLelementsBulkInstance bulk = new SQLelementsBulkInstance();
		// A blank instance is used, so only the server names change between the two checks.
		bulk.setSqlElementsInstance(new SQLelementsInstance());
		bulk.setSqlServerNames(Arrays.asList("SQLPROD01"));
		SQLInstanceConnectionStatus known = SQLelementsInstanceFacade.areBulkConnectionCredentialsValid(bulk, null).get(0);
		assertEquals("SQLPROD01", known.getSqlServerName());
		// An empty error message marks a connection that succeeded.
		assertEquals("", known.getErrorMsg());
		bulk.setSqlServerNames(Arrays.asList("NOSUCHHOST\\SQL"));
		SQLInstanceConnectionStatus unknown = SQLelementsInstanceFacade.areBulkConnectionCredentialsValid(bulk, null).get(0);
		assertFalse(unknown.getErrorMsg().isEmpty());
	}

	// a grouped row whose totals the service leaves out is read, not failed on
	@Test
	public void groupedRowWithoutTotalsKeepsItsActivity() {
		SQLelementsQueryResult row = new SQLelementsQueryResult();
		// Only the main entry and the activity value are set, leaving every total unset.
		row.setMainEntry(GroupBy.OWNER);
		row.setTransactionsPerSec(5L);
		assertEquals(Long.valueOf(5L), row.getTransactionsPerSec());
	}
}
