package com.ixleria.sqlinventorymanager.ui.manageDiscoveryOptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DiscoverLogFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoveryJobSchedule.DaysOfWeek;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Textbox;

public class DiscoveryCenterOptionsComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static DiscoveryCenterOptionsComposer page(String ports) {
		DiscoveryCenterOptionsComposer composer = new DiscoveryCenterOptionsComposer();
		composer.portsTextbox = new Textbox(ports);
		composer.computerScanTab = new Tab();
		composer.browserODBCScanTab = new Tab();
		for (Hbox box : new Hbox[] {composer.daysOfWeek1Box = new Hbox(), composer.daysOfWeek2Box = new Hbox(), composer.daysOfWeek3Box = new Hbox()}) {
			box.setVisible(false);
		}
		return composer;
	}

	private static void rejected(String ports, String messageKey) {
		try {
			page(ports).validate();
			fail(ports + " accepted");
		} catch (WrongValueException e) {
			assertEquals(ports, ELFunctions.getMessage(messageKey), e.getMessage());
		}
	}

	// J12: Save stores the probes, the ports as typed (ranges kept) and the schedules.
	@Test
	public void saveStoresProbesPortsAndSchedules() throws Exception {
		DiscoveryConfiguration config = DiscoveryConfigurationFacade.getDiscoveryConfiguration();
		boolean wmi = config.isWmiProbeEnabled();
		config.setWmiProbeEnabled(!wmi);
		config.setStrPorts(page("").getTcpStrPortsList("1433,1500-1510"));
		config.getNetworkJobSchedule().setDays(DaysOfWeek.Monday.value() | DaysOfWeek.Friday.value());
		config.setIsDiscoveryEnabled(null);
		DiscoveryConfigurationFacade.updateDiscoveryConfiguration(config);

		DiscoveryConfiguration saved = DiscoveryConfigurationFacade.getDiscoveryConfiguration();
		assertEquals(!wmi, saved.isWmiProbeEnabled());
		assertEquals(Arrays.asList("1433", "1500-1510"), saved.getStrPorts());
		assertEquals("1433,1500-1510", page("").getCommaSeparatedStrPortsString(saved.getStrPorts()));
		assertEquals(34, saved.getNetworkJobSchedule().getDays());
	}

	// J12: the ports must be a comma-separated list of ports or ranges, each between 1 and 65535.
	@Test
	public void portsFollowTheListRules() {
		page("1433,1500-1510,65535").validate();
		rejected(" ", "Messages.ports-list-cannot-be-empty");
		rejected("-1433", "Messages.specify-comma-separated-list-of-valid-ports");
		rejected("1433,,1434-1440", "Messages.specify-comma-separated-list-of-valid-ports");
		rejected("1433;1434", "Messages.specify-comma-separated-list-of-valid-ports");
		rejected("80.5", "Messages.specify-comma-separated-list-of-valid-ports");
		rejected("0", "Messages.port-number-must-be-between-1-and-65535");
		rejected("1000-70000", "Messages.port-number-must-be-between-1-and-65535");
	}

	// J12: "scan now" runs the network scan of the selected ranges and the directory scan of the selected domains.
	@Test
	public void scanNowScansTheSelectedRangesAndDomains() throws Exception {
		SQLelementsInstanceFacade.startIPScanJob(Arrays.asList(1));
		assertTrue(latestLog().startsWith("Network scan of 10.20.30.1 - 10.20.30.254"));
		SQLelementsInstanceFacade.startDomainScanJob(Arrays.asList(1));
		assertTrue(latestLog().startsWith("Active Directory scan of corp.local"));
	}

	private static String latestLog() throws Exception {
		return String.valueOf(DiscoverLogFacade.getDiscoverLogs("0", "1", null, null).getDiscoverLogs().get(0).get("Message"));
	}
}
