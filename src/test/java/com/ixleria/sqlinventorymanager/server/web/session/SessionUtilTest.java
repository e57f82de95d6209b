package com.ixleria.sqlinventorymanager.server.web.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.service.Estate;

public class SessionUtilTest {

	/**
	 * Ids of the two users inserted in startService, used by the checks that take a user id.
	 */
	private static int mixed;
	private static int guest;

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
		mixed = newUser("testadmin-mixed", "ProductUser", "DashboardGuest");
		guest = newUser("testadmin-guest", "ProductGuest", "DashboardGuest");
		Estate estate = ServiceStandIn.start().estate;
		// Writes to the estate are made while holding its monitor, as newUser also does.
		synchronized (estate) {
			// Grants the mixed user access to instance 2 only.
			estate.table("userinstances").add(new LinkedHashMap<>(Map.of("UserId", mixed, "InstanceId", 2, "InstanceName", "SQLPROD01\\SALES")));
			// The guest's access to all instances comes from this preference row for product 1.
			estate.table("preferences").add(new LinkedHashMap<>(Map.of("UserId", guest, "ProductId", 1,
					"Key", "sql-elements-user-has-access-to-all-instances-key", "Value", "true")));
		}
	}

	/** A user of this test's own with the given roles. */
	private static int newUser(String name, String... roles) {
		List<Map<String, Object>> permissions = new ArrayList<>();
		for (String role : roles) {
			// Permission ids start at 900 and grow with the list, so each role of a user gets its
			// own id.
			permissions.add(new LinkedHashMap<>(Map.of("Id", 900 + permissions.size(), "Product", "SQLInventoryManager", "Role", role)));
		}
		Map<String, Object> user = new LinkedHashMap<>(Map.of("Username", name, "Enabled", true, "UserType", "User", "Permissions", permissions));
		Estate estate = ServiceStandIn.start().estate;
		synchronized (estate) {
			// The inserted row's Id field gives the new user's id.
			return ((Number) estate.insert("users", user).get("Id")).intValue();
		}
	}

	/** Runs the check signed in as another user. */
	private static <T> T as(String user, Callable<T> check) throws Exception {
		// The previous value is kept so it can be restored afterwards, or cleared if none was set.
		String before = System.getProperty("sim.user");
		System.setProperty("sim.user", user);
		try {
			return check.call();
		} finally {
			if (before == null) {
				System.clearProperty("sim.user");
			} else {
				System.setProperty("sim.user", before);
			}
		}
	}

	private static String roles() {
		// Joins the three answers into one string such as "true false true", so a single assertion
		// covers all of them.
		return SessionUtil.isAdmin() + " " + SessionUtil.isGuest() + " " + SessionUtil.canAccess();
	}

	@Test
	public void rolesOfAdminUserAndGuest() throws Exception {
		// The admin is an admin, not a guest, and has access.
		assertEquals("true false true", as("admin", SessionUtilTest::roles));
		// a user role next to a guest role is no guest, but the guest role denies access
		assertEquals("false false false", as("testadmin-mixed", SessionUtilTest::roles));
		// A guest-only user is a guest and has no access.
		assertEquals("false true false", as("testadmin-guest", SessionUtilTest::roles));
	}

	@Test
	public void instanceAccessFollowsTheUsersGrants() throws Exception {
		assertTrue(as("admin", () -> SessionUtil.isUserHasAccessToInstance(1)));
		assertTrue(as("testadmin-mixed", () -> SessionUtil.isUserHasAccessToInstance(2)));
		// With no grant for instance 1, the mixed user is refused.
		assertFalse(as("testadmin-mixed", () -> SessionUtil.isUserHasAccessToInstance(1)));
		// the guest's preference grants every instance
		assertTrue(as("testadmin-guest", () -> SessionUtil.isUserHasAccessToInstance(1)));
		// These calls take a user id directly instead of using the signed-in user.
		assertTrue(SessionUtil.isUserHasAccessToAllInstances(guest));
		assertFalse(SessionUtil.isUserHasAccessToAllInstances(mixed));
	}
}
