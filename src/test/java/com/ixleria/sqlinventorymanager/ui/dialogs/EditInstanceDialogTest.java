/*
 * Covers the instance edit path in three parts: saving edited details through
 * SQLelementsInstanceFacade.updateInstance, the failure when the instance has vanished from the
 * service, and the dialog's own credential checks. The vanished case deletes the row straight from
 * the shared estate() data under that object's lock instead of going through the facade. The
 * credential check fills the dialog's component fields directly, so no page is needed.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.tags.Tag;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials.AccountType;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;

import java.util.Arrays;

import org.junit.Test;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zul.Textbox;

public class EditInstanceDialogTest extends DialogTest {

	// Save writes the edited details and credentials over a fresh copy (tags null); the tags stay.
	@Test
	public void saveStoresTheEditedPropertiesAndKeepsTheTags() throws Exception {
		int id = newInstance("TESTDLG-EDIT\\ONE");
		// The tag is attached before the instance is fetched. The later lookup through
		// WeightedTagFacade then shows that a save with null tags does not clear it.
		InventoryManagerTagFacade.addTagsToInstance(id, Arrays.asList(new Tag("testdlg-edit")));
		SQLelementsInstance instance = SQLelementsInstanceFacade.getSqlElementsInstance(id);
		InstanceCredentials credentials = new InstanceCredentials();
		credentials.setSqlAccountType(AccountType.SQL_SERVER_USER_ACCOUNT);
		credentials.setSqlUsername("sa-edit");
		credentials.setWmiAccountType(AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT);
		instance.setInstanceCredentials(credentials);
		instance.setOwner("new-owner");
		instance.setComments("edited");
		instance.setSkipValidation(true);
		instance.setTags(null);
		SQLelementsInstanceFacade.updateInstance(instance);
		SQLelementsInstance saved = SQLelementsInstanceFacade.getSqlElementsInstance(id);
		assertEquals("edited", saved.getComments());
		assertEquals("sa-edit", saved.getInstanceCredentials().getSqlUsername());
		// The new owner is looked for in the list of all owners, not on the instance itself.
		assertTrue(SQLelementsInstanceFacade.getAllOwners().contains("new-owner"));
		assertTrue(WeightedTagFacade.getInstanceTags(id).stream().anyMatch(t -> "testdlg-edit".equals(t.getName())));
	}

	// every credential set other than the service account needs a login and a password (all errors at once).
	// saving an instance that the service no longer holds fails with a RestException.
	@Test(expected = RestException.class)
	public void savingAnInstanceThatIsGoneFailsWithARestException() throws Exception {
		int id = newInstance("TESTDLG-EDIT\\GONE");
		SQLelementsInstance instance = SQLelementsInstanceFacade.getSqlElementsInstance(id);
		// The row is removed under the estate's monitor, the same lock the other tests take when
		// they change that data directly. The local instance object still holds the old id, so the
		// update refers to an instance the service no longer has.
		synchronized (estate()) {
			estate().table("instances").remove(estate().byId("instances", id));
		}
		SQLelementsInstanceFacade.updateInstance(instance);
	}

	@Test
	public void credentialsOtherThanTheServiceAccountNeedALoginAndPassword() {
		EditInstanceDialog dialog = new EditInstanceDialog();
		dialog.accountTypeSQLCombobox = combo(AccountType.SQL_SERVER_USER_ACCOUNT);
		dialog.accountTypeWMICombobox = combo(AccountType.WINDOWS_USER_ACCOUNT);
		// The SQL login is only whitespace and the WMI password is empty: one fault in each of two
		// credential sets.
		dialog.loginUsernameSQLTextBox = new Textbox(" ");
		dialog.passwordSQLTextBox = new Textbox("pw");
		dialog.loginUsernameWMITextBox = new Textbox("CORP\\wmi");
		dialog.passwordWMITextBox = new Textbox("");
		try {
			dialog.validateSQLAndWMICredentials();
			fail("blank login and password accepted");
		} catch (WrongValuesException e) {
			// Both faults come back in one WrongValuesException, which shows the check gathers
			// every error before throwing.
			assertEquals(2, e.getWrongValueExceptions().length);
		}
		// With the SQL set switched to the service account, its blank login no longer counts. Once
		// the WMI password is filled in, the call must return normally.
		dialog.accountTypeSQLCombobox = combo(AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT);
		dialog.passwordWMITextBox = new Textbox("pw");
		dialog.validateSQLAndWMICredentials();
	}
}
