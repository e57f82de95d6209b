/*
 * Exercises the facade calls behind the instance details sidebar. These read an instance's
 * overview and weighted tags, add and then remove a tag, and save custom inventory field values at
 * server and instance level. The read test uses instance 1 as it is. Each write test first creates
 * its own instance through InstanceDetailsComposerTest.newInstance, so its changes land on a new
 * record. The value helper finds a field by its display name.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.core.tags.Tag;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.InstanceOverview;
import com.ixleria.sqlinventorymanager.facade.InstanceOverviewFacade;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldsFacade;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class InstanceDetailsSideBarComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	/**
	 * Returns the value of the first field with that name. If no field matches, Optional.get
	 * throws NoSuchElementException, so the test fails with that exception rather than an
	 * assertion message.
	 */
	private static String value(List<InventoryField> fields, String name) {
		return fields.stream().filter(f -> name.equals(f.getName())).findFirst().get().getValue();
	}

	@Test
	public void sideBarGetsOverviewAndTags() throws Exception {
		InstanceOverview overview = InstanceOverviewFacade.getInstanceOverview(1);
		assertEquals(1, overview.getActiveServerID());
		assertEquals("Physical", overview.getInstanceType());
		assertEquals("sqlprod01.corp.local", overview.getInstance().getDns());
		assertFalse(overview.getInstanceInventoryFields().isEmpty());
		List<SQLelementsWeightedTag> tags = WeightedTagFacade.getInstanceTags(1);
		// Instance 1 must carry a tag named Production that is flagged as global.
		assertTrue(tags.stream().anyMatch(t -> "Production".equals(t.getName()) && t.isGlobal()));
	}

	@Test
	public void clickedTagIsRemovedFromTheInstance() throws Exception {
		int id = InstanceDetailsComposerTest.newInstance("TESTADMIN\\TAGS");
		Tag tag = new Tag();
		tag.setName("testadmin-sidebar");
		// The tag is built with only a name, and each check after the add and the remove looks for
		// it by that name.
		InventoryManagerTagFacade.addTagsToInstance(id, Collections.singletonList(tag));
		assertTrue(WeightedTagFacade.getInstanceTags(id).stream().anyMatch(t -> "testadmin-sidebar".equals(t.getName())));
		InventoryManagerTagFacade.removeTagsFromInstance(id, Collections.singletonList(tag));
		assertFalse(WeightedTagFacade.getInstanceTags(id).stream().anyMatch(t -> "testadmin-sidebar".equals(t.getName())));
	}

	@Test
	public void editedServerAndInstanceFieldValuesAreSaved() throws Exception {
		int id = InstanceDetailsComposerTest.newInstance("TESTADMIN\\FIELDS");
		InventoryField.UpdateCustomLevelInventoryFieldValueModel server = new InventoryField.UpdateCustomLevelInventoryFieldValueModel();
		server.setFieldId(3);
		server.setValue("TESTADMIN-RACK");
		// The server field is saved against the instance's active server id, read from its
		// overview, rather than against the instance id.
		server.setObjectId(InstanceOverviewFacade.getInstanceOverview(id).getActiveServerID());
		InventoryFieldsFacade.updateServerCustomField(server);

		InventoryField.UpdateCustomLevelInventoryFieldValueModel instance = new InventoryField.UpdateCustomLevelInventoryFieldValueModel();
		instance.setFieldId(1);
		instance.setValue("Sales");
		// Unlike the server update above, the instance update also carries a value id alongside
		// the text.
		instance.setValueId(2);
		instance.setObjectId(id);
		InventoryFieldsFacade.updateInstanceCustomField(instance);

		// The overview is read again after both updates. Field 3 is expected in the server list
		// under Rack and field 1 in the instance list under Business Unit.
		InstanceOverview overview = InstanceOverviewFacade.getInstanceOverview(id);
		assertEquals("TESTADMIN-RACK", value(overview.getServerInventoryFields(), "Rack"));
		assertEquals("Sales", value(overview.getInstanceInventoryFields(), "Business Unit"));
	}
}
