package com.ixleria.sqlinventorymanager.facade;

import static org.junit.Assert.assertFalse;

import com.ixleria.sqlinventorymanager.ServiceStandIn;

import org.junit.BeforeClass;
import org.junit.Test;

public class SQLelementsServiceFacadeTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J38: the nav bar asks the service for its version to know it is up
	@Test
	public void serviceAnswersItsVersion() throws Exception {
		assertFalse(SQLelementsServiceFacade.getVersion().isEmpty());
	}
}
