package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.CoreFactor;
import com.ixleria.sqlinventorymanager.facade.CoreFactorFacade;
import com.ixleria.sqlinventorymanager.ui.dialogs.CoreFactorTableDialog.CFValueComparator;
import com.ixleria.sqlinventorymanager.ui.dialogs.CoreFactorTableDialog.CoreFactorsView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CoreFactorTableDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static List<CoreFactor> table() throws Exception {
		return CoreFactorFacade.getCoreFactorTableView("0", "0").getCoreFactors();
	}

	// J34: the table is paged with the total on each row; "check for updates" lists the published factors and
	// Yes applies them, after which none are pending.
	@Test
	public void tableIsPagedAndUpdatesAreApplied() throws Exception {
		CoreFactorsView page = CoreFactorFacade.getCoreFactorTableView("0", "2");
		assertEquals(2, page.getCoreFactors().size());
		assertEquals(table().size(), page.getCoreFactors().get(0).getTotalSize());

		List<CoreFactor> updates = CoreFactorFacade.getCoreFactorUpdates();
		CoreFactorFacade.applyCoreFactorUpdates();
		assertTrue(CoreFactorFacade.getCoreFactorUpdates().isEmpty());
		for (CoreFactor update : updates) {
			assertTrue(table().stream().anyMatch(f -> f.getSqlServerVersion().equals(update.getSqlServerVersion())
					&& f.getProcessorType().equals(update.getProcessorType()) && f.getCoreFactor().equals(update.getCoreFactor())));
		}
	}

	// J34: the factor column sorts by value (true: ascending, false: descending); missing factors compare equal.
	@Test
	public void factorComparatorOrdersByValue() throws Exception {
		List<CoreFactor> factors = new ArrayList<>(table());
		factors.sort(new CFValueComparator(true));
		for (int i = 1; i < factors.size(); i++) {
			assertTrue(factors.get(i - 1).getCoreFactor() <= factors.get(i).getCoreFactor());
		}
		factors.sort(new CFValueComparator(false));
		assertTrue(factors.get(0).getCoreFactor() >= factors.get(factors.size() - 1).getCoreFactor());
		assertEquals(0, new CFValueComparator(true).compare(factors.get(0), new CoreFactor()));
	}
}
