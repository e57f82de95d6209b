package com.ixleria.sqlinventorymanager.ui.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.PageHarness;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WindowType;
import org.openqa.selenium.support.ui.WebDriverWait;

/** The explorer content view and the host's widgets page in the browser. */
public class ExplorerPageTest {

	@BeforeClass
	public static void startPages() throws Exception {
		PageHarness.start();
	}

	// group-by then view-by: each rebuilds the other's items, and the grid follows both
	@Test
	public void viewByAndGroupByRegroupTheGrid() {
		PageHarness.open("explorer/maincontent");
		choose("viewByCombobox", "Instance Count");
		choose("groupByCombobox", "Owner");
		choose("groupByCombobox", "Tags");
		choose("viewByCombobox", "Database Count");
		assertEquals(0L, PageHarness.script("return document.querySelectorAll('.z-messagebox-window').length"));
		assertEquals("Tags", PageHarness.script("return zk.Widget.$('$groupByCombobox').getValue()"));
		String grid = PageHarness.shown(By.cssSelector(".simg")).getText();
		assertTrue(grid, grid.matches("(?s)\\d+/\\d+ Tags .*") && grid.contains("Business Critical"));
		// physical servers take their own group-by at once, and the host grid replaces the tag grid
		choose("viewByCombobox", "Physical Servers");
		String page = (String) PageHarness.script("return document.body.innerText");
		assertTrue(page, page.contains("Current View: Physical Servers by") && page.contains("Host / instance"));
	}

	// the full-size chart shows its own page's chart, though another page has drawn one since
	@Test
	public void maximizedChartIsItsOwnPages() throws Exception {
		PageHarness.open("explorer/maincontent");
		choose("viewByCombobox", "Instance Count");
		choose("groupByCombobox", "Owner");
		WebDriver browser = PageHarness.start();
		String first = browser.getWindowHandle();
		browser.switchTo().newWindow(WindowType.TAB);
		PageHarness.open("explorer/maincontent");
		choose("groupByCombobox", "Tags");
		browser.close();
		browser.switchTo().window(first);
		PageHarness.script("zAu.send(new zk.Event(zk.Widget.$('$standardContainerParent'), 'onMaximize', null, {toServer: true}))");
		PageHarness.idle();
		String chart = (String) PageHarness.script("return jq(zk.Widget.$('$stConatinerMainModal').$n()).text()");
		assertTrue(chart, chart.contains("Engineering") && !chart.contains("Business Critical"));
	}

	// the host's widgets page (served as a ZUL page) searches instances and databases by name
	@Test
	public void widgetsPageSearchFindsADatabase() throws Exception {
		PageHarness.open("../widgets.zul");
		PageHarness.widget("searchTextbox").sendKeys("Sales");
		// typing enables the button once the server has seen the text
		new WebDriverWait(PageHarness.start(), Duration.ofSeconds(20))
				.until(d -> PageHarness.script("return !zk.Widget.$('$searchButton').isDisabled()"));
		PageHarness.click(PageHarness.widget("searchButton"));
		String found = PageHarness.shown(By.cssSelector(".z-popup")).getText();
		assertTrue(found, found.contains("SalesDB") && found.contains("SQLPROD01\\SALES"));
	}

	/** Picks an item as a user does (open, click, leave the field); a combobox already showing it is left alone. */
	private static void choose(String combobox, String label) {
		if (label.equals(PageHarness.script("return zk.Widget.$('$' + arguments[0]).getValue()", combobox))) {
			return;
		}
		PageHarness.script("zk.Widget.$('$' + arguments[0]).open()", combobox);
		PageHarness.shown(By.xpath("//li[contains(@class,'z-comboitem')][normalize-space(translate(., '\u00a0', ' '))='"
				+ label + "']")).click();
		PageHarness.script("document.activeElement.blur()");
		PageHarness.idle();
	}
}
