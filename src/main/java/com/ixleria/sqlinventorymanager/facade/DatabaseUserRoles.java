/*
 * Read-only Jackson target grouping roles, schemas and users from the DatabaseRoles,
 * DatabaseSchemas and DatabaseUsers fields. With no setters, Jackson writes the annotated private
 * fields directly; absent lists stay null and unknown fields are ignored.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DatabaseUserRoles {

    @JsonProperty("DatabaseRoles")
    private List<DatabaseRoles> DatabaseRoles;

    @JsonProperty("DatabaseSchemas")
    private List<DatabaseSchemas> DatabaseSchemas;

    @JsonProperty("DatabaseUsers")
    private List<DatabaseUsers> DatabaseUsers;

    public List<DatabaseRoles> getDatabaseRoles() {
        return DatabaseRoles;
    }

    public List<DatabaseSchemas> getDatabaseSchemas() {
        return DatabaseSchemas;
    }


    public List<DatabaseUsers> getDatabaseUsers() {
        return DatabaseUsers;
    }
}
