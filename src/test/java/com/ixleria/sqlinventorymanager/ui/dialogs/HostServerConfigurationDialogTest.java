package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.ccl.IxleriaDropdownList;
import com.ixleria.sqlinventorymanager.facade.Computer;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.zkoss.zul.Radio;

public class HostServerConfigurationDialogTest extends DialogTest {

	/**
	 * Finds the host by DNS name, ignoring case; null when none matches, as after a delete.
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
		// The connection check uses the given login, and a wrong password must fail it.
		assertTrue(client.getConnectVirtualConfig(address, "CORP\\hvadmin", "pw", false));
		assertFalse(client.getConnectVirtualConfig(address, "CORP\\hvadmin", "wrong", false));
		// Saving under the existing id edits that host instead of adding one; name, login and type
		// all change.
		ComputerDetailsFacade.saveVirtualServerDetails(address, "TESTDLG-HV01B", "vcadmin", "pw2", "vCenter", String.valueOf(added.getId()));
		// The same id after the edit shows no new host was added.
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
		// Ids are sent as strings; the host's VM count then reads "1".
		ComputerDetailsFacade.saveInstanceHost(String.valueOf(hostId), String.valueOf(server));
		assertEquals("1", host(address).getVms());
		assertEquals(hostId, ComputerDetailsFacade.getComputerDetails(server).getComputer().getVhsId());
		// Host id "0" unlinks the server, bringing the count back to "0".
		ComputerDetailsFacade.saveInstanceHost("0", String.valueOf(server));
		assertEquals("0", host(address).getVms());
		ComputerDetailsFacade.deleteInstanceHost(String.valueOf(hostId));
		assertNull(host(address));
	}

	// Save in the link dialog links the server to the host named in its box when no item was picked.
	@Test
	public void linkDialogLinksTheHostNamedInItsBox() throws Exception {
		String address = "testdlg-hv03.corp.local";
		ComputerDetailsFacade.saveVirtualServerDetails(address, "TESTDLG-HV03", "hvadmin", "pw", "Hyper-V", "0");
		int server = newServer("TESTDLG-VM03");
		LinkInstanceConfigurationDialog dialog = new LinkInstanceConfigurationDialog();
		dialog.linkedYes = new Radio();
		// Linked is Yes but no item is picked, so saveData has only the name typed in the box.
		dialog.linkedYes.setChecked(true);
		dialog.virtualizationCombobox = new IxleriaDropdownList();
		dialog.virtualizationCombobox.setValue("TESTDLG-HV03");
		// The server id is passed as a string in a mutable map.
		dialog.args = new HashMap<>(Collections.singletonMap("serverId", String.valueOf(server)));
		try {
			// The link is stored before closing throws, so the check below still holds.
			dialog.saveData();
		} catch (NullPointerException noWindow) {
			// closing the dialog needs its window, which a dialog made outside a page has not
		}
		assertEquals(host(address).getId(), ComputerDetailsFacade.getComputerDetails(server).getComputer().getVhsId());
	}
}
