/*
 * Maps an Integer severity code to the image path shown in the grid header for ZK data binding, in
 * the UI direction only, since coerceToBean always returns null.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * converts the highest severity to the correct image to show in the grid header
 *
 *
 */
public class ActionItemsHeaderImageConverter implements TypeConverter  {

    public static final String OKAY_IMAGE = "/images/healthcheck-heart-green.png";
    public static final String CRITICAL_IMAGE = "/images/healthcheck-heart-red.png";
    public static final String WARNING_IMAGE = "/images/healthcheck-heart-yellow.png";
    public static final String INFORMATIONAL_IMAGE = "/images/healthcheck-heart-gray.png";

    public Object coerceToBean(Object arg0, Component arg1) {
        return null;
    }

    public Object coerceToUi(Object obj, Component comp) {
        // Only the four codes 1, 2, 3 and -1 yield a path; any other Integer, such as 0 or 4,
        // falls through the switch to the empty string, as do null and non-Integer values.
        if (obj != null && obj instanceof Integer) {
            switch ((Integer) obj) {
                case 1:     // info
                    return INFORMATIONAL_IMAGE;
                case 2:     // warning
                    return WARNING_IMAGE;
                case 3:     // critical
                    return CRITICAL_IMAGE;
                case -1:    // all green
                    return OKAY_IMAGE;

            }
        }
        return "";
    }
}
