/*
 * Holds one page of databases, mapped by Jackson from a JSON object with Databases and Total
 * fields. Unknown fields are skipped, a missing Total stays 0 and a missing Databases stays null.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DatabasePaging {

    @JsonProperty("Databases")
    private List<DatabaseInstance> Databases;

    @JsonProperty("Total")
    private int Total;

    public List<DatabaseInstance> getDatabases() {
        return Databases;
    }

    public void setDatabases(List<DatabaseInstance> databases) {
        Databases = databases;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }
}
