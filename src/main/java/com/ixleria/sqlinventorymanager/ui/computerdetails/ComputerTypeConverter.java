/*
 * Labels a ComputerConfiguration as virtual or physical for display through localized label keys;
 * a null or other object gives the Labels.n-a text, and coerceToBean returns null, so the binding
 * is read-only.
 */
package com.ixleria.sqlinventorymanager.ui.computerdetails;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.ComputerConfiguration;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ComputerTypeConverter implements TypeConverter {
    public ComputerTypeConverter() {
    }

    public Object coerceToBean(Object obj, Component comp) {
        return null;
    }

    public Object coerceToUi(Object obj, Component comp) {
        if(obj != null && obj instanceof ComputerConfiguration) {
            ComputerConfiguration config = (ComputerConfiguration)obj;
            // Only the isVirtual flag chooses between the two labels.
            return config.getIsVirtual()?ELFunctions.getLabel("Labels.virtual"):ELFunctions.getLabel("Labels.physical");
        } else {
            return ELFunctions.getLabel("Labels.n-a");
        }
    }
}
