package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.CheckDomainStatus;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration.DomainSettings;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration.ScanType;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials.AccountType;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Textbox;

public class AddDomainDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static DomainSettings domain(String name) {
		DomainSettings domain = new DomainSettings();
		domain.setName(name);
		domain.setDnsName(name);
		domain.setEnabled(true);
		domain.setType(AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT);
		domain.setScanType(ScanType.FULL);
		return domain;
	}

	private static DomainSettings stored(int id) throws Exception {
		List<DomainSettings> all = DiscoveryConfigurationFacade.getDomainSettings("0", "0");
		return all.stream().filter(d -> d.getId() == id).findFirst().orElse(null);
	}

	// J14: "check domain" finds (status 0) a domain the hosts are in and reports an unknown one as not found (1).
	@Test
	public void checkDomainTellsKnownFromUnknownDomains() throws Exception {
		CheckDomainStatus known = DiscoveryConfigurationFacade.checkDomain(domain("corp.local"));
		assertEquals(0, known.getStatus());
		CheckDomainStatus unknown = DiscoveryConfigurationFacade.checkDomain(domain("nowhere.example"));
		assertEquals(1, unknown.getStatus());
		assertEquals("", unknown.getErrorMessage());
	}

	// J14: the opener adds the domain, saves the edit under its id and removes it; a second domain of the same name is refused.
	@Test
	public void domainIsAddedEditedAndRemoved() throws Exception {
		DomainSettings added = DiscoveryConfigurationFacade.addDomain(domain("testdlg.corp.local"));
		added.setExcluded(true);
		added.setScanType(ScanType.SPECIFIED_AND_SUB);
		DiscoveryConfigurationFacade.updateDomain(added);
		assertEquals(ScanType.SPECIFIED_AND_SUB, stored(added.getId()).getScanType());
		assertEquals(true, stored(added.getId()).isExcluded());
		DiscoveryConfigurationFacade.addDomain(domain("TESTDLG.corp.local"));
		assertEquals(1, DiscoveryConfigurationFacade.getDomainSettings("0", "0").stream()
				.filter(d -> d.getName().equalsIgnoreCase("testdlg.corp.local")).count());
		DiscoveryConfigurationFacade.deleteDomains(Arrays.asList(added.getId()));
		assertNull(stored(added.getId()));
	}

	// J14: a name and a scan mode are needed; a Windows account also needs a user name and password.
	@Test
	public void nameModeAndWindowsAccountAreRequired() {
		AddDomainDialog dialog = new AddDomainDialog();
		dialog.domainTextBox = new Textbox(" ");
		dialog.scanTypesCombobox = new Combobox();
		dialog.accountTypeCombobox = DialogData.combo(AccountType.WINDOWS_USER_ACCOUNT);
		dialog.usernameTextBox = new Textbox("");
		dialog.passwordTextBox = new Textbox("pw");
		String[] expected = {"Labels.domain-cannot-be-empty", "Messages.sql-im.domain-mode-not-selected-error", "Labels.user-name-can-not-be-empty"};
		for (int step = 0; step < expected.length; step++) {
			try {
				dialog.validate();
				fail("accepted at step " + step);
			} catch (WrongValueException e) {
				assertEquals(ELFunctions.getMessage(expected[step]), e.getMessage());
			}
			if (step == 0) {
				dialog.domainTextBox = new Textbox("corp.local");
			} else if (step == 1) {
				dialog.scanTypesCombobox = DialogData.combo(ScanType.FULL);
			}
		}
		dialog.usernameTextBox = new Textbox("CORP\\scan");
		dialog.validate();
		dialog.accountTypeCombobox = DialogData.combo(AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT);
		dialog.passwordTextBox = new Textbox("");
		dialog.validate();
		assertFalse(dialog.domainTextBox.getText().isEmpty());
	}
}
