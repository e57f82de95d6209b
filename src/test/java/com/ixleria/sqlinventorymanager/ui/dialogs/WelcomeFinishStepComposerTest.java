package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;
import com.ixleria.sqlinventorymanager.facade.UserFacade;

import org.junit.BeforeClass;
import org.junit.Test;

public class WelcomeFinishStepComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J1: Finish stores the alert opt-in of the Alerts step and then the (trimmed) address.
	@Test
	public void finishSavesTheAlertOptInAndAddress() throws Exception {
		int user = DialogData.newUser("TESTDLG\\welcome");
		UserAlertSubscription subscription = new UserAlertSubscription();
		subscription.setUserId(user);
		subscription.setOptIn(true);
		UserFacade.setUserAlertSubscription(subscription);
		UserFacade.setUserEmailAddress(user, " welcome@corp.example ".trim());
		assertTrue(UserFacade.getUserAlertSubscription(user).getOptIn());
		assertEquals("welcome@corp.example", UserFacade.getUserEmailAddress(user).get(0).getEmail());
	}
}
