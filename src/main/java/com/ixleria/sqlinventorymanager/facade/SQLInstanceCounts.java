/*
 * Read-only tally of SQL instances by state (disabled, discovered, down, up, registered, removed,
 * decommissioned), plus physical and license-server counts. There are no setters: Jackson writes
 * the private fields directly through their @JsonProperty annotations, and callers only read them
 * through the getters.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A count missing from the payload stays 0, and keys not declared here are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SQLInstanceCounts {

    @JsonProperty("Disabled")
    private int disabled;

    @JsonProperty("Discovered")
    private int discovered;

    @JsonProperty("Down")
    private int down;

    @JsonProperty("Registered")
    private int registered;

    @JsonProperty("Removed")
    private int removed;

    @JsonProperty("Up")
    private int up;

    @JsonProperty("Decommissioned")
    private int decommissioned;

    @JsonProperty("Physical")
    private int physical;

    @JsonProperty("LicenseServer")
    private int licenseServer;


    public int getDisabled() {
        return disabled;
    }

    public int getDiscovered() {
        return discovered;
    }

    public int getDown() {
        return down;
    }

    public int getRegistered() {
        return registered;
    }

    public int getRemoved() {
        return removed;
    }

    public int getUp() {
        return up;
    }

    public int getPhysical() {
        return physical;
    }

    public int getLicenseServer() {
        return licenseServer;
    }

    public int getDecommissioned() {
        return decommissioned;
    }
}
