/*
 * Service run states keyed by an int code; get looks a constant up by its code through a map
 * filled once when the enum is initialized.
 */
package com.ixleria.sqlinventorymanager.facade;

import java.util.HashMap;

public enum ServiceAvailability {

    UNKNOWN(0),
    RUNNING(1),
    STOPPED(2),
    PAUSED(3);

    private int value;

    private ServiceAvailability(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    private static HashMap<Integer, ServiceAvailability> reverseMap = new HashMap<Integer, ServiceAvailability>();

    static {
        for (ServiceAvailability avl : values()) {
            reverseMap.put(avl.value, avl);
        }
    }

    /**
     * Codes other than 0 through 3 return null.
     */
    public static ServiceAvailability get(int value) {
        return reverseMap.get(value);
    }


}
