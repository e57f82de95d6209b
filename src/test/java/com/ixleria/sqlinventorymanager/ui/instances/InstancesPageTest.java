package com.ixleria.sqlinventorymanager.ui.instances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.PageHarness;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * The instances content view in the browser: its client grid, the grid's row menu and actions popup, the tags popup,
 * the advanced filter and the add-instance wizard.
 */
public class InstancesPageTest {

	/**
	 * The page harness is started once for the class, and each test opens its own page.
	 */
	@BeforeClass
	public static void startPages() throws Exception {
		PageHarness.start();
	}

	// managed list; paging and sorting go back to the service
	@Test
	public void managedGridPagesAndSortsThroughTheService() {
		PageHarness.open("instances/maincontent");
		// With 500 rows per page the whole list sits on one page before the names are read.
		perPage(500);
		List<String> names = names();
		assertTrue(names.containsAll(Arrays.asList("SQLPROD01", "SQLPROD01\\SALES", "SQLVM02\\ERP", "SQLDEV03\\DEV")));
		// These two instances must not be in the managed list.
		assertFalse(names.contains("SQLVM02\\ARCHIVE") || names.contains("SQLPROD01\\REPORTING"));

		List<String> sorted = new ArrayList<>(names);
		// Expected order is case-insensitive. The first header click must sort ascending and the
		// second descending.
		sorted.sort(Comparator.comparing(String::toLowerCase));
		PageHarness.click(header("Instance"));
		assertEquals(sorted, names());
		PageHarness.click(header("Instance"));
		Collections.reverse(sorted);
		assertEquals(sorted, names());

		perPage(2);
		// At two per page the page count rounds up: 5 rows give (5 + 1) / 2 = 3 pages. The
		// trailing space keeps "Page 1 of 3" from matching "Page 1 of 30".
		assertEquals(sorted.subList(0, 2), names());
		assertTrue(pager().contains("Page 1 of " + (sorted.size() + 1) / 2 + " "));
		PageHarness.click(grid().findElement(By.cssSelector("[data-page='2']")));
		// Page 2 holds the 3rd and 4th rows of the descending order, so the managed list needs at
		// least four rows.
		assertEquals(sorted.subList(2, 4), names());
	}

	// edit owner from a row's action menu
	@Test
	public void rowMenuEditsTheOwner() throws Exception {
		// The instance belongs to this test, so the owner change does not touch a shared row.
		int id = OwnInstances.register("page-owner", "page-owner-before", null);
		String name = OwnInstances.inView("managed", id).getName();
		PageHarness.open("instances/maincontent");
		perPage(500);
		// The row is found by the trimmed text of its second cell, the instance name column.
		WebElement row = grid().findElement(By.xpath(".//tr[td[2][normalize-space()='" + name + "']]"));
		row.findElement(By.cssSelector("[data-act]")).click();
		PageHarness.click(PageHarness.shown(By.xpath("//div[@class='simg-menu']/div[.='Edit owner']")));
		WebElement owner = PageHarness.widget("editOwnerLocationDialogWindow", "ownerLocationCombobox");
		owner.clear();
		owner.sendKeys("page-owner-after");
		PageHarness.click(PageHarness.widget("editOwnerLocationDialogWindow", "saveButton"));
		// Checks both the stored owner and the redrawn grid row.
		assertEquals("page-owner-after", SQLelementsInstanceFacade.getSqlElementsInstance(id).getOwner());
		assertTrue(grid().findElement(By.xpath(".//tr[td[2][normalize-space()='" + name + "']]")).getText()
				.contains("page-owner-after"));
	}

	// the add-instance wizard steps through to its summary and registers the instance on submit
	@Test
	public void addInstanceWizardRegistersTheInstance() throws Exception {
		String name = OwnInstances.uniqueName("page-wizard");
		PageHarness.open("instances/maincontent");
		button("Add SQL Server");
		PageHarness.widget("instanceNameTextbox").sendKeys(name);
		// Each Next must show the heading of the next step, 2 through 4 of 4, before the loop
		// continues.
		for (int step = 2; step <= 4; step++) {
			button("Next");
			PageHarness.shown(By.xpath("//span[starts-with(normalize-space(), 'Step " + step + " of 4')]"));
		}
		assertEquals(name, PageHarness.widget("instanceNameSummaryItem").getText().trim());
		button("Submit");
		// the per-instance status window (empty status: registered), then the success box
		PageHarness.click(PageHarness.widget("registrationStatusWindow", "okButton"));
		PageHarness.click(PageHarness.shown(By.xpath("//div[contains(@class, 'z-messagebox-window')]//button[.='OK']")));
		// The wizard widget must be gone once the success box is closed.
		assertTrue(PageHarness.script("return zk.Widget.$('$addInstanceWizard')") == null);
		assertTrue(InstanceViewFacade.getInstanceViewInstancesSencha("managed", 9999, 1, "", "", null).stream()
				.anyMatch(i -> name.equals(i.getName())));
	}

	// the row menu of a physical-host tab opens the actions popup for its row
	@Test
	public void physicalHostRowMenuOpensTheActionsPopup() {
		PageHarness.open("instances/maincontent?filter=managedphysicalhost");
		rowMenu("SQLPROD01\\SALES", "More actions...");
		PageHarness.click(PageHarness.shown(By.xpath("//div[contains(@class, 'z-menupopup')]//a[normalize-space()='Edit Instance']")));
		assertEquals("SQLPROD01\\SALES", PageHarness.widget("editInstanceDialogWindow", "instanceNameLabel").getText().trim());
		PageHarness.click(PageHarness.widget("editInstanceDialogWindow", "closeCancelButton"));
	}

	// the tags popup adds a new tag (a name starting with a letter passes the client check)
	@Test
	public void tagsPopupAddsANewTag() throws Exception {
		int id = OwnInstances.register("page-tags");
		// The tag name carries the instance id, so it is new to this instance.
		String name = OwnInstances.inView("managed", id).getName(), tag = "pagetag" + id;
		PageHarness.open("instances/maincontent?filter=managed");
		perPage(500);
		rowMenu(name, "Edit tags");
		PageHarness.widget("instanceTagsPopup", "addNewTagsTextbox").sendKeys(tag);
		PageHarness.click(PageHarness.widget("instanceTagsPopup", "addNewTagsLink"));
		PageHarness.click(PageHarness.widget("instanceTagsPopup", "closePopupLink"));
		assertTrue(WeightedTagFacade.getInstanceTags(id).stream().anyMatch(t -> tag.equals(t.getName())));
	}

	// the advanced filter narrows the list on the server, keeps it while paging and is removed again
	@Test
	public void advancedFilterNarrowsTheList() throws Exception {
		String owner = OwnInstances.uniqueName("page-adv-owner");
		String name = OwnInstances.inView("managed", OwnInstances.register("page-adv", owner, null)).getName();
		PageHarness.open("instances/maincontent?filter=managed");
		perPage(500);
		// The field select and the value input are set by script, choosing the option whose text
		// is Owner. Then apply is clicked.
		PageHarness.script("var el = arguments[0], f = el.querySelector('[name=field]');"
				+ "[].forEach.call(f.options, function (o, i) { if (o.text == 'Owner') f.selectedIndex = i; });"
				+ "el.querySelector('[name=value]').value = arguments[1];", PageHarness.widget("applied_filters"), owner);
		PageHarness.click(PageHarness.widget("applied_filters").findElement(By.cssSelector("[data-adv=apply]")));
		assertEquals(Arrays.asList(name), names());
		// With one row per page the list must still hold only the filtered instance, so the filter
		// outlives the page size change.
		perPage(1);
		assertEquals(Arrays.asList(name), names());
		PageHarness.click(PageHarness.widget("applied_filters").findElement(By.cssSelector("[data-adv=close]")));
		// After closing, the pager total must equal the size of the full managed list from the
		// service.
		assertTrue(pager().endsWith(InstanceViewFacade.getInstanceViewInstancesSencha("managed", 9999, 1, "", "", null).size() + " in total"));
	}

	// "Bulk actions" edits the location of the selected rows
	@Test
	public void bulkActionsEditTheLocationOfTheSelection() throws Exception {
		// Two instances registered by this test, so the location edit touches only rows it owns.
		int first = OwnInstances.register("page-bulk"), second = OwnInstances.register("page-bulk");
		PageHarness.open("instances/maincontent?filter=managed");
		perPage(500);
		for (int id : new int[] {first, second}) {
			// Row checkboxes carry the instance id in data-sel.
			PageHarness.click(grid().findElement(By.cssSelector("input[data-sel='" + id + "']")));
		}
		PageHarness.click(grid().findElement(By.xpath(".//button[.='Bulk actions']")));
		PageHarness.click(PageHarness.shown(By.xpath("//div[contains(@class, 'z-menupopup')]//a[normalize-space()='Edit Location']")));
		PageHarness.widget("editOwnerLocationDialogWindow", "ownerLocationCombobox").sendKeys("page-bulk-location");
		PageHarness.click(PageHarness.widget("editOwnerLocationDialogWindow", "saveButton"));
		assertEquals("page-bulk-location", SQLelementsInstanceFacade.getSqlElementsInstance(first).getLocation());
		assertEquals("page-bulk-location", SQLelementsInstanceFacade.getSqlElementsInstance(second).getLocation());
	}

	// the managed tab shows each instance's response time, the discovered tab each instance's version
	@Test
	public void gridShowsResponseTimeAndVersion() {
		PageHarness.open("instances/maincontent?filter=managed");
		perPage(500);
		assertEquals("12 ms", cell("SQLPROD01", "Response time (ms)"));
		PageHarness.open("instances/maincontent?filter=discovered");
		assertEquals("SQL Server 2017 CU31 (14.0.3456.2)", cell("SQLDEV03\\TEST", "Version"));
	}

	// ticking tags in the filter panel lists the instances of either tag; unticking them lists all again
	@Test
	public void tagFilterNarrowsTheList() {
		PageHarness.open("instances/maincontent?filter=managed");
		perPage(500);
		List<String> all = names();
		tick("Finance");
		tick("Legacy");
		List<String> tagged = names();
		assertTrue(tagged.containsAll(Arrays.asList("SQLPROD01", "SQLVM02\\LEGACY")));
		assertFalse(tagged.contains("SQLDEV03\\DEV") || tagged.contains("SQLVM02\\ERP"));
		// Ticking a box again unticks it. The list must then return to exactly its earlier names
		// and order.
		tick("Finance");
		tick("Legacy");
		assertEquals(all, names());
		// The filter must leave no modal window open.
		assertTrue(PageHarness.script("return document.querySelector('.z-window-modal')") == null);
	}

	// the nameless tag entry lists the untagged instances, as many as its weight; with a named tag, both sets
	@Test
	public void untaggedEntryListsTheInstancesWithoutTags() throws Exception {
		String name = OwnInstances.inView("managed", OwnInstances.register("page-untagged")).getName();
		PageHarness.open("instances/maincontent?filter=managed");
		perPage(500);
		// The nameless tag's checkbox has an empty label, so an empty string picks it.
		tick("");
		List<String> untagged = names();
		assertTrue(untagged.contains(name) && !untagged.contains("SQLPROD01"));
		// The number of untagged rows must equal the weight the service reports for the nameless
		// tag.
		assertEquals(WeightedTagFacade.getSqlElementsTags(true).stream().filter(t -> t.getName().isEmpty()).findFirst().get().getWeight(),
				untagged.size());
		tick("Finance");
		assertTrue(names().containsAll(Arrays.asList(name, "SQLPROD01")));
		tick("Finance");
		tick("");
	}

	// an instance just added (no host, no known build yet) is listed on SQL Licensing and its details page opens as Down
	@Test
	public void newInstanceShowsOnLicensingAndItsDetails() throws Exception {
		int id = OwnInstances.register("page-new");
		String name = OwnInstances.inView("managed", id).getName();
		PageHarness.open("instances/maincontent?filter=licenseinfo");
		perPage(500);
		assertTrue(names().contains(name));
		PageHarness.open("instanceDetails/maincontent?id=" + id);
		// The first word of the status area must be DOWN, and no message box may be open.
		assertEquals("DOWN", PageHarness.widget("sideBarStatusArea").getText().trim().split("\\s+")[0]);
		// Selenium returns a JavaScript number as a Long, hence 0L.
		assertEquals(0L, PageHarness.script("return jq('.z-messagebox-window').length"));
	}

	// a row of the BI services tab is selected without an error
	@Test
	public void biServiceRowIsSelected() {
		PageHarness.open("instances/maincontent?filter=biservices");
		PageHarness.click(grid().findElement(By.cssSelector("input[data-sel]")));
		assertEquals(0L, PageHarness.script("return jq('.z-messagebox-window').length"));
	}

	private static void tick(String label) {
		// Clicks the input inside the checkbox span whose trimmed label equals the text exactly.
		PageHarness.click(PageHarness.shown(By.xpath("//span[contains(@class, 'z-checkbox') and normalize-space()='" + label + "']/input")));
	}

	/** The text of a row's cell (the row by its instance name, the cell by its column title). */
	private static String cell(String name, String column) {
		// The column is found by a header whose text starts with the title, and the row by its
		// second cell. A missing row or column makes the script throw.
		return (String) PageHarness.script("var g = arguments[0], name = arguments[1], column = arguments[2];"
				+ "var c = [].findIndex.call(g.querySelectorAll('thead th'), function (th) { return th.innerText.trim().indexOf(column) == 0; });"
				+ "return [].find.call(g.querySelectorAll('tbody tr'), function (tr) { return tr.cells[1].innerText.trim() == name; })"
				+ ".cells[c].innerText.trim();", grid(), name, column);
	}

	private static void rowMenu(String name, String item) {
		// Opens the row's action menu, then picks the menu item whose text matches exactly.
		grid().findElement(By.xpath(".//tr[td[2][normalize-space()='" + name + "']]")).findElement(By.cssSelector("[data-act]")).click();
		PageHarness.click(PageHarness.shown(By.xpath("//div[@class='simg-menu']/div[.='" + item + "']")));
	}

	private static void button(String label) {
		PageHarness.click(PageHarness.shown(By.xpath("//button[normalize-space()='" + label + "']")));
	}

	/** The grid grids.js drew into #senchaGrid (the page's script draws it once ZK has mounted the page). */
	private static WebElement grid() {
		return PageHarness.shown(By.cssSelector(".simg"));
	}

	private static List<String> names() {
		List<String> names = new ArrayList<>();
		// The second cell of each body row is the instance name.
		for (WebElement cell : grid().findElements(By.cssSelector("tbody tr td:nth-child(2)"))) {
			names.add(cell.getText().trim());
		}
		return names;
	}

	private static WebElement header(String title) {
		// The header is matched by prefix, so text after the title still matches.
		return grid().findElement(By.xpath(".//th[starts-with(normalize-space(), '" + title + "')]"));
	}

	private static String pager() {
		return grid().findElement(By.className("simg-pager")).getText().trim();
	}

	private static void perPage(int count) {
		// Setting the value by script fires no event, so a bubbling change event is dispatched.
		// The harness then waits for the page to settle.
		PageHarness.script("var i = arguments[0]; i.value = arguments[1]; i.dispatchEvent(new Event('change', {bubbles: true}));",
				grid().findElement(By.className("simg-pp")), count);
		PageHarness.idle();
	}
}
