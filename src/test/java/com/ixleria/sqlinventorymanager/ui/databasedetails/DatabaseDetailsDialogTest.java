/*
 * Checks the database details facade that backs the dialog. It reads a seeded database, saves
 * comments on a fresh copy, and sets a custom inventory field on another copy, reading each back
 * through getDatabaseDetails.
 */
package com.ixleria.sqlinventorymanager.ui.databasedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DatabaseDetails;
import com.ixleria.sqlinventorymanager.facade.DatabaseDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.ui.database.DatabaseListComposerTest;

import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseDetailsDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	@Test
	public void dialogShowsTheDatabaseWithItsFiles() throws Exception {
		// Seed database 4 is expected to be "Finance" on an enabled instance, with files and a
		// "Backup Tier" custom field.
		DatabaseDetails details = DatabaseDetailsFacade.getDatabaseDetails(4);
		assertEquals("Finance", details.getDatabase().getName());
		assertTrue(details.getInstanceEnabled());
		assertFalse(details.getDatabaseFiles().isEmpty());
		assertTrue(details.getDatabase().getCustomFields().stream().anyMatch(f -> "Backup Tier".equals(f.getName())));
	}

	@Test
	public void commentsAreSavedAsTyped() throws Exception {
		int id = DatabaseListComposerTest.newDatabase("testadmin_comments");
		// The text holds &, /, % and +, so any encoding on the way to or from the service that
		// alters these characters fails the comparison.
		new SQLInventoryManagerRestClient().setDatabaseComments(id, "Owner: A & B / 100% + more");
		assertEquals("Owner: A & B / 100% + more", DatabaseDetailsFacade.getDatabaseDetails(id).getDatabase().getComments());
	}

	@Test
	public void inventoryFieldValueIsSavedForTheDatabase() throws Exception {
		int id = DatabaseListComposerTest.newDatabase("testadmin_fields");
		InventoryField.UpdateCustomLevelInventoryFieldValueModel model = new InventoryField.UpdateCustomLevelInventoryFieldValueModel();
		model.setFieldId(4);
		model.setValue("Gold");
		model.setValueId(4);
		model.setObjectId(id);
		// The model names field 4, value id 4 and this database as the object; the value is read
		// back from the field with id 4.
		DatabaseDetailsFacade.updateDatabaseCustomField(model);
		InventoryField field = DatabaseDetailsFacade.getDatabaseDetails(id).getDatabase().getCustomFields().stream()
				.filter(f -> f.getId() == 4).findFirst().get();
		assertEquals("Gold", field.getValue());
	}
}
