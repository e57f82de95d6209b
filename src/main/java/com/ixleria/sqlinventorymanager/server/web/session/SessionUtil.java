/*
 * Helpers for the ZK session, role checks and instance access for the SQL inventory manager web
 * layer. The session variable methods quietly do nothing, or return null, when no ZK session is
 * current. The role checks scan the current user's permissions for fixed role names, ignoring
 * case. The instance checks grant access to administrators and to users whose all-instances
 * preference is true; anyone else needs the instance id to appear in the managed instance list.
 */
package com.ixleria.sqlinventorymanager.server.web.session;

import com.ixleria.common.Utility;
import com.ixleria.common.rest.KeyValue;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.sqlinventorymanager.common.Products;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.model.UserPreference;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.Sessions;

public class SessionUtil extends com.ixleria.server.web.session.SessionUtil {

    public static void setSessionVariable( String key, Object value ) {
        Session session = Sessions.getCurrent();

        if ( session != null ) {
            session.setAttribute( key, value );
        }
    }

    public static Object getSessionVariable( String key ) {
        Session session = Sessions.getCurrent();
        Object value = null;

        if ( session != null ) {
            value = session.getAttribute( key );
        }

        return value;
    }

    /**
     * Fails for a user with no permissions or with any guest role, even if other roles are
     * present.
     */
    public static boolean canAccess() {
        User user = com.ixleria.server.web.session.SessionUtil.getCurrentUser();

        if(user.getPermissions().isEmpty())
            return false;

        for(Permission permission : user.getPermissions()){
            if(permission.getRole().equalsIgnoreCase("DashboardGuest") || permission.getRole().equalsIgnoreCase("ProductGuest")){
                return false;
            }
        }
        return true;
    }

    /**
     * Is the logged in user an admin user
     * @return boolean
     */
    public static boolean isAdmin() {
        User user = com.ixleria.server.web.session.SessionUtil.getCurrentUser();

        // Any single administrator role is enough, so an empty permission list yields false.
        for(Permission permission : user.getPermissions()){
            if(permission.getRole().equalsIgnoreCase("ProductAdministrator") || permission.getRole().equalsIgnoreCase("DashboardAdministrator")){
                return true;
            }
        }
        return false;
    }

    /**
     * Is the logged in user a guest user
     * @return boolean
     */
    public static boolean isGuest() {
        User user = com.ixleria.server.web.session.SessionUtil.getCurrentUser();
        boolean isGuest = false;

        if(user.getPermissions().isEmpty())
            return false;

        // True only when every permission is a guest role: [ProductGuest, DashboardGuest] gives
        // true, while [ProductGuest, ProductAdministrator] breaks at the second permission and
        // gives false.
        for(Permission permission : user.getPermissions()){
            if(permission.getRole().equalsIgnoreCase("DashboardGuest") || permission.getRole().equalsIgnoreCase("ProductGuest")){
                isGuest = true;
            }
            else
            {
                isGuest = false;
                break;
            }
        }
        return isGuest;
    }

    public static boolean isCurrentUserHasAccessToAllInstances()
    {
        // Reads through the cached preference with default "false", so only a case-insensitive
        // "true" grants access.
        String isUserHasAccessToAllInstances = InventoryManagerSessionUtil.getUserPreference("sql-elements-user-has-access-to-all-instances-key", "false");

        return Boolean.TRUE.toString().equalsIgnoreCase(isUserHasAccessToAllInstances);
    }

    /**
     * Queries the server directly for any user id without using the session cache; only the first
     * returned entry is checked, a null or empty list means no access, and a RestException reaches
     * the caller.
     */
    public static boolean isUserHasAccessToAllInstances(int userId) throws RestException {
        boolean hasAccess = false;
        List<KeyValue> retrieveList = new ArrayList<>();
        retrieveList.add( new KeyValue( "sql-elements-user-has-access-to-all-instances-key", "" ) );
        UserPreference userPreferences = new UserPreference( Products.SQL_INVENTORY_MANAGER.getProductCode(), userId, retrieveList );
        List<KeyValue> preferencesList = new SQLInventoryManagerRestClient().getUserPreferences(userPreferences);

        if(preferencesList != null && preferencesList.size() != 0 && Boolean.TRUE.toString().equalsIgnoreCase(preferencesList.get(0).getValue()))
        {
            hasAccess = true;
        }

        return hasAccess;
    }

    public static boolean isUserHasAccessToInstance()  {
        try {
            // Administrators and all-instance users return true without loading the instance list.
            if(!isAdmin() && !isCurrentUserHasAccessToAllInstances())
            {
                List<InstanceViewInstance> instances = InstanceViewFacade.getInstanceViewInstances("managed", null);
                // The instance id comes from the request's "id" parameter; if it is absent and
                // comes back null, equals fails for every instance and the result is false.
                Integer id = Utility.getIntUrlParameter(Executions.getCurrent().getParameterMap(), "id");

                for (InstanceViewInstance instanceViewInstance : instances) {
                    if (instanceViewInstance.getId().equals(id))
                        return true;
                }

                return false;
            }
        } catch (InstanceException e) {
            // A failed instance lookup denies access rather than allowing it.
            e.printStackTrace();

            return false;
        }
        return true;
    }

    /**
     * Same rules as the overload above, but the caller supplies the instance id instead of the
     * request parameter.
     */
    public static boolean isUserHasAccessToInstance(Integer instanceId)  {
        try {
            if(!isAdmin() && !isCurrentUserHasAccessToAllInstances())
            {
                List<InstanceViewInstance> instances = InstanceViewFacade.getInstanceViewInstances("managed", null);

                for (InstanceViewInstance instanceViewInstance : instances) {
                    if (instanceViewInstance.getId().equals(instanceId))
                        return true;
                }

                return false;
            }
        } catch (InstanceException e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }
}
