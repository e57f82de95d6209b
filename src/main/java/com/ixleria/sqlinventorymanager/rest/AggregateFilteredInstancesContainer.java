/*
 * Holds one page of aggregate results read from JSON: the "Aggregates" array is mapped into a list
 * of property objects and "TotalNumberOfEntries" into a count, and any JSON keys with no matching
 * field are ignored.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)

public class AggregateFilteredInstancesContainer {

    /**
     * The constructor starts this as an empty list, so a payload without this key leaves an empty
     * list rather than null; the setter can still replace it with null.
     */
    @JsonProperty(value= "Aggregates")
    private List<AggregateFilteredInstancesProperties> aggregateFilteredInstancesProperties;

    @JsonProperty(value= "TotalNumberOfEntries")
    private int totalNumberOfEntries;


    public AggregateFilteredInstancesContainer() {
        this.aggregateFilteredInstancesProperties = new ArrayList<AggregateFilteredInstancesProperties>();
    }

    public List<AggregateFilteredInstancesProperties> getAggregateFilteredInstancesProperties() {
        return this.aggregateFilteredInstancesProperties;
    }

    public int getTotalNumberOfEntries() {
        return this.totalNumberOfEntries;
    }

    public void setAggregateFilteredInstancesProperties(List<AggregateFilteredInstancesProperties> aggregateFilteredInstancesProperties) {
        this.aggregateFilteredInstancesProperties = aggregateFilteredInstancesProperties;
    }

    public void setTotalNumberOfEntries(int totalNumberOfEntries) {
        this.totalNumberOfEntries = totalNumberOfEntries;
    }
}
