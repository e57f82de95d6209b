/*
 * Checks that Help maps dialog names to help pages and falls back to one default page for an
 * unknown name.
 */
package com.ixleria.sqlinventorymanager.server.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {

	@Test
	public void dialogHelpFallsBackToTheDefaultPage() {
		assertEquals("http://wiki.vendor.example/x/E4KQAg", Help.getDialogHelpUrl("databaseDetailsDialog"));
		assertEquals("http://wiki.vendor.example/x/RYKQAg", Help.instanceWizardHelp());
		assertEquals("http://wiki.vendor.example/display/dashboard", Help.getDialogHelpUrl("noSuchDialog"));
		// Null is handled the same way as an unknown name.
		assertEquals("http://wiki.vendor.example/display/dashboard", Help.getDialogHelpUrl(null));
	}
}
