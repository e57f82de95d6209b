/*
 * Tests IP range handling in two ways. First, a range makes a round trip through
 * DiscoveryConfigurationFacade: it is added, updated and deleted, and a reversed range is refused.
 * Second, the input rules in EditIPAddressRangesDialog.validate are checked by filling the
 * dialog's component fields directly. Because no page is involved, validate reads exactly the
 * strings given to the helper.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.ccl.IxleriaDropdownList;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoveryIPRange;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials.AccountType;

import java.util.Arrays;

import org.junit.Test;
import org.zkoss.zul.Textbox;

public class EditIPAddressRangesDialogTest extends DialogTest {

	/**
	 * Looks up a stored range by its start address in the list fetched with page "0" and size "0",
	 * and returns null when no range matches. The tests expect that list to hold the ranges they
	 * have just written.
	 */
	private static DiscoveryIPRange stored(String start) throws Exception {
		return DiscoveryConfigurationFacade.getIPRangeValues("0", "0").getDiscoverIpRangeCollection().stream()
				.filter(r -> start.equals(r.getStartAddress())).findFirst().orElse(null);
	}

	/**
	 * The login is always the same, so for a Windows account the outcome depends only on the
	 * password box.
	 */
	private static EditIPAddressRangesDialog dialog(String start, String end, AccountType type, String password) {
		EditIPAddressRangesDialog dialog = new EditIPAddressRangesDialog();
		dialog.startIPAddressTextbox = new Textbox(start);
		dialog.endIPAddressTextbox = new Textbox(end);
		dialog.accountTypeCombobox = select(new IxleriaDropdownList(), type);
		dialog.loginUsernameWMITextBox = new Textbox("CORP\\scan");
		dialog.passwordWMITextBox = new Textbox(password);
		return dialog;
	}

	// the opener adds the range, saves the edit under its id and removes it; the service refuses a reversed range.
	@Test
	public void rangeIsAddedEditedAndRemoved() throws Exception {
		DiscoveryIPRange range = new DiscoveryIPRange();
		range.setStartAddress("172.16.5.1");
		range.setEndAddress("172.16.5.20");
		range.setType(AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT);
		// addIPRange returns the stored range with its id, and that object is the one edited and
		// later deleted. The first range object is reused further down for the reversed case.
		DiscoveryIPRange added = DiscoveryConfigurationFacade.addIPRange(range);
		added.setEndAddress("172.16.5.99");
		DiscoveryConfigurationFacade.updateIPRange(added);
		// The id is unchanged after the update, which shows the edit replaced the range instead of
		// adding a second one.
		assertEquals(added.getId(), stored("172.16.5.1").getId());
		assertEquals("172.16.5.99", stored("172.16.5.1").getEndAddress());
		DiscoveryConfigurationFacade.deleteIPRanges(Arrays.asList(added.getId()));
		assertNull(stored("172.16.5.1"));
		range.setStartAddress("172.16.6.9");
		range.setEndAddress("172.16.6.1");
		assertNull(DiscoveryConfigurationFacade.addIPRange(range));
		assertNull(stored("172.16.6.9"));
	}

	// both addresses are needed, as dotted quads of 0-255, the end not below the start; a Windows account
	// needs a password.
	@Test
	public void addressesAndWindowsAccountFollowTheRangeRules() {
		AccountType service = AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT;
		rejected(() -> dialog("", "10.0.0.1", service, "").validate(), "Messages.ip-range-start-address-cannot-be-empty");
		// An end box holding a single space counts as empty, so text that is only whitespace is
		// treated as missing.
		rejected(() -> dialog("10.0.0.1", " ", service, "").validate(), "Messages.ip-range-end-address-cannot-be-empty");
		// 256 is outside 0-255, and "10.0.1" has only three parts; both cases give the generic
		// invalid-address message.
		rejected(() -> dialog("10.0.0.256", "10.0.0.1", service, "").validate(), "Messages.specify-a-valid-ip-address");
		rejected(() -> dialog("10.0.0.1", "10.0.1", service, "").validate(), "Messages.specify-a-valid-ip-address");
		rejected(() -> dialog("10.0.1.0", "10.0.0.255", service, "").validate(), "Messages.end-ip-must-be-equal-to-or-higher-than-start-ip");
		// A whitespace-only password fails for a Windows account, while the service-account cases
		// above pass with an empty password.
		rejected(() -> dialog("10.0.0.1", "10.0.0.1", AccountType.WINDOWS_USER_ACCOUNT, " ").validate(), "Labels.UI.password-can-not-be-empty");
		// Spaces around the start address are accepted, and a start equal to the end is a valid
		// range of one address.
		EditIPAddressRangesDialog windows = dialog(" 10.0.0.1 ", "10.0.0.1", AccountType.WINDOWS_USER_ACCOUNT, "pw");
		windows.validate();
		assertEquals(4294967295L, windows.getIPAddressLongValue("255.255.255.255"));
	}
}
