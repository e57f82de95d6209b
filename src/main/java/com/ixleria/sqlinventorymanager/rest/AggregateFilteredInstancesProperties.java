/*
 * Jackson bean for one aggregate row: the service's JSON fields bind to the private fields through
 * @JsonProperty, unknown properties are ignored, and getter/setter pairs expose every value both
 * for reading rows and for building them.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One group of an aggregated explorer query (by owner, location, tag, version ...) with its totals.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AggregateFilteredInstancesProperties {

    @JsonProperty(value = "Name")
    private String name;

    /**
     * Counts and sizes use wrapper types, so a total the service leaves out stays null rather than
     * 0, and callers that unbox them must handle null.
     */
    @JsonProperty(value = "InstanceCount")
    private Long instanceCount;

    @JsonProperty(value = "DatabaseCount")
    private Long databaseCount;

    /**
     * Sizes are Float, so sums over large groups carry single-precision rounding; the unit is
     * whatever the service sends.
     */
    @JsonProperty(value = "TotalDataSize")
    private Float totalDataSize;

    @JsonProperty(value = "TotalLogSize")
    private Float totalLogSize;

    @JsonProperty(value = "TransactionsPerSec")
    private Long transactionsPerSec;

    /**
     * Unlike the other totals this is a primitive int that defaults to 0 when absent, and it is
     * carried on each row rather than in a separate envelope.
     */
    @JsonProperty(value = "TotalRecords")
    private int totalRecords;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getInstanceCount() {
        return instanceCount;
    }

    public void setInstanceCount(Long instanceCount) {
        this.instanceCount = instanceCount;
    }

    public Long getDatabaseCount() {
        return databaseCount;
    }

    public void setDatabaseCount(Long databaseCount) {
        this.databaseCount = databaseCount;
    }

    public Float getTotalDataSize() {
        return totalDataSize;
    }

    public void setTotalDataSize(Float totalDataSize) {
        this.totalDataSize = totalDataSize;
    }

    public Float getTotalLogSize() {
        return totalLogSize;
    }

    public void setTotalLogSize(Float totalLogSize) {
        this.totalLogSize = totalLogSize;
    }

    public Long getTransactionsPerSec() {
        return transactionsPerSec;
    }

    public void setTransactionsPerSec(Long transactionsPerSec) {
        this.transactionsPerSec = transactionsPerSec;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
