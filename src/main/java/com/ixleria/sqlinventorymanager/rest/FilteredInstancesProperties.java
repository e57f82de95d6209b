/*
 * Jackson bean for one instance row, mapped field by field from the service's PascalCase JSON with
 * unknown properties ignored; getter/setter pairs let callers both read rows and build them. Most
 * numeric fields are wrapper types that stay null when the JSON omits them, while enabled and
 * totalRecords are primitives defaulting to false and 0. The shape parallels the database row
 * class but adds type, state, response time and version, and carries a database count in place of
 * an instance name.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.sqlinventorymanager.facade.Aliases;

import java.util.List;

/**
 * One instance row of a filtered explorer query.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilteredInstancesProperties {

    @JsonProperty(value = "Id")
    private Integer id;

    @JsonProperty(value = "Name")
    private String name;

    @JsonProperty(value = "Aliases")
    private List<Aliases> aliases;

    /**
     * Instance type arrives as free text and is not checked against any set of values here.
     */
    @JsonProperty(value = "InstanceType")
    private String instanceType;

    /**
     * State and availability are raw integer codes; this class maps neither to a meaning.
     */
    @JsonProperty(value = "InstanceState")
    private Integer instanceState;

    @JsonProperty(value = "Availability")
    private Integer availability;

    /**
     * Null when the service reported no response time, which is distinct from a measured 0.
     */
    @JsonProperty(value = "ResponseTime")
    private Integer responseTime;

    /**
     * Kept as the service's string, so comparing two values compares text, not version numbers.
     */
    @JsonProperty(value = "SqlVersion")
    private String sqlVersion;

    @JsonProperty(value = "DatabaseCount")
    private Long databaseCount;

    /**
     * Totals are Float, so summed sizes carry single-precision rounding.
     */
    @JsonProperty(value = "TotalDataSize")
    private Float totalDataSize;

    @JsonProperty(value = "TotalLogSize")
    private Float totalLogSize;

    @JsonProperty(value = "TransactionsPerSec")
    private Long transactionsPerSec;

    @JsonProperty(value = "Enabled")
    private boolean enabled;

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

    public List<Aliases> getAliases() {
        return aliases;
    }

    public void setAliases(List<Aliases> aliases) {
        this.aliases = aliases;
    }

    public String getInstanceType() {
        return instanceType;
    }

    public void setInstanceType(String instanceType) {
        this.instanceType = instanceType;
    }

    public Integer getInstanceState() {
        return instanceState;
    }

    public void setInstanceState(Integer instanceState) {
        this.instanceState = instanceState;
    }

    public Integer getAvailability() {
        return availability;
    }

    public void setAvailability(Integer availability) {
        this.availability = availability;
    }

    public Integer getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(Integer responseTime) {
        this.responseTime = responseTime;
    }

    public String getSqlVersion() {
        return sqlVersion;
    }

    public void setSqlVersion(String sqlVersion) {
        this.sqlVersion = sqlVersion;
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

    /**
     * The boolean getter is named getEnabled rather than isEnabled; Jackson still binds it to the
     * enabled property, but code shared with the database row class has to call the two names
     * separately.
     */
    public boolean getEnabled() {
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
