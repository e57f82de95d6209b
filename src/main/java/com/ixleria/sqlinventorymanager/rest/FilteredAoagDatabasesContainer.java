/*
 * Holds one page of database entries read from the "AoagDatabases" key, plus their total count;
 * with no @JsonIgnoreProperties, unknown keys make deserialization fail under Jackson's default
 * settings.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class FilteredAoagDatabasesContainer {

    @JsonProperty(value= "AoagDatabases")
    private List<FilteredAoagDatabaseProperties> filteredAoagDatabaseProperties;

    @JsonProperty(value= "TotalNumberOfEntries")
    private int totalNumberOfEntries;


    /**
     * The list starts empty, so a payload without "AoagDatabases" yields an empty list, not null.
     */
    public FilteredAoagDatabasesContainer() {
        this.filteredAoagDatabaseProperties = new ArrayList<FilteredAoagDatabaseProperties>();
    }

    public List<FilteredAoagDatabaseProperties> getFilteredAoagDatabaseProperties() {
        return this.filteredAoagDatabaseProperties;
    }

    public void setFilteredAoagDatabaseProperties(List<FilteredAoagDatabaseProperties> filteredAoagDatabaseProperties) {
        this.filteredAoagDatabaseProperties = filteredAoagDatabaseProperties;
    }

    public int getTotalNumberOfEntries() {
        return this.totalNumberOfEntries;
    }

    public void setTotalNumberOfEntries(int totalNumberOfEntries) {
        this.totalNumberOfEntries = totalNumberOfEntries;
    }
}
