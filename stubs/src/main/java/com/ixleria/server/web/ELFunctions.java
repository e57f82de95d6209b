// Stand-in for the outside framework class com.ixleria.server.web.ELFunctions (not served).
package com.ixleria.server.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Label lookup for pages and code. A key is "Bundle.key": the part before the first '.' names the
 * class-path bundle web/sqlinventorymanager/i18n/Bundle.properties (Labels, Messages, Errors), the
 * rest is the key inside it. A key that is not found comes back unchanged. Bundles are read once
 * and cached; the locale is not used.
 */
public class ELFunctions {

	private static final String BUNDLE_PATH = "web/sqlinventorymanager/i18n/";
	private static final String IMAGE_PATH = "~./sqlinventorymanager/images/";

	private static final Map<String, Properties> BUNDLES = new ConcurrentHashMap<>();

	public static String getLabel(String key) {
		return resolve(key);
	}

	public static String getMessage(String key) {
		return resolve(key);
	}

	public static String getLabelWithParams(String key, Object... params) {
		return format(resolve(key), params);
	}

	public static String getMessageWithParams(String key, Object... params) {
		return format(resolve(key), params);
	}

	public static String getUpperCaseMessage(String key) {
		return upper(resolve(key));
	}

	public static String getUpperCaseMessageWithParams(String key, Object... params) {
		return upper(format(resolve(key), params));
	}

	public static String getUpperCaseLabel(String key) {
		return upper(resolve(key));
	}

	public static String getLowerCaseLabel(String key) {
		String text = resolve(key);
		return text == null ? null : text.toLowerCase();
	}

	/**
	 * size "small" gives the 16x16 image, "medium" 24x24, "large" 32x32.
	 */
	public static String getImageURL(String name, String size) {
		String dimension;
		if ("large".equalsIgnoreCase(size)) {
			dimension = "32x32";
		} else if ("medium".equalsIgnoreCase(size)) {
			dimension = "24x24";
		} else {
			dimension = "16x16";
		}
		return IMAGE_PATH + name + "-" + dimension + ".png";
	}

	public static String getImageURLWithoutSize(String name) {
		return IMAGE_PATH + name + ".png";
	}

	private static String upper(String text) {
		return text == null ? null : text.toUpperCase();
	}

	private static String format(String text, Object[] params) {
		if (text == null || params == null || params.length == 0) {
			return text;
		}
		try {
			return MessageFormat.format(text, params);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	private static String resolve(String key) {
		if (key == null) {
			return null;
		}
		int dot = key.indexOf('.');
		if (dot <= 0 || dot == key.length() - 1) {
			return key;
		}
		String bundleName = key.substring(0, dot);
		if (!bundleName.matches("[A-Za-z]+")) {
			return key;
		}
		String text = BUNDLES.computeIfAbsent(bundleName, ELFunctions::loadBundle).getProperty(key.substring(dot + 1));
		return text == null ? key : text;
	}

	/**
	 * A bundle that is missing or unreadable is cached as empty.
	 */
	private static Properties loadBundle(String bundleName) {
		Properties props = new Properties();
		String resource = BUNDLE_PATH + bundleName + ".properties";
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream in = loader == null ? null : loader.getResourceAsStream(resource);
		if (in == null) {
			in = ELFunctions.class.getClassLoader().getResourceAsStream(resource);
		}
		if (in != null) {
			try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				props.load(reader);
			} catch (IOException e) {
				props.clear();
			}
		}
		return props;
	}
}
