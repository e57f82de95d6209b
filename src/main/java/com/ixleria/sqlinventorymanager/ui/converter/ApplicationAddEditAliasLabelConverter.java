/*
 * Turns an Application bean into the title for an alias dialog. An empty alias gives the
 * create-alias label and any other alias gives the edit-alias label, both looked up through
 * ELFunctions.getLabel. Conversion only runs toward the UI.
 */
package com.ixleria.sqlinventorymanager.ui.converter;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.Application;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * The Class ApplicationAddEditAliasLabelConverter.
 */
public class ApplicationAddEditAliasLabelConverter implements TypeConverter {

    /*
     * (non-Javadoc)
     * 
     * @see org.zkoss.zkplus.databind.TypeConverter#coerceToBean(java.lang.Object,
     * org.zkoss.zk.ui.Component)
     */
    @Override
    public Object coerceToBean(Object arg0, Component arg1) {
        // The bean direction is not supported: this returns null for every input.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.zkoss.zkplus.databind.TypeConverter#coerceToUi(java.lang.Object,
     * org.zkoss.zk.ui.Component)
     */
    @Override
    public Object coerceToUi(Object val, Component comp) {
        if (val != null && val instanceof Application) {

            Application application = (Application) val;
            // getAlias() is dereferenced directly, so the alias must be non-null. Only the empty
            // string selects the create label, so an alias of one space counts as an edit.
            if (application.getAlias().isEmpty()) {
                return ELFunctions.getLabel("Labels.sqlinventorymanager.create-application-alias");
            } else {
                return ELFunctions.getLabel("Labels.sqlinventorymanager.edit-application-alias");
            }

        }
        // Null or any value that is not an Application gives an empty string instead of a label.
        return "";
    }

}
