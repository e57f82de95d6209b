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
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class AddLogIntoSqlCredentialsDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	/** The request of the dialog's Save: the SQL login for all the names, login attempted. */
	private static List<SQLInstanceConnectionStatus> logInto(String login, String... names) throws Exception {
		InstanceCredentials credentials = new InstanceCredentials();
		credentials.setSqlAccountType(AccountType.SQL_SERVER_USER_ACCOUNT);
		credentials.setSqlUsername(login);
		credentials.setSqlPassword("pw");
		credentials.setWmiAccountType(AccountType.WINDOWS_USER_ACCOUNT);
		SQLelementsInstance template = new SQLelementsInstance();
		template.setSqlServerName(String.join(";", names) + ";");
		template.setAttemptLogin(true);
		template.setInstanceCredentials(credentials);
		template.setCloudInstance(false);
		template.setIntegratedWindowsImpersonation(false);
		SQLelementsBulkInstance bulk = new SQLelementsBulkInstance();
		bulk.setSqlServerNames(Arrays.asList(names));
		bulk.setSqlElementsInstance(template);
		return SQLelementsInstanceFacade.areBulkConnectionCredentialsValid(bulk, null);
	}

	private static boolean registered(String name) throws Exception {
		return SQLelementsInstanceFacade.getRegisteredInstances().stream().anyMatch(i -> name.equals(i.getSqlServerName()));
	}

	// J7: logging into discovered instances saves the login and registers the instances that accept it;
	// a blank login is refused and registers nothing.
	@Test
	public void loggingInRegistersTheDiscoveredInstancesWithTheLogin() throws Exception {
		DialogData.newDiscoveredInstance("TESTDLG-LOGIN\\OK");
		DialogData.newDiscoveredInstance("TESTDLG-LOGIN\\BLANK");
		assertEquals(1, logInto("", "TESTDLG-LOGIN\\BLANK").get(0).getErrorCode());
		assertFalse(registered("TESTDLG-LOGIN\\BLANK"));

		logInto("sim-login", "TESTDLG-LOGIN\\OK");
		assertTrue(registered("TESTDLG-LOGIN\\OK"));
		SQLelementsInstance instance = SQLelementsInstanceFacade.getSqlElementsInstance("TESTDLG-LOGIN\\OK");
		assertEquals("sim-login", instance.getInstanceCredentials().getSqlUsername());
	}
}
