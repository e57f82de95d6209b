/*
 * Tests the discovery options page's composer against the discovery configuration held by the
 * facade. page builds a composer and wires in by hand only the widgets these paths touch, so
 * validate and the port-list converters run without a rendered page. One test saves a changed
 * configuration and reads it back. Another shows that an edited but unsaved configuration is not
 * kept. The last walks the port-list rules through validate.
 */
package com.ixleria.sqlinventorymanager.ui.manageDiscoveryOptions;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoveryJobSchedule.DaysOfWeek;
import com.ixleria.sqlinventorymanager.ui.dialogs.DialogTest;

import org.junit.Test;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Textbox;

public class DiscoveryCenterOptionsComposerTest extends DialogTest {

	/**
	 * The composer's fields are set directly, and the three day boxes are created hidden, because
	 * no page is composed.
	 */
	private static DiscoveryCenterOptionsComposer page(String ports) {
		DiscoveryCenterOptionsComposer page = new DiscoveryCenterOptionsComposer();
		page.portsTextbox = new Textbox(ports);
		page.computerScanTab = new Tab();
		for (Hbox days : new Hbox[] {page.daysOfWeek1Box = new Hbox(), page.daysOfWeek2Box = new Hbox(), page.daysOfWeek3Box = new Hbox()}) {
			days.setVisible(false);
		}
		return page;
	}

	// Save stores the probes, the ports as typed (ranges kept) and the weekly schedule's days.
	@Test
	public void saveStoresProbesPortsAndSchedules() throws Exception {
		DiscoveryConfiguration config = DiscoveryConfigurationFacade.getDiscoveryConfiguration();
		// Flipping the stored value guarantees the save has something to change, so reading it
		// back proves it was written.
		boolean wmi = !config.isWmiProbeEnabled();
		config.setWmiProbeEnabled(wmi);
		// The typed text is turned into the stored list here and back into text by
		// getCommaSeparatedStrPortsString, so the range 1500-1510 must survive the round trip
		// unexpanded.
		config.setStrPorts(page("").getTcpStrPortsList("1433,1500-1510"));
		config.getNetworkJobSchedule().setDays(DaysOfWeek.Monday.value() | DaysOfWeek.Friday.value());
		config.setIsDiscoveryEnabled(null);
		DiscoveryConfigurationFacade.updateDiscoveryConfiguration(config);
		DiscoveryConfiguration saved = DiscoveryConfigurationFacade.getDiscoveryConfiguration();
		assertEquals(wmi, saved.isWmiProbeEnabled());
		assertEquals("1433,1500-1510", page("").getCommaSeparatedStrPortsString(saved.getStrPorts()));
		// The Monday and Friday bits together must read back as 34.
		assertEquals(34, saved.getNetworkJobSchedule().getDays());
	}

	// a BI services flag changed on the page but not saved is read back as the service holds it.
	@Test
	public void unsavedBiServicesFlagIsNotKept() throws Exception {
		DiscoveryConfiguration config = DiscoveryConfigurationFacade.getDiscoveryConfiguration();
		boolean stored = config.isDiscoveryBIServicesEnabled();
		config.setDiscoveryBIServicesEnabled(!stored);
		// A fresh read returns the service's value, so edits to a fetched configuration do not
		// reach the service until updateDiscoveryConfiguration is called.
		assertEquals(stored, DiscoveryConfigurationFacade.getDiscoveryConfiguration().isDiscoveryBIServicesEnabled());
	}

	// the ports are a comma-separated list of ports or ranges, each between 1 and 65535.
	@Test
	public void portsFollowTheListRules() {
		// A valid list with a range and the top port 65535 passes without an error.
		page("1433,1500-1510,65535").validate();
		String list = "Messages.specify-comma-separated-list-of-valid-ports";
		String range = "Messages.port-number-must-be-between-1-and-65535";
		// Text holding only a space counts as an empty list, not as a malformed one.
		rejected(() -> page(" ").validate(), "Messages.ports-list-cannot-be-empty");
		// A leading dash, an empty item, a semicolon separator and a decimal are each rejected as
		// a malformed list.
		for (String ports : new String[] {"-1433", "1433,,1434-1440", "1433;1434", "80.5"}) {
			rejected(() -> page(ports).validate(), list);
		}
		// 0 and a range ending at 70000 are well formed but fall outside 1 to 65535, so they fail
		// the range rule instead.
		rejected(() -> page("0").validate(), range);
		rejected(() -> page("1000-70000").validate(), range);
	}
}
