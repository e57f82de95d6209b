/*
 * Maps a ComputerVolume's numeric drive type to a localized label for display; a null or
 * non-volume value gives an empty string, and coerceToBean returns null.
 */
package com.ixleria.sqlinventorymanager.ui.computerdetails;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.ComputerVolume;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class VolumeDriveTypeConverter implements TypeConverter {
    public VolumeDriveTypeConverter() {
    }

    public Object coerceToBean(Object obj, Component comp) {
        return null;
    }

    public Object coerceToUi(Object obj, Component comp) {
        if(obj != null && obj instanceof ComputerVolume) {
            ComputerVolume volume = (ComputerVolume)obj;
            int driveType = volume.getDriveType();
            String ret = "N/A";
            // Codes 0 through 6 each select one label key; for example, 3 gives the Labels.fixed
            // text and 5 the Labels.cdrom text. Every other code, whether negative or above 6,
            // reaches the default branch and gets the Labels.n-a text.
            switch(driveType) {
                case 0:
                    ret = ELFunctions.getLabel("Labels.Unknown");
                    break;
                case 1:
                    ret = ELFunctions.getLabel("Labels.no-root");
                    break;
                case 2:
                    ret = ELFunctions.getLabel("Labels.removable");
                    break;
                case 3:
                    ret = ELFunctions.getLabel("Labels.fixed");
                    break;
                case 4:
                    ret = ELFunctions.getLabel("Labels.network");
                    break;
                case 5:
                    ret = ELFunctions.getLabel("Labels.cdrom");
                    break;
                case 6:
                    ret = ELFunctions.getLabel("Labels.ram");
                    break;
                default:
                    ret = ELFunctions.getLabel("Labels.n-a");
            }

            return ret;
        } else {
            return "";
        }
    }
}
