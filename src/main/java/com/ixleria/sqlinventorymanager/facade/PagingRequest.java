package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Request for one page of databases ("Page", "PageSize", optional filters); the same body as
 * AvailableDBPagingRequest.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PagingRequest extends AvailableDBPagingRequest {
}
