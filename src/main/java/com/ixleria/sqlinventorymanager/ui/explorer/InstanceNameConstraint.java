/*
 * Rejects a null or whitespace-only value for a ZK input by throwing WrongValueException with the
 * localized empty-instance-name message; other strings pass.
 */
package com.ixleria.sqlinventorymanager.ui.explorer;

import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class InstanceNameConstraint implements Constraint {

	@Override
	public void validate(Component comp, Object value)
			throws WrongValueException {
			if(value == null || ((String)value).trim().isEmpty()) {
				throw new WrongValueException(comp, ELFunctions.getMessage("Labels.instance-name-cannot-be-empty"));
	          }
		
	}

}
