/*
 * Tests how ManagedInstancesView handles its filters. One test registers two instances with
 * different owners and expects a ticked owner filter to return only the first one from the managed
 * list. The other test checks which selected filters getAggregatedFilter copies into an
 * AggregatedFilter and which it leaves out.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.Filter;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.rest.AggregatedFilter;
import com.ixleria.sqlinventorymanager.rest.KeyValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class BaseInstanceViewTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static ManagedInstancesView managedView(Filter... filters) {
		ManagedInstancesView view = new ManagedInstancesView("grid", 1, "", "", "filters", "label");
		// The varargs are copied into a new ArrayList, which, unlike the list from Arrays.asList
		// alone, supports adding and removing.
		view.setFilters(new ArrayList<>(Arrays.asList(filters)));
		return view;
	}

	// a ticked owner filter narrows the managed tab to that owner's instances
	@Test
	public void selectedOwnerFilterNarrowsTheList() throws Exception {
		String owner = OwnInstances.uniqueName("filterowner");
		int id = OwnInstances.register("filter", owner, "Filter Site");
		// This instance shares the site but has a different owner, so the owner filter has to
		// exclude it.
		OwnInstances.register("filter", "Someone Else", "Filter Site");
		ManagedInstancesView view = managedView(new Filter(FilterTypes.OWNERS, owner, true));
		List<InstanceViewInstance> rows = InstanceViewFacade.getInstanceViewInstancesSencha(view.getKey(), 20, 1, "", "", view.getAggregatedFilter());
		assertEquals(1, rows.size());
		assertEquals(Integer.valueOf(id), rows.get(0).getId());
	}

	@Test
	public void aggregatedFilterTakesOnlySelectedSupportedFilters() {
		// With no filters at all, the aggregated filter is null rather than an empty object.
		assertNull(managedView().getAggregatedFilter());
		Filter field = new Filter(FilterTypes.INST_INVENTORY_FIELD, "Cost Center", true);
		field.setInventoryFieldId(7);
		field.setInventoryFieldValue(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"));
		// The unticked owner filter is dropped, and the ticked BI services filter is dropped as
		// well. The tag, the location and the inventory field all carry over.
		AggregatedFilter filter = managedView(new Filter(FilterTypes.OWNERS, "Not Ticked", false),
				new Filter(FilterTypes.BI_SERVICES, "1", true), new Filter(FilterTypes.TAGS, "Production", true),
				new Filter(FilterTypes.LOCATIONS, "Dallas DC", true), field).getAggregatedFilter();
		assertTrue(filter.getFilterOwners().isEmpty());
		assertTrue(filter.getFilterBiServiceTypes().isEmpty());
		assertEquals(Arrays.asList("Production"), filter.getFilterTags());
		assertEquals(Arrays.asList("Dallas DC"), filter.getFilterLocations());
		KeyValue custom = filter.getInstanceCustomFields().get(0);
		assertEquals(Integer.valueOf(7), custom.getKey());
		assertEquals("Cost Center", custom.getName());
		// A field value equal to the not-specified label ends up as an empty string in the
		// aggregated filter.
		assertEquals("", custom.getValue());
	}
}
