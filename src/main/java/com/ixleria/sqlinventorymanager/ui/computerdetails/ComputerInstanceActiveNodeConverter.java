/*
 * Turns a ComputerInstance into the name of the node it runs on for display; the conversion is
 * one-way, as coerceToBean returns null, and non-instance input gives an empty string.
 */
package com.ixleria.sqlinventorymanager.ui.computerdetails;

import com.ixleria.sqlinventorymanager.facade.ComputerInstance;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ComputerInstanceActiveNodeConverter implements TypeConverter {
    public ComputerInstanceActiveNodeConverter() {
    }

    public Object coerceToBean(Object obj, Component comp) {
        return null;
    }

    public Object coerceToUi(Object obj, Component comp) {
        if(obj != null && obj instanceof ComputerInstance) {
            ComputerInstance instance = (ComputerInstance)obj;
            // An active server id of 0 falls back to the instance's own SQL Server name.
            return instance.getActiveServerID() == 0 ? instance.getSQLServerName() : instance.getActiveServerName();
        } else {
            return "";
        }
    }
}
