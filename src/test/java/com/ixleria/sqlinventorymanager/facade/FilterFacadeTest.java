package com.ixleria.sqlinventorymanager.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.common.rest.KeyValue;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ServiceStandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class FilterFacadeTest {

	private static final String FILTER_NAME = "default-instance-view-favorite-filter";

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J12: the favourite filter is saved as the serialized selection and loaded back the same
	@Test
	public void favouriteFilterIsSavedAndLoaded() throws Exception {
		Filter version = new Filter(FilterTypes.VERSIONS, "15.0.4298.1", true);
		version.setViewValue("SQL Server 2019 CU19");
		List<Filter> selected = Arrays.asList(new Filter(FilterTypes.OWNERS, "Finance IT", true), version,
				new Filter(FilterTypes.TAGS, "Production", false));
		FavoriteFilter favorite = new FavoriteFilter();
		favorite.setFilterName(FILTER_NAME);
		favorite.setUserId(SessionUtil.getCurrentUser().getId());
		favorite.setFilters(Arrays.asList(new KeyValue(FILTER_NAME, FilterFacade.serializeFilterList(selected))));
		FilterFacade.saveFavoriteFilter(favorite);

		FavoriteFilter loaded = FilterFacade.getFavoriteFilter(SessionUtil.getCurrentUser().getId(), FILTER_NAME);
		List<Filter> filters = FilterFacade.deserializeFilterList(loaded.getFilters().get(0).getValue());
		assertEquals(3, filters.size());
		assertEquals(FilterTypes.OWNERS, filters.get(0).getType());
		assertEquals("Finance IT", filters.get(0).getValue());
		assertTrue(filters.get(0).isSelected());
		assertEquals("SQL Server 2019 CU19", filters.get(1).getViewValue());
		assertFalse(filters.get(2).isSelected());
	}
}
