/*
 * Plain mutable holder with no Jackson annotations, so if Jackson maps it, the property names
 * follow the getters.
 */
package com.ixleria.sqlinventorymanager.rest.alerts;

/**
 * An alert with text (alphabetic) thresholds, edited in the alphabetic alert dialog.
 */
public class NewAlert {

    /**
     * Null until set, since no constructor supplies defaults.
     */
    protected String name;
    /**
     * Thresholds are free text; nothing here parses them or checks that info, warning and critical
     * are ordered.
     */
    protected String thresholdInfo;
    protected String thresholdWarning;
    protected String thresholdCritical;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThresholdInfo() {
        return thresholdInfo;
    }

    public void setThresholdInfo(String thresholdInfo) {
        this.thresholdInfo = thresholdInfo;
    }

    public String getThresholdWarning() {
        return thresholdWarning;
    }

    public void setThresholdWarning(String thresholdWarning) {
        this.thresholdWarning = thresholdWarning;
    }

    public String getThresholdCritical() {
        return thresholdCritical;
    }

    public void setThresholdCritical(String thresholdCritical) {
        this.thresholdCritical = thresholdCritical;
    }
}
