package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.Computer;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import org.junit.BeforeClass;
import org.junit.Test;

public class HostServerConfigurationDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static Computer host(String address) throws Exception {
		return new SQLInventoryManagerRestClient().getVirtualComputerDetails().stream()
				.filter(c -> address.equalsIgnoreCase(c.getDnsHostName())).findFirst().orElse(null);
	}

	// J11 (a): a new host is saved with id "0", tested with its credentials and edited under its own id.
	@Test
	public void hostIsAddedTestedAndEdited() throws Exception {
		String address = "testdlg-hv01.corp.local";
		ComputerDetailsFacade.saveVirtualServerDetails(address, "TESTDLG-HV01", "CORP\\hvadmin", "pw", "Hyper-V", "0");
		Computer added = host(address);
		assertEquals("Hyper-V", added.getTypeHost());
		assertEquals("CORP", added.getDomain());
		assertEquals("hvadmin", added.getUsernameServer());
		SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
		assertTrue(client.getConnectVirtualConfig(address, "CORP\\hvadmin", "pw", false));
		assertFalse(client.getConnectVirtualConfig(address, "CORP\\hvadmin", "wrong", false));

		ComputerDetailsFacade.saveVirtualServerDetails(address, "TESTDLG-HV01-RENAMED", "vcadmin", "pw2", "vCenter", String.valueOf(added.getId()));
		Computer edited = host(address);
		assertEquals(added.getId(), edited.getId());
		assertEquals("TESTDLG-HV01-RENAMED", edited.getName());
		assertEquals("", edited.getDomain());
		assertTrue(client.getConnectVirtualConfig(address, "vcadmin", "pw2", true));
	}

	// J11 (b, c): a server is linked to the host and unlinked ("0"); the host is then deleted.
	@Test
	public void serverIsLinkedToTheHostAndTheHostDeleted() throws Exception {
		String address = "testdlg-hv02.corp.local";
		ComputerDetailsFacade.saveVirtualServerDetails(address, "TESTDLG-HV02", "hvadmin", "pw", "Hyper-V", "0");
		int hostId = host(address).getId();
		int server = DialogData.newServer("TESTDLG-VM02");
		ComputerDetailsFacade.saveInstanceHost(String.valueOf(hostId), String.valueOf(server));
		assertEquals("1", host(address).getVms());
		assertEquals(hostId, ComputerDetailsFacade.getComputerDetails(server).getComputer().getVhsId());
		ComputerDetailsFacade.saveInstanceHost("0", String.valueOf(server));
		assertEquals("0", host(address).getVms());
		ComputerDetailsFacade.deleteInstanceHost(String.valueOf(hostId));
		assertNull(host(address));
	}
}
