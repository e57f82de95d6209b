/*
 * Checks the database facade's top-five lists, which feed the bar charts, against a ranking
 * computed here from all databases. top5 filters getAllDatabases, sorts the chosen value in
 * descending order and keeps at most five. values maps a returned list onto the same value, so the
 * two lists are compared as plain doubles, in order.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import static org.junit.Assert.assertEquals;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseBarChartComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	/**
	 * Values are compared rather than databases, so ties between databases of equal size or
	 * activity cannot make the result depend on which one the facade picks; fewer than five
	 * matches give a shorter list.
	 */
	private static List<Double> top5(Predicate<Database> which, ToDoubleFunction<Database> value) throws Exception {
		return DatabaseFacade.getAllDatabases().stream().filter(which).map(value::applyAsDouble)
				.sorted(Comparator.reverseOrder()).limit(5).collect(Collectors.toList());
	}

	private static List<Double> values(List<Database> databases, ToDoubleFunction<Database> value) {
		return databases.stream().map(value::applyAsDouble).collect(Collectors.toList());
	}

	// the dashboard charts show the five largest and the five busiest databases.
	@Test
	public void dashboardChartsShowTheTopFiveDatabases() throws Exception {
		// The two lists must match element by element, so the facade's list must also be in
		// descending order.
		assertEquals(top5(d -> true, Database::getSizeMB), values(DatabaseFacade.getTop5DatabasesBySize(), Database::getSizeMB));
		assertEquals(top5(d -> true, Database::getTransactionsPerSec),
				values(DatabaseFacade.getTop5DatabasesByActivity(), Database::getTransactionsPerSec));
		Database db = DatabaseFacade.getTop5DatabasesBySize().get(0);
		// The label is the database name followed by its instance name in brackets; for example,
		// database db1 on instance inst1 gives "db1 (inst1)".
		assertEquals(db.getName() + " (" + db.getInstanceName() + ")",
				DatabaseBarChartComposer.getFormattedFullyQualifiedDatabaseName(db.getInstanceName(), db.getName()));
	}

	// the instance details charts show only that instance's databases.
	@Test
	public void instanceChartsShowOnlyThatInstancesDatabases() throws Exception {
		// The instance that owns the largest database is sure to have at least one database to
		// rank.
		int instance = DatabaseFacade.getTop5DatabasesBySize().get(0).getInstanceId();
		List<Database> bySize = DatabaseFacade.getTop5DatabasesBySize(instance);
		List<Database> byActivity = DatabaseFacade.getTop5DatabasesByActivity(instance);
		assertEquals(top5(d -> d.getInstanceId() == instance, Database::getSizeMB), values(bySize, Database::getSizeMB));
		assertEquals(top5(d -> d.getInstanceId() == instance, Database::getTransactionsPerSec), values(byActivity, Database::getTransactionsPerSec));
		// Beyond matching values, every returned database must belong to the chosen instance.
		bySize.forEach(d -> assertEquals(instance, d.getInstanceId()));
		byActivity.forEach(d -> assertEquals(instance, d.getInstanceId()));
	}
}
