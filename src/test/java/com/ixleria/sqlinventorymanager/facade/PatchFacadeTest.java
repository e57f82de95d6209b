package com.ixleria.sqlinventorymanager.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.model.CheckBuildListResponse;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PatchFacadeTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the patches tab lists each instance's current build and the newer builds of its version
	@Test
	public void patchesTabShowsNewerBuildsOfTheSameVersion() throws Exception {
		// Page size 20, page 1; rows without a known current version are skipped below.
		List<InstanceViewInstance> rows = PatchFacade.getPatchesViewSencha(20, 1, "", "", null);
		boolean withUpdates = false;
		for (InstanceViewInstance row : rows) {
			SqlServerVersion current = row.getCurrentSqlServerVersion();
			if (current == null) {
				continue;
			}
			// The row's SQL version text must equal the build of its current version.
			assertEquals(row.getSqlVersion(), current.getBuild());
			for (SqlServerVersion update : row.getSqlServerUpdates()) {
				withUpdates = true;
				assertEquals(current.getVersionName(), update.getVersionName());
				// Builds are compared as strings here, and an update must sort after the current
				// build.
				assertTrue(update.getBuild().compareTo(current.getBuild()) > 0);
			}
		}
		// Stops the test from passing when no row lists any update.
		assertTrue(withUpdates);
		assertNotNull(PatchFacade.getPatchListLastUpdateDate());
	}

	// checking for a new build list twice finds nothing new the second time
	@Test
	public void secondBuildListCheckFindsTheListCurrent() throws Exception {
		CheckBuildListResponse first = PatchFacade.forceUpdatePatchesList();
		assertTrue(first.isSucceeded());
		CheckBuildListResponse second = PatchFacade.forceUpdatePatchesList();
		assertTrue(second.isSucceeded());
		// The second check still succeeds, but it reports nothing updated and the same list file
		// version as the first.
		assertFalse(second.isUpdated());
		assertEquals(first.getPatchListFileVersion(), second.getPatchListFileVersion());
	}
}
