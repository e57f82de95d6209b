package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * convert a boolean "details shown" flag to either 'Hide details' vs. 'Show details'
 *
 *
 */
public class ActionItemShowHideDetailsLabelConverter implements TypeConverter  {
    /**
     * One-way converter; nothing is written back to the bean.
     */
    public Object coerceToBean(Object arg0, Component arg1) {
        return null;
    }

    public Object coerceToUi(Object obj, Component comp) {
        // True means details are currently shown, so the label offers to hide them.
        if (obj != null && obj instanceof Boolean) {
            return ELFunctions.getLabel((Boolean) obj ? "Labels.hide-details" : "Labels.show-details");
        }
        return "";
    }
}
