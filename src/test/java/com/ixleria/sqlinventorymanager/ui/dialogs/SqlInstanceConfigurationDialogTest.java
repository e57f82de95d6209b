package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.InstanceConfiguration;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class SqlInstanceConfigurationDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J28: the dialog lists all configuration options of the instance, by name ignoring case.
	@Test
	public void optionsOfTheInstanceAreListedByName() {
		List<InstanceConfiguration> options = new SqlInstanceConfigurationDialog().getInstanceConfigurations(1);
		assertEquals(((List<?>) ServiceStandIn.start().estate.byId("instances", 1).get("Configurations")).size(), options.size());
		List<String> names = options.stream().map(o -> o.getName().toLowerCase()).collect(Collectors.toList());
		assertEquals(names.stream().sorted().collect(Collectors.toList()), names);
	}
}
