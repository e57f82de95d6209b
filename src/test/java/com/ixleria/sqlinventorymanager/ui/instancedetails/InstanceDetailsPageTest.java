package com.ixleria.sqlinventorymanager.ui.instancedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.PageHarness;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/** The instance details content view in the browser: the downtime tab and the instance's recommendations export. */
public class InstanceDetailsPageTest {

	@BeforeClass
	public static void startPages() throws Exception {
		PageHarness.start();
	}

	// the downtime tab lists an outage that has not ended yet (no end, no total) beside the ended ones
	@Test
	public void downtimeTabListsAnOngoingOutage() {
		PageHarness.open("instanceDetails/maincontent?id=4");
		// The page must load without any message box showing.
		assertEquals(0L, PageHarness.script("return jq('.z-messagebox-window').length"));
		PageHarness.click(PageHarness.shown(By.xpath("//li[contains(@class,'z-tab')][normalize-space()='Downtime']")));
		// Each row comes back as a list of trimmed cell texts from the first grid in the third tab
		// panel.
		@SuppressWarnings("unchecked")
		List<List<String>> rows = (List<List<String>>) PageHarness.script("var p = zk.Widget.$('$instanceDetailsTabbox')"
				+ ".getTabpanels().getChildAt(2); return jq(p.$n()).find('.z-grid').first().find('.z-row').toArray()"
				+ ".map(function (r) { return jq(r).children('td').toArray().map(function (c) { return c.innerText.trim(); }); })");
		// Column 3 is the total, and one ended outage lasted 90 minutes.
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.get(3).equals("1 hour 30 minutes")));
		// An ongoing outage has both column 1 and column 3 empty.
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.get(1).isEmpty() && r.get(3).isEmpty()));
	}

	// Export on the instance's health checks opens the export dialog with that instance's recommendations
	@Test
	public void exportOffersTheInstancesRecommendations() {
		PageHarness.open("instanceDetails/maincontent?id=1");
		PageHarness.click(PageHarness.widget("exportReportsLink"));
		WebElement dialog = PageHarness.widget("exportRecommendationsDialog");
		// The dialog must name the instance it exports.
		assertTrue(dialog.getText().contains("on SQLPROD01"));
	}
}
