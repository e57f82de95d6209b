package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.core.tags.Tag;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class EditTagDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static SQLelementsWeightedTag listed(String name) throws Exception {
		return WeightedTagFacade.getSqlElementsTagsPagging("0", "0", "name", true).stream().filter(t -> name.equals(t.getName()))
				.findFirst().orElse(null);
	}

	// J23: Add creates the tag and gives it the checked instances and databases; Edit renames it; Delete removes it.
	@Test
	public void tagIsAddedAssignedRenamedAndDeleted() throws Exception {
		int instance = DialogData.newInstance("TESTDLG-TAG\\A");
		int database = DialogData.newDatabase(instance, "testdlg_tagged");
		EditTagDialog dialog = new EditTagDialog();
		InventoryManagerTagFacade.addTags(Arrays.asList(new Tag("testdlg-tag")));
		InventoryManagerTagFacade.setTagInstances("testdlg-tag",
				Collections.singletonMap(instance, dialog.new MyInstance(instance, true, "TESTDLG-TAG\\A", "")));
		InventoryManagerTagFacade.setTagDatabases("testdlg-tag",
				Collections.singletonMap(database, dialog.new MyDatabase(database, true, "testdlg_tagged", "", "TESTDLG-TAG\\A", instance)));
		SQLelementsWeightedTag tag = listed("testdlg-tag");
		assertEquals(1, tag.getWeight());
		assertEquals(1, tag.getDatabaseWeight());
		assertTrue(InventoryManagerTagFacade.getAssignedInstancesForTag("testdlg-tag").stream().anyMatch(i -> i.getId() == instance));
		assertTrue(DatabaseFacade.getDatabasesForTag("testdlg-tag").stream().anyMatch(d -> d.getId() == database));

		InventoryManagerTagFacade.renameTag("testdlg-tag", "testdlg-renamed");
		assertEquals(null, listed("testdlg-tag"));
		assertEquals(1, listed("testdlg-renamed").getWeight());

		InventoryManagerTagFacade.deleteTags(Arrays.asList(new Tag("testdlg-renamed")));
		assertEquals(null, listed("testdlg-renamed"));
		assertFalse(WeightedTagFacade.getInstanceTags(instance).stream().anyMatch(t -> t.getName().startsWith("testdlg-")));
	}

	// J23: the manage-tags grid pages on the service, sorted by the clicked column.
	@Test
	public void tagListIsPagedAndSortedByColumn() throws Exception {
		List<String> byName = WeightedTagFacade.getSqlElementsTagsPagging("0", "0", "name", true).stream()
				.map(t -> t.getName().toLowerCase()).collect(Collectors.toList());
		assertEquals(byName.stream().sorted().collect(Collectors.toList()), byName);
		List<SQLelementsWeightedTag> page = WeightedTagFacade.getSqlElementsTagsPagging("0", "2", "instanceCount", false);
		assertEquals(2, page.size());
		assertEquals(byName.size(), page.get(page.size() - 1).getTotalSize());
		assertTrue(page.get(0).getWeight() >= page.get(1).getWeight());
	}
}
