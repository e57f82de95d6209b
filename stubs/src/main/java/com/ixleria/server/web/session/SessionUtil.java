// Stand-in for the outside framework class com.ixleria.server.web.session.SessionUtil (not served).
package com.ixleria.server.web.session;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.facade.UserFacade;
import com.ixleria.core.user.User;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.zkoss.util.Locales;
import org.zkoss.web.Attributes;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.Sessions;

/**
 * The signed-in user and his session data. The user is the one named by the system property
 * sim.user (default "admin"); he is fetched from the core service (GET core/users) once per ZK
 * session and kept in it, together with his data map. Outside a ZK session (tests) a static map
 * stands in for the session.
 */
public class SessionUtil {

	private static final String USER_ATTRIBUTE = SessionUtil.class.getName() + ".user.";
	private static final String DATA_ATTRIBUTE = SessionUtil.class.getName() + ".data.";

	private static final Map<String, Object> NO_SESSION_STORE = new ConcurrentHashMap<>();

	/**
	 * Preference keys every user has, with their default values.
	 */
	protected static class CommonUserPreferenceMap {
		public static final Map<String, String> COMMON_PREFERENCE_MAP = Collections.emptyMap();
	}

	/**
	 * Read access to the current user's session data.
	 */
	public static class UserSessionSettings {
		private final Map<String, String> data;

		UserSessionSettings(Map<String, String> data) {
			this.data = data;
		}

		public Object getUserData(String key) {
			return data.get(key);
		}
	}

	public static String getCurrentUsername() {
		return System.getProperty("sim.user", "admin");
	}

	public static User getCurrentUser() {
		String username = getCurrentUsername();
		User user = (User) getStored(USER_ATTRIBUTE + username);
		if (user == null) {
			user = fetchUser(username);
			store(USER_ATTRIBUTE + username, user);
		}
		return user;
	}

	public static String getDataForCurrentUser(String key) {
		return userData().get(key);
	}

	public static void setCurrentUserData(String key, String value) {
		userData().put(key, value);
	}

	public static UserSessionSettings getUserSessionSettings() {
		return new UserSessionSettings(userData());
	}

	/**
	 * The locale chosen for the session, else the locale of the current request or the default.
	 */
	public static Locale getSelectedLocale() {
		Session session = Sessions.getCurrent();
		if (session != null && session.getAttribute(Attributes.PREFERRED_LOCALE) instanceof Locale) {
			return (Locale) session.getAttribute(Attributes.PREFERRED_LOCALE);
		}
		return Locales.getCurrent();
	}

	private static User fetchUser(String username) {
		try {
			for (User user : UserFacade.getUsers()) {
				if (username.equalsIgnoreCase(user.getUsername())) {
					return user;
				}
			}
		} catch (RestException e) {
			throw new IllegalStateException("The users could not be read from the core service: " + e.getMessage(), e);
		}
		throw new IllegalStateException("The signed-in user '" + username + "' is not known to the core service");
	}

	@SuppressWarnings("unchecked")
	private static synchronized Map<String, String> userData() {
		String name = DATA_ATTRIBUTE + getCurrentUsername();
		Map<String, String> data = (Map<String, String>) getStored(name);
		if (data == null) {
			data = Collections.synchronizedMap(new HashMap<>());
			store(name, data);
		}
		return data;
	}

	private static Object getStored(String name) {
		Session session = Sessions.getCurrent();
		return session != null ? session.getAttribute(name) : NO_SESSION_STORE.get(name);
	}

	private static void store(String name, Object value) {
		Session session = Sessions.getCurrent();
		if (session != null) {
			session.setAttribute(name, value);
		} else {
			NO_SESSION_STORE.put(name, value);
		}
	}
}
