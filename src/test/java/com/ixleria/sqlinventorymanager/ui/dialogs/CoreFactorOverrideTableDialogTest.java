/*
 * Checks that core factor overrides are saved through the facade, and that the override table
 * dialog sorts by processor name in the browser. The override helper reads a fresh table model on
 * every call, so each assertion sees what the facade stored, not the row object that was changed.
 * The first test edits two rows and saves each one alone. The second test opens the dialog from
 * the administration page, clicks the Processor header, and reads the first label of every row
 * with a script.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.PageHarness;
import com.ixleria.sqlinventorymanager.facade.CoreFactorFacade;
import com.ixleria.sqlinventorymanager.facade.CoreFactorOverride;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.openqa.selenium.By;

public class CoreFactorOverrideTableDialogTest extends DialogTest {

	/**
	 * Returns the first row whose processor name equals the argument exactly; get() throws
	 * NoSuchElementException when no row matches, which fails the calling test.
	 */
	private static CoreFactorOverride override(String processor) throws Exception {
		return CoreFactorFacade.getCoreFactorOverrideTableModel().getCoreFactorOverrides().stream()
				.filter(o -> processor.equals(o.getProcessorName())).findFirst().get();
	}

	// a checked row is saved with a typed factor (user override) or with a picked processor type and its factor.
	@Test
	public void checkedOverridesAreSaved() throws Exception {
		String typed = "Intel(R) Core(TM) i7-8700 CPU @ 3.20GHz";
		CoreFactorOverride row = override(typed);
		row.setCoreFactor(0.5);
		row.setProcessorType(CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE);
		// Only the changed row is passed, so the update is given a one-element list rather than
		// the whole model.
		CoreFactorFacade.updateCoreFactorOverrides(Arrays.asList(row));
		// A delta of 0 requires an exact match; 0.5 and 4.0 are exact in binary floating point, so
		// this comparison is reliable.
		assertEquals(0.5, override(typed).getCoreFactor(), 0);
		// Reading the description back checks that the user-override type was stored and mapped to
		// its description, not just the factor.
		assertEquals(CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE_DESCRIPTION, override(typed).getProcessorTypeDescription());
		String picked = "Intel(R) Xeon(R) Gold 6248R CPU @ 3.00GHz";
		CoreFactorOverride other = override(picked);
		other.setProcessorType(2);
		other.setCoreFactor(4.0);
		CoreFactorFacade.updateCoreFactorOverrides(Arrays.asList(other));
		// The expected value is an Integer object, so assertEquals compares the boxed type number
		// with equals.
		assertEquals(Integer.valueOf(2), override(picked).getProcessorType());
		assertEquals(4.0, override(picked).getCoreFactor(), 0);
	}

	// the processor name column's first click sorts it ascending
	@Test
	public void processorNameSortsAscending() throws Exception {
		PageHarness.start();
		PageHarness.open("administration/maincontent");
		PageHarness.click(PageHarness.widget("coreFactorOverrideTableLink"));
		PageHarness.click(PageHarness.shown(By.xpath("//th[normalize-space()='Processor']")));
		@SuppressWarnings("unchecked")
		List<String> names = (List<String>) PageHarness.script("return jq(zk.Widget.$('$coreFactorOverrideTableDialog').$n()).find('.z-row')"
				+ ".map(function () { return jq(this).find('.z-label').first().text(); }).get()");
		// With zero or one row any list counts as sorted, so at least two rows are required for
		// the check to mean anything.
		assertTrue(names.size() > 1);
		// The names are compared with a case-insensitive sort of themselves; for example ["amd",
		// "Intel"] passes even though plain String order would put "Intel" first.
		assertEquals(names.stream().sorted(String.CASE_INSENSITIVE_ORDER).collect(Collectors.toList()), names);
	}
}
