package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleria.core.tags.Tag;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials.AccountType;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zul.Textbox;

public class EditInstanceDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J4: Save writes the edited details and credentials over a fresh copy; the instance keeps its tags.
	@Test
	public void saveStoresTheEditedPropertiesAndKeepsTheTags() throws Exception {
		int id = DialogData.newInstance("TESTDLG-EDIT\\ONE");
		InventoryManagerTagFacade.addTagsToInstance(id, Arrays.asList(new Tag("testdlg-edit")));
		SQLelementsInstance instance = SQLelementsInstanceFacade.getSqlElementsInstance(id);
		InstanceCredentials credentials = new InstanceCredentials();
		credentials.setSqlAccountType(AccountType.SQL_SERVER_USER_ACCOUNT);
		credentials.setSqlUsername("sa-edit");
		credentials.setSqlPassword("secret");
		credentials.setWmiAccountType(AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT);
		instance.setInstanceCredentials(credentials);
		instance.setOwner(" new-owner ".trim());
		instance.setLocation("new-location");
		instance.setComments("edited");
		instance.setSkipValidation(true);
		instance.setTags(null);
		SQLelementsInstanceFacade.updateInstance(instance);

		SQLelementsInstance saved = SQLelementsInstanceFacade.getSqlElementsInstance(id);
		assertEquals("new-owner", saved.getOwner());
		assertEquals("new-location", saved.getLocation());
		assertEquals("edited", saved.getComments());
		assertEquals(AccountType.SQL_SERVER_USER_ACCOUNT, saved.getInstanceCredentials().getSqlAccountType());
		assertEquals("sa-edit", saved.getInstanceCredentials().getSqlUsername());
		assertTrue(SQLelementsInstanceFacade.getAllOwners().contains("new-owner"));
		assertTrue(WeightedTagFacade.getInstanceTags(id).stream().anyMatch(t -> "testdlg-edit".equals(t.getName())));
	}

	// J4: a login and password are required for every credential set that is not the service account.
	@Test
	public void credentialsOtherThanTheServiceAccountNeedALoginAndPassword() {
		EditInstanceDialog dialog = new EditInstanceDialog();
		dialog.accountTypeSQLCombobox = DialogData.combo(AccountType.SQL_SERVER_USER_ACCOUNT);
		dialog.accountTypeWMICombobox = DialogData.combo(AccountType.WINDOWS_USER_ACCOUNT);
		dialog.loginUsernameSQLTextBox = new Textbox(" ");
		dialog.passwordSQLTextBox = new Textbox("pw");
		dialog.loginUsernameWMITextBox = new Textbox("CORP\\wmi");
		dialog.passwordWMITextBox = new Textbox("");
		try {
			dialog.validateSQLAndWMICredentials();
			fail("blank login and password accepted");
		} catch (WrongValuesException e) {
			assertEquals(2, e.getWrongValueExceptions().length);
		}
		dialog.accountTypeSQLCombobox = DialogData.combo(AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT);
		dialog.passwordWMITextBox = new Textbox("pw");
		dialog.validateSQLAndWMICredentials();
	}
}
