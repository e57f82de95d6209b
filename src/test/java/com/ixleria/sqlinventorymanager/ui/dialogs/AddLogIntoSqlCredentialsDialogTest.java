package com.ixleria.sqlinventorymanager.ui.dialogs;

import static com.ixleria.sqlinventorymanager.ui.dialogs.CredentialStepComposerTest.check;
import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import org.junit.Test;

public class AddLogIntoSqlCredentialsDialogTest extends DialogTest {

	// Save logs in with the SQL login: instances accepting it are registered with it; a blank login registers nothing.
	@Test
	public void loggingInRegistersTheDiscoveredInstancesWithTheLogin() throws Exception {
		newDiscoveredInstance("TESTDLG-LOGIN\\OK");
		newDiscoveredInstance("TESTDLG-LOGIN\\BLANK");
		// With attemptLogin the check is the log-in request; a blank login returns error code 1
		// and registers nothing.
		assertEquals(1, check("TESTDLG-LOGIN\\BLANK", "", true).getErrorCode());
		assertFalse(registered("TESTDLG-LOGIN\\BLANK"));
		// The result is not checked here; registration is what the next lines assert.
		check("TESTDLG-LOGIN\\OK", "sim-login", true);
		assertTrue(registered("TESTDLG-LOGIN\\OK"));
		assertEquals("sim-login", SQLelementsInstanceFacade.getSqlElementsInstance("TESTDLG-LOGIN\\OK").getInstanceCredentials().getSqlUsername());
	}
}
