package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class is the model for the Environment Overview screen
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnvironmentOverview {
    /**
     * Field names are bound to the JSON keys of the service response, so renaming a Java field is
     * safe but changing the annotation string breaks deserialization. Keys not listed here are
     * ignored rather than failing the read.
     */
    @JsonProperty("AlertCount")
    private int alertCount;

    /**
     * Cloud and private alert counts are separate fields delivered by the service; nothing here
     * checks that they add up to alertCount.
     */
    @JsonProperty("AlertCountCloud")
    private int cloudAlertCount;

    @JsonProperty("AlertCountPrivate")
    private int privateAlertCount;

    /**
     * A missing key leaves this false, so an absent setting reads as auto-registration being off.
     */
    @JsonProperty("AutoRegisterDiscoveredInstances")
    private boolean autoRegisterDiscoveredInstances;

    @JsonProperty("CriticalInstanceCount")
    private int criticalInstanceCount;

    @JsonProperty("DatabaseAlertCount")
    private int databaseAlertCount;

    @JsonProperty("DatabaseCount")
    private int databaseCount;

    @JsonProperty("DatabasesWithAlerts")
    private int databasesWithAlerts;

    @JsonProperty("DisabledDatabaseCount")
    private int disabledDatabaseCount;

    @JsonProperty("DisabledInstanceCount")
    private int disabledInstanceCount;

    @JsonProperty("DiscoveredInstanceCount")
    private int discoveredInstanceCount;

    @JsonProperty("InstanceCount")
    private int instanceCount;

    @JsonProperty("InstanceDownCount")
    private int instanceDownCount;

    @JsonProperty("InstanceUpCount")
    private int instanceUpCount;

    @JsonProperty("LicenseCount")
    private int licenseCount;

    @JsonProperty("LicenseCountAvailable")
    private int licenseCountAvailable;

    @JsonProperty("LicenseCountTotal")
    private int licenseCountTotal;

    @JsonProperty("LicenseCountUsed")
    private int licenseCountUsed;

    @JsonProperty("ServerCount")
    private int serverCount;

    /**
     * Page counts are long while most counts are int, so large page totals do not overflow.
     */
    @JsonProperty("TotalDataPageCount")
    private long totalDataPageCount;

    /**
     * Sizes arrive in megabytes as doubles; the byte getters below derive from this value rather
     * than from the page counts.
     */
    @JsonProperty("TotalDataSizeMB")
    private double totalDataSizeMb;

    @JsonProperty("TotalLogPageCount")
    private long totalLogPageCount;

    @JsonProperty("TotalLogSizeMB")
    private double totalLogSizeMb;

    @JsonProperty("WarningInstanceCount")
    private int warningInstanceCount;

    /**
     * The cloud and private discovered counts are read from their own keys and are not derived
     * from discoveredInstanceCount.
     */
    @JsonProperty("DiscoveredInstanceCountCloud")
    private int discoveredCloudInstanceCount;

    @JsonProperty("DiscoveredInstanceCountPrivate")
    private int discoveredPrivateInstanceCount;

    @JsonProperty("InstanceCountCloud")
    private int cloudInstanceCount;

    /**
     * The JSON key says on-premises while the field says private; both name the same value.
     */
    @JsonProperty("InstanceCountOnPremises")
    private int privateInstanceCount;

    /**
     * get the number of alerts
     *
     * @return the number of alerts
     */
    public int getAlertCount() {
        return alertCount;
    }

    /**
     * Gets cloud based alert count.
     * @return Cloud alert count.
     */
    public int getCloudAlertCount() {
        return cloudAlertCount;
    }

    /**
     * Gets privately hosted alert count.
     * @return privately hosted alert count.
     */
    public int getPrivateAlertCount() {
        return privateAlertCount;
    }

    /**
     * get discovery setting
     *
     * @return true if automatic discovery is on; false otherwise
     */
    public boolean getAutoRegisterDiscoveredInstances() {
        return autoRegisterDiscoveredInstances;
    }

    /**
     * get the number of critical instances
     *
     * @return the number of critical instances
     */
    public int getCriticalInstanceCount() {
        return criticalInstanceCount;
    }

    /**
     * get the number of database alerts
     *
     * @return the number of database alerts
     */
    public int getDatabaseAlertCount() {
        return databaseAlertCount;
    }

    /**
     * get the number of databases
     *
     * @return the number of databases
     */
    public int getDatabaseCount() {
        return databaseCount;
    }

    /**
     * get the number of databases with alerts
     *
     * @return the number of databases with alerts
     */
    public int getDatabasesWithAlerts() {
        return databasesWithAlerts;
    }

    /**
     * get the number of disabled databases
     *
     * @return the number of disabled databases
     */
    public int getDisabledDatabaseCount() {
        return disabledDatabaseCount;
    }

    /**
     * get the number of disabled instances
     *
     * @return the number of disabled instances
     */
    public int getDisabledInstanceCount() {
        return disabledInstanceCount;
    }

    /**
     * get the number of discovered instances
     *
     * @return the number of discovered instances
     */
    public int getDiscoveredInstanceCount() {
        return discoveredInstanceCount;
    }

    /**
     * get the number of instances
     *
     * @return the number of instances
     */
    public int getInstanceCount() {
        return instanceCount;
    }

    /**
     * get the number of instances that are down
     *
     * @return the number of instances that are down
     */
    public int getInstanceDownCount() {
        return instanceDownCount;
    }

    /**
     * get the number of instances that are up
     *
     * @return the number of instances that are up
     */
    public int getInstanceUpCount() {
        return instanceUpCount;
    }

    /**
     * get the total number  of licenses
     *
     * @return the total number of licenses
     */
    public int getLicenseCount() {
        return licenseCount;
    }

    /**
     * get the number of available licenses
     *
     * @return the number of available licenses
     */
    public int getLicenseCountAvailable() {
        return licenseCountAvailable;
    }

    /**
     * get the total number of available licenses
     *
     * @return the total number of available licenses
     */
    public int getLicenseCountTotal() {
        return licenseCountTotal;
    }

    /**
     * get the number of used licenses
     *
     * @return the number of used licenses
     */
    public int getLicenseCountUsed() {
        return licenseCountUsed;
    }

    /**
     * get the number of servers
     *
     * @return the number of servers
     */
    public int getServerCount() {
        return serverCount;
    }

    /**
     * get the total data page count
     *
     * @return the total data page count
     */
    public long getTotalDataPageCount() {
        return totalDataPageCount;
    }

    /**
     * get the total data size in mega bytes
     *
     * @return the total data size in mega bytes
     */
    public double getTotalDataSizeMb() {
        return totalDataSizeMb;
    }

    /**
     * get the total data size in bytes
     *
     * @return the total data size in bytes
     */
    public double getTotalDataSizeBytes() {
        // One megabyte is taken as 1048576 bytes (1024 * 1024), so 2.5 MB gives 2621440.0 bytes.
        // The result stays a double, so fractional megabytes are kept.
        return totalDataSizeMb * 1048576.0;
    }

    /**
     * get the total log page count
     *
     * @return the total log page count
     */
    public long getTotalLogPageCount() {
        return totalLogPageCount;
    }

    /**
     * get the total log size in megabytes
     *
     * @return the total log size in megabytes
     */
    public double getTotalLogSizeMb() {
        return totalLogSizeMb;
    }

    /**
     * get the total log size in bytes
     *
     * @return the total log size in bytes
     */
    public double getTotalLogSizeBytes() {
        // Same 1024 * 1024 factor as the data size; 0.5 MB gives 524288.0 bytes.
        return totalLogSizeMb * 1048576.0;
    }

    /**
     * get the number of instances with warning alerts
     *
     * @return the number of instances with warning alerts
     */
    public int getWarningInstanceCount() {
        return warningInstanceCount;
    }

    /**
     * Gets discovered cloud installation count.
     * @return Discovered cloud installation count.
     */
    public int getDiscoveredCloudInstanceCount() {
        return discoveredCloudInstanceCount;
    }

    /**
     * Gets discovered private installation count.
     * @return Discovered private installation count.
     */
    public int getDiscoveredPrivateInstanceCount() {
        return discoveredPrivateInstanceCount;
    }

    /**
     * get the number of cloud hosted instances.
     * @return the number of cloud hosted instances.
     */
    public int getCloudInstanceCount() {
        return cloudInstanceCount;
    }

    /**
     * Gets count of instances that are hosted on-premises
     * @return count of instances that are hosted on-premises
     */
    public int getPrivateInstanceCount() {
        return privateInstanceCount;
    }
}
