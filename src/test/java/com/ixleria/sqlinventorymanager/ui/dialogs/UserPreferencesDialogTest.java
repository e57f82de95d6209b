/*
 * Tests the user preferences dialog without a page. The helper plugs plain ZK Checkbox and Textbox
 * widgets into the dialog's fields, so LoadDialog, SaveValues and IsValid run against them
 * directly. The signed-in user comes from the sim.user system property. Each saving test points it
 * at its own new user and restores the earlier value in a finally block, so later tests are not
 * affected.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.UserFacade;

import org.junit.Test;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Textbox;

public class UserPreferencesDialogTest extends DialogTest {

	/**
	 * The widgets are set after construction, so each call starts from the given opt-in and
	 * address.
	 */
	private static UserPreferencesDialog dialog(boolean optIn, String address) {
		UserPreferencesDialog dialog = new UserPreferencesDialog();
		dialog.emailNotificationOptIn = new Checkbox();
		dialog.emailNotificationOptIn.setChecked(optIn);
		dialog.emailAddressTextbox = new Textbox(address);
		return dialog;
	}

	// OK stores the signed-in user's trimmed address and opt-in, shown again when the dialog reopens.
	@Test
	public void okStoresTheSignedInUsersAddressAndOptIn() throws Exception {
		int user = newUser("TESTDLG\\prefs");
		String signedIn = System.getProperty("sim.user", "admin");
		System.setProperty("sim.user", "TESTDLG\\prefs");
		try {
			UserPreferencesDialog dialog = dialog(false, "");
			dialog.LoadDialog();
			dialog.emailNotificationOptIn.setChecked(true);
			dialog.emailAddressTextbox.setValue(" prefs@corp.example ");
			assertTrue(dialog.SaveValues());
			assertTrue(UserFacade.getUserAlertSubscription(user).getOptIn());
			// The second dialog starts unchecked and empty, so a checked box or an address after
			// LoadDialog can only come from the stored values.
			UserPreferencesDialog reopened = dialog(false, "");
			reopened.LoadDialog();
			assertTrue(reopened.emailNotificationOptIn.isChecked());
			assertEquals("prefs@corp.example", reopened.emailAddressTextbox.getValue());
		} finally {
			System.setProperty("sim.user", signedIn);
		}
	}

	// clearing a stored address while staying opted out is saved.
	@Test
	public void clearedAddressIsSaved() throws Exception {
		newUser("TESTDLG\\prefsclear");
		String signedIn = System.getProperty("sim.user", "admin");
		System.setProperty("sim.user", "TESTDLG\\prefsclear");
		try {
			UserPreferencesDialog dialog = dialog(false, "");
			dialog.LoadDialog();
			dialog.emailAddressTextbox.setValue("clear@corp.example");
			assertTrue(dialog.SaveValues());
			UserPreferencesDialog cleared = dialog(false, "");
			cleared.LoadDialog();
			// An address was stored first, so saving an empty value here must overwrite it rather
			// than be skipped.
			cleared.emailAddressTextbox.setValue("");
			assertTrue(cleared.SaveValues());
			UserPreferencesDialog reopened = dialog(false, "");
			reopened.LoadDialog();
			assertEquals("", reopened.emailAddressTextbox.getValue());
		} finally {
			System.setProperty("sim.user", signedIn);
		}
	}

	// an address is needed only when opted in, and any address given must be valid.
	@Test
	public void addressIsRequiredWhenOptedInAndMustBeValid() {
		// A blank address counts as none: it fails with opt-in and passes without it, while a
		// malformed address fails even when the user is opted out.
		assertFalse(dialog(true, "  ").IsValid());
		assertTrue(dialog(false, "  ").IsValid());
		assertFalse(dialog(false, "not-an-address").IsValid());
		assertTrue(dialog(true, "dba@corp.example").IsValid());
	}
}
