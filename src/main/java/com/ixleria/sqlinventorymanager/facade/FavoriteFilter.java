/*
 * Holds a saved filter as JSON-bound data. Jackson fills the name, the owning user id and a list
 * of key/value filter pairs from the keys FilterName, UserId and Filters, and ignores any other
 * keys.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.common.rest.KeyValue;

import java.util.List;

/**
 * This class is a model object for the FavoriteFilter object in Ixleria Common
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteFilter {

    @JsonProperty("FilterName")
    private String filterName;

    @JsonProperty("UserId")
    private long userId;

    /**
     * Stays null when the JSON has no Filters key. getFilters returns this same list, not a copy.
     */
    @JsonProperty("Filters")
    private List<KeyValue> filters;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<KeyValue> getFilters() {
        return filters;
    }

    public void setFilters(List<KeyValue> filters) {
        this.filters = filters;
    }
}
