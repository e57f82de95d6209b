/*
 * Shows a localized yes or no for whether a ComputerInstance is clustered, judged by its passive
 * server id; converting back to the bean returns null.
 */
package com.ixleria.sqlinventorymanager.ui.computerdetails;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.ComputerInstance;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ComputerInstanceClusteredConverter implements TypeConverter {
    public ComputerInstanceClusteredConverter() {
    }

    public Object coerceToBean(Object obj, Component comp) {
        return null;
    }

    public Object coerceToUi(Object obj, Component comp) {
        if(obj != null && obj instanceof ComputerInstance) {
            ComputerInstance instance = (ComputerInstance)obj;
            // Id 0 means no passive node and yields the Labels.UI.no text; any other id, including
            // a negative one, yields Labels.UI.yes.
            return instance.getPassiveServerID() == 0 ? ELFunctions.getLabel("Labels.UI.no") : ELFunctions.getLabel("Labels.UI.yes");
        } else {
            return "";
        }
    }
}
