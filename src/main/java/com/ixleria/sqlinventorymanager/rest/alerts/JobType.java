/*
 * Job kinds an Alert carries in its JobType field; Jackson defaults map them by constant name.
 */
package com.ixleria.sqlinventorymanager.rest.alerts;

public enum JobType {
    NONE,
    GATHER_INSTANCE_CONFIGURATION,
    DISCOVER_INSTANCES_BROWSER_SERVICE,
    DISCOVER_INSTANCES_ODBC,
    INSTANCE_AVAILABILITY,
    GATHER_INSTANCE_CAPACITY,
    GATHER_INSTANCE_PERFORMANCE,
    GROOM_REPOSITORY
}
