package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.InstanceRoles;
import com.ixleria.sqlinventorymanager.facade.InstanceUserData;
import com.ixleria.sqlinventorymanager.facade.UserRolesFacade;

import org.junit.BeforeClass;
import org.junit.Test;

public class InstanceUsersAndPrincipalsDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J29: the logins and roles tabs page the instance's logins and roles; every row carries the total.
	@Test
	public void loginsAndRolesOfTheInstanceArePaged() throws Exception {
		InstanceUserData first = UserRolesFacade.getInstanceUserRoles("SQLPROD01", "sqlprod01.corp.local", "0", "3");
		InstanceUserData last = UserRolesFacade.getInstanceUserRoles("SQLPROD01", "sqlprod01.corp.local", "2", "3");
		assertEquals(3, first.getInstanceLogins().size());
		assertEquals(8, first.getInstanceLogins().get(0).getTotalSize());
		assertEquals(2, last.getInstanceLogins().size());
		InstanceUserData all = UserRolesFacade.getInstanceUserRoles("SQLPROD01", "sqlprod01.corp.local", "0", "100");
		InstanceRoles sysadmin = all.getInstanceRoles().stream().filter(r -> "sysadmin".equals(r.getInstanceRoleName())).findFirst().get();
		assertTrue(sysadmin.getMembers(), sysadmin.getMembers().contains("sa"));
	}
}
