/*
 * Read-only holder of the "Instances" list and total count, filled by Jackson through the
 * annotated fields; ignoreUnknown is not set, so unknown keys fail under default settings.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class FilteredInstancesContainer {

    @JsonProperty(value= "Instances")
    private List<FilteredInstancesProperties> filteredInstancesProperties;

    @JsonProperty(value= "TotalNumberOfEntries")
    private int totalNumberOfEntries;


    /**
     * The empty list avoids null when "Instances" is absent.
     */
    public FilteredInstancesContainer() {
        this.filteredInstancesProperties = new ArrayList<FilteredInstancesProperties>();
    }

    public List<FilteredInstancesProperties> getFilteredInstancesProperties() {
        return this.filteredInstancesProperties;
    }

    public int getTotalNumberOfEntries() {
        return this.totalNumberOfEntries;
    }
}
