/*
 * Checks that the auto-registration settings round-trip through ProductConfigurationFacade, and
 * that fields the test does not set survive the save.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.ProductConfiguration;
import com.ixleria.sqlinventorymanager.facade.ProductConfigurationFacade;

import org.junit.Test;

public class AutoRegistrationDialogTest extends DialogTest {

	// Save stores the bound configuration: the switch and the excluded editions.
	@Test
	public void saveStoresTheAutoRegistrationSettings() throws Exception {
		ProductConfiguration configuration = ProductConfigurationFacade.getProductConfiguration();
		// The current values are inverted, so a save that does nothing cannot pass the test.
		boolean auto = !configuration.getAutoRegisterDiscoveredInstances();
		boolean express = !configuration.isExpress();
		configuration.setAutoRegisterDiscoveredInstances(auto);
		configuration.setExpress(express);
		ProductConfigurationFacade.setProductConfiguration(configuration);
		ProductConfiguration saved = ProductConfigurationFacade.getProductConfiguration();
		assertEquals(auto, saved.getAutoRegisterDiscoveredInstances());
		assertEquals(express, saved.isExpress());
		// The developer flag is left as read and must come back unchanged.
		assertEquals(configuration.isDeveloper(), saved.isDeveloper());
	}
}
