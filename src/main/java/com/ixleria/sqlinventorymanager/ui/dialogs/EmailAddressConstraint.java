/*
 * Rejects a null or blank value with the empty-address message. Otherwise it trims the value and
 * rejects it with the invalid-address message unless it fully matches
 * ServerConstants.EMAIL_ADDRESS_PATTERN. Both failures reach ZK as a WrongValueException on the
 * component.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ServerConstants;
import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class EmailAddressConstraint implements Constraint {
    @Override
    public void validate(Component comp, Object value) throws WrongValueException {
        if (value == null || ((String) value).trim().isEmpty()) {
            throw new WrongValueException(comp, ELFunctions.getMessage("Labels.email-address-can-not-be-empty"));
        }
        String string = ((String) value).trim();
        if (!ServerConstants.EMAIL_ADDRESS_PATTERN.matcher(string).matches()) {
            throw new WrongValueException(comp, ELFunctions.getMessage("Messages.UI.email-address-is-invalid"));
        }
    }
}
