/*
 * Tests three things behind the server-licensing widget. First, the REST client gives a user the
 * instances of their groups. Second, selected instances are refreshed and the result is read back
 * from the discovery log. Third, the licensing export is built from LicenseInfo rows. The first
 * two tests check data the service holds after the call. The third builds its report locally and
 * uses ReportAccess to reach the columns and JasperPrint by reflection.
 */
package com.ixleria.sqlinventorymanager.ui.WidgetComposers;

import static com.ixleria.sqlinventorymanager.ui.ReportAccess.columns;
import static com.ixleria.sqlinventorymanager.ui.ReportAccess.print;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DiscoverLogFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.WidgetComposers.ServerLicensingComposer.LicenseInfo;
import com.ixleria.sqlinventorymanager.ui.instances.InstanceViewReport;
import com.ixleria.sqlinventorymanager.ui.instances.actions.RefreshInstanceAction;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServerLicensingComposerTest {

	/**
	 * Runs once before any test in the class, so each test can call the service without starting
	 * it itself.
	 */
	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// on first compose a user gets the instances of the groups he belongs to.
	@Test
	public void groupMembersGetTheirGroupsInstances() throws Exception {
		SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
		// The first entry returned for user 2 is taken and its group ids are turned into strings,
		// because addUserInstanceOfGroup takes the groups as a list of strings; the assertion pins
		// the data to exactly one group, id 4.
		List<String> groups = client.getGroupsForUser(2, "jane").get(0).getGroups().stream()
				.map(g -> String.valueOf(g.getGroupId())).collect(Collectors.toList());
		assertEquals(Arrays.asList("4"), groups);
		client.addUserInstanceOfGroup("2", groups, WebUtil.getCurrentProduct().getRestUrl());
		// getUserInstances is read only after the add, so an instance of group 4 appearing there
		// is what shows the assignment took effect.
		assertTrue(client.getUserInstances(2, false).contains("SQLVM02\\LEGACY"));
	}

	// the refresh menu item refreshes every selected instance.
	@Test
	public void refreshMenuItemRefreshesTheSelectedInstances() throws Exception {
		// Instances 3 and 4 are refreshed. The check then looks for one configuration message per
		// instance with containsAll rather than an exact list, so other entries in the log do not
		// matter.
		new RefreshInstanceAction().performActionRefresh(Arrays.asList(3, 4));
		List<Object> messages = DiscoverLogFacade.getDiscoverLogs("0", "2", null, null).getDiscoverLogs().stream()
				.map(row -> row.get("Message")).collect(Collectors.toList());
		assertTrue(messages.containsAll(Arrays.asList("Collected the configuration of SQLVM02\\ERP", "Collected the configuration of SQLVM02\\LEGACY")));
	}

	// the licensing export has one row per listed instance, with every licensing column.
	@Test
	public void licensingExportHasARowPerInstance() throws Exception {
		ServerLicensingComposer composer = new ServerLicensingComposer();
		// LicenseInfo is an inner class, so it is created through an instance of the enclosing
		// composer.
		LicenseInfo info = composer.new LicenseInfo();
		info.setServerName("SQLPROD01");
		info.setVersion("SQL Server 2019");
		info.setCores(8);
		info.setCoreFactor(1f);
		info.setFullyLicensedSA(true);
		// new Date(0) gives a fixed timestamp, and the row is later compared against its
		// toString(), which shows the export holds the date as text.
		info.setLastChanged(new Date(0));
		InstanceViewReport report = new InstanceViewReport("SQL Server licensing", "1 instance", "licensing");
		report.setDataMapForLicenseinfo(Arrays.asList(info));
		Map<String, Object> row = report.getData().get(0);
		assertEquals("SQLPROD01", row.get("INSTANCE_DASHBOARD_SQL_SERVER"));
		assertEquals(8, row.get("NUMBER_OF_CORES"));
		assertEquals(new Date(0).toString(), row.get("LAST_CHANGED"));
		// Sockets were never set, so the row reads null for them, while a host column is not in
		// the row at all; columns() still lists the sockets column.
		assertNull(row.get("NUMBER_OF_SOCKETS"));
		assertFalse(row.containsKey("HOST_COMPUTER_NAME"));
		assertTrue(columns(report).keySet().containsAll(Arrays.asList("NUMBER_OF_SOCKETS", "POSSIBLE_CORE_LICENSES", "LAST_CHANGED")));
		assertFalse(print(report).getPages().isEmpty());
	}
}
