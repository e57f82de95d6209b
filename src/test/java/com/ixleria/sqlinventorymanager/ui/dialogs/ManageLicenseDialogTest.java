package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.PageHarness;
import com.ixleria.sqlinventorymanager.facade.LicenseDetailsFacade;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.WebDriverWait;

/** The licence dialog in the browser, opened from the licence-expired page the program starts on. */
public class ManageLicenseDialogTest {

	@BeforeClass
	public static void startPages() throws Exception {
		PageHarness.start();
	}

	// an empty key is refused on the field; a key the service refuses shows the dialog's refusal and the licence stays.
	@Test
	public void appliedKeyIsRefusedAndTheLicenceStays() throws Exception {
		// The key is read first so the test can show that a refused key leaves it unchanged.
		String key = LicenseDetailsFacade.getLicenseDetails().getKeyString();
		PageHarness.open("licenseExpired");
		PageHarness.click(PageHarness.widget("licenseExpiredWindow", "manageLicenseLink"));
		// Apply with the field still empty must raise the field's own error, not the service's
		// refusal.
		PageHarness.click(PageHarness.widget("manageLicenseDialog", "applyButton"));
		String error = "return zk.Widget.$('$manageLicenseDialog').$f('licenseKeyTextBox').getErrorMesssage()";
		// The field error appears on the client after a round trip, so the test waits up to 20
		// seconds for it.
		new WebDriverWait(PageHarness.start(), Duration.ofSeconds(20)).until(d -> PageHarness.script(error) != null);
		assertEquals("Enter a license key.", PageHarness.script(error));
		PageHarness.type("manageLicenseDialog", "licenseKeyTextBox", "ABCD-1234-EFGH");
		PageHarness.click(PageHarness.widget("manageLicenseDialog", "applyButton"));
		// The refusal shows the key without its dashes: ABCD-1234-EFGH appears as ABCD1234EFGH.
		assertTrue(PageHarness.shown(By.cssSelector(".z-messagebox-window")).getText().contains("Failed to apply the license key ABCD1234EFGH."));
		assertEquals(key, LicenseDetailsFacade.getLicenseDetails().getKeyString());
	}
}
