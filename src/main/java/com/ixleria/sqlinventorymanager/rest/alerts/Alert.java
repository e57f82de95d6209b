/*
 * Maps one alert record between JSON and Java with Jackson, reading PascalCase keys and skipping
 * any key it does not declare. An alert is located by its AlertKey, typed by its metric, severity
 * and job type, and stamped with start and update times. getSubstitutionValues flattens the value
 * and the names into a fixed-order list and reads the resource type from the key, so the key must
 * be set before it is called.
 */
package com.ixleria.sqlinventorymanager.rest.alerts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Alert {

    /**
     * Jackson maps these by constant name by default, so renaming a constant changes the JSON it
     * accepts and writes.
     */
    public enum Severity{OK, INFORMATIONAL, WARNING, CRITICAL}

    @JsonProperty("AlertId")
    protected int alertId;

    @JsonProperty("AlertKey")
    protected AlertKey alertKey;

    @JsonProperty("Metric")
    protected AlertMetrics metric;

    @JsonProperty("Severity")
    protected Severity severity;

    /**
     * Converted by the named custom deserializer and serializer rather than Jackson's default date
     * handling; utcUpdated uses the same pair.
     */
    @JsonProperty("UTCStarted")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    @JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
    protected Date utcStarted;

    @JsonProperty("UTCUpdated")
    @JsonDeserialize(using=DataContractDateWithLocalizationDeserializer.class)
    @JsonSerialize(using=DataContractDateWithLocalizationSerializer.class)
    protected Date utcUpdated;

    @JsonProperty("Value")
    protected double value;

    @JsonProperty("InstanceName")
    protected String instanceName;

    @JsonProperty("DatabaseName")
    protected String databaseName;

    @JsonProperty("ResourceName")
    protected String resourceName;

    @JsonProperty("JobType")
    protected JobType jobType;

    /**
     * Exposed through isCleared, the boolean getter form.
     */
    @JsonProperty("IsCleared")
    protected boolean cleared;

    public int getAlertId() {
        return alertId;
    }

    public void setAlertId(int alertId) {
        this.alertId = alertId;
    }

    public AlertKey getAlertKey() {
        return alertKey;
    }

    public void setAlertKey(AlertKey alertKey) {
        this.alertKey = alertKey;
    }

    public AlertMetrics getMetric() {
        return metric;
    }

    /**
     * Takes the numeric metric code and stores the AlertMetrics constant that AlertMetrics.get
     * returns for it.
     */
    public void setMetric(int value) {
        this.metric = AlertMetrics.get(value);
    }

    public Severity getSeverity() {
        return severity;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public Date getUtcStarted() {
        return utcStarted;
    }

    public void setUtcStarted(Date utcStarted) {
        this.utcStarted = utcStarted;
    }

    public Date getUtcUpdated() {
        return utcUpdated;
    }

    public void setUtcUpdated(Date utcUpdated) {
        this.utcUpdated = utcUpdated;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public JobType getJobType() {
        return jobType;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }

    public boolean isCleared() {
        return cleared;
    }

    public void setCleared(boolean cleared) {
        this.cleared = cleared;
    }

    /**
     * Builds five entries in fixed positions: 0 value, 1 instance name, 2 database name, 3
     * resource name, 4 the key's resource type, with null strings replaced by "". For value 92.5,
     * instance "SQL01" and no database, the list starts [92.5, "SQL01", ""]. Throws
     * NullPointerException if alertKey is null.
     */
    public List<Object> getSubstitutionValues(){
        List<Object> values = new ArrayList<Object>();
        values.add(value);
        values.add((instanceName != null) ? instanceName: "");
        values.add((databaseName != null) ? databaseName: "");
        values.add((resourceName != null) ? resourceName: "");
        values.add((alertKey.getResourceType() != null) ? alertKey.getResourceType(): "");
        return values;
    }
}
