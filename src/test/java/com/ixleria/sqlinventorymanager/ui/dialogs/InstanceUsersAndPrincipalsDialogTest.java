/*
 * Pages the logins and roles of SQLPROD01 through UserRolesFacade.getInstanceUserRoles. The call
 * takes the instance name, host name, page and page size as strings.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.InstanceUserData;
import com.ixleria.sqlinventorymanager.facade.UserRolesFacade;

import org.junit.Test;

public class InstanceUsersAndPrincipalsDialogTest extends DialogTest {

	// the logins and roles tabs page the instance's logins and roles; each row carries the total.
	@Test
	public void loginsAndRolesOfTheInstanceArePaged() throws Exception {
		InstanceUserData first = UserRolesFacade.getInstanceUserRoles("SQLPROD01", "sqlprod01.corp.local", "0", "3");
		assertEquals(3, first.getInstanceLogins().size());
		// Eight logins in pages of three give pages 0, 1 and 2 with 3, 3 and 2 rows, so page "2"
		// holds the last two.
		assertEquals(8, first.getInstanceLogins().get(0).getTotalSize());
		assertEquals(2, UserRolesFacade.getInstanceUserRoles("SQLPROD01", "sqlprod01.corp.local", "2", "3").getInstanceLogins().size());
		// A page size of 100 covers every role here, so sysadmin with member sa must be among
		// them.
		assertTrue(UserRolesFacade.getInstanceUserRoles("SQLPROD01", "sqlprod01.corp.local", "0", "100").getInstanceRoles().stream()
				.anyMatch(r -> r.getInstanceRoleName().equals("sysadmin") && r.getMembers().contains("sa")));
	}
}
