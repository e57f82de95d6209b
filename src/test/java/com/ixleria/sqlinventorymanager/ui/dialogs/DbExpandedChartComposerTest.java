package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class DbExpandedChartComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J31: the expanded charts show all databases (not a top 5), largest or busiest first; the instance charts
	// only that instance's.
	@Test
	public void expandedChartsShowAllDatabasesInOrder() throws Exception {
		List<Database> bySize = DatabaseFacade.getDatabasesBySizeForDialog();
		assertTrue(bySize.size() > 5);
		assertEquals(bySize.stream().sorted(Comparator.comparing(Database::getSizeMB).reversed()).collect(Collectors.toList()), bySize);
		List<Database> busiest = DatabaseFacade.getDatabasesByActivityWithInstanceIdForDialog(1);
		assertTrue(busiest.size() > 5);
		busiest.forEach(d -> assertEquals(1, d.getInstanceId()));
		for (int i = 1; i < busiest.size(); i++) {
			assertTrue(busiest.get(i - 1).getTransactionsPerSec() >= busiest.get(i).getTransactionsPerSec());
		}
		assertEquals(DatabaseFacade.getDatabasesByActivityForDialog().size(), bySize.size());
		assertEquals(DatabaseFacade.getDatabasesBySizeWithInstanceIdForDialog(1).size(), busiest.size());
	}
}
