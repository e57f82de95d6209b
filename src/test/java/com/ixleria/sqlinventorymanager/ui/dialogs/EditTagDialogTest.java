/*
 * Takes a tag through the facade calls behind the tag dialog: create it, assign one instance and
 * one database, rename it, then delete it. Each step is checked through WeightedTagFacade's list
 * and the assignment lookups. The dialog object is needed only to build its inner MyInstance and
 * MyDatabase rows.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.core.tags.Tag;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class EditTagDialogTest extends DialogTest {

	/**
	 * Finds a tag by exact name in the list fetched with page "0", size "0", sorted by name in
	 * ascending order. A null result means the tag is not listed.
	 */
	private static SQLelementsWeightedTag listed(String name) throws Exception {
		return WeightedTagFacade.getSqlElementsTagsPagging("0", "0", "name", true).stream().filter(t -> name.equals(t.getName()))
				.findFirst().orElse(null);
	}

	// Add creates the tag with the checked instances and databases; Edit renames it; Delete removes it.
	@Test
	public void tagIsAddedAssignedRenamedAndDeleted() throws Exception {
		int instance = newInstance("TESTDLG-TAG\\A");
		int database = newDatabase(instance, "testdlg_tagged");
		EditTagDialog dialog = new EditTagDialog();
		InventoryManagerTagFacade.addTags(Arrays.asList(new Tag("testdlg-tag")));
		// MyInstance and MyDatabase are inner classes, so they are built through the dialog
		// instance. Each map is keyed by the object id, and the database row also carries the id
		// of its instance.
		InventoryManagerTagFacade.setTagInstances("testdlg-tag", Collections.singletonMap(instance, dialog.new MyInstance(instance, true, "", "")));
		InventoryManagerTagFacade.setTagDatabases("testdlg-tag",
				Collections.singletonMap(database, dialog.new MyDatabase(database, true, "", "", "", instance)));
		// One instance and one database were assigned, and the weight and database weight each
		// read back as 1.
		assertEquals(1, listed("testdlg-tag").getWeight());
		assertEquals(1, listed("testdlg-tag").getDatabaseWeight());
		assertTrue(DatabaseFacade.getDatabasesForTag("testdlg-tag").stream().anyMatch(d -> d.getId() == database));
		InventoryManagerTagFacade.renameTag("testdlg-tag", "testdlg-renamed");
		// After the rename, the old name is no longer listed and the instance assignment has moved
		// to the new name.
		assertNull(listed("testdlg-tag"));
		assertTrue(InventoryManagerTagFacade.getAssignedInstancesForTag("testdlg-renamed").stream().anyMatch(i -> i.getId() == instance));
		InventoryManagerTagFacade.deleteTags(Arrays.asList(new Tag("testdlg-renamed")));
		assertNull(listed("testdlg-renamed"));
		// Deleting the tag also removes it from the instance, which then has no tags left.
		assertTrue(WeightedTagFacade.getInstanceTags(instance).isEmpty());
	}
}
