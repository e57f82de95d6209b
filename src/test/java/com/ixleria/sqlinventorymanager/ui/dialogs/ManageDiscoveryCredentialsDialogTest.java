/*
 * Exercises discovery credentials through the facade, plus a browser check that a credential added
 * on the first page of a paged dialog is ordered after all others. The all helper reads every
 * credential and sorts the list by the credentials' natural order. The tests treat the last
 * element as the one with the highest order. The add helper saves one credential and reads it
 * back, so the caller gets the stored id and order.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.PageHarness;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredential;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredentialsFacade;
import com.ixleria.sqlinventorymanager.rest.CredentialsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;

public class ManageDiscoveryCredentialsDialogTest extends DialogTest {

	private static List<DiscoveryCredential> all() throws Exception {
		CredentialsRequest request = new CredentialsRequest();
		// An empty id list is sent, and the tests take the result as every credential.
		request.setIds(new ArrayList<>());
		List<DiscoveryCredential> credentials = DiscoveryCredentialsFacade.getDiscoveryCredentials(request);
		// Sorts in place with DiscoveryCredential's own compareTo, so the facade's list must be
		// modifiable.
		Collections.sort(credentials);
		return credentials;
	}

	private static DiscoveryCredential add(String name, int order) throws Exception {
		DiscoveryCredential credential = new DiscoveryCredential();
		credential.setUserName(name);
		credential.setPassword("pw");
		credential.setOrder(order);
		DiscoveryCredentialsFacade.updateDiscoveryCredentials(Arrays.asList(credential));
		// Returns the first stored credential with that exact user name; get() throws if the save
		// did not store it.
		return all().stream().filter(c -> name.equals(c.getUserName())).findFirst().get();
	}

	// add (after the last order), change password, move (orders swapped, then saved) and remove.
	@Test
	public void credentialsAreAddedReorderedChangedAndRemoved() throws Exception {
		// Needs at least one existing credential, because get(size - 1) throws on an empty list;
		// the new credentials take the next two order values.
		int last = all().get(all().size() - 1).getOrder();
		DiscoveryCredential first = add("TESTDLG\\cred1", last + 1);
		DiscoveryCredential second = add("TESTDLG\\cred2", last + 2);
		Object password = estate().byId("credentials", first.getId()).get("EncryptedPassword");
		first.setPassword("new-pw");
		DiscoveryCredentialsFacade.updateDiscoveryCredentials(Arrays.asList(first));
		assertNotEquals(password, estate().byId("credentials", first.getId()).get("EncryptedPassword"));
		// The two orders are swapped. For example, with last = 5, cred1 goes from 6 to 7 and cred2
		// from 7 to 6, and both are saved in one update call.
		first.setOrder(last + 2);
		second.setOrder(last + 1);
		DiscoveryCredentialsFacade.updateDiscoveryCredentials(Arrays.asList(first, second));
		// After the swap, cred1 holds the highest order, so it sorts last.
		assertEquals("TESTDLG\\cred1", all().get(all().size() - 1).getUserName());
		DiscoveryCredentialsFacade.removeDiscoveryCredentials(Arrays.asList(first.getId(), second.getId()));
		assertFalse(all().stream().anyMatch(c -> c.getUserName().startsWith("TESTDLG\\")));
	}

	// a credential added while the first of several pages is shown is ordered after the last one of all pages
	@Test
	public void credentialAddedOnTheFirstPageGoesLast() throws Exception {
		PageHarness.start();
		PageHarness.open("administration/maincontent");
		PageHarness.click(PageHarness.widget("manageDiscoveryCredentialsLink"));
		// A page size of 1 makes the list span several pages while the first page is shown.
		PageHarness.type("manageDiscoveryCredentialsDialog", "pageSizeSpinner", "1");
		PageHarness.click(PageHarness.shown(By.xpath("//button[normalize-space()='Add']")));
		PageHarness.type("addDiscoveryCredentialsWindow", "usernameTextBox", "TESTDLG\\paged");
		PageHarness.type("addDiscoveryCredentialsWindow", "passwordTextBox", "pw");
		PageHarness.type("addDiscoveryCredentialsWindow", "confirmPasswordTextBox", "pw");
		PageHarness.click(PageHarness.widget("addDiscoveryCredentialsWindow", "saveButton"));
		List<DiscoveryCredential> credentials = all();
		DiscoveryCredential added = credentials.get(credentials.size() - 1);
		// The credential is removed before the assertions run, so a failing assertion does not
		// leave it in the data; the list was already read.
		DiscoveryCredentialsFacade.removeDiscoveryCredentials(Arrays.asList(added.getId()));
		assertEquals("TESTDLG\\paged", added.getUserName());
		// The number of distinct order values must equal the number of credentials, so no two
		// credentials share an order.
		assertEquals(credentials.size(), credentials.stream().mapToInt(DiscoveryCredential::getOrder).distinct().count());
	}
}
