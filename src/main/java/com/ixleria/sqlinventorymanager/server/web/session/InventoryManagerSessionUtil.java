/*
 * Keeps the SQL inventory manager's per-user preferences in the current user's data, so each key
 * is read from the server at most once and later reads come from that store. Single reads check
 * userDataContains first; on a miss they ask UserPreferenceFacade, fall back to the caller's
 * default and store the result. Bulk loads seed each missing key with its map default, then
 * overwrite the seeds with one getPreferenceByList request. Saves write the store first and then
 * the server. It also supplies the page auto-refresh interval from server properties and the
 * client time zone offset from a ZK session attribute.
 */
package com.ixleria.sqlinventorymanager.server.web.session;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.ServerFacade;
import com.ixleria.server.ServerProperties;
import com.ixleria.sqlinventorymanager.common.Products;
import com.ixleria.sqlinventorymanager.facade.UserPreferenceFacade;
import com.ixleria.sqlinventorymanager.ui.dialogs.ManageUsersDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.Sessions;

public class InventoryManagerSessionUtil extends com.ixleria.server.web.session.SessionUtil {

    protected static final Logger logger = LoggerFactory.getLogger( InventoryManagerSessionUtil.class );
 
    public static boolean userDataContains( String key )
    {
        return getUserSessionSettings().getUserData( key ) != null;
    }

    /**
     * A failed read of the server properties yields 3600 instead of the configured value, so
     * callers always get a number.
     */
    public static Integer getPageAutoRefresh() {
        ServerProperties props = null;
        try {
            props = ServerFacade.getServerProperties();
        } catch (IOException ex) {
            return 3600;
        }
        return props.getPageAutoRefresh();
    }


    /**
     * Static and shared by every session; it holds only the common map, and
     * loadAllMappedPreferences passes it to the bulk loader.
     */
    private static final List<Map<String,String>> USER_PREFERENCE_MAP_LIST = new ArrayList<>();

    static {
        USER_PREFERENCE_MAP_LIST.add(CommonUserPreferenceMap.COMMON_PREFERENCE_MAP);
    }

    // get one preference
    public static String getCurrentUserPreference( String userPreferenceKey )
    {
        return getUserPreference( userPreferenceKey, null );
    }

    public static String getUserPreference( String userPreferenceKey, String defaultValue )
    {
        // The default is kept unless the server returns a non-null value, so a failed or empty
        // lookup still stores the default.
        String data = defaultValue;

        if( !userDataContains( userPreferenceKey ) ) {
            try {
                String value = UserPreferenceFacade.getPreference(
                        Products.SQL_INVENTORY_MANAGER.getProductCode(),
                        getCurrentUser().getId(), userPreferenceKey
                );

                if (value != null) {
                    data = value;
                }
            } catch (RestException e) {
                logger.error("Errors.sqlinventorymanager.failed-to-load-user-preference", userPreferenceKey);
            }

            // Stored even after a RestException, so a failing server is asked once per key rather
            // than on every read.
            setCurrentUserData(userPreferenceKey, data);
        }
        else {
            data = (String) getDataForCurrentUser( userPreferenceKey );
        }

        return data;
    }

    public static Integer getIntegerUserPreference( String userPreferenceKey, String defaultValue )
    {
        // 20 is the result whenever nothing usable is found: a null value, a stored "0", or a
        // value and default that both fail to parse.
        Integer data = 20;

        String value = getUserPreference( userPreferenceKey, defaultValue );
        try {
            if(value != null){
                // "0" is mapped to 20, so a zero setting is never returned; for example a stored
                // "0" with default "50" yields 20.
                if(value.equalsIgnoreCase("0")){
                    data = Integer.parseInt("20");
                }else{
                    data = Integer.parseInt(value);
                }
            }
        } catch ( NumberFormatException nfe ) {
            logger.error("Errors.sqlinventorymanager.failed-to-load-user-preference", userPreferenceKey);

            try {
                // A bad stored value such as "abc" with default "50" yields 50; a default that is
                // null or also bad leaves 20 in place.
                data = Integer.parseInt( defaultValue );
            } catch (NumberFormatException e) {}
        }

        return data;
    }

    // save one preference
    public static void setCurrentUserPreference( String userPreferenceKey, String userPreferenceValue )
    {
        // The store is updated before the server call, so the new value is kept for this session
        // even if the save below fails.
        setCurrentUserData( userPreferenceKey.toString(), userPreferenceValue );

        try {
            UserPreferenceFacade.updateUserPreference( Products.SQL_INVENTORY_MANAGER.getProductCode(), getCurrentUser().getId(), userPreferenceKey, userPreferenceValue );
        }
        catch ( RestException e ) {
            logger.error("Labels.sqlinventorymanager.failed-to-save-user-preference", userPreferenceKey, userPreferenceValue);
        }
    }

    public static void setSelectedCurrentUserPreference( String userPreferenceKey, String userPreferenceValue )
    {
        // The session data belongs to the current user, so it is updated only when the selected
        // user is the current user; the server save below targets ManageUsersDialog.selectedUserId.
        if ( ManageUsersDialog.selectedUserId == getCurrentUser().getId() ) {
            setCurrentUserData( userPreferenceKey.toString(), userPreferenceValue );
        }

        try {
            // The save targets ManageUsersDialog.selectedUserId, which may be another user, while
            // the session store is changed only under the check above.
            UserPreferenceFacade.updateUserPreference( Products.SQL_INVENTORY_MANAGER.getProductCode(), ManageUsersDialog.selectedUserId, userPreferenceKey, userPreferenceValue );
        }
        catch ( RestException e ) {
            logger.error("Labels.sqlinventorymanager.failed-to-save-user-preference", userPreferenceKey, userPreferenceValue);
        }
    }

    // get all the common preferences
    public static void loadAllMappedPreferences()
    {
        loadUserPreferences( USER_PREFERENCE_MAP_LIST );
    }

    // get preferences from a list of maps
    public static void loadUserPreferences(List<Map<String, String>> prefList) {

        final Set<String> loadDataSet = new HashSet<>();
        // The keys from all maps are merged into one set, so a single server request covers every
        // map; a key already cached in the store is left out.
        for (Map<String, String> loadMap : prefList) {
            loadDataSet.addAll(loadPreferences(loadMap));
        }

        try {
            for (Map.Entry<String, String> tmp : UserPreferenceFacade.getPreferenceByList(Products.SQL_INVENTORY_MANAGER.getProductCode(), getCurrentUser().getId(), loadDataSet).entrySet()) {
                // Only keys returned by the server replace the seeded defaults; keys the server
                // omits keep the default that loadPreferences stored.
                setCurrentUserData(tmp.getKey(), tmp.getValue());
            }
        }
        catch (RestException e) {
            logger.error("Errors.sqlinventorymanager.failed-to-load-user-preferences-for-user", getCurrentUser().getUsername());
            // On failure every map entry is written, including keys that were already cached, so
            // their earlier values are replaced by the map defaults.
            for (Map<String, String> tmp : prefList) {
                for (Map.Entry<String, String> tmpMap : tmp.entrySet()) {
                    setCurrentUserData(tmpMap.getKey(), tmpMap.getValue());
                }
            }
        }
    }

    // get preferences from one map
    public static void loadUserPreferences(Map<String, String> prefMap)
    {
        final Set<String> loadDataSet = loadPreferences(prefMap);

        try {
           for(Map.Entry<String, String> tmp : UserPreferenceFacade.getPreferenceByList(Products.SQL_INVENTORY_MANAGER.getProductCode(), getCurrentUser().getId(), loadDataSet).entrySet()) {
                setCurrentUserData(tmp.getKey(), tmp.getValue());
            }
        }
        catch (RestException e) {
            logger.error("Errors.sqlinventorymanager.failed-to-load-user-preferences-for-user", getCurrentUser().getUsername());
            // Same fallback as the list overload: every entry of the map is written as its default
            // value.
            for(Map.Entry<String, String> tmpMap : prefMap.entrySet()) {
                setCurrentUserData(tmpMap.getKey(), tmpMap.getValue());
            }
        }
    }

    protected static Set<String> loadPreferences(Map<String, String> prefMap)
    {
        Set<String> fetchDataKeySet = new HashSet<String>();

        // Returns only the keys that were missing, so an empty result means every key in the map
        // was already cached.
        for (Map.Entry<String, String> tmp : prefMap.entrySet()) {
            if (!userDataContains(tmp.getKey())) {
                setCurrentUserData(tmp.getKey(), tmp.getValue()); // throwaway data to combat ever successive calls
                fetchDataKeySet.add(tmp.getKey());
            }
        }

        return fetchDataKeySet;
    }


	/**
	 * Get the client time zone offset from the Session or 0. 
	 */
	public static Integer getClientTimeZone() {

		Session session = Sessions.getCurrent();
		if( Sessions.getCurrent() == null ) {
			return 0;
		}
	    
		// Both checks return 0, so callers never receive null; a stored value that is not an
		// Integer makes the cast below throw ClassCastException.
		Object obj = session.getAttribute( "ixleria-web-console-tz-offset" );
		if( obj == null) {
			return 0;
		}

		Integer offset = (Integer) Sessions.getCurrent().getAttribute( "ixleria-web-console-tz-offset" );
		if( offset == null ) {
		    return 0;
		}
        
        return offset;
    }
}
