/*
 * Converts filter lists to and from JSON with JSONHelper, and passes reads and saves of favourite
 * filters to a new REST client on each call. The JSON methods throw IOException; the favourite
 * methods throw the client's RestException.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.JSONHelper;
import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.io.IOException;
import java.util.List;

/**
 * Filter lists as JSON (kept in the user's session data) and the users' saved favourite filters.
 */
public class FilterFacade {

	public static String serializeFilterList(List<Filter> filters) throws IOException {
		return JSONHelper.serializeToJson(filters);
	}

	public static List<Filter> deserializeFilterList(String json) throws IOException {
		// The anonymous TypeReference keeps the generic type List<Filter>, so elements come back
		// as Filter objects and not as plain maps.
		return JSONHelper.deserializeFromJson(json, new TypeReference<List<Filter>>() {});
	}

	public static FavoriteFilter getFavoriteFilter(int userId, String filterName) throws RestException {
		return new SQLInventoryManagerRestClient().getFavoriteFilter(userId, filterName);
	}

	public static void saveFavoriteFilter(FavoriteFilter favoriteFilter) throws RestException {
		new SQLInventoryManagerRestClient().saveFavoriteFilter(favoriteFilter);
	}
}
