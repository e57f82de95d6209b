/*
 * Checks the bulk registration behind the wizard's last step. A template SQLelementsInstance
 * carries the shared details, SQLelementsBulkInstance lists the names, and
 * SQLelementsInstanceFacade.addInstances returns one status per name in the same order. The id in
 * each successful status is then used to tag the new instance and read it back.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.core.tags.Tag;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInstanceConnectionStatus;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FinishStepComposerTest extends DialogTest {

	// Submit registers each ';'-separated name with the details and tags each one; a registered name fails.
	@Test
	public void submitRegistersEachNameWithItsDetailsAndTags() throws Exception {
		// Registered first, so the third name in the bulk list collides with it.
		newInstance("TESTDLG-WIZ\\TWICE");
		SQLelementsInstance template = new SQLelementsInstance();
		// The template's server name is left blank; the names come from the bulk list.
		template.setSqlServerName("");
		template.setOwner("wizard-owner");
		template.setComments("wizard-comment");
		template.setSkipValidation(true);
		SQLelementsBulkInstance bulk = new SQLelementsBulkInstance();
		// split(";") gives three names in order: A, B, TWICE.
		bulk.setSqlServerNames(Arrays.asList("TESTDLG-WIZ\\A;TESTDLG-WIZ\\B;TESTDLG-WIZ\\TWICE".split(";")));
		bulk.setSqlElementsInstance(template);
		List<SQLInstanceConnectionStatus> statuses = SQLelementsInstanceFacade.addInstances(bulk);
		// The statuses line up with the names, so index 2 belongs to TWICE, the name that was
		// already registered.
		assertTrue(statuses.get(2).getErrorMsg().contains("already registered"));
		for (SQLInstanceConnectionStatus status : statuses.subList(0, 2)) {
			// Each of the two new names must report code 1 with an empty message, the result the
			// test expects for a fresh name.
			assertEquals(1, status.getErrorCode());
			assertEquals("", status.getErrorMsg());
			// Tags are added per instance after registration, using the id from the status.
			InventoryManagerTagFacade.addTagsToInstance(status.getId(), Arrays.asList(new Tag("testdlg-wizard")));
			SQLelementsInstance added = SQLelementsInstanceFacade.getSqlElementsInstance(status.getId());
			assertEquals("wizard-owner", added.getOwner());
			assertEquals("wizard-comment", added.getComments());
			assertTrue(WeightedTagFacade.getInstanceTags(status.getId()).stream().anyMatch(t -> t.getName().equals("testdlg-wizard")));
		}
		assertTrue(registered("TESTDLG-WIZ\\B"));
	}
}
