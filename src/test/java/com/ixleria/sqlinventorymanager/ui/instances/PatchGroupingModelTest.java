/*
 * Builds a PatchGroupingModel from the available patches, using a PatchComparator, and walks every
 * group and each of its children. Each group head must be new and must equal the version name of
 * its builds. Version numbers must never rise across the whole walk, and the number of rows
 * visited must equal the number of builds.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.PatchFacade;
import com.ixleria.sqlinventorymanager.facade.SqlServerVersion;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class PatchGroupingModelTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the build list groups the available builds by SQL Server version, newest version first
	@Test
	public void buildListIsGroupedByVersionNewestFirst() throws Exception {
		List<SqlServerVersion> builds = PatchFacade.getAvailablePatches();
		PatchGroupingModel model = new PatchGroupingModel(builds, new PatchComparator(), true);
		Set<String> names = new HashSet<>();
		// Starting at the largest double lets the first build pass the never-rising check whatever
		// its number.
		double previous = Double.MAX_VALUE;
		int rows = 0;
		for (int group = 0; group < model.getGroupCount(); group++) {
			String head = model.getGroup(group);
			assertTrue(head, names.add(head));
			for (int child = 0; child < model.getChildCount(group); child++) {
				SqlServerVersion build = model.getChild(group, child);
				assertEquals(head, build.getVersionName());
				// Version numbers are parsed as doubles, so 14.0 ranks above 13.0, and the order
				// must also hold from one group to the next.
				assertTrue(Double.parseDouble(build.getVersionNumber()) <= previous);
				previous = Double.parseDouble(build.getVersionNumber());
				rows++;
			}
		}
		assertEquals(builds.size(), rows);
		assertTrue(model.getGroupCount() > 1);
	}
}
