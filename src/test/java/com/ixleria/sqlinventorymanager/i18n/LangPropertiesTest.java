/*
 * Checks that LangProperties writes its locale, time zone and remember-me setting to a properties
 * file and reads them back, and that unparsable values load as null.
 */
package com.ixleria.sqlinventorymanager.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class LangPropertiesTest {

	@Test
	public void settingsSurviveASaveAndLoad() throws Exception {
		File file = File.createTempFile("testadmin-lang", ".properties");
		LangProperties saved = new LangProperties();
		saved.setDefaultServerLocale(new Locale("fr", "CA"));
		saved.setDefaultTimezone(TimeZone.getTimeZone("Europe/Paris"));
		saved.setRememberMeEnabled(false);
		saved.saveToFile(file);
		// The path constructor loads the file that saveToFile has just written.
		LangProperties loaded = new LangProperties(file.getPath());
		assertEquals(new Locale("fr", "CA"), loaded.getDefaultServerLocale());
		assertEquals("Europe/Paris", loaded.getDefaultTimezone().getID());
		assertFalse(loaded.getRememberMeEnabled());
	}

	@Test
	public void badValuesAreIgnored() throws Exception {
		File file = File.createTempFile("testadmin-lang", ".properties");
		// A locale with four parts and an unknown zone are both rejected, and the remember-me key
		// is left out.
		Files.writeString(file.toPath(), "default-server-locale=a_b_c_d\ndefault-timezone=Mars/Base\n");
		LangProperties loaded = new LangProperties(file.getPath());
		assertNull(loaded.getDefaultServerLocale());
		assertNull(loaded.getDefaultTimezone());
		// With the key absent, remember-me defaults to true.
		assertEquals(Boolean.TRUE, loaded.getRememberMeEnabled());
		// Underscores split the text into language, country and variant.
		assertEquals(new Locale("en", "US", "x"), LangProperties.parseLocaleString("en_US_x"));
	}
}
