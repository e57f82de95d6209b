/*
 * Formats a ComputerConfiguration's CPU speed string with a localized MHz unit. A missing or blank
 * speed, or a value that is not a configuration, gives the Labels.n-a text instead. The conversion
 * runs only toward the UI.
 */
package com.ixleria.sqlinventorymanager.ui.computerdetails;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.ComputerConfiguration;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ComputerSpeedConverter implements TypeConverter {
    public ComputerSpeedConverter() {
    }

    public Object coerceToBean(Object obj, Component comp) {
        return null;
    }

    public Object coerceToUi(Object obj, Component comp) {
        if(obj != null && obj instanceof ComputerConfiguration) {
            ComputerConfiguration config = (ComputerConfiguration)obj;
            String speed = config.getCpuSpeedsMhz();
            // A speed of 2400 becomes 2400, a space and the Labels.UI.mhz text; the untrimmed
            // string is what gets appended.
            if(speed != null && !speed.trim().isEmpty()) {
                speed = speed + " " + ELFunctions.getLabel("Labels.UI.mhz");
            } else {
                speed = ELFunctions.getLabel("Labels.n-a");
            }

            return speed;
        } else {
            return ELFunctions.getLabel("Labels.n-a");
        }
    }
}
