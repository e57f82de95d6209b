/*
 * Carries one discovered instance for the UI, filled entirely through setters with no derivation
 * between fields. The version is held twice, raw in sql_version and for display in dispSqlVersion,
 * and the first-discovery time is a Date that Jackson formats as text.
 */
package com.ixleria.sqlinventorymanager.ui.instances.pojo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class DiscoveredInstance {

    private int id;
    private String name;
    /**
     * The explicit key keeps this capitalised field's JSON name as DiscoveryMethods.
     */
    @JsonProperty("DiscoveryMethods")
    private String DiscoveryMethods;
    private String sql_version;
    /**
     * Set independently of sql_version; nothing here derives one from the other.
     */
    private String dispSqlVersion;
    private String sql_edition;
    private Date first_discovered;
    private String instance_type_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDispSqlVersion() {
        return dispSqlVersion;
    }

    public void setDispSqlVersion(String dispSqlVersion) {
        this.dispSqlVersion = dispSqlVersion;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDiscoveryMethods() {
        return DiscoveryMethods;
    }

    public void setDiscoveryMethods(String discoveryMethods) {
        DiscoveryMethods = discoveryMethods;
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

    /**
     * Written as an abbreviated month, an unpadded day, a four-digit year, a two-digit 12-hour
     * hour, minutes and an AM/PM marker. The annotation names no time zone, so the mapper's
     * default zone applies.
     */
    @JsonFormat(pattern = "MMM d, yyyy hh:mm a")
    public Date getFirst_discovered() {
        return first_discovered;
    }

    public void setFirst_discovered(Date first_discovered) {
        this.first_discovered = first_discovered;
    }

    public String getInstance_type_name() {
        return instance_type_name;
    }

    public void setInstance_type_name(String instance_type_name) {
        this.instance_type_name = instance_type_name;
    }

}
