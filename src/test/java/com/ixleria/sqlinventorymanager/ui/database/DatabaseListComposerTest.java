/*
 * Checks the database grid facades and the sort comparators of DatabaseListComposer. The
 * newDatabase helper copies seed database 18 under a new name on seed instance 5, so that the tag,
 * disable and decommission tests change only rows they own. The find helper and newDatabase are
 * also used by the decommissioned-grid and details tests. The database helper builds rows from
 * short JSON so that the comparators can be tested without the service.
 */
package com.ixleria.sqlinventorymanager.ui.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.core.tags.Tag;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.service.Estate;
import stubs.service.ServiceStub;

public class DatabaseListComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	/** A database of the test's own on seed instance 5, copied from seed database 18. */
	public static int newDatabase(String name) {
		Estate estate = ServiceStandIn.start().estate;
		// The lock is taken on the shared estate object, the same one DialogTest locks, so that a
		// read-copy-insert sequence cannot interleave with another class's insert.
		synchronized (estate) {
			// Converting through Jackson gives a new map, so renaming the copy leaves seed row 18
			// unchanged.
			Map<String, Object> row = ServiceStub.JSON.convertValue(estate.byId("databases", 18), new TypeReference<LinkedHashMap<String, Object>>() {
			});
			row.put("Name", name);
			// The Id is assigned by insert and read as a Number because its boxed type is not
			// fixed.
			return ((Number) estate.insert("databases", row).get("Id")).intValue();
		}
	}

	static InstanceDetailsDatabase database(String json) throws Exception {
		// Unknown properties are ignored, and properties left out keep their defaults, so a
		// snippet only needs the fields a comparator reads.
		return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(json, InstanceDetailsDatabase.class);
	}

	static InstanceDetailsDatabase find(List<InstanceDetailsDatabase> list, int id) {
		// Returns null when no row has the id; the decommission tests rely on this to assert that
		// a row is absent.
		return list.stream().filter(d -> d.getId() == id).findFirst().orElse(null);
	}

	@Test
	public void gridListsTheInstancesDatabasesAndPagesThem() throws Exception {
		List<InstanceDetailsDatabase> all = InstanceDetailsDatabaseFacade.getInstanceDetailsDatabases(1);
		assertTrue(all.stream().anyMatch(d -> "Finance".equals(d.getName())));
		assertTrue(all.stream().allMatch(d -> d.getInstanceId() == 1));
		// Requested with (1, 2, 1, "Name", "asc") for instance 1, this must return exactly two
		// rows, and the first row must carry the size of the whole unpaged list as its total.
		List<InstanceDetailsDatabase> page = InstanceDetailsDatabaseFacade.getInstanceDetailsDatabasesSencha(1, 2, 1, "Name", "asc");
		assertEquals(2, page.size());
		assertEquals(all.size(), (int) page.get(0).getTotal());
	}

	@Test
	public void sizeOrderPutsDisabledApartAndBreaksTiesByName() throws Exception {
		DatabaseListComposer composer = new DatabaseListComposer();
		InstanceDetailsDatabase b = database("{\"Name\":\"b\",\"Enabled\":true,\"DataSizeMB\":10}");
		InstanceDetailsDatabase a = database("{\"Name\":\"A\",\"Enabled\":true,\"DataSizeMB\":10}");
		InstanceDetailsDatabase off = database("{\"Name\":\"c\",\"Enabled\":false,\"DataSizeMB\":99}");
		List<InstanceDetailsDatabase> list = new ArrayList<>(Arrays.asList(b, off, a));
		// Ascending puts the disabled row first even though its size of 99 is the largest; the two
		// rows tied at 10 then go by case-insensitive name, so "A" comes before "b".
		list.sort(composer.new DatabaseDataSizeComparator(true));
		assertEquals(Arrays.asList(off, a, b), list);
		// Descending moves the disabled row last, yet the tie at 10 still stays in ascending name
		// order: a, b, off.
		list.sort(composer.new DatabaseDataSizeComparator(false));
		assertEquals(Arrays.asList(a, b, off), list);
		// Descending by name is case-insensitive: "c" comes before "b", which comes before "A".
		list.sort(composer.new DatabaseNameComparator(false));
		assertEquals(Arrays.asList(off, b, a), list);
	}

	@Test
	public void tagIsAddedAndRemovedOnTheDatabase() throws Exception {
		int id = newDatabase("testadmin_tags");
		Tag tag = new Tag();
		tag.setName("testadmin-db");
		InventoryManagerTagFacade.addTagsToDatabase(id, Collections.singletonList(tag));
		// Tags are read back by name through WeightedTagFacade rather than by the object that was
		// passed in.
		assertTrue(WeightedTagFacade.getDatabaseTags(id).stream().anyMatch(t -> "testadmin-db".equals(t.getName())));
		InventoryManagerTagFacade.removeTagsFromDatabase(id, Collections.singletonList(tag));
		assertFalse(WeightedTagFacade.getDatabaseTags(id).stream().anyMatch(t -> "testadmin-db".equals(t.getName())));
	}

	@Test
	public void disablingMonitoringShowsInTheGrid() throws Exception {
		int id = newDatabase("testadmin_disable");
		new SQLInventoryManagerRestClient().enableDatabase(id, false);
		// The disabled row must stay in instance 5's grid with Enabled false, not leave it.
		assertFalse(find(InstanceDetailsDatabaseFacade.getInstanceDetailsDatabases(5), id).getEnabled());
	}

	@Test
	public void decommissionedDatabaseLeavesTheGrid() throws Exception {
		int id = newDatabase("testadmin_decommission");
		// After decommissioning, the row must be absent from the active grid and present in the
		// decommissioned list of the same instance.
		DatabaseFacade.setDatabaseDecomissioned(Collections.singletonList(id), true);
		assertEquals(null, find(InstanceDetailsDatabaseFacade.getInstanceDetailsDatabases(5), id));
		List<Integer> decommissioned = InstanceDetailsDatabaseFacade.getInstanceDecommissionedDatabases(5).stream()
				.map(InstanceDetailsDatabase::getId).collect(Collectors.toList());
		assertTrue(decommissioned.contains(id));
	}
}
