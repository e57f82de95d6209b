/*
 * Maps a Boolean to a localized yes or no label. It uses the org.zkoss.bind Converter interface,
 * whose methods also receive a BindContext, which is ignored here. Conversion only runs toward the
 * UI.
 */
package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.server.web.ELFunctions;

import org.zkoss.bind.BindContext;
import org.zkoss.bind.Converter;
import org.zkoss.zk.ui.Component;

/**
 * The Class BooleanYesNoLabelConverterMVVM.
 */
public class BooleanYesNoLabelConverterMVVM implements Converter {

    /* (non-Javadoc)
     * @see org.zkoss.bind.Converter#coerceToUi(java.lang.Object, org.zkoss.zk.ui.Component, org.zkoss.bind.BindContext)
     */
    @Override
    public Object coerceToUi(Object val, Component component, BindContext ctx) {
        if (val != null && val instanceof Boolean) {

            // The value is unboxed only after the instanceof check, so true gives the
            // "Labels.UI.yes" text and false gives the "Labels.UI.no" text.
            return ((Boolean) val).booleanValue() ? ELFunctions.getLabel("Labels.UI.yes") : ELFunctions.getLabel("Labels.UI.no");
        }
        // Null or a non-Boolean value gives an empty string, not the "no" label.
        return "";
    }

    /* (non-Javadoc)
     * @see org.zkoss.bind.Converter#coerceToBean(java.lang.Object, org.zkoss.zk.ui.Component, org.zkoss.bind.BindContext)
     */
    @Override
    public Object coerceToBean(Object val, Component component, BindContext ctx) {
        // The bean direction is not supported: this returns null for every input.
        return null;
    }

}
