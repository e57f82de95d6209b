package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Instances of this class refers to the reversed enable/disable label value converter.
 */
public class EnableDisableBooleanReverseLabelConverter implements TypeConverter {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.zkoss.zkplus.databind.TypeConverter#coerceToBean(java.lang.Object,
     * org.zkoss.zk.ui.Component)
     */
    @Override
    public Object coerceToBean(Object arg0, Component arg1) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.zkoss.zkplus.databind.TypeConverter#coerceToUi(java.lang.Object,
     * org.zkoss.zk.ui.Component)
     */
    @Override
    public Object coerceToUi(Object val, Component comp) {
        // Null or non-Boolean input gives an empty string, so no action label is shown.
        if (val != null && val instanceof Boolean) {

            // Reversed on purpose: an enabled (true) item shows the disable action label, and a
            // disabled one shows enable.
            return ((Boolean) val).booleanValue() ? ELFunctions.getLabel("Labels.disable") : ELFunctions.getLabel("Labels.enable");
        }
        return "";
    }

}
