package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.UserFacade;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Textbox;

public class UserPreferencesDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static UserPreferencesDialog dialog() {
		UserPreferencesDialog dialog = new UserPreferencesDialog();
		dialog.emailAddressTextbox = new Textbox();
		dialog.emailNotificationOptIn = new Checkbox();
		return dialog;
	}

	// J17: OK stores the signed-in user's trimmed address and opt-in; the dialog shows them when opened again.
	@Test
	public void okStoresTheSignedInUsersAddressAndOptIn() throws Exception {
		int user = DialogData.newUser("TESTDLG\\prefs");
		String signedIn = System.getProperty("sim.user");
		System.setProperty("sim.user", "TESTDLG\\prefs");
		try {
			UserPreferencesDialog dialog = dialog();
			dialog.LoadDialog();
			dialog.emailNotificationOptIn.setChecked(true);
			dialog.emailAddressTextbox.setValue(" prefs@corp.example ");
			assertTrue(dialog.SaveValues());
			assertTrue(UserFacade.getUserAlertSubscription(user).getOptIn());
			assertEquals("prefs@corp.example", UserFacade.getUserEmailAddress(user).get(0).getEmail());

			UserPreferencesDialog reopened = dialog();
			reopened.LoadDialog();
			assertTrue(reopened.emailNotificationOptIn.isChecked());
			assertEquals("prefs@corp.example", reopened.emailAddressTextbox.getValue());
		} finally {
			if (signedIn == null) {
				System.clearProperty("sim.user");
			} else {
				System.setProperty("sim.user", signedIn);
			}
		}
	}

	// J17: an address is needed only when opted in, and any address given must be valid.
	@Test
	public void addressIsRequiredWhenOptedInAndMustBeValid() {
		UserPreferencesDialog dialog = dialog();
		dialog.emailNotificationOptIn.setChecked(true);
		dialog.emailAddressTextbox.setValue("  ");
		assertFalse(dialog.IsValid());
		dialog.emailNotificationOptIn.setChecked(false);
		assertTrue(dialog.IsValid());
		dialog.emailAddressTextbox.setValue("not-an-address");
		assertFalse(dialog.IsValid());
		dialog.emailAddressTextbox.setValue("dba@corp.example");
		assertTrue(dialog.IsValid());
	}
}
