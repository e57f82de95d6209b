/*
 * Holds the four lists of filter strings sent or received as JSON. Each field is bound by its
 * JsonProperty key, so the key, not the field name, decides which list it fills: majorVersions
 * reads FilterVersions and minorVersions reads FilterMajorVersions. A key absent from the JSON
 * leaves its list null.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ServiceFilters {

    @JsonProperty("FilterBiServiceTypes")
    private List<String> biServiceTypes;

    @JsonProperty("FilterVersions")
    private List<String> majorVersions;

    @JsonProperty("FilterMajorVersions")
    private List<String> minorVersions;

    @JsonProperty("FilterSqlEditions")
    private List<String> sqlServerEdition;

    public List<String> getBiServiceTypes() {
        return biServiceTypes;
    }

    public void setBiServiceTypes(List<String> biServiceTypes) {
        this.biServiceTypes = biServiceTypes;
    }

    public List<String> getMajorVersions() {
        return majorVersions;
    }

    public void setMajorVersions(List<String> majorVersions) {
        this.majorVersions = majorVersions;
    }

    public List<String> getMinorVersions() {
        return minorVersions;
    }

    public void setMinorVersions(List<String> minorVersions) {
        this.minorVersions = minorVersions;
    }

    public List<String> getSqlServerEdition() {
        return sqlServerEdition;
    }

    public void setSqlServerEdition(List<String> sqlServerEdition) {
        this.sqlServerEdition = sqlServerEdition;
    }
}
