package com.ixleria.sqlinventorymanager.common;

import static org.junit.Assert.assertEquals;

import com.ixleria.sqlinventorymanager.ServiceStandIn;

import org.junit.BeforeClass;
import org.junit.Test;

public class HostNameTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	@Test
	public void productLocationWithLocalFlag() {
		assertEquals("127.0.0.1:" + ServiceStandIn.start().port() + "$|$true", HostName.getIPAddress());
	}
}
