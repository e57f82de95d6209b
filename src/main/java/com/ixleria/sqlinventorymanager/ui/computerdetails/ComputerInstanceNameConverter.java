/*
 * Renders a ComputerInstance's SQL Server name, marking alias instances; anything that is not a
 * ComputerInstance, including null, renders as an empty string, and coerceToBean returns null.
 */
package com.ixleria.sqlinventorymanager.ui.computerdetails;

import com.ixleria.sqlinventorymanager.facade.ComputerInstance;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ComputerInstanceNameConverter implements TypeConverter {
    private static final String ALIAS_NAME = " (Alias)";

    public ComputerInstanceNameConverter() {
    }

    public Object coerceToBean(Object obj, Component comp) {
        return null;
    }

    public Object coerceToUi(Object obj, Component comp) {
        if(obj != null && obj instanceof ComputerInstance) {
            ComputerInstance instance = (ComputerInstance)obj;
            // For an alias instance named SQL1 the result is SQL1 (Alias).
            if(instance.isSqlAlias()) {
                return instance.getSQLServerName() + " (Alias)";
            } else {
                return instance.getSQLServerName();
            }
        } else {
            return "";
        }
    }
}
