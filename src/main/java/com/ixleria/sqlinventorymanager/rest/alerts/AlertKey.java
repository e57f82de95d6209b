/*
 * Identifies what an alert concerns by instance, database and resource IDs plus a resource type
 * string, bound by Jackson to the keys on each field with unknown keys ignored.
 */
package com.ixleria.sqlinventorymanager.rest.alerts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertKey {

    @JsonProperty("InstanceID")
    protected int instanceId;

    @JsonProperty("DatabaseID")
    protected int databaseId;

    @JsonProperty("ResourceID")
    protected int resourceId;

    @JsonProperty("ResourceType")
    protected String resourceType;


    /**
     * Lets Jackson create the object before setting fields; IDs absent from the JSON stay 0 and
     * the type stays null.
     */
    public AlertKey(){}
    public AlertKey(int instanceId, int databaseId, int resourceId, String resourceType){
        // Runs the no-argument constructor first, which sets nothing, before copying the four
        // values.
        this();
        this.instanceId = instanceId;
        this.databaseId = databaseId;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public int getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }
}
