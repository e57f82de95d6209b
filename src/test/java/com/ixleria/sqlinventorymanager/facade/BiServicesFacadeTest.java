package com.ixleria.sqlinventorymanager.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.rest.AggregatedFilter;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class BiServicesFacadeTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the BI services tab pages (offset first, as the view passes it) and filters by service type
	@Test
	public void servicesArePagedAndFilteredByType() throws Exception {
		// Page 1 with size 100 is taken to hold every service, so its size serves as the expected
		// total.
		List<InstanceViewInstance> all = BiServicesFacade.getServicesSencha(1, 100, "", "", null);
		assertTrue(all.size() > 2);
		List<InstanceViewInstance> page1 = BiServicesFacade.getServicesSencha(1, 2, "", "", null);
		List<InstanceViewInstance> page2 = BiServicesFacade.getServicesSencha(2, 2, "", "", null);
		assertEquals(2, page1.size());
		// Each row carries the count of the whole unpaged result, not the size of its page.
		assertEquals(Integer.valueOf(all.size()), page1.get(0).getTotal());
		// Different first ids on pages 1 and 2 show that the offset really moves through the list.
		assertNotEquals(page1.get(0).getBiServiceId(), page2.get(0).getBiServiceId());
		AggregatedFilter filter = new AggregatedFilter();
		// The filter holds type codes as strings, yet matching rows must report the int 3 from
		// getBiServiceType.
		filter.getFilterBiServiceTypes().add("3");
		List<InstanceViewInstance> ssis = BiServicesFacade.getServicesSencha(1, 100, "", "", filter);
		assertTrue(!ssis.isEmpty() && ssis.size() < all.size());
		for (InstanceViewInstance service : ssis) {
			assertEquals(3, service.getBiServiceType());
		}
	}
}
