package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleria.ccl.IxleriaDropdownList;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoveryIPRange;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials.AccountType;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Textbox;

public class EditIPAddressRangesDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static EditIPAddressRangesDialog dialog(String start, String end, AccountType type, String user, String password) {
		EditIPAddressRangesDialog dialog = new EditIPAddressRangesDialog();
		dialog.startIPAddressTextbox = new Textbox(start);
		dialog.endIPAddressTextbox = new Textbox(end);
		dialog.accountTypeCombobox = DialogData.select(new IxleriaDropdownList(), type);
		dialog.loginUsernameWMITextBox = new Textbox(user);
		dialog.passwordWMITextBox = new Textbox(password);
		return dialog;
	}

	private static List<DiscoveryIPRange> ranges() throws Exception {
		return DiscoveryConfigurationFacade.getIPRangeValues("0", "0").getDiscoverIpRangeCollection();
	}

	// J13: a range is added, edited under its id and removed by the opener; the service refuses a reversed range.
	@Test
	public void rangeIsAddedEditedAndRemoved() throws Exception {
		DiscoveryIPRange range = new DiscoveryIPRange();
		range.setStartAddress("172.16.5.1");
		range.setEndAddress("172.16.5.20");
		range.setEnabled(true);
		range.setType(AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT);
		DiscoveryIPRange added = DiscoveryConfigurationFacade.addIPRange(range);
		assertTrue(ranges().stream().anyMatch(r -> added.getId().equals(r.getId()) && "172.16.5.20".equals(r.getEndAddress())));

		added.setEndAddress("172.16.5.99");
		added.setEnabled(false);
		DiscoveryConfigurationFacade.updateIPRange(added);
		DiscoveryIPRange edited = ranges().stream().filter(r -> added.getId().equals(r.getId())).findFirst().get();
		assertEquals("172.16.5.99", edited.getEndAddress());
		assertFalse(edited.isEnabled());

		DiscoveryConfigurationFacade.deleteIPRanges(Arrays.asList(added.getId()));
		assertFalse(ranges().stream().anyMatch(r -> added.getId().equals(r.getId())));

		range.setStartAddress("172.16.6.9");
		range.setEndAddress("172.16.6.1");
		assertNull(DiscoveryConfigurationFacade.addIPRange(range));
		assertFalse(ranges().stream().anyMatch(r -> "172.16.6.9".equals(r.getStartAddress())));
	}

	// J13: both addresses are needed, each a dotted quad of 0-255, and the end not below the start;
	// a Windows account needs a user name and password.
	@Test
	public void addressesAndWindowsAccountFollowTheRangeRules() {
		String[][] bad = {
				{"", "10.0.0.1", "Messages.ip-range-start-address-cannot-be-empty"},
				{"10.0.0.1", " ", "Messages.ip-range-end-address-cannot-be-empty"},
				{"10.0.0.256", "10.0.0.1", "Messages.specify-a-valid-ip-address"},
				{"10.0.0.1", "10.0.1", "Messages.specify-a-valid-ip-address"},
				{"10.0.1.0", "10.0.0.255", "Messages.end-ip-must-be-equal-to-or-higher-than-start-ip"}};
		for (String[] row : bad) {
			try {
				dialog(row[0], row[1], AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT, "", "").validate();
				fail(row[0] + " - " + row[1] + " accepted");
			} catch (WrongValueException e) {
				assertEquals(ELFunctions.getMessage(row[2]), e.getMessage());
			}
		}
		try {
			dialog("10.0.0.1", "10.0.0.1", AccountType.WINDOWS_USER_ACCOUNT, "CORP\\scan", " ").validate();
			fail("a Windows account without a password accepted");
		} catch (WrongValueException e) {
			assertEquals(ELFunctions.getMessage("Labels.UI.password-can-not-be-empty"), e.getMessage());
		}
		EditIPAddressRangesDialog windows = dialog(" 10.0.0.1 ", "10.0.0.1", AccountType.WINDOWS_USER_ACCOUNT, "CORP\\scan", "pw");
		windows.validate();
		assertEquals(167772161L, windows.getIPAddressLongValue("10.0.0.1"));
		assertEquals(4294967295L, windows.getIPAddressLongValue("255.255.255.255"));
	}
}
