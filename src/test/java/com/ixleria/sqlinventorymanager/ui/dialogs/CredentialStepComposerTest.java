package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials.AccountType;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInstanceConnectionStatus;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class CredentialStepComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static SQLInstanceConnectionStatus test(String name, String login) throws Exception {
		InstanceCredentials credentials = new InstanceCredentials();
		credentials.setSqlAccountType(AccountType.SQL_SERVER_USER_ACCOUNT);
		credentials.setSqlUsername(login);
		credentials.setSqlPassword("pw");
		credentials.setWmiAccountType(AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT);
		SQLelementsInstance template = new SQLelementsInstance();
		template.setSqlServerName(name);
		template.setInstanceCredentials(credentials);
		template.setAttemptLogin(false);
		SQLelementsBulkInstance bulk = new SQLelementsBulkInstance();
		bulk.setSqlServerNames(Arrays.asList(name));
		bulk.setSqlElementsInstance(template);
		return SQLelementsInstanceFacade.areBulkConnectionCredentialsValid(bulk, null).get(0);
	}

	// J2: "test credentials" checks each name with the entered login and registers nothing; an unknown server
	// and a blank login are reported with their errors.
	@Test
	public void testCredentialsReportsEachNameAndRegistersNothing() throws Exception {
		DialogData.newDiscoveredInstance("TESTDLG-TEST\\A");
		assertEquals(0, test("TESTDLG-TEST\\A", "sa-test").getErrorCode());
		SQLInstanceConnectionStatus blank = test("TESTDLG-TEST\\A", "");
		assertEquals(1, blank.getErrorCode());
		assertTrue(blank.getErrorMsg().startsWith("Login failed"));
		assertEquals(1, test("TESTDLG-TEST\\NOWHERE", "sa-test").getErrorCode());
		assertFalse(SQLelementsInstanceFacade.getRegisteredInstances().stream().anyMatch(i -> "TESTDLG-TEST\\A".equals(i.getSqlServerName())));
	}
}
