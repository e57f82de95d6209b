/*
 * Checks that SearchFacade.searchByInstanceOrDatabaseName finds an instance by a part of its name
 * in a different case, and a database by its lower-cased name. Each result is typed as INSTANCE or
 * DATABASE.
 */
package com.ixleria.sqlinventorymanager.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.OwnInstances;
import com.ixleria.sqlinventorymanager.ServiceStandIn;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchFacadeTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// the nav bar search finds instances and databases by part of their name
	@Test
	public void searchFindsInstancesAndDatabases() throws Exception {
		int id = OwnInstances.register("findme");
		String name = OwnInstances.inView("managed", id).getName();
		// Dropping the last character and upper-casing tests partial, case-blind matching; for a
		// name abc the query would be AB.
		List<SearchResponseModel> found = SearchFacade.searchByInstanceOrDatabaseName(name.substring(0, name.length() - 1).toUpperCase());
		boolean instance = false;
		for (SearchResponseModel result : found) {
			// Only this instance's own result counts, since other instances may share the prefix.
			if (result.getResultType() == SearchResultType.INSTANCE && result.getItemId() == id) {
				instance = true;
				assertEquals(name, result.getName());
			}
		}
		assertTrue(instance);
		String databaseName = null;
		for (InstanceViewInstance row : InstanceViewFacade.getInstanceViewInstancesSencha("managed", 9999, 1, "", "", null)) {
			// Keeps the first managed row that has databases; later rows no longer change the
			// choice.
			if (databaseName == null && row.getDatabaseCount() > 0) {
				databaseName = InstanceDetailsDatabaseFacade.getInstanceDetailsDatabases(row.getId()).get(0).getName();
			}
		}
		boolean database = false;
		// Lower-casing checks case-blind matching in the other direction.
		for (SearchResponseModel result : SearchFacade.searchByInstanceOrDatabaseName(databaseName.toLowerCase())) {
			// The |= keeps the flag true once any result matches on both type and exact name.
			database |= result.getResultType() == SearchResultType.DATABASE && result.getName().equals(databaseName);
		}
		assertTrue(database);
	}
}
