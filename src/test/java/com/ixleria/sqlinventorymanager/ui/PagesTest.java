package com.ixleria.sqlinventorymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.PageHarness;
import com.ixleria.sqlinventorymanager.ServiceStandIn;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Pages in the browser: where the program starts, a dashboard chart's dialog, the dashboard's health-check list, the
 * discovery options' cloud tab.
 */
public class PagesTest {

	@BeforeClass
	public static void startPages() throws Exception {
		PageHarness.start();
	}

	// the licence is never valid, so the dashboard sends the user to the licence-expired page
	@Test
	public void dashboardOpensOnTheLicenceExpiredPage() throws Exception {
		PageHarness.open("dashboard");
		// The redirect comes after the dashboard loads, so the test waits up to 20 seconds for the
		// URL to change before reading anything.
		new WebDriverWait(PageHarness.start(), Duration.ofSeconds(20))
				.until(ExpectedConditions.urlContains("/sqlinventorymanager/licenseExpired"));
		// A matching URL does not mean the new page's window is drawn yet, so the harness goes
		// idle before the window is looked up.
		PageHarness.idle();
		assertTrue(PageHarness.widget("licenseExpiredWindow").getText().contains("License expired"));
	}

	// a dashboard chart expands into its dialog, whose remove button takes the chart off the dashboard
	@Test
	public void expandedChartRemovesItsDashboardWidget() {
		PageHarness.open("dashboard/maincontent");
		// findElement takes the first Maximize button in the layout, so the dialog checked below
		// belongs to the first chart.
		PageHarness.click(PageHarness.widget("dashboardGraphsLayout").findElement(By.cssSelector("[title='Maximize']")));
		WebElement dialog = PageHarness.shown(By.cssSelector(".z-window-highlighted"));
		assertTrue(dialog.getText().contains("DataWarehouse (SQLVM02\\ERP)"));
		PageHarness.click(dialog.findElement(By.cssSelector("[title='Remove']")));
		// The removed chart stays a child of the layout and is only hidden, so removal is checked
		// by visibility: child 0 hidden, child 1 still shown.
		assertEquals(Arrays.asList(false, true), PageHarness.script("var l = zk.Widget.$('$dashboardGraphsLayout');"
				+ "return [l.getChildAt(0).isVisible(), l.getChildAt(1).isVisible()]"));
		// Null means no widget with that id is left, so the dialog closed along with the removal.
		assertTrue(PageHarness.script("return zk.Widget.$('$stConatinerMainModal')") == null);
	}

	// "Show All Recommendations" lists every health check and then reads "Show Fewer", and back again
	@Test
	public void showAllRecommendationsTogglesTheListAndItsLink() {
		PageHarness.open("dashboard/maincontent");
		// Counted before any click, so the collapsed length is whatever the data gives rather than
		// a fixed number.
		int fewer = recommendations();
		PageHarness.click(PageHarness.widget("seeAllLink"));
		assertTrue(recommendations() > fewer);
		assertEquals("Show Fewer Recommendations", PageHarness.widget("seeAllLink").getText().trim());
		PageHarness.click(PageHarness.widget("seeAllLink"));
		// Collapsing must return to exactly the first count, not just shrink the list.
		assertEquals(fewer, recommendations());
		assertEquals("Show All Recommendations", PageHarness.widget("seeAllLink").getText().trim());
	}

	// the cloud tab draws its account forms once clicked and saves an account in the service
	@Test
	public void cloudTabSavesAnAwsAccount() {
		// A unique name keeps this account's row apart from rows other tests or earlier runs left
		// in the same service.
		String account = OwnInstances.uniqueName("page-aws");
		PageHarness.open("discoveryCenter/discoveryCenterOptions");
		PageHarness.click(PageHarness.widget("cloudTab"));
		WebElement aws = PageHarness.shown(By.cssSelector("[data-cloud='aws']"));
		// The region options are filled in after the form shows, so the test waits for one before
		// selectByVisibleText runs on the list.
		PageHarness.shown(By.cssSelector("[name='aws_region_endpoint'] option"));
		// Saving the empty form first must show the required-fields message before any field is
		// filled.
		PageHarness.click(aws.findElement(By.cssSelector("[data-save]")));
		assertTrue(aws.getText().contains("Enter Account name, Access key, Secret key."));
		aws.findElement(By.name("aws_account_name")).sendKeys(account);
		aws.findElement(By.name("aws_access_key")).sendKeys("AKIA-PAGE");
		aws.findElement(By.name("aws_secret_key")).sendKeys("secret");
		new Select(aws.findElement(By.name("aws_region_endpoint"))).selectByVisibleText("Europe (Ireland)");
		aws.findElement(By.cssSelector("[data-save]")).click();
		PageHarness.shown(By.xpath("//span[@class='simc-msg'][contains(., 'was saved')]"));
		Map<String, Object> saved = ServiceStandIn.start().estate.table("cloudaccounts").stream()
				.filter(row -> account.equals(row.get("aws_account_name"))).findFirst().orElseThrow(AssertionError::new);
		// The form shows the region by name, and the service stores its code, so Europe (Ireland)
		// is stored as eu-west-1.
		assertEquals("eu-west-1", saved.get("aws_region_endpoint"));
		assertEquals("AWS", saved.get("Cloud"));
	}

	/**
	 * Number of health-check titles currently drawn in the grid.
	 */
	private static int recommendations() {
		return PageHarness.widget("actionItemsGrid").findElements(By.className("action-item-title")).size();
	}
}
