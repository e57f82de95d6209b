/*
 * Holds three server settings (a default locale, a default time zone and a remember-me flag) and
 * moves them to and from a Java properties file. loadFromFile overwrites a field only when its key
 * is present and its value parses, so values set earlier survive missing or bad entries.
 * saveToFile writes each non-null field under the same key constants. parseLocaleString turns the
 * underscore-separated text that saveToFile writes back into a Locale.
 */
package com.ixleria.sqlinventorymanager.i18n;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

public class LangProperties {
	
	protected Locale defaultServerLocale = null;
	protected TimeZone defaultTimezone = null;
	/**
	 * Starts as true and keeps that value unless a loaded file or a setter changes it.
	 */
	protected Boolean rememberMeEnabled = true;
	
	protected static final String DEFAULT_SERVER_LOCALE = "default-server-locale";
	protected static final String DEFAULT_TIMEZONE = "default-timezone";
	protected static final String REMEMBER_ME_ENABLED = "remember-me-enabled";
	
	public LangProperties() {
		
	}
	
	/**
	 * Loads at once; if the file does not exist, every field keeps its initial value.
	 */
	public LangProperties(String propertiesFile) throws IOException {
		this();
		
		loadFromFile(new File(propertiesFile));
	}
	
	public Locale getDefaultServerLocale() {
		return defaultServerLocale;
	}
	
	public void setDefaultServerLocale(Locale defaultServerLocale) {
		this.defaultServerLocale = defaultServerLocale;
	}
	
	public TimeZone getDefaultTimezone() {
		return defaultTimezone;
	}
	
	public void setDefaultTimezone(TimeZone defaultTimezone) {
		this.defaultTimezone = defaultTimezone;
	}

	public Boolean getRememberMeEnabled() {
		return rememberMeEnabled;
	}

	public void setRememberMeEnabled(Boolean rememberMeEnabled) {
		this.rememberMeEnabled = rememberMeEnabled;
	}
	
	public static Locale parseLocaleString(String localeString) {
		if (localeString == null) {
			return null;
		}
		
		// For example, "en_US" splits into ["en", "US"] and becomes new Locale("en", "US"), while
		// "de" takes the one-part case.
		String[] splitLocale = localeString.split("_");
		
		Locale locale = null;
		
		switch (splitLocale.length) {
		case 1:
			locale = new Locale(splitLocale[0]);
			break;
		case 2:
			locale = new Locale(splitLocale[0], splitLocale[1]);
			break;
		case 3:
			locale = new Locale(splitLocale[0], splitLocale[1], splitLocale[2]);
			break;
		// Four or more parts, such as "a_b_c_d", give null, and loadFromFile then keeps the
		// current locale.
		default:
			return null;
		}
		
		return locale;
	}
	
	public void loadFromFile(File propertiesFile) throws IOException {
		Properties props = new Properties();
		
		// A missing file leaves props empty, so none of the checks below change a field.
		if (propertiesFile.exists()) {
			FileInputStream is = new FileInputStream(propertiesFile);
		
			try {
				props.load(is);
			} finally {
				is.close();
			}
		}
		
		// Default server locale
		String defaultServerLocaleString = props.getProperty(DEFAULT_SERVER_LOCALE);
		if (defaultServerLocaleString != null) {
			Locale locale = parseLocaleString(defaultServerLocaleString);
			if (locale != null) {
				defaultServerLocale = locale;
			}
		}
		
		// Default timezone
		String defaultTimezoneString = props.getProperty(DEFAULT_TIMEZONE);
		if (defaultTimezoneString != null) {
			TimeZone tz = TimeZone.getTimeZone(defaultTimezoneString);
			
			// TimeZone.getTimeZone returns GMT for an ID it does not know. Comparing IDs therefore
			// drops unrecognised names: "Nowhere/Place" comes back as "GMT" and is ignored.
			if (tz.getID().equals(defaultTimezoneString)) {
				defaultTimezone = tz;
			}
		}
		
		// Remember me enabled
		String rememberMeEnabledString = props.getProperty(REMEMBER_ME_ENABLED);
		if (rememberMeEnabledString != null) {
			// Only "true", in any letter case, gives true; any other text, such as "yes" or "1",
			// sets the flag to false.
			rememberMeEnabled = Boolean.parseBoolean(rememberMeEnabledString);
		}
	}
	
	public void saveToFile(String propertiesFile) throws IOException {
		saveToFile(new File(propertiesFile));
	}
	
	public void saveToFile(File propertiesFile) throws IOException {
		Properties props = new Properties();
		
		// Null fields are left out, so reading the file again keeps whatever values were already
		// set for them.
		if (defaultServerLocale != null) {
			props.put(DEFAULT_SERVER_LOCALE, defaultServerLocale.toString());
		}
		
		if (defaultTimezone != null) {
			props.put(DEFAULT_TIMEZONE, defaultTimezone.getID());
		}
		
		if (rememberMeEnabled != null) {
			props.put(REMEMBER_ME_ENABLED, rememberMeEnabled.toString());
		}
		
		// Opening the stream creates or truncates the file, so only the keys written here remain
		// in it.
		FileOutputStream os = new FileOutputStream(propertiesFile);
		
		try {
			props.store(os, "");			
		} finally {
			os.close();
		}
	}
}
