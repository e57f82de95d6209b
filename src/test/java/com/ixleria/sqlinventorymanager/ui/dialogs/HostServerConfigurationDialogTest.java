/*
 * Exercises virtualization host servers end to end: saving, credential testing, editing, linking
 * servers, deleting, and two browser checks of the VM configuration wizard. The host helper
 * fetches the virtual computer details again through the REST client and matches the DNS host name
 * ignoring case, so every assertion sees stored data. Each test uses its own address, so tests do
 * not find each other's hosts. Per the tests' own comments, an id of "0" passed to
 * saveVirtualServerDetails adds a host, while an existing id edits that host.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.ccl.IxleriaDropdownList;
import com.ixleria.sqlinventorymanager.PageHarness;
import com.ixleria.sqlinventorymanager.facade.Computer;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WindowType;
import org.zkoss.zul.Radio;

public class HostServerConfigurationDialogTest extends DialogTest {

	/**
	 * Returns null when no host has the address, so a deletion can be asserted; callers that
	 * dereference the result assume the host exists.
	 */
	private static Computer host(String address) throws Exception {
		return new SQLInventoryManagerRestClient().getVirtualComputerDetails().stream()
				.filter(c -> address.equalsIgnoreCase(c.getDnsHostName())).findFirst().orElse(null);
	}

	// a host is saved with id "0", tested with its credentials (wrong ones fail) and edited under its id.
	@Test
	public void hostIsAddedTestedAndEdited() throws Exception {
		String address = "testdlg-hv01.corp.local";
		SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
		ComputerDetailsFacade.saveVirtualServerDetails(address, "TESTDLG-HV01", "CORP\\hvadmin", "pw", "Hyper-V", "0");
		Computer added = host(address);
		assertEquals("CORP", added.getDomain());
		assertEquals("hvadmin", added.getUsernameServer());
		assertTrue(client.getConnectVirtualConfig(address, "CORP\\hvadmin", "pw", false));
		assertFalse(client.getConnectVirtualConfig(address, "CORP\\hvadmin", "wrong", false));
		// Passing the existing id as a string, with a new name and an account without a domain,
		// must update that host instead of adding a second one.
		ComputerDetailsFacade.saveVirtualServerDetails(address, "TESTDLG-HV01B", "vcadmin", "pw2", "vCenter", String.valueOf(added.getId()));
		// An unchanged id, looked up again by address, shows the row was edited in place.
		assertEquals(added.getId(), host(address).getId());
		assertEquals("TESTDLG-HV01B", host(address).getName());
		assertTrue(client.getConnectVirtualConfig(address, "vcadmin", "pw2", true));
	}

	// a server is linked to the host and unlinked ("0"); the host is deleted.
	@Test
	public void serverIsLinkedToTheHostAndTheHostDeleted() throws Exception {
		String address = "testdlg-hv02.corp.local";
		ComputerDetailsFacade.saveVirtualServerDetails(address, "TESTDLG-HV02", "hvadmin", "pw", "Hyper-V", "0");
		int hostId = host(address).getId();
		int server = newServer("TESTDLG-VM02");
		// The arguments are host id first, then server id, both as strings.
		ComputerDetailsFacade.saveInstanceHost(String.valueOf(hostId), String.valueOf(server));
		// The VM count comes back as a string, so "1" is compared as text.
		assertEquals("1", host(address).getVms());
		assertEquals(hostId, ComputerDetailsFacade.getComputerDetails(server).getComputer().getVhsId());
		// "0" as the host id removes the link, and the host's count drops back to "0".
		ComputerDetailsFacade.saveInstanceHost("0", String.valueOf(server));
		assertEquals("0", host(address).getVms());
		ComputerDetailsFacade.deleteInstanceHost(String.valueOf(hostId));
		// The helper returns null once the host is deleted.
		assertNull(host(address));
	}

	// Save in the link dialog links the server to the host named in its box when no item was picked.
	@Test
	public void linkDialogLinksTheHostNamedInItsBox() throws Exception {
		String address = "testdlg-hv03.corp.local";
		ComputerDetailsFacade.saveVirtualServerDetails(address, "TESTDLG-HV03", "hvadmin", "pw", "Hyper-V", "0");
		int server = newServer("TESTDLG-VM03");
		LinkInstanceConfigurationDialog dialog = new LinkInstanceConfigurationDialog();
		// The dialog's fields are assigned directly because the dialog is built outside a page and
		// has no components created for it.
		dialog.linkedYes = new Radio();
		dialog.linkedYes.setChecked(true);
		dialog.virtualizationCombobox = new IxleriaDropdownList();
		// Only the text is set and no item is selected, so saveData must find the host by the name
		// typed in the box.
		dialog.virtualizationCombobox.setValue("TESTDLG-HV03");
		// The singleton map is immutable, so it is copied into a HashMap to give the dialog a
		// modifiable args map.
		dialog.args = new HashMap<>(Collections.singletonMap("serverId", String.valueOf(server)));
		try {
			dialog.saveData();
		} catch (NullPointerException noWindow) {
			// closing the dialog needs its window, which a dialog made outside a page has not
		}
		// The expected id is looked up by address, so a link to any other host fails.
		assertEquals(host(address).getId(), ComputerDetailsFacade.getComputerDetails(server).getComputer().getVhsId());
	}

	// the host form of the VM wizard saves a password holding a comma whole
	@Test
	public void formSavesAPasswordWithAComma() throws Exception {
		String address = "testdlg-hv04.corp.local";
		PageHarness.start();
		PageHarness.open("administration/maincontent");
		PageHarness.click(PageHarness.widget("manageVMConfiguration"));
		PageHarness.click(PageHarness.widget("btnNew"));
		PageHarness.type("hostServerDialog", "serverAddress", address);
		PageHarness.type("hostServerDialog", "serverName", "TESTDLG-HV04");
		PageHarness.type("hostServerDialog", "usernameTextBox", "hvadmin");
		PageHarness.type("hostServerDialog", "passwordTextBox", "p,w");
		PageHarness.click(PageHarness.widget("hostServerDialog", "saveButton"));
		// The connection check succeeds only with the full "p,w", which shows the form did not cut
		// the password at the comma.
		assertTrue(new SQLInventoryManagerRestClient().getConnectVirtualConfig(address, "hvadmin", "p,w", false));
	}

	// each page's VM wizard links to the host picked in it, though another page's wizard has picked another since
	@Test
	public void wizardKeepsItsOwnPickedHost() throws Exception {
		// Creates a second host, so the second tab picks a different host from the first tab.
		ComputerDetailsFacade.saveVirtualServerDetails("testdlg-hv05.corp.local", "TESTDLG-HV05", "hvadmin", "pw", "Hyper-V", "0");
		WebDriver browser = PageHarness.start();
		String first = pickHostInWizard("VCENTER01");
		browser.switchTo().newWindow(WindowType.TAB);
		pickHostInWizard("TESTDLG-HV05");
		// close() closes only the current tab, the second one, so the driver must be switched back
		// to the first tab's handle before it can be used.
		browser.close();
		browser.switchTo().window(first);
		PageHarness.click(PageHarness.shown(By.xpath("//button[normalize-space()='Next']")));
		String page = (String) PageHarness.script("return document.body.innerText");
		// The confirmation text must still name the first tab's host, so a host picked in one page
		// must not replace the host picked in another.
		assertTrue(page, page.contains("link to host server VCENTER01."));
	}

	/**
	 * Opens the administration page in the current window, opens VM configuration, and clicks the
	 * row with a cell whose text equals the host name. It returns that window's handle, taken from
	 * the driver that PageHarness.start() gives back.
	 */
	private static String pickHostInWizard(String host) throws Exception {
		PageHarness.open("administration/maincontent");
		PageHarness.click(PageHarness.widget("manageVMConfiguration"));
		PageHarness.click(PageHarness.shown(By.xpath("//tr[td[normalize-space()='" + host + "']]")));
		return PageHarness.start().getWindowHandle();
	}
}
