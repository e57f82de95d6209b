/*
 * Walks the tag popups through InventoryManagerTagFacade. A uniquely named tag is created,
 * assigned to an instance or a database, read back through WeightedTagFacade, then removed.
 * Creation comes before assignment, and every check compares tag names as the strings
 * getTagStrings returns.
 */
package com.ixleria.sqlinventorymanager.facade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.core.tags.Tag;
import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.ServiceStandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class InventoryManagerTagFacadeTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the instance tags popup creates a new tag, assigns it, and later takes it off
	@Test
	public void instanceTagIsCreatedAssignedAndRemoved() throws Exception {
		int id = OwnInstances.register("tags");
		// A unique name keeps this tag apart from tags made by other tests.
		List<Tag> tags = Arrays.asList(new Tag(OwnInstances.uniqueName("instancetag")));
		InventoryManagerTagFacade.addTags(tags);
		// The new tag must appear in the global tag list before it is attached to anything.
		assertTrue(WeightedTagFacade.getTagStrings(WeightedTagFacade.getSqlElementsTags()).contains(tags.get(0).getName()));
		InventoryManagerTagFacade.addTagsToInstance(id, tags);
		assertTrue(WeightedTagFacade.getTagStrings(WeightedTagFacade.getInstanceTags(id)).contains(tags.get(0).getName()));
		// The managed tab row also lists the tag, so the assignment reaches the view as well as
		// the tag lookup.
		assertTrue(OwnInstances.inView("managed", id).getTags().contains(tags.get(0).getName()));
		InventoryManagerTagFacade.removeTagsFromInstance(id, tags);
		assertFalse(WeightedTagFacade.getTagStrings(WeightedTagFacade.getInstanceTags(id)).contains(tags.get(0).getName()));
	}

	// the database tags popup does the same for a database
	@Test
	public void databaseTagIsAssignedAndRemoved() throws Exception {
		// A fixed database id; the test registers no database of its own.
		int databaseId = 5;
		List<Tag> tags = Arrays.asList(new Tag(OwnInstances.uniqueName("databasetag")));
		InventoryManagerTagFacade.addTags(tags);
		InventoryManagerTagFacade.addTagsToDatabase(databaseId, tags);
		assertTrue(WeightedTagFacade.getTagStrings(WeightedTagFacade.getDatabaseTags(databaseId)).contains(tags.get(0).getName()));
		InventoryManagerTagFacade.removeTagsFromDatabase(databaseId, tags);
		// Removal is checked on the same database, so the tag's absence comes from this call.
		assertFalse(WeightedTagFacade.getTagStrings(WeightedTagFacade.getDatabaseTags(databaseId)).contains(tags.get(0).getName()));
	}
}
