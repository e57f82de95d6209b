/*
 * Checks the bulk credentials update behind the credentials dialog. Two new instances receive one
 * InstanceCredentials object through SQLelementsInstanceFacade.updateSqlInstances, and each is
 * then read back on its own.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.InstanceCredentials;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials.AccountType;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import java.util.Arrays;

import org.junit.Test;

public class EditInstanceCredentialsDialogTest extends DialogTest {

	// Save gives every selected instance the credentials and leaves their other details alone.
	@Test
	public void saveGivesEverySelectedInstanceTheCredentials() throws Exception {
		int first = newInstance("TESTDLG-CRED\\A");
		int second = newInstance("TESTDLG-CRED\\B");
		// Only account types and usernames are set, with no passwords, so the read-back checks the
		// usernames alone.
		InstanceCredentials credentials = new InstanceCredentials();
		credentials.setSqlAccountType(AccountType.WINDOWS_USER_ACCOUNT);
		credentials.setSqlUsername("CORP\\sql-bulk");
		credentials.setWmiAccountType(AccountType.WINDOWS_USER_ACCOUNT);
		credentials.setWmiUsername("CORP\\wmi-bulk");
		SQLelementsInstanceFacade.updateSqlInstances(Arrays.asList(first, second), credentials);
		for (int id : new int[] {first, second}) {
			SQLelementsInstance instance = SQLelementsInstanceFacade.getSqlElementsInstance(id);
			assertEquals("CORP\\sql-bulk", instance.getInstanceCredentials().getSqlUsername());
			assertEquals("CORP\\wmi-bulk", instance.getInstanceCredentials().getWmiUsername());
			// The owner is not part of the credentials sent, so finding the owner newInstance gave
			// it shows the update left the rest of the instance alone.
			assertEquals("testdlg-owner", instance.getOwner());
		}
	}
}
