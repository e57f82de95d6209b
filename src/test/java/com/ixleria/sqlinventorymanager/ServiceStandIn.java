package com.ixleria.sqlinventorymanager;

import stubs.service.ServiceStub;

/**
 * Starts the REST service stand-in once for the test JVM on a free loopback port and points the module's clients
 * at it, as the host does at start-up. Tests call {@link #start()} before they use a facade.
 */
public final class ServiceStandIn {

	private static ServiceStub service;

	private ServiceStandIn() {
	}

	public static synchronized ServiceStub start() {
		if (service == null) {
			// Port 0 asks the system for any free port; the properties below publish the port
			// actually bound so the clients can reach it.
			service = ServiceStub.start(0);
			System.setProperty("sim.service.port", String.valueOf(service.port()));
			System.setProperty("sim.product.url", service.productUrl + "/");
		}
		return service;
	}
}
