package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleria.server.web.ELFunctions;

import org.junit.Test;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Textbox;

public class EmailAddressConstraintTest {

	// The alert address constraint rejects blank input and invalid addresses and checks the trimmed text.
	@Test
	public void blankAndInvalidAddressesAreRejected() {
		EmailAddressConstraint constraint = new EmailAddressConstraint();
		Textbox box = new Textbox();
		String[][] bad = {{null, "Labels.email-address-can-not-be-empty"}, {"   ", "Labels.email-address-can-not-be-empty"},
				{"dba@", "Messages.UI.email-address-is-invalid"}, {"dba corp.example", "Messages.UI.email-address-is-invalid"}};
		for (String[] row : bad) {
			try {
				constraint.validate(box, row[0]);
				fail(row[0] + " accepted");
			} catch (WrongValueException e) {
				assertEquals(ELFunctions.getMessage(row[1]), e.getMessage());
			}
		}
		constraint.validate(box, " dba@corp.example ");
	}
}
