/*
 * Models one instance row read from JSON, mapping server keys onto fields and skipping keys it
 * does not know. Most getters return a field as stored. A few derive display values instead:
 * getStatus builds an InstanceStatus from the enabled flag and the instance state, and
 * getInstanceStatus and getStatusIconUrl turn that status into a label and a small image URL
 * through ELFunctions. getVirtual formats the host-virtual flag, and getFormatLastChanged renders
 * lastChanged as text. InstanceViewFacade.INSTANCE_NAME_COMPARATOR_ASC orders these rows by
 * getName.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ixleria.common.InstanceStatus;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.helpers.InstanceHelper;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * ignoreUnknown lets a response carry keys that have no field here without failing
 * deserialization. Absent keys leave wrapper fields null and primitive fields at 0 or false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceViewInstance implements Cloneable {

    /**
     * Wrapper types such as Integer keep a missing or null JSON value as null, so callers must
     * check before unboxing.
     */
    @JsonProperty("Id")
    private Integer id;

    @JsonProperty("SQLServerName")
    private String name;

    @JsonProperty("ResponseTime")
    private Long responseTime;

    @JsonProperty("SqlVersion")
    private String sqlVersion;

    @JsonProperty("DisplaySqlVersion")
    private String dispSqlVersion;

    @JsonProperty("SqlEdition")
    private String sqlEdition;

    @JsonProperty("DatabaseCount")
    private Integer databaseCount;

    /**
     * Float has about seven significant digits, so a very large size is rounded when stored.
     */
    @JsonProperty("DatabaseSizeMB")
    private Float databaseSizeMB;

    @JsonProperty("Owner")
    private String owner;

    @JsonProperty("Location")
    private String location;

    /**
     * Each date field goes through DataContractDateWithLocalizationDeserializer rather than
     * Jackson's default date handling, so the wire format it accepts is set by that deserializer.
     */
    @JsonProperty("FirstDiscovered")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    private Date firstDiscovered;

    @JsonProperty("LastDiscovered")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    private Date lastDiscovered;

    @JsonProperty("InstanceState")
    private Integer instanceState;

    @JsonProperty("RegisteredDate")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    private Date registeredDate;

    @JsonProperty("IsEnabled")
    private Boolean enabled;

    @JsonProperty("IsMonitored")
    private Boolean monitored;

    @JsonProperty("IsClustered")
    private Boolean clustered;

    @JsonProperty("HostID")
    private Integer hostId;

    @JsonProperty("HostName")
    private String hostName;

    @JsonProperty("HostDomain")
    private String hostDomain;

    @JsonProperty("HostCpuName")
    private String hostCpuName;

    @JsonProperty("HostPhysicalCores")
    private Integer hostPhysicalCores;

    @JsonProperty("HostLogicalCores")
    private Integer hostLogicalCores;

    @JsonProperty("HostIsVirtual")
    private Boolean hostIsVirtual;

    /**
     * Stays null when the key is absent. The getter returns this same list reference, so changes a
     * caller makes to it show here.
     */
    @JsonProperty("DiscoveryMethods")
    private List<String> discoveryMethods;

    /**
     * As a primitive int, a missing or null value leaves 0, which cannot be told apart from a real
     * id of 0.
     */
    @JsonProperty("BiServiceId")
    private int biServiceId;

    @JsonProperty("BiServiceName")
    private String biServiceName;

    @JsonProperty("BiServiceType")
    private int biServiceType;

    @JsonProperty("BiServiceStatus")
    private int biServiceStatus;

    @JsonProperty("Tags")
    private String tags;

    @JsonProperty("DecommissionedDate")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    private Date decommissionedDate;

    @JsonProperty("Decommissioned")
    private Boolean decommissioned;

    /**
     * Cores, coreFactor and possibleCoreLicenses are held as sent; no method here combines them or
     * checks them against each other.
     */
    @JsonProperty("Cores")
    private Integer cores;

    @JsonProperty("CoreFactor")
    private Float coreFactor;

    @JsonProperty("PossibleCoreLicenses")
    private Float possibleCoreLicenses;

    @JsonProperty("IsFullyLicensedwithSA")
    private Boolean fullyLicensedSA;

    /**
     * Feeds getFormatLastChanged. setLastChanged stores the given Date reference as is.
     */
    @JsonProperty("LastChanged")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    private Date lastChanged;

    /**
     * A nested SqlServerVersion object deserialized through its own mapping; sqlServerUpdates
     * below holds a list of the same type.
     */
    @JsonProperty("CurrentSqlServerVersion")
    private SqlServerVersion currentSqlServerVersion;

    @JsonProperty("SqlServerUpdates")
    private List<SqlServerVersion> sqlServerUpdates;

    @JsonProperty("DNS")
    private String Dns;

    @JsonProperty("InstanceHostId")
    private Integer instanceHostId;

    @JsonProperty("VhsId")
    private Integer vhsId;

    /**
     * Read from TotalRecord on every row, not computed from the list the row arrives in.
     */
    @JsonProperty("TotalRecord")
    private Integer total;

    @JsonProperty("TotalDatabaseCountHeader")
    private Integer totalDatabaseCountHeader;

    /**
     * These fields have no JSON key. instanceStatus, statusIconUrl and virtual are not written by
     * any method here, because their getters compute values from other fields instead.
     */
    private String instanceStatus;

    private String statusIconUrl;

    public String virtual;

    private String formatLastChanged;

    private String cpuSpeed;

    private String ofSockets;

    private String ofLogicalProcessors;

    /**
     * Public fields annotated for JSON are filled directly by Jackson and can also be written by
     * any caller without a setter.
     */
    @JsonProperty("ComputerName")
    public String computerName;

    @JsonProperty("Virtualization")
    public String virtualization;

    @JsonProperty("UserAdd")
    public boolean userAdd;

    @JsonProperty("TypeHost")
    public String typeHost;

    @JsonProperty("Linked")
    public String linked;

    @JsonProperty("InstanceTypeName")
    public String instanceType;

    /**
     * Makes a shallow copy through Object.clone: the copy shares the same Date, List and
     * SqlServerVersion objects, so changing one of those through either instance affects both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The value that INSTANCE_NAME_COMPARATOR_ASC compares; when it is null, that comparator
     * treats the pair as equal.
     */
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getResponseTime() {
        return this.responseTime;
    }

    public String getSqlVersion() {
        return this.sqlVersion;
    }

    public String getDispSqlVersion() {
        return this.dispSqlVersion;
    }

    public void setDispSqlVersion(String dispSqlVersion) {
        this.dispSqlVersion = dispSqlVersion;
    }

    public String getSqlEdition() {
        return sqlEdition;
    }

    public void setSqlEdition(String sqlEdition) {
        this.sqlEdition = sqlEdition;
    }

    public Integer getDatabaseCount() {
        return databaseCount;
    }

    public void setDatabaseCount(Integer databaseCount) {
        this.databaseCount = databaseCount;
    }

    public Float getDatabaseSizeMb() {
        return databaseSizeMB;
    }

    public String getOwner() {
        return owner;
    }

    public String getLocation() {
        return location;
    }

    public Date getFirstDiscovered() {
        return firstDiscovered;
    }

    /**
     * Stores the caller's Date reference, so later changes to that Date show here.
     */
    public void setFirstDiscovered(Date d) {
        firstDiscovered = d;
    }

    public Date getLastDiscovered() {
        return this.lastDiscovered;
    }

    public Integer getInstanceState() {
        return this.instanceState;
    }

    public Date getRegisteredDate() {
        return this.registeredDate;
    }

    /**
     * Returns the Boolean wrapper, which is null when IsEnabled was absent; using it directly in a
     * condition would throw on unboxing.
     */
    public Boolean isEnabled() {
        return this.enabled;
    }

    public Boolean isMonitored() {
        return this.monitored;
    }

    public Boolean isClustered() {
        return this.clustered;
    }

    public Integer getHostId() {
        return this.hostId;
    }

    public String getHostName() {
        return this.hostName;
    }

    public String getHostDomain() {
        return this.hostDomain;
    }

    public String getHostCpuName() {
        return this.hostCpuName;
    }

    public Integer getHostPhysicalCores() {
        return this.hostPhysicalCores;
    }

    public Integer getHostLogicalCores() {
        return this.hostLogicalCores;
    }

    public Boolean isHostVirtual() {
        return this.hostIsVirtual;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Integer getBiServiceId() {
        return biServiceId;
    }

    /**
     * The Integer parameter is unboxed into an int field, so passing null throws
     * NullPointerException.
     */
    public void setBiServiceId(Integer id) {
        biServiceId = id;
    }

    public String getBiServiceName() {
        return biServiceName;
    }

    public void setBiServiceName(String name) {
        biServiceName = name;
    }

    public int getBiServiceType() {
        return biServiceType;
    }

    public void setBiServiceType(int type) {
        biServiceType = type;
    }

    public int getBiServiceStatus() {
        return biServiceStatus;
    }

    public void setBiServiceStatus(int status) {
        biServiceStatus = status;
    }

    public List<String> getDiscoveryMethods() {
        return this.discoveryMethods;
    }

    /**
     * Passes the nullable enabled and state wrappers straight through, with true fixed as the
     * first argument. getInstanceStatus and getStatusIconUrl both build on this result.
     */
    public InstanceStatus getStatus() {
        return InstanceStatus.getInstanceStatus(true, this.isEnabled(), this.getInstanceState());
    }

    public Date getDecommissionedDate() {
        return decommissionedDate;
    }

    public Boolean getDecommissioned() {
        return decommissioned;
    }

    public SqlServerVersion getCurrentSqlServerVersion() {
        return currentSqlServerVersion;
    }

    public void setCurrentSqlServerVersion(SqlServerVersion currentSqlServerVersion) {
        this.currentSqlServerVersion = currentSqlServerVersion;
    }

    public String getDns() {
        return Dns;
    }

    public Integer getInstanceHostId() {
        return instanceHostId;
    }

    public Integer getVhsId() {
        return vhsId;
    }

    /**
     * Null when the row carries no TotalRecord key.
     */
    public Integer getTotal() {
        return total;
    }

    public Integer getTotalDatabaseCountHeader() {
        return totalDatabaseCountHeader;
    }

    public String getInstanceStatus() {
        // Looks up the display label for the status's i18n key, recomputing the status on every
        // call.
        return ELFunctions.getLabel(this.getStatus().getI18Nkey());
    }

    public String getStatusIconUrl() {
        InstanceStatus status = this.getStatus();
        // A null status yields an empty string instead of a URL.
        if (status != null) {
            // The status is computed a second time here for the icon path, and the small image
            // size is requested.
            return ELFunctions.getImageURL(this.getStatus().getIconURL(), "small");
        }
        return "";
    }

    public List<SqlServerVersion> getSqlServerUpdates() {
        return sqlServerUpdates;
    }

    public Integer getCores() {
        return cores;
    }

    public void setCores(Integer cores) {
        this.cores = cores;
    }

    public Float getCoreFactor() {
        return coreFactor;
    }

    public void setCoreFactor(Float coreFactor) {
        this.coreFactor = coreFactor;
    }

    public Float getPossibleCoreLicenses() {
        return possibleCoreLicenses;
    }

    public void setPossibleCoreLicenses(Float possibleCoreLicenses) {
        this.possibleCoreLicenses = possibleCoreLicenses;
    }

    public Boolean getFullyLicensedSA() {
        return fullyLicensedSA;
    }

    public void setFullyLicensedSA(Boolean fullyLicensedSA) {
        this.fullyLicensedSA = fullyLicensedSA;
    }

    public Date getLastChanged() {
        return lastChanged;
    }

    public void setLastChanged(Date lastChanged) {
        this.lastChanged = lastChanged;
    }

    public String getVirtual() {
        // Formats hostIsVirtual, which may be null, through InstanceHelper; the public virtual
        // field is not read.
        return InstanceHelper.getFormattedInstancePropertyString(hostIsVirtual);
    }

    public String getFormatLastChanged() {
        // A new SimpleDateFormat on each call keeps this free of shared formatter state. The
        // pattern uses a 12-hour clock with an AM/PM marker in the default locale and time zone,
        // so 14:07 shows as 02:07 PM in an English locale.
        Format formatter = new SimpleDateFormat("MM/dd/yy hh:mm aaa");
        // A null lastChanged gives an empty string, because DateFormat.format throws
        // IllegalArgumentException for null. The result replaces whatever setFormatLastChanged stored.
        formatLastChanged = lastChanged == null ? "" : formatter.format(lastChanged);
        // The getter also stores its result, so a later toString shows the last formatted value.
        return formatLastChanged;
    }

    public void setFormatLastChanged(String formatLastChanged) {
        this.formatLastChanged = formatLastChanged;
    }

    public String getCpuSpeed() {
        return cpuSpeed;
    }

    public void setCpuSpeed(String cpuSpeed) {
        this.cpuSpeed = cpuSpeed;
    }

    public String getOfSockets() {
        return ofSockets;
    }

    public void setOfSockets(String ofSockets) {
        this.ofSockets = ofSockets;
    }

    public String getOfLogicalProcessors() {
        return ofLogicalProcessors;
    }

    public void setOfLogicalProcessors(String ofLogicalProcessors) {
        this.ofLogicalProcessors = ofLogicalProcessors;
    }

    public String getComputerName() {
        return computerName;
    }

    public String getVirtualization() {
        return virtualization;
    }

    /**
     * As a primitive boolean, this is false when UserAdd is absent.
     */
    public boolean isUserAdd() {
        return userAdd;
    }

    public String getTypeHost() {
        return typeHost;
    }

    public String getLinked() {
        return linked;
    }

    /**
     * Writes the public instanceType field, which arrives under the InstanceTypeName key.
     */
    public void setInstanceType(String instanceType) {
        this.instanceType = instanceType;
    }

    public String getInstanceType() {
        return this.instanceType;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so derived values appear as stored rather than as their getters
        // would compute them; Date fields print through Date.toString.
        return "InstanceViewInstance [id=" + id + ", name=" + name + ", responseTime=" + responseTime + ", sqlVersion=" + sqlVersion + ", dispSqlVersion="
                + dispSqlVersion + ", sqlEdition=" + sqlEdition + ", databaseCount=" + databaseCount + ", databaseSizeMB=" + databaseSizeMB + ", owner=" + owner
                + ", location=" + location + ", firstDiscovered=" + firstDiscovered + ", lastDiscovered=" + lastDiscovered + ", instanceState=" + instanceState
                + ", registeredDate=" + registeredDate + ", enabled=" + enabled + ", monitored=" + monitored + ", clustered=" + clustered + ", hostId=" + hostId
                + ", hostName=" + hostName + ", hostDomain=" + hostDomain + ", hostCpuName=" + hostCpuName + ", hostPhysicalCores=" + hostPhysicalCores
                + ", hostLogicalCores=" + hostLogicalCores + ", hostIsVirtual=" + hostIsVirtual + ", discoveryMethods=" + discoveryMethods + ", biServiceId=" + biServiceId
                + ", biServiceName=" + biServiceName + ", biServiceType=" + biServiceType + ", biServiceStatus=" + biServiceStatus + ", tags=" + tags
                + ", decommissionedDate=" + decommissionedDate + ", decommissioned=" + decommissioned + ", cores=" + cores + ", coreFactor=" + coreFactor
                + ", possibleCoreLicenses=" + possibleCoreLicenses + ", fullyLicensedSA=" + fullyLicensedSA + ", lastChanged=" + lastChanged + ", currentSqlServerVersion="
                + currentSqlServerVersion + ", sqlServerUpdates=" + sqlServerUpdates + ", Dns=" + Dns + ", instanceHostId=" + instanceHostId + ", vhsId=" + vhsId
                + ", total=" + total + ", totalDatabaseCountHeader=" + totalDatabaseCountHeader + ", instanceStatus=" + instanceStatus + ", statusIconUrl=" + statusIconUrl
                + ", virtual=" + virtual + ", formatLastChanged=" + formatLastChanged + ", cpuSpeed=" + cpuSpeed + ", ofSockets=" + ofSockets + ", ofLogicalProcessors="
                + ofLogicalProcessors + ", computerName=" + computerName + ", virtualization=" + virtualization + ", userAdd=" + userAdd + ", typeHost=" + typeHost
                + ", linked=" + linked + ", instanceType=" + instanceType + "]";
    }

}
