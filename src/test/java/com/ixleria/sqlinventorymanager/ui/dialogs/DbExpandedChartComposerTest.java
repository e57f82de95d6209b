/*
 * Checks the data behind the expanded database charts: the lists ordered by size and by activity,
 * and the activity list limited to one instance.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class DbExpandedChartComposerTest extends DialogTest {

	// the expanded charts show all databases, largest or busiest first; the instance charts only that instance's.
	@Test
	public void expandedChartsShowAllDatabasesInOrder() throws Exception {
		List<Database> bySize = DatabaseFacade.getDatabasesBySizeForDialog();
		assertTrue(bySize.size() > 5);
		// Comparing with a stable descending sort of the same list means the sizes must be
		// non-increasing, while equal sizes may stay in any order.
		assertEquals(bySize.stream().sorted(Comparator.comparing(Database::getSizeMB).reversed()).collect(Collectors.toList()), bySize);
		assertEquals(bySize.size(), DatabaseFacade.getDatabasesByActivityForDialog().size());
		// Only instance 1's databases may appear here, ordered by transactions per second in
		// non-increasing order.
		List<Database> busiest = DatabaseFacade.getDatabasesByActivityWithInstanceIdForDialog(1);
		assertTrue(busiest.size() > 5);
		assertTrue(busiest.stream().allMatch(d -> d.getInstanceId() == 1));
		assertEquals(busiest.stream().sorted(Comparator.comparing(Database::getTransactionsPerSec).reversed()).collect(Collectors.toList()), busiest);
	}
}
