/*
 * Read-only result holder: the class has no setters, so Jackson fills the "Databases" list and
 * "TotalNumberOfEntries" count straight into the annotated private fields, ignoring unknown keys.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilteredInstanceDatabasesContainer {

    @JsonProperty(value = "Databases")
    private List<FilteredInstanceDatabasesProperties> filteredInstanceDatabasesProperties;

    @JsonProperty(value = "TotalNumberOfEntries")
    private int totalNumberOfEntries;

    /**
     * Starting with an empty list means a missing "Databases" key gives callers an empty list
     * rather than null.
     */
    public FilteredInstanceDatabasesContainer() {
        this.filteredInstanceDatabasesProperties = new ArrayList<FilteredInstanceDatabasesProperties>();
    }

    public List<FilteredInstanceDatabasesProperties> getFilteredInstanceDatabasesProperties() {
        return this.filteredInstanceDatabasesProperties;
    }

    public int getTotalNumberOfEntries() {
        return this.totalNumberOfEntries;
    }
}
