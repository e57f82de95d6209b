package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.CoreFactorFacade;
import com.ixleria.sqlinventorymanager.facade.CoreFactorOverride;
import com.ixleria.sqlinventorymanager.ui.dialogs.CoreFactorOverrideTableDialog.CFOProcessorNameComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CoreFactorOverrideTableDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static CoreFactorOverride override(String processor) throws Exception {
		return CoreFactorFacade.getCoreFactorOverrideTableModel().getCoreFactorOverrides().stream()
				.filter(o -> processor.equals(o.getProcessorName())).findFirst().get();
	}

	// J35: a checked row is saved with a typed factor (user override) or with a catalogued processor type and its factor.
	@Test
	public void checkedOverridesAreSaved() throws Exception {
		String typed = "Intel(R) Core(TM) i7-8700 CPU @ 3.20GHz";
		CoreFactorOverride row = override(typed);
		row.setCoreFactor(0.5);
		row.setProcessorType(CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE);
		row.setProcessorTypeDescription(CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE_DESCRIPTION);
		CoreFactorFacade.updateCoreFactorOverrides(Arrays.asList(row));
		assertEquals(0.5, override(typed).getCoreFactor(), 0);
		assertEquals(CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE, override(typed).getProcessorType());

		String chosen = "Intel(R) Xeon(R) Gold 6248R CPU @ 3.00GHz";
		CoreFactorOverride other = override(chosen);
		other.setProcessorType(2);
		other.setCoreFactor(4.0);
		CoreFactorFacade.updateCoreFactorOverrides(Arrays.asList(other));
		assertEquals(Integer.valueOf(2), override(chosen).getProcessorType());
		assertEquals(4.0, override(chosen).getCoreFactor(), 0);
	}

	// J35: the processor-name comparator sorts ignoring case, nulls first; false reverses it.
	@Test
	public void processorNameComparator() throws Exception {
		List<CoreFactorOverride> rows = new ArrayList<>(CoreFactorFacade.getCoreFactorOverrideTableModel().getCoreFactorOverrides());
		rows.add(new CoreFactorOverride());
		rows.sort(new CFOProcessorNameComparator(true));
		assertEquals(null, rows.get(0).getProcessorName());
		for (int i = 2; i < rows.size(); i++) {
			assertTrue(rows.get(i - 1).getProcessorName().compareToIgnoreCase(rows.get(i).getProcessorName()) <= 0);
		}
		rows.sort(new CFOProcessorNameComparator(false));
		assertEquals(null, rows.get(rows.size() - 1).getProcessorName());
	}
}
