/*
 * Jackson bean for one database row: each private field binds to the service's PascalCase JSON
 * name, unknown properties are dropped, and getter/setter pairs allow both reading and building
 * rows. Numeric fields are wrappers that stay null when absent, except enabled and totalRecords,
 * which are primitives and default to false and 0.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.sqlinventorymanager.facade.Aliases;

import java.util.List;

/**
 * One database row of a filtered explorer query.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilteredInstanceDatabasesProperties {

    @JsonProperty(value = "Id")
    private Integer id;

    @JsonProperty(value = "Name")
    private String name;

    /**
     * The owning instance is carried by name only; this row holds no instance id.
     */
    @JsonProperty(value = "InstanceName")
    private String instanceName;

    /**
     * Null, not empty, when the response has no Aliases.
     */
    @JsonProperty(value = "Aliases")
    private List<Aliases> aliases;

    /**
     * A raw integer code that this class does not interpret.
     */
    @JsonProperty(value = "Availability")
    private Integer availability;

    /**
     * Three separate sizes are kept, and nothing here checks that databaseSize equals dataSize
     * plus logSize.
     */
    @JsonProperty(value = "DatabaseSize")
    private Float databaseSize;

    @JsonProperty(value = "DataSize")
    private Float dataSize;

    @JsonProperty(value = "LogSize")
    private Float logSize;

    @JsonProperty(value = "TransactionsPerSec")
    private Long transactionsPerSec;

    /**
     * Exposed through isEnabled, whereas the instance row class uses getEnabled for the same
     * property.
     */
    @JsonProperty(value = "Enabled")
    private boolean enabled;

    /**
     * Primitive int, so a response without TotalRecords reads as 0; the value is carried per row.
     */
    @JsonProperty(value = "TotalRecords")
    private int totalRecords;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public List<Aliases> getAliases() {
        return aliases;
    }

    public void setAliases(List<Aliases> aliases) {
        this.aliases = aliases;
    }

    public Integer getAvailability() {
        return availability;
    }

    public void setAvailability(Integer availability) {
        this.availability = availability;
    }

    public Float getDatabaseSize() {
        return databaseSize;
    }

    public void setDatabaseSize(Float databaseSize) {
        this.databaseSize = databaseSize;
    }

    public Float getDataSize() {
        return dataSize;
    }

    public void setDataSize(Float dataSize) {
        this.dataSize = dataSize;
    }

    public Float getLogSize() {
        return logSize;
    }

    public void setLogSize(Float logSize) {
        this.logSize = logSize;
    }

    public Long getTransactionsPerSec() {
        return transactionsPerSec;
    }

    public void setTransactionsPerSec(Long transactionsPerSec) {
        this.transactionsPerSec = transactionsPerSec;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
