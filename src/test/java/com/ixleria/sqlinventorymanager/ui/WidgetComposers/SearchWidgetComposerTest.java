package com.ixleria.sqlinventorymanager.ui.WidgetComposers;

import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.SearchFacade;
import com.ixleria.sqlinventorymanager.facade.SearchResultType;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchWidgetComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J16: a name part finds the instances and databases holding it, each with the id its link opens.
	@Test
	public void searchFindsInstancesAndDatabasesByNamePart() throws Exception {
		List<String> hits = SearchFacade.searchByInstanceOrDatabaseName("sales").stream()
				.map(m -> m.getResultType() + ":" + m.getItemId() + ":" + m.getName()).collect(Collectors.toList());
		assertTrue(hits.toString(), hits.contains(SearchResultType.INSTANCE + ":2:SQLPROD01\\SALES"));
		assertTrue(hits.toString(), hits.contains(SearchResultType.DATABASE + ":8:SalesDB"));
	}
}
