package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.KeyValue;
import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.model.UserPreference;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Convenience class for getting and updating users preferences. 
 *
 */
public class UserPreferenceFacade {

	public UserPreferenceFacade() {
		/* INTENTIONALLY BLANK */
	}

	/**
	 * Retrieves a user preference.
	 *
	 * @param productID Product ID of the preference.
	 * @param userID User for which the Preference is to be retrieved.
	 * @param key Unique identity for the Preference value.
	 * @return A user preference value in string form.
	 * @throws RestException Unexpected error connecting to the web service.
	 */
	public static String getPreference(int productID, int userID, String key) throws RestException {
		// A single key is wrapped in a one-element set so the batch lookup can be reused. A key
		// the server does not return gives null.
		Map<String, String> returnedMap = getPreferenceByList(productID, userID, new HashSet<>(Arrays.asList(key)));
		return returnedMap.get(key);
	}

	/**
	 * Retrieves a list of user preferences.
	 *
	 * @param productID Product ID of the preferences.
	 * @param userID User for which the Preference is to be retrieved.
	 * @param prefList List of preferences to retrieved without the values.
	 * @return user preference values in string form.
	 * @throws RestException Unexpected error connecting to the web service.
	 */
	public static Map<String, String> getPreferenceByList(int productID, int userID, Set<String> prefList) throws RestException {
		List<KeyValue> retrieveList = new ArrayList<>();
		for (String tmp : prefList) {
			// Keys are sent with empty values because only the names matter for a lookup; the
			// server fills the values.
			retrieveList.add(new KeyValue(tmp, ""));
		}

		UserPreference userPreferences = new UserPreference(productID, userID, retrieveList);
		SQLInventoryManagerRestClient sqlInventoryManagerRestClient = new SQLInventoryManagerRestClient();
		List<KeyValue> preferencesList = sqlInventoryManagerRestClient.getUserPreferences(userPreferences);
		// A null reply is treated as no preferences, so callers always get a map, possibly empty.
		if (preferencesList == null) {
			preferencesList = new ArrayList<>();
		}

		Map<String, String> preferenceMap = new HashMap<>();
		for (KeyValue tmp : preferencesList) {
			// If the server returns a key twice, the later value wins.
			preferenceMap.put(tmp.getKey(), tmp.getValue());
		}
		return preferenceMap;
	}

	/**
	 * Updates a user preference in the repository. 
	 *
	 * @param productID Product ID of the preference.
	 * @param userID User for which the Preference is to be updated.
	 * @param key Unique identity for the Preference value.
	 * @param value New value for the preference.
	 * @throws RestException Unexpected error connecting to the web service. 
	 */
	public static void updateUserPreference(int productID, int userID, String key, String value) throws RestException
	{
		// Only this one key is sent; other preferences of the user are not part of the request.
		UserPreference updatePreference = new UserPreference (productID, userID, Arrays.asList(new KeyValue(key, value)));

		SQLInventoryManagerRestClient sqlInventoryManagerRestClient = new SQLInventoryManagerRestClient();
		sqlInventoryManagerRestClient.updatePreference(updatePreference);

	}
}
