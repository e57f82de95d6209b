/*
 * One-way converter for ZK data binding: coerceToBean always returns null, so the label only flows
 * from the bean to the UI.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * convert the checkBox isRefreshing property to either 'Refreshing' vs. 'Refresh'
 *
 *
 */
public class ActionItemRefreshLabelConverter implements TypeConverter  {

    public Object coerceToBean(Object arg0, Component arg1) {
        return null;
    }

    public Object coerceToUi(Object obj, Component comp) {
        if (obj != null && obj instanceof Boolean) {
            // True looks up Labels.refreshing and false Labels.refresh; null or any non-Boolean
            // value gives an empty label.
            return ELFunctions.getLabel((Boolean) obj ? "Labels.refreshing" : "Labels.refresh");
        }
        return "";
    }
}
