package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.sqlinventorymanager.facade.AvailableDBPagingRequest;

import java.util.List;

/**
 * Paging request for discovery credentials ("Page", "PageSize" from AvailableDBPagingRequest),
 * optionally restricted to the given credential ids.
 */
public class CredentialsRequest extends AvailableDBPagingRequest {

	/**
	 * These are the credential ids to restrict the page to; the Page and PageSize paging fields
	 * come from the superclass.
	 */
	@JsonProperty("Ids")
	private List<Integer> ids;

	public List<Integer> getIds() {
		return ids;
	}

	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}
}
