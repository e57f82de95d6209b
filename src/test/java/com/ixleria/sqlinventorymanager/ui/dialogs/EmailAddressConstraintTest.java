/*
 * Calls EmailAddressConstraint.validate directly with a bare Textbox. It checks which message key
 * each bad input raises and that a good address with spaces around it passes.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import org.junit.Test;
import org.zkoss.zul.Textbox;

public class EmailAddressConstraintTest extends DialogTest {

	// The address constraint rejects blank input and invalid addresses; it checks the trimmed text.
	@Test
	public void blankAndInvalidAddressesAreRejected() {
		EmailAddressConstraint constraint = new EmailAddressConstraint();
		Textbox box = new Textbox();
		// null and whitespace-only input share the empty-address message, so blank input is caught
		// before any address syntax check.
		rejected(() -> constraint.validate(box, null), "Labels.email-address-can-not-be-empty");
		rejected(() -> constraint.validate(box, "   "), "Labels.email-address-can-not-be-empty");
		// An address with nothing after the @, or one with a space and no @, gets the
		// invalid-address message.
		rejected(() -> constraint.validate(box, "dba@"), "Messages.UI.email-address-is-invalid");
		rejected(() -> constraint.validate(box, "dba corp.example"), "Messages.UI.email-address-is-invalid");
		// This call passes by not throwing.
		constraint.validate(box, " dba@corp.example ");
	}
}
