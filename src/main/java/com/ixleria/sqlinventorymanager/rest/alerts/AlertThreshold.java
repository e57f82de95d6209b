/*
 * Jackson bean of one threshold row bound from PascalCase JSON, unknown properties ignored. The
 * metric travels as the integer metricId; getMetric and setMetric convert through AlertMetrics and
 * are hidden from JSON, so the serialized form carries MetricId only and no second metric
 * property. The three levels are doubles stored as given, with no check that they are ordered.
 */
package com.ixleria.sqlinventorymanager.rest.alerts;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Threshold levels of one alert metric, either global or for one instance/database (an excluded
 * database is a threshold with its own ids). The metric is kept as its numeric id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertThreshold {

    @JsonProperty("Id")
    protected int id;

    @JsonProperty("MetricId")
    protected int metricId;

    /**
     * Instance and database ids are wrappers that can be null, while id and metricId are
     * primitives that default to 0 when absent.
     */
    @JsonProperty("InstanceID")
    protected Integer instanceId;

    @JsonProperty("DatabaseID")
    protected Integer databaseID;

    @JsonProperty("ResourceType")
    protected String resourceType;

    @JsonProperty("Type")
    protected String type;

    /**
     * Raw integer code, not interpreted in this class.
     */
    @JsonProperty("SeverityValueType")
    protected int severityValueType;

    @JsonProperty("Informational")
    protected double informational;

    @JsonProperty("Warning")
    protected double warning;

    @JsonProperty("Critical")
    protected double critical;

    @JsonProperty("IsEnabled")
    protected boolean enabled;

    /**
     * No-argument constructor that Jackson uses before filling the fields.
     */
    public AlertThreshold() {}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMetricId() {
        return metricId;
    }

    public void setMetricId(int metricId) {
        this.metricId = metricId;
    }

    /**
     * Returns null when metricId matches no constant; for example metricId 1 gives INSTANCE_DOWN,
     * while an id past the last constant gives null.
     */
    @JsonIgnore
    public AlertMetrics getMetric() {
        return AlertMetrics.get(metricId);
    }

    /**
     * Stores the constant's ordinal, so INSTANCE_SLOW becomes 6; a null metric throws
     * NullPointerException.
     */
    @JsonIgnore
    public void setMetric(AlertMetrics metric) {
        this.metricId = metric.getValue();
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getDatabaseID() {
        return databaseID;
    }

    public void setDatabaseID(Integer databaseID) {
        this.databaseID = databaseID;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSeverityValueType() {
        return severityValueType;
    }

    public void setSeverityValueType(int severityValueType) {
        this.severityValueType = severityValueType;
    }

    public double getInformational() {
        return informational;
    }

    public void setInformational(double informational) {
        this.informational = informational;
    }

    public double getWarning() {
        return warning;
    }

    public void setWarning(double warning) {
        this.warning = warning;
    }

    public double getCritical() {
        return critical;
    }

    public void setCritical(double critical) {
        this.critical = critical;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
