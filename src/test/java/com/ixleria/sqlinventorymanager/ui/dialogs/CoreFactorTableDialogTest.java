/*
 * Checks the core factor table paging, ordering by factor with CFValueComparator, and applying the
 * published updates, each through CoreFactorFacade.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.CoreFactor;
import com.ixleria.sqlinventorymanager.facade.CoreFactorFacade;
import com.ixleria.sqlinventorymanager.ui.dialogs.CoreFactorTableDialog.CFValueComparator;

import java.util.List;

import org.junit.Test;

public class CoreFactorTableDialogTest extends DialogTest {

	// the table is paged with the total on each row, sorted by factor; Yes applies the published updates.
	@Test
	public void tableIsPagedAndUpdatesAreApplied() throws Exception {
		// Requested with ("0", "2"), the table must return two rows; the ("0", "0") request is the
		// list whose size every row must carry as its total.
		List<CoreFactor> page = CoreFactorFacade.getCoreFactorTableView("0", "2").getCoreFactors();
		assertEquals(2, page.size());
		assertEquals(CoreFactorFacade.getCoreFactorTableView("0", "0").getCoreFactors().size(), page.get(0).getTotalSize());
		// With false the comparator sorts by factor in descending order, so the first factor must
		// be greater than or equal to the second.
		page.sort(new CFValueComparator(false));
		assertTrue(page.get(0).getCoreFactor() >= page.get(1).getCoreFactor());
		// The pending updates are saved before they are applied, because afterwards the list must
		// be empty and each saved update must match a table row by processor type, version and
		// factor.
		List<CoreFactor> updates = CoreFactorFacade.getCoreFactorUpdates();
		CoreFactorFacade.applyCoreFactorUpdates();
		assertTrue(CoreFactorFacade.getCoreFactorUpdates().isEmpty());
		for (CoreFactor update : updates) {
			assertTrue(CoreFactorFacade.getCoreFactorTableView("0", "0").getCoreFactors().stream().anyMatch(f -> f.getProcessorType()
					.equals(update.getProcessorType()) && f.getSqlServerVersion().equals(update.getSqlServerVersion())
					&& f.getCoreFactor().equals(update.getCoreFactor())));
		}
	}
}
