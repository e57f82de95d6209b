/*
 * Checks the users, roles and schemas returned by UserRolesFacade.getDatabaseUserRoles for two
 * seeded databases, one queried with a DNS name and one without.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.DatabaseUserRoles;
import com.ixleria.sqlinventorymanager.facade.UserRolesFacade;

import java.util.stream.Collectors;

import org.junit.Test;

public class DatabaseUsersAndPrincipalsDialogTest extends DialogTest {

	// the users, roles and schemas tabs of a database (the schema tab asks without the DNS name).
	@Test
	public void usersRolesAndSchemasOfTheDatabase() throws Exception {
		DatabaseUserRoles finance = UserRolesFacade.getDatabaseUserRoles("Finance", "SQLPROD01", "sqlprod01.corp.local", "0", "100");
		// The users must come back in exactly this order, not merely as a set.
		assertEquals("dbo,svc_fin,Finance Readers,svc_audit", finance.getDatabaseUsers().stream().map(u -> u.getUserName()).collect(Collectors.joining(",")));
		assertTrue(finance.getDatabaseRoles().stream().anyMatch(r -> r.getRoleName().equals("db_datareader") && r.getMembers().contains("svc_audit")));
		// The schema tab passes null for the DNS name; with the page ("0", "1") it gets one row,
		// whose total must show that more than one schema exists.
		DatabaseUserRoles sales = UserRolesFacade.getDatabaseUserRoles("SalesDB", "SQLPROD01\\SALES", null, "0", "1");
		assertEquals(1, sales.getDatabaseSchemas().size());
		assertTrue(sales.getDatabaseSchemas().get(0).getTotalSize() > 1);
	}
}
