/*
 * Checks the domain settings behind the add-domain dialog and the dialog's own input check. The
 * facade test adds, edits, re-adds with different case, and deletes a domain, using the stored
 * helper to count entries by case-insensitive name. The validation test sets the dialog's fields
 * directly and fixes one field after each rejection, so that each step exposes the next rule in
 * the order validate applies them.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration.DomainSettings;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration.ScanType;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials.AccountType;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Textbox;

public class AddDomainDialogTest extends DialogTest {

	/**
	 * The service account type needs no user name, so these settings pass the account rule.
	 */
	private static DomainSettings domain(String name) {
		DomainSettings domain = new DomainSettings();
		domain.setName(name);
		domain.setType(AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT);
		domain.setScanType(ScanType.FULL);
		return domain;
	}

	private static List<DomainSettings> stored(String name) throws Exception {
		// Matching by equalsIgnoreCase lets the duplicate check count the upper-case add together
		// with the original.
		return DiscoveryConfigurationFacade.getDomainSettings("0", "0").stream().filter(d -> d.getName().equalsIgnoreCase(name))
				.collect(Collectors.toList());
	}

	// "check domain" finds (0) a domain the hosts are in, not (1) an unknown one; the opener adds, edits and
	// removes a domain, and a second one of the same name is not stored.
	@Test
	public void domainIsCheckedAddedEditedAndRemoved() throws Exception {
		assertEquals(0, DiscoveryConfigurationFacade.checkDomain(domain("corp.local")).getStatus());
		assertEquals(1, DiscoveryConfigurationFacade.checkDomain(domain("nowhere.example")).getStatus());
		DomainSettings added = DiscoveryConfigurationFacade.addDomain(domain("testdlg.corp.local"));
		added.setExcluded(true);
		added.setScanType(ScanType.SPECIFIED_AND_SUB);
		DiscoveryConfigurationFacade.updateDomain(added);
		// Adding the same name in other case must not create a second entry, and the stored entry
		// must keep the edits made before it.
		DiscoveryConfigurationFacade.addDomain(domain("TESTDLG.corp.local"));
		assertEquals(1, stored("testdlg.corp.local").size());
		assertEquals(ScanType.SPECIFIED_AND_SUB, stored("testdlg.corp.local").get(0).getScanType());
		assertTrue(stored("testdlg.corp.local").get(0).isExcluded());
		// Deletion is by the id returned from addDomain, not by name.
		DiscoveryConfigurationFacade.deleteDomains(Arrays.asList(added.getId()));
		assertTrue(stored("testdlg.corp.local").isEmpty());
	}

	// a name and a scan mode are needed; a Windows account needs a user name (other accounts none).
	@Test
	public void nameModeAndWindowsAccountAreRequired() {
		AddDomainDialog dialog = new AddDomainDialog();
		// A single space is rejected as empty, so the name is checked after trimming or for blank
		// content.
		dialog.domainTextBox = new Textbox(" ");
		dialog.scanTypesCombobox = new Combobox();
		dialog.accountTypeCombobox = combo(AccountType.WINDOWS_USER_ACCOUNT);
		// An empty user name with a Windows account is the last rule hit; switching the account
		// type to the service account then lets validate pass with the same empty name.
		dialog.usernameTextBox = new Textbox("");
		dialog.passwordTextBox = new Textbox("pw");
		rejected(dialog::validate, "Labels.domain-cannot-be-empty");
		dialog.domainTextBox.setValue("corp.local");
		rejected(dialog::validate, "Messages.sql-im.domain-mode-not-selected-error");
		dialog.scanTypesCombobox = combo(ScanType.FULL);
		rejected(dialog::validate, "Labels.user-name-can-not-be-empty");
		dialog.accountTypeCombobox = combo(AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT);
		dialog.validate();
	}
}
