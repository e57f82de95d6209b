/*
 * Checks that the configuration dialog returns one option for each entry in the Configurations
 * list of instance 1, sorted by name with case ignored.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class SqlInstanceConfigurationDialogTest extends DialogTest {

	// the dialog lists all configuration options of the instance, by name ignoring case.
	@Test
	public void optionsOfTheInstanceAreListedByName() {
		List<String> names = new SqlInstanceConfigurationDialog().getInstanceConfigurations(1).stream().map(o -> o.getName().toLowerCase())
				.collect(Collectors.toList());
		// The expected count is read from the estate row of instance 1, so a dropped or repeated
		// option makes the sizes differ.
		assertEquals(((List<?>) estate().byId("instances", 1).get("Configurations")).size(), names.size());
		// The names were lowercased above, so a plain sort here checks case-insensitive order.
		assertEquals(names.stream().sorted().collect(Collectors.toList()), names);
	}
}
