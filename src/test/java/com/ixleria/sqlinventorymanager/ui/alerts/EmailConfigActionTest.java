package com.ixleria.sqlinventorymanager.ui.alerts;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class EmailConfigActionTest {

	// J30: the alert e-mail link opens a dialog the module has.
	@Test
	public void theEmailDialogItOpensExists() {
		assertNotNull(EmailConfigAction.ZUL_URL, getClass().getResource("/web/sqlinventorymanager/" + EmailConfigAction.ZUL_URL));
	}
}
