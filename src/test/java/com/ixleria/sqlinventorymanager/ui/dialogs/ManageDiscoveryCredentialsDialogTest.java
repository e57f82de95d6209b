package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredential;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredentialsFacade;
import com.ixleria.sqlinventorymanager.rest.CredentialsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.service.Estate;

public class ManageDiscoveryCredentialsDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static List<DiscoveryCredential> all() throws Exception {
		CredentialsRequest request = new CredentialsRequest();
		request.setIds(new ArrayList<>());
		request.setPage(0);
		request.setPageSize(0);
		List<DiscoveryCredential> credentials = DiscoveryCredentialsFacade.getDiscoveryCredentials(request);
		Collections.sort(credentials);
		return credentials;
	}

	private static DiscoveryCredential named(String name) throws Exception {
		return all().stream().filter(c -> name.equals(c.getUserName())).findFirst().orElse(null);
	}

	private static DiscoveryCredential added(String name, int order) throws Exception {
		DiscoveryCredential credential = new DiscoveryCredential();
		credential.setUserName(name);
		credential.setPassword("pw");
		credential.setOrder(order);
		DiscoveryCredentialsFacade.updateDiscoveryCredentials(Arrays.asList(credential));
		return named(name);
	}

	// J15: add (after the last order), change password, move (orders swapped and saved) and remove.
	@Test
	public void credentialsAreAddedReorderedChangedAndRemoved() throws Exception {
		List<DiscoveryCredential> before = all();
		int last = before.get(before.size() - 1).getOrder();
		DiscoveryCredential first = added("TESTDLG\\cred1", last + 1);
		DiscoveryCredential second = added("TESTDLG\\cred2", last + 2);
		assertEquals(before.size() + 2, all().size());

		Estate estate = ServiceStandIn.start().estate;
		Object oldPassword = estate.byId("credentials", first.getId()).get("EncryptedPassword");
		first.setPassword("new-pw");
		DiscoveryCredentialsFacade.updateDiscoveryCredentials(Arrays.asList(first));
		assertNotEquals(oldPassword, estate.byId("credentials", first.getId()).get("EncryptedPassword"));

		int order = first.getOrder();
		first.setOrder(second.getOrder());
		second.setOrder(order);
		DiscoveryCredentialsFacade.updateDiscoveryCredentials(Arrays.asList(first, second));
		List<DiscoveryCredential> moved = all();
		assertEquals("TESTDLG\\cred1", moved.get(moved.size() - 1).getUserName());
		Map<String, Object> stored = estate.byId("credentials", first.getId());
		assertEquals(last + 2, ((Number) stored.get("Order")).intValue());

		DiscoveryCredentialsFacade.removeDiscoveryCredentials(Arrays.asList(first.getId(), second.getId()));
		assertFalse(all().stream().anyMatch(c -> c.getUserName().startsWith("TESTDLG\\")));
	}
}
