/*
 * Maps an Integer severity code to a style class name for ZK data binding, in the UI direction
 * only, since coerceToBean always returns null.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Converts a severity value to an appropriate sclass for ZK styling
 *
 *
 */
public class ActionItemsSeveritySclassConverter implements TypeConverter  {

    public static final String CRITICAL_SCLASS = "action-item-severity-critical";
    public static final String WARNING_SCLASS = "action-item-severity-warning";
    public static final String INFORMATIONAL_SCLASS = "action-item-severity-informational";

    public Object coerceToBean(Object arg0, Component arg1) {
        return null;
    }

    public Object coerceToUi(Object obj, Component comp) {
        if (obj != null && obj instanceof Integer) {
            // Unlike the header image converter, -1 has no case here, so it and any code outside 1
            // to 3 give the empty string, leaving the component with no severity class.
            switch ((Integer) obj) {
                case 1:     // info
                    return INFORMATIONAL_SCLASS;
                case 2:     // warn
                    return WARNING_SCLASS;
                case 3:     // critical
                    return CRITICAL_SCLASS;
            }
        }
        return "";
    }
}
