package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.CoreFactorFacade;
import com.ixleria.sqlinventorymanager.facade.CoreFactorOverride;

import java.util.Arrays;

import org.junit.Test;

public class CoreFactorOverrideTableDialogTest extends DialogTest {

	/**
	 * get() throws if no row has that processor name, so both names used below must be in the
	 * table.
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
		// With the user-override type the row reads back that type's fixed description.
		row.setProcessorType(CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE);
		CoreFactorFacade.updateCoreFactorOverrides(Arrays.asList(row));
		// Delta 0: the factor must come back exactly.
		assertEquals(0.5, override(typed).getCoreFactor(), 0);
		assertEquals(CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE_DESCRIPTION, override(typed).getProcessorTypeDescription());
		String picked = "Intel(R) Xeon(R) Gold 6248R CPU @ 3.00GHz";
		CoreFactorOverride other = override(picked);
		// A picked type is stored with the factor set alongside it.
		other.setProcessorType(2);
		other.setCoreFactor(4.0);
		CoreFactorFacade.updateCoreFactorOverrides(Arrays.asList(other));
		assertEquals(Integer.valueOf(2), override(picked).getProcessorType());
		assertEquals(4.0, override(picked).getCoreFactor(), 0);
	}
}
