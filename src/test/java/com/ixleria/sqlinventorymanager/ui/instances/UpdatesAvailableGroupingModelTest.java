/*
 * Builds an UpdatesAvailableGroupingModel from four updates read with Jackson. It checks that the
 * model makes one group per pack name, ordered by name, and that each group holds two builds from
 * that pack only.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.sqlinventorymanager.facade.SqlServerVersion;

import java.util.List;

import org.junit.Test;

public class UpdatesAvailableGroupingModelTest {

	// an instance's available updates are grouped by service pack, packs in name order
	@Test
	public void updatesAreGroupedByPack() throws Exception {
		// The packs alternate SP3, SP2, SP3, SP2, so the model has to gather each pack's rows
		// regardless of input order.
		List<SqlServerVersion> updates = new ObjectMapper().readValue("["
				+ "{\"VersionName\":\"SQL Server 2016\",\"VersionNumber\":\"13.0\",\"Build\":\"13.0.6300.2\",\"PackName\":\"SP3\"},"
				+ "{\"VersionName\":\"SQL Server 2016\",\"VersionNumber\":\"13.0\",\"Build\":\"13.0.5026.0\",\"PackName\":\"SP2\"},"
				+ "{\"VersionName\":\"SQL Server 2016\",\"VersionNumber\":\"13.0\",\"Build\":\"13.0.6435.1\",\"PackName\":\"SP3\"},"
				+ "{\"VersionName\":\"SQL Server 2016\",\"VersionNumber\":\"13.0\",\"Build\":\"13.0.5850.14\",\"PackName\":\"SP2\"}]",
				new TypeReference<List<SqlServerVersion>>() {});
		UpdatesAvailableGroupingModel model = new UpdatesAvailableGroupingModel(updates, new UpdatesAvailableComparator(), true);
		assertEquals(2, model.getGroupCount());
		// SP2 comes first even though an SP3 update is listed first in the input.
		assertEquals("SP2", model.getGroup(0));
		assertEquals("SP3", model.getGroup(1));
		for (int group = 0; group < 2; group++) {
			assertEquals(2, model.getChildCount(group));
			for (int child = 0; child < 2; child++) {
				assertTrue(model.getChild(group, child).getPackName().equals(model.getGroup(group)));
			}
		}
	}
}
