/*
 * Carries the InstanceLogins and InstanceRoles lists from JSON; with no setters, Jackson fills the
 * private fields directly, and a missing key leaves its list null.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class InstanceUserData {

    @JsonProperty("InstanceLogins")
    private List<InstanceLogins> instanceLogins;

    @JsonProperty("InstanceRoles")
    private List<InstanceRoles> instanceRoles;

    /**
     * 
     * @return The instanceLogins
     */
    public List<InstanceLogins> getInstanceLogins() {
        return instanceLogins;
    }

    /**
     * 
     * @return The instanceRoles
     */
    public List<InstanceRoles> getInstanceRoles() {
        return instanceRoles;
    }

}
