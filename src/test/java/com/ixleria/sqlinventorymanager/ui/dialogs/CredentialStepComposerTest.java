/*
 * Checks the "test credentials" request through the check helper, which builds a single-name bulk
 * request with a SQL Server login and the password "pw". With attemptLogin set, the same helper
 * sends the "log into SQL Server instances" request, which is also used by
 * AddLogIntoSqlCredentialsDialogTest. The test uses a discovered instance that it creates, so the
 * registration check concerns only that name.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.InstanceCredentials;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials.AccountType;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInstanceConnectionStatus;

import java.util.Arrays;

import org.junit.Test;

public class CredentialStepComposerTest extends DialogTest {

	/** The request of "test credentials" (one per name, no login attempt); with attemptLogin the one of "log into SQL Server instances". */
	static SQLInstanceConnectionStatus check(String name, String login, boolean attemptLogin) throws Exception {
		InstanceCredentials credentials = new InstanceCredentials();
		credentials.setSqlAccountType(AccountType.SQL_SERVER_USER_ACCOUNT);
		credentials.setSqlUsername(login);
		credentials.setSqlPassword("pw");
		// attemptLogin also selects the WMI account: a Windows account when logging in, the
		// service account otherwise.
		credentials.setWmiAccountType(attemptLogin ? AccountType.WINDOWS_USER_ACCOUNT : AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT);
		SQLelementsInstance template = new SQLelementsInstance();
		template.setSqlServerName(name);
		template.setInstanceCredentials(credentials);
		template.setAttemptLogin(attemptLogin);
		SQLelementsBulkInstance bulk = new SQLelementsBulkInstance();
		bulk.setSqlServerNames(Arrays.asList(name));
		bulk.setSqlElementsInstance(template);
		// null is passed as the second argument, and index 0 holds the status for the single name.
		return SQLelementsInstanceFacade.areBulkConnectionCredentialsValid(bulk, null).get(0);
	}

	// "test credentials" reports each name (blank login, unknown server) and registers nothing.
	@Test
	public void testCredentialsReportsEachNameAndRegistersNothing() throws Exception {
		newDiscoveredInstance("TESTDLG-TEST\\A");
		// For a discovered instance that answers, a non-blank login gives error code 0.
		assertEquals(0, check("TESTDLG-TEST\\A", "sa-test", false).getErrorCode());
		// A blank login returns a message starting with "Login failed" rather than a fixed error
		// code.
		assertTrue(check("TESTDLG-TEST\\A", "", false).getErrorMsg().startsWith("Login failed"));
		// A name that matches no instance gives error code 1.
		assertEquals(1, check("TESTDLG-TEST\\NOWHERE", "sa-test", false).getErrorCode());
		// A test run without attemptLogin must leave the instance unregistered.
		assertFalse(registered("TESTDLG-TEST\\A"));
	}
}
