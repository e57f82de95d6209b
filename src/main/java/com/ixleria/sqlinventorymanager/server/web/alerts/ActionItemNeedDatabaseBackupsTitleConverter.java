/*
 * Turns an action item about databases needing backups into its display title for data binding: a
 * count message when it holds several objects, otherwise a message naming the single database. The
 * conversion only runs from bean to UI.
 */
package com.ixleria.sqlinventorymanager.server.web.alerts;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.ui.widgets.BaseActionItemsListComposer;

import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ActionItemNeedDatabaseBackupsTitleConverter implements TypeConverter {

    @Override
    public Object coerceToBean(Object arg0, Component arg1) {
       // Titles are never converted back into a bean, so the reverse direction yields nothing.
       return null;
    }

    @Override
    public Object coerceToUi(Object obj, Component arg1) {
        if (obj != null && obj instanceof BaseActionItemsListComposer.ActionItem) {
            List<?> objects = ((BaseActionItemsListComposer.ActionItem) obj).getObjects();
            // For example, an item holding 3 objects gets the count message with parameter 3,
            // whatever the objects' types.
            if (objects.size() > 1) {
                return ELFunctions.getLabelWithParams("Messages.count-databases-need-backing-up", new Object[] { objects.size() });
            } else if (objects.size() > 0 && objects.get(0) instanceof Database) {
                Database db = (Database) objects.get(0);
                return ELFunctions.getLabelWithParams("Messages.database-name-needs-backing-up", new Object[] { db.getName() });
            } else{
                // An empty list, or a single object that is not a Database, still gets the name
                // message, with an empty name.
                return ELFunctions.getLabelWithParams("Messages.database-name-needs-backing-up",new Object[] { "" });
            }
        }
        // Null or any other type of object produces an empty title.
        return "";
    }
    
}
