/*
 * Carries the filter, grouping, sorting and paging criteria for an aggregate query as a
 * JSON-mapped bean, with each field bound to an explicit JSON key. Callers fill it through setters
 * or by adding to the lists the getters return. Jackson reads and writes the fields through their
 * annotations, so fields with no getter, such as the grouping and sort values, still appear in the
 * JSON.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)

public class AggregatedFilter {

    /**
     * The multi-valued filters hold untyped elements, so whatever JSON values arrive (strings,
     * numbers or objects) are kept as the Java types Jackson picks by default, not checked against
     * one type.
     */
    @JsonProperty(value = "FilterInstanceNames")
    private List<Object> filterInstanceNames;

    @JsonProperty(value = "FilterLocations")
    private List<Object> filterLocations;

    @JsonProperty(value = "FilterOwners")
    private List<Object> filterOwners;

    @JsonProperty(value = "FilterTags")
    private List<Object> filterTags;

    @JsonProperty(value = "FilterVersions")
    private List<Object> filterVersions;

    @JsonProperty(value = "FilterMajorVersions")
    private List<Object> filterMajorVersions;

    @JsonProperty(value = "FilterDatabaseTags")
    private List<Object> filterDatabaseTags;

    @JsonProperty(value = "FilterProcessorTypes")
    private List<Object> filterProcessorTypes;

    @JsonProperty(value = "FilterSqlEditions")
    private List<Object> filterSqlEditions;

    /**
     * Unlike the list filters, the database name and listener name filters are single untyped
     * values and start as null.
     */
    @JsonProperty(value = "FilterDatabaseName")
    private Object filterDatabaseName;

    @JsonProperty(value = "FilterListenerName")
    private Object filterListenerName;

    /**
     * Server and database custom fields are the only lists the constructor leaves null, so their
     * getters return null until a setter or the JSON supplies them.
     */
    @JsonProperty(value = "ServerCustomFields")
    private List<Object> serverCustomFields;

    /**
     * Database and instance custom fields use KeyValue elements, while server custom fields stay
     * untyped.
     */
    @JsonProperty(value= "DatabaseCustomFields")
    private List<KeyValue> databaseCustomFields;

    @JsonProperty(value= "InstanceCustomFields")
    private List<KeyValue> instanceCustomFields;

    @JsonProperty(value= "FilterBiServiceTypes")
    private List<String> filterBiServiceTypes;

    /**
     * GroupBy, MaxCount and SortBy have setters but no getters here, so they reach the JSON only
     * through the field annotations.
     */
    @JsonProperty(value = "GroupBy")
    private String groupBy;

    /**
     * MaxCount, UserId, limit and offset are primitive ints, so an unset value is written as 0
     * under default settings instead of being left out.
     */
    @JsonProperty(value = "MaxCount")
    private int maxCount;

    @JsonProperty(value = "SortBy")
    private String sortBy;

    @JsonProperty(value = "UserId")
    private int userId;

    /**
     * These four keys are lower-case while the rest are capitalized; because unknown keys are
     * ignored, a key spelled with different casing is dropped without an error.
     */
    @JsonProperty(value = "order")
    private String order;

    @JsonProperty(value = "orderType")
    private String orderType;

    @JsonProperty(value = "limit")
    private int limit;

    @JsonProperty(value = "offset")
    private int offset;

    /**
     * Most list filters get an empty list so callers can add to them through the getters without a
     * null check; with default settings these empty lists are written as empty JSON arrays.
     */
    public AggregatedFilter() {
        this.filterInstanceNames = new ArrayList<Object>();
        this.filterLocations = new ArrayList<Object>();
        this.filterOwners = new ArrayList<Object>();
        this.filterTags = new ArrayList<Object>();
        this.filterVersions = new ArrayList<Object>();
        this.filterMajorVersions = new ArrayList<Object>();
        this.filterDatabaseTags  = new ArrayList<Object>();
        this.filterProcessorTypes = new ArrayList<Object>();
        this.filterSqlEditions = new ArrayList<Object>();

        this.instanceCustomFields = new ArrayList<KeyValue>();
        this.filterBiServiceTypes = new ArrayList<String>();
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Each list getter returns the stored list itself, so adding to the result changes this filter
     * directly.
     */
    public List<Object> getFilterInstanceNames() {return this.filterInstanceNames; }

    /**
     * Setters store the given list itself, not a copy, so later changes the caller makes to that
     * list show up here; passing null makes the getter return null.
     */
    public void setFilterInstanceNames(List<Object> filterInstanceNames) {this.filterInstanceNames = filterInstanceNames;}

    public List<Object> getFilterLocations() {
        return this.filterLocations;
    }

    public void setFilterLocations(List<Object> filterLocations) {
        this.filterLocations = filterLocations;
    }

    public List<Object> getFilterOwners() {
        return this.filterOwners;
    }

    public void setFilterOwners(List<Object> filterOwners) {
        this.filterOwners = filterOwners;
    }

    public List<Object> getFilterTags() {
        return this.filterTags;
    }

    public void setFilterTags(List<Object> filterTags) {
        this.filterTags = filterTags;
    }

    public List<Object> getFilterVersions() {
        return this.filterVersions;
    }

    public void setFilterVersions(List<Object> filterVersions) {
        this.filterVersions = filterVersions;
    }

    public List<Object> getFilterMajorVersions() {
        return this.filterMajorVersions;
    }

    public void setFilterMajorVersions(List<Object> filterMajorVersions) {
        this.filterMajorVersions = filterMajorVersions;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public List<Object> getFilterDatabaseTags() {
        return this.filterDatabaseTags;
    }

    public void setFilterDatabaseTags(List<Object> filterDatabaseTags) {
        this.filterDatabaseTags = filterDatabaseTags;
    }

    public List<Object> getFilterProcessorTypes() {
        return this.filterProcessorTypes;
    }

    public void setFilterProcessorTypes(List<Object> filterProcessorTypes) {
        this.filterProcessorTypes = filterProcessorTypes;
    }

    public List<Object> getFilterSqlEditions() {
        return filterSqlEditions;
    }

    public void setFilterSqlEditions(List<Object> filterSqlEditions) {
        this.filterSqlEditions = filterSqlEditions;
    }

    public Object getFilterDatabaseName() {
        return filterDatabaseName;
    }

    public void setFilterDatabaseName(Object filterDatabaseName) {
        this.filterDatabaseName = filterDatabaseName;
    }

    public Object getFilterListenerName() {
        return filterListenerName;
    }

    public void setFilterListenerName(Object filterListenerName) {
        this.filterListenerName = filterListenerName;
    }

    public List<Object> getServerCustomFields() {
        return serverCustomFields;
    }

    public void setServerCustomFields(List<Object> serverCustomFields) {
        this.serverCustomFields = serverCustomFields;
    }

    public List<KeyValue> getInstanceCustomFields() {
        return instanceCustomFields;
    }

    public void setInstanceCustomFields(List<KeyValue> instanceCustomFields) {
        this.instanceCustomFields = instanceCustomFields;
    }

    public List<KeyValue> getDatabaseCustomFields() {
        return this.databaseCustomFields;
    }

    public void setDatabaseCustomFields(List<KeyValue> databaseCustomFields) {
        this.databaseCustomFields = databaseCustomFields;
    }

    public List<String> getFilterBiServiceTypes() {
        return filterBiServiceTypes;
    }

    public void setFilterBiServiceTypes(List<String> filterBiServiceTypes) {
        this.filterBiServiceTypes = filterBiServiceTypes;
    }

    public String getOrder() { return order; }

    public void setOrder(String order) { this.order = order; }

    public String getOrderType() { return orderType; }

    public void setOrderType(String orderType) { this.orderType = orderType; }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

}
