/*
 * Checks how InventoryManagerCoreConfiguration turns the AutoRefreshInterval setting into
 * milliseconds. For each setting it loads a fresh copy of the class, so each read sees a
 * properties file of its own.
 */
package com.ixleria.sqlinventorymanager.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class InventoryManagerCoreConfigurationTest {

	/** The interval read with the given properties file first on a class path of its own. */
	private static Object intervalWith(String setting) throws Exception {
		Path dir = Files.createTempDirectory("testadmin-config");
		Path file = dir.resolve("web/sqlinventorymanager/InventoryManagerCoreConfiguration.properties");
		Files.createDirectories(file.getParent());
		Files.writeString(file, setting);
		List<URL> urls = new ArrayList<>();
		// The temporary directory comes first, so its properties file is found before any copy on
		// the test class path.
		urls.add(dir.toUri().toURL());
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(new File(entry).toURI().toURL());
		}
		// The parent is the platform loader, which cannot see application classes, so this loader
		// defines the class itself and its static state starts fresh for each setting.
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			// Reflection is needed because this copy of the class is not the one the test was
			// compiled against; the static getter is invoked with a null target.
			return loader.loadClass(InventoryManagerCoreConfiguration.class.getName()).getMethod("getAutoRefreshInterval").invoke(null);
		}
	}

	@Test
	public void intervalIsClampedAndBadTextGivesTheDefault() throws Exception {
		// Seconds become milliseconds within bounds: 5 rises to the 60000 floor, 9999 drops to the
		// 600000 ceiling, 120 gives 120000, and unparsable text gives 300000.
		assertEquals(60000, intervalWith("AutoRefreshInterval=5"));
		assertEquals(600000, intervalWith("AutoRefreshInterval=9999"));
		assertEquals(120000, intervalWith("AutoRefreshInterval=120"));
		assertEquals(300000, intervalWith("AutoRefreshInterval=soon"));
	}
}
