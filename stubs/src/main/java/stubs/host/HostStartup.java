// Stand-in for the host web application's start-up: starts the REST service stand-in on its loopback port.
package stubs.host;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import stubs.service.ServiceStub;

public class HostStartup implements ServletContextListener {

	private ServiceStub service;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		service = ServiceStub.start(Integer.getInteger("sim.service.port", 8091));
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		service.stop();
	}
}
