/*
 * Tests two static helpers of ManagedPhysicalHostView: getPages splits a host list into pages of a
 * given size, and convertSize formats a byte count in the largest unit that fits.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ManagedPhysicalHostViewTest {

	// the host tab fetches all rows and pages its hosts in memory
	@Test
	public void hostsArePagedInMemory() {
		List<Integer> hosts = Arrays.asList(1, 2, 3, 4, 5);
		// Five hosts at two per page give pages of 2, 2 and 1. A page size of 20 or 0 gives one
		// page holding all hosts, and a null list gives no pages.
		assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4), Arrays.asList(5)), ManagedPhysicalHostView.getPages(hosts, 2));
		assertEquals(Arrays.asList(hosts), ManagedPhysicalHostView.getPages(hosts, 20));
		assertEquals(Arrays.asList(hosts), ManagedPhysicalHostView.getPages(hosts, 0));
		assertTrue(ManagedPhysicalHostView.getPages(null, 2).isEmpty());
	}

	@Test
	public void volumeSizesAreShownInTheLargestUnit() {
		assertEquals("0", ManagedPhysicalHostView.convertSize(0));
		assertEquals("512 B", ManagedPhysicalHostView.convertSize(512));
		// 1536 bytes is 1.5 × 1024, so it shows as 1.5 KB. Zero shows as a bare 0 with no unit.
		assertEquals("1.5 KB", ManagedPhysicalHostView.convertSize(1536));
		assertEquals("2 GB", ManagedPhysicalHostView.convertSize(2L * 1024 * 1024 * 1024));
	}
}
