/*
 * Carries one ignored instance for the UI, filled only through setters. Unlike DiscoveredInstance,
 * it keeps the first-discovery time as a plain String, so the value goes out exactly as the caller
 * supplied it, with no date formatting applied here.
 */
package com.ixleria.sqlinventorymanager.ui.instances.pojo;

public class IgnoredInstance {

    /**
     * Stays 0 until setId is called, since nothing else assigns it.
     */
    private int id;
    private String name;
    private String sql_version;
    private String sql_edition;
    private String first_discovered;
    private String instance_type_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirst_discovered() {
        return first_discovered;
    }

    public void setFirst_discovered(String first_discovered) {
        this.first_discovered = first_discovered;
    }

    public String getInstance_type_name() {
        return instance_type_name;
    }

    public void setInstance_type_name(String instance_type_name) {
        this.instance_type_name = instance_type_name;
    }

    public String getSql_version() {
        return sql_version;
    }

    public void setSql_version(String sql_version) {
        this.sql_version = sql_version;
    }

    public String getSql_edition() {
        return sql_edition;
    }

    public void setSql_edition(String sql_edition) {
        this.sql_edition = sql_edition;
    }
}
