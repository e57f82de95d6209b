package com.ixleria.sqlinventorymanager.ui.administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.PageHarness;
import com.ixleria.sqlinventorymanager.ServiceStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.WebDriverWait;

/** Dialogs of the administration content view in the browser: the CSV import's file upload and adding a user. */
public class AdministrationPageTest {

	@BeforeClass
	public static void startPages() throws Exception {
		PageHarness.start();
	}

	// the uploaded file reaches the service as the chosen kind of instance
	@Test
	public void csvImportRegistersTheFilesInstances() throws Exception {
		String name = OwnInstances.uniqueName("PAGECSV");
		File csv = File.createTempFile("page-import", ".csv");
		// Removed when the JVM exits, not when the test ends.
		csv.deleteOnExit();
		// A header line and one row with the instance name and its owner; the owner is checked on
		// the stored row.
		Files.write(csv.toPath(), ("InstanceName,Owner\n" + name + ",csv-owner\n").getBytes(StandardCharsets.UTF_8));
		PageHarness.open("administration/maincontent");
		PageHarness.click(PageHarness.widget("importSqlServerLink"));
		// Choosing Amazon is what makes the stored instance type "Amazon EC2".
		PageHarness.click(PageHarness.shown(By.xpath("//label[normalize-space()='Amazon']")));
		// WebDriver uploads by sending the file's path to the file input; idle() then gives the
		// upload time to reach the server.
		PageHarness.start().findElement(By.cssSelector("input[type=file]")).sendKeys(csv.getAbsolutePath());
		PageHarness.idle();
		PageHarness.click(PageHarness.widget("importInstanceDialog", "exportButton"));
		// the stand-in cannot reach the new instance: imported with warnings, whose log is not wanted
		PageHarness.click(PageHarness.shown(By.xpath("//div[contains(@class, 'z-messagebox-window')]//button[.='No']")));
		Map<String, Object> row = ServiceStandIn.start().estate.table("instances").stream()
				.filter(i -> name.equals(i.get("SQLServerName"))).findFirst().orElseThrow(AssertionError::new);
		assertEquals("csv-owner", row.get("Owner"));
		assertEquals("Amazon EC2", row.get("InstanceType"));
	}

	// Add opens the user dialog with the roles, refuses a name without its domain and creates the user
	@Test
	public void addUserCreatesTheUser() throws Exception {
		String name = "PAGE\\" + OwnInstances.uniqueName("user");
		PageHarness.open("administration/maincontent");
		PageHarness.click(PageHarness.widget("manageUsersLink"));
		PageHarness.click(PageHarness.widget("manageUsersDialog", "addLink"));
		// A name without its DOMAIN\ part must be refused before the valid name is tried.
		PageHarness.type("editUserDialog", "userNameTextBox", "nodomain");
		PageHarness.click(PageHarness.widget("editUserDialog", "saveButton"));
		String error = "return zk.Widget.$('$editUserDialog').$f('userNameTextBox').getErrorMesssage()";
		// The error appears on the client widget only after the server answers the save, so the
		// test waits until the script returns a non-null value.
		new WebDriverWait(PageHarness.start(), Duration.ofSeconds(20)).until(d -> PageHarness.script(error) != null);
		assertEquals("The user name is not valid. Use the DOMAIN\\user format.", PageHarness.script(error));
		PageHarness.type("editUserDialog", "userNameTextBox", name);
		PageHarness.type("editUserDialog", "emailTextBox", "page-user@corp.example");
		PageHarness.click(PageHarness.widget("editUserDialog", "saveButton"));
		// The user is checked both in the dialog's grid and in the service's users table.
		assertTrue(PageHarness.widget("manageUsersDialog", "usersGrid").getText().contains(name));
		assertTrue(ServiceStandIn.start().estate.table("users").stream().anyMatch(
				u -> name.equals(u.get("Username")) && "page-user@corp.example".equals(u.get("Email"))));
	}
}
