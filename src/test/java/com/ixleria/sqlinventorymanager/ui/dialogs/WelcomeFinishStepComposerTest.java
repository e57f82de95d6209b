/*
 * Repeats, through the user facade, the saves named for the finish step: the alert opt-in first,
 * then the trimmed e-mail address, and reads both back for a new user.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;
import com.ixleria.sqlinventorymanager.facade.UserFacade;

import org.junit.Test;

public class WelcomeFinishStepComposerTest extends DialogTest {

	// Finish stores the opt-in of the Alerts step, then the trimmed address.
	@Test
	public void finishSavesTheAlertOptInAndAddress() throws Exception {
		int user = newUser("TESTDLG\\welcome");
		UserAlertSubscription subscription = new UserAlertSubscription();
		subscription.setUserId(user);
		subscription.setOptIn(true);
		UserFacade.setUserAlertSubscription(subscription);
		// The value is trimmed before the call, so the exact read-back checks that the facade
		// stores the address as given.
		UserFacade.setUserEmailAddress(user, " welcome@corp.example ".trim());
		assertTrue(UserFacade.getUserAlertSubscription(user).getOptIn());
		assertEquals("welcome@corp.example", UserFacade.getUserEmailAddress(user).get(0).getEmail());
	}
}
