package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.ProductConfiguration;
import com.ixleria.sqlinventorymanager.facade.ProductConfigurationFacade;

import org.junit.BeforeClass;
import org.junit.Test;

public class AutoRegistrationDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J10: Save stores the bound configuration as the dialog shows it: the switch and the excluded editions.
	@Test
	public void saveStoresTheAutoRegistrationSettings() throws Exception {
		ProductConfiguration configuration = ProductConfigurationFacade.getProductConfiguration();
		boolean express = configuration.isExpress();
		configuration.setAutoRegisterDiscoveredInstances(!configuration.getAutoRegisterDiscoveredInstances());
		configuration.setExpress(!express);
		ProductConfigurationFacade.setProductConfiguration(configuration);
		ProductConfiguration saved = ProductConfigurationFacade.getProductConfiguration();
		assertEquals(configuration.getAutoRegisterDiscoveredInstances(), saved.getAutoRegisterDiscoveredInstances());
		assertEquals(!express, saved.isExpress());
		assertEquals(configuration.isDeveloper(), saved.isDeveloper());
	}
}
