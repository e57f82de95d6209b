/*
 * Shows a ComputerVolume's free space as a byte-size string through NonLocalizedByteSizeFormatter,
 * formatted the same way as capacity; null or non-volume input renders as an empty string, and
 * coerceToBean returns null.
 */
package com.ixleria.sqlinventorymanager.ui.computerdetails;

import com.ixleria.sqlinventorymanager.facade.ComputerVolume;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

import util.NonLocalizedByteSizeFormatter;

public class VolumeFreeSpaceConverter implements TypeConverter {
    public VolumeFreeSpaceConverter() {
    }

    public Object coerceToBean(Object obj, Component comp) {
        return null;
    }

    public Object coerceToUi(Object obj, Component comp) {
        if(obj != null && obj instanceof ComputerVolume) {
            ComputerVolume volume = (ComputerVolume)obj;
            return NonLocalizedByteSizeFormatter.getFriendlyString(Long.valueOf(volume.getFreeSpace()));
        } else {
            return "";
        }
    }
}
