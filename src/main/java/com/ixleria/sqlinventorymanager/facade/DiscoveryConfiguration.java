package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.common.rest.EncryptedStringDeserializer;
import com.ixleria.common.rest.EncryptedStringSerializer;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * SQL Inventory Manager discovery configuration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryConfiguration {
    /**
     * Discovery job schedule for browser discovery.
     */
	@JsonProperty("BrowserJobSchedule")
    private DiscoveryJobSchedule browserJobSchedule;

    /**
     * Discovery job schedule for network discovery.
     */
	@JsonProperty("NetworkJobSchedule")
    private DiscoveryJobSchedule networkJobSchedule;

    /**
     * Discovery job schedule for ODBC discovery.
     */
	@JsonProperty("OdbcJobSchedule")
    private DiscoveryJobSchedule odbcJobSchedule;

    /**
     * List of IP ranges to discover.
     */
	@JsonProperty("IpRanges")
    private List<DiscoveryIPRange> ipRanges;

    /**
     * List of TCP ports to seek SQL Server.
     */
	@JsonProperty("Ports")
    private List<Integer> ports;

    /**
     * List of string representation of TCP ports to seek SQL Server
     */
    @JsonProperty("StrPorts")
    private List<String> StrPorts;

    /**
     * Whether look for SQL server in the Windows registry.
     */
	@JsonProperty("RegistryProbeEnabled")
    private boolean registryProbeEnabled;

    /**
     * Whether enumerate SCM to find SQL Server instances
     */
	@JsonProperty("ScmProbeEnabled")
    private boolean scmProbeEnabled;

    /**
     * Whether enable TCP port probing discovery
     */
	@JsonProperty("TcpProbeEnabled")
    private boolean tcpProbeEnabled;

    /**
     * Whether enable UDP port probing discovery (SQL Browser requests)
     */
	@JsonProperty("UdpProbeEnabled")
    private boolean udpProbeEnabled;

    /**
     * Whether enable WMI query for accessible Windows computers
     */
	@JsonProperty("WmiProbeEnabled")
    private boolean wmiProbeEnabled;

    /**
     * Whether store instances that discovered by two methods only
     */
	@JsonProperty("DiscoveredByTwoMethods")
    private boolean discoveredByTwoMethods;

    /**
     * Whether validate instances version before registering in repository
     */
	@JsonProperty("VersionValidated")
    private boolean versionValidated;
    
    /**
     * Whether to use the SQL Login specified in "odbc credentials" for odbc discovery
     */
    @JsonProperty("IsSQLLogin")
    private boolean isSqlInstanceLogin;
    
    /**
     * Whether is FQDN enabled for odbc discovery
     */
    @JsonProperty("IsFQDNEnabled")
    private boolean isFQDNEnabled;

    /**
     * Serialized under the JSON name "DiscoveryBiServicesEnabled"; the Java name spells BI in
     * capitals, so a rename must keep the annotation value as it is.
     */
    @JsonProperty("DiscoveryBiServicesEnabled")
    private boolean discoveryBIServicesEnabled;

    /**
     * Boxed so that an absent value stays null and can be told apart from an explicit false;
     * equals compares it with null-safe semantics.
     */
    @JsonProperty("IsDiscoveryEnabled")
    private Boolean isDiscoveryEnabled;
    
    /**
     * Gets browser discovery schedule.
     *
     * @return browser discovery schedule
     */
    public DiscoveryJobSchedule getBrowserJobSchedule() {
        return browserJobSchedule;
    }

    /**
     * Sets browser discovery schedule.
     *
     * @param browserJobSchedule discovery schedule
     */
    public void setBrowserJobSchedule(DiscoveryJobSchedule browserJobSchedule) {
        this.browserJobSchedule = browserJobSchedule;
    }

    /**
     * Gets network discovery schedule.
     *
     * @return network discovery schedule
     */
    public DiscoveryJobSchedule getNetworkJobSchedule() {
        return networkJobSchedule;
    }

    /**
     * Sets network discovery schedule.
     *
     * @param networkJobSchedule discovery schedule
     */
    public void setNetworkJobSchedule(DiscoveryJobSchedule networkJobSchedule) {
        this.networkJobSchedule = networkJobSchedule;
    }

    /**
     * Gets odbc discovery schedule
     * @return odbc discovery schedule
     */
    public DiscoveryJobSchedule getOdbcJobSchedule() { return odbcJobSchedule; }

    /**
     * Sets odbc discovery schedule.
     * @param odbcJobSchedule odbc discovery schedule
     */
    public void setOdbcJobSchedule(DiscoveryJobSchedule odbcJobSchedule) { this.odbcJobSchedule = odbcJobSchedule; }

    /**
     * Gets IP ranges list.
     *
     * @return IP ranges list
     */
    public List<DiscoveryIPRange> getIpRanges() {
        return ipRanges;
    }

    /**
     * Sets IP ranges list.
     *
     * @param ipRanges IP ranges list
     */
    public void setIpRanges(List<DiscoveryIPRange> ipRanges) {
        this.ipRanges = ipRanges;
    }

    /**
     * Gets ports list to seek SQL Server.
     *
     * @return ports list
     */
    public List<Integer> getPorts() {
        return ports;
    }

    /**
     * Sets ports list to seek SQL Server.
     *
     * @param ports ports list
     */
    public void setPorts(List<Integer> ports) {
        this.ports = ports;
    }

    /**
     * Gets string representation of ports list to seek SQL Server.
     *
     * @return string representation of ports list
     */
    public List<String> getStrPorts()
    {
        return StrPorts;
    }

    /**
     * Sets string representation of ports list to seek SQL Server.
     *
     * @param StrPorts ports list
     */
    public void setStrPorts(List<String> StrPorts) {
        this.StrPorts = StrPorts;
    }

    /**
     * Checks whether look for SQL server in the Windows registry.
     *
     * @return "on" if registry lookup enabled
     */
    public boolean isRegistryProbeEnabled() {
        return registryProbeEnabled;
    }

    /**
     * Sets registry lookup enabled.
     *
     * @param registryProbeEnabled settings for registry lookup
     */
    public void setRegistryProbeEnabled(boolean registryProbeEnabled) {
        this.registryProbeEnabled = registryProbeEnabled;
    }
    
    /**
     * Checks whether enumerate SCM to find SQL Server instances.
     *
     * @return "on" if SCM enumeration enabled
     */
    public boolean isScmProbeEnabled() {
        return scmProbeEnabled;
    }

    /**
     * Sets SCM enumeration enabled.
     *
     * @param scmProbeEnabled settings for SCM enumeration
     */
    public void setScmProbeEnabled(boolean scmProbeEnabled) {
        this.scmProbeEnabled = scmProbeEnabled;
    }

    /**
     * Checks whether enable TCP port probing discovery.
     *
     * @return "on" if TCP probing enabled
     */
    public boolean isTcpProbeEnabled() {
        return tcpProbeEnabled;
    }

    /**
     * Sets TCP probing enabled.
     *
     * @param tcpProbeEnabled TCP probing settings
     */
    public void setTcpProbeEnabled(boolean tcpProbeEnabled) {
        this.tcpProbeEnabled = tcpProbeEnabled;
    }

    /**
     * Checks whether enable UDP port probing discovery (SQL Browser requests).
     *
     * @return "on" if UDP probing enabled
     */
    public boolean isUdpProbeEnabled() {
        return udpProbeEnabled;
    }

    /**
     * Sets UDP probing enabled.
     *
     * @param udpProbeEnabled UDP probing settings
     */
    public void setUdpProbeEnabled(boolean udpProbeEnabled) {
        this.udpProbeEnabled = udpProbeEnabled;
    }

    /**
     * Checks whether enable WMI query for accessible Windows computers.
     *
     * @return "on" if WMI probing enabled
     */
    public boolean isWmiProbeEnabled() {
        return wmiProbeEnabled;
    }

    /**
     * Sets WMI probing enabled.
     *
     * @param wmiProbeEnabled WMI probing settings
     */
    public void setWmiProbeEnabled(boolean wmiProbeEnabled) {
        this.wmiProbeEnabled = wmiProbeEnabled;
    }
    
    /**
     * Checks whether store instances that discovered by two methods only
     *
     * @return "on" if validation enabled
     */
    public boolean isDiscoveredByTwoMethods() {
        return discoveredByTwoMethods;
    }

    /**
     * Sets store instances that discovered by two methods only
     *
     * @param discoveredByTwoMethods settings for validation
     */
    public void setDiscoveredByTwoMethods(boolean discoveredByTwoMethods) {
        this.discoveredByTwoMethods = discoveredByTwoMethods;
    }
    
    /**
     * Checks whether FQDN is enabled.
     *
     * @return "on" if FQDN is enabled for odbc discovery
     */
    public boolean isFQDNEnabled() {
        return isFQDNEnabled;
    }

    /**
     * Sets FQDN enabled
     *
     * @param isFQDNEnabled as expected
     */
    public void setFQDNEnabled(boolean isFQDNEnabled) {
        this.isFQDNEnabled = isFQDNEnabled;
    }
    
    /**
     * Checks whether validate instances version before registering in repository
     *
     * @return "on" if validation enabled
     */
    public boolean isVersionValidated() {
        return versionValidated;
    }

    /**
     * Sets version validation enabled
     *
     * @param versionValidated settings for validation
     */
    public void setVersionValidated(boolean versionValidated) {
        this.versionValidated = versionValidated;
    }

    /**
     * Checks whether SSRS and SSAS services should be detected
     *
     * @return "on" if SSRS and SSAS services should be detected
     */
    public boolean isDiscoveryBIServicesEnabled() {
        return discoveryBIServicesEnabled;
    }

    /**
     * Gets whether discovery is enabled
     * @return true, false or null if not set
     */
    public Boolean getIsDiscoveryEnabled() { return isDiscoveryEnabled; }

    /**
     * Sets discovery BI services enabled
     *
     * @param discoveryBIServicesEnabled settings for detection
     */
    public void setDiscoveryBIServicesEnabled(boolean discoveryBIServicesEnabled) {
        this.discoveryBIServicesEnabled = discoveryBIServicesEnabled;
    }

    /**
     * Sets whether discovery is enabled
     * @param isDiscoveryEnabled enabled or not
     */
    public void setIsDiscoveryEnabled(Boolean isDiscoveryEnabled) { this.isDiscoveryEnabled = isDiscoveryEnabled; }

    /**
     * Frequency types for discovery jobs.
     */
    public enum FrequencyType {
        /**
         * No scheduled discoveries.
         */
        OFF("Messages.frequency-type-off"),

        /**
         * Daily discoveries.
         */
        DAILY("Messages.frequency-type-daily"),

        /**
         * Weekly discoveries.
         */
        WEEKLY("Messages.frequency-type-weekly");
        /**
         * Localization key for frequency types.
         */
        private String i18nKey;

        /**
         * Constructs frequency type.
         * @param i18nKey localization key
         */
        FrequencyType(String i18nKey) {
            this.i18nKey = i18nKey;
        }

        /**
         * Returns localization key
         * @return localization key
         */
        public String getI18nKey() {
            return i18nKey;
        }

        /**
         * Returns list of frequency types.
         *
         * @return list of frequency types
         */
        public static List<FrequencyType> getFrequencyTypes() {
            return Arrays.asList(FrequencyType.values());
        }
    }

    /**
     * Single domain settings
     */
    public static class DomainSettings {
        /**
         * Domain name
         */
    	@JsonProperty("Name")
        private String name;

        /**
         * Username for accessing this domain
         */
    	@JsonProperty("UserName")
        private String userName;

        /**
         * Encrypted password.
         */
    	@JsonProperty("EncryptedPassword")
    	@JsonDeserialize(using=EncryptedStringDeserializer.class) 
    	@JsonSerialize(using=EncryptedStringSerializer.class) 
    	@JsonInclude(JsonInclude.Include.NON_NULL)
        private String encryptedPassword;

        @JsonProperty("Id")
        private int id;

        /**
         * Paired with the TotalSize property declared below; it is carried per domain row as the
         * REST service sends it.
         */
        public int getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        @JsonProperty("TotalSize")
        private int totalSize;
        @JsonProperty("Enabled")
        private boolean enabled;
        @JsonProperty("Forest")
        private String forest;
        @JsonProperty("Parent")
        private String parent;
        @JsonProperty("DnsName")
        private String dnsName;
        /**
         * Serialized as "AuthenticationType" although the Java member is named type; the JSON
         * name, not the field name, is the contract.
         */
        @JsonProperty("AuthenticationType")
        private InstanceCredentials.AccountType type;
        @JsonProperty("ScanBrowser")
        private boolean scanBrowser;
        @JsonProperty("ScanRegistry")
        private boolean scanRegistry;
        @JsonProperty("ScanScm")
        private boolean scanScm;
        @JsonProperty("ScanTcp")
        private boolean scanTcp;
        @JsonProperty("ScanWmi")
        private boolean scanWmi;
        /**
         * Same JSON name as the top-level DiscoveryBiServicesEnabled flag, but this one applies to
         * a single domain only.
         */
        @JsonProperty("DiscoveryBiServicesEnabled")
        private boolean discoveryBIServicesEnabled;
        public InstanceCredentials.AccountType getType() {
            return type;
        }
        public void setType(InstanceCredentials.AccountType type) {
            this.type = type;
        }

        /**
         * A no-argument constructor is needed for Jackson to build instances during
         * deserialization.
         */
        public DomainSettings(){}

        /**
         * The password argument is stored as given in encryptedPassword; this constructor does no
         * encrypting itself, and the annotated serializer acts only when JSON is written.
         */
        public DomainSettings(String name, String username, String password) {
            this.name = name;
            this.userName = username;
            this.encryptedPassword = password;
        }

        /**
         * Returns domain name
         * @return domain name
         */
        public String getName() {
            return name;
        }

        /**
         * Sets domain name
         * @param name domain name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns username
         * @return username
         */
        public String getUserName() {
            return userName;
        }

        /**
         * Sets username
         * @param username username
         */
        public void setUserName(String username) {
            this.userName = username;
        }

        /**
         * Returns encrypted password
         * @return encrypted password
         */
        public String getEncryptedPassword() {
            return encryptedPassword;
        }

        /**
         * Sets password
         * @param password password
         */
        public void setEncryptedPassword(String password) {
            this.encryptedPassword = password;
        }

        /**
         * Returns domain ID
         * @return domain ID
         */
        public int getId() {
            return id;
        }

        /**
         * Sets domain ID
         * @param id domain ID
         */
        public void setId(int id) {
            this.id = id;
        }

        /**
         * Checks whether domain enabled for discovery
         * @return "on" if domain is enabled for discovery
         */
        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Sets whether domain enabled for discovery
         * @param enabled enabled for discovery
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Returns forest name
         * @return forest name
         */
        public String getForest() {
            return forest;
        }

        /**
         * Sets forest name
         * @param forest forest name
         */
        public void setForest(String forest) {
            this.forest = forest;
        }

        /**
         * Returns parent
         * @return parent
         */
        public String getParent() {
            return parent;
        }

        /**
         * Sets parent
         * @param parent parent
         */
        public void setParent(String parent) {
            this.parent = parent;
        }

        /**
         * Returns DNS name
         * @return DNS name
         */
        public String getDnsName() {
            return dnsName;
        }

        /**
         * Sets DNS name
         * @param dnsName DNS name
         */
        public void setDnsName(String dnsName) {
            this.dnsName = dnsName;
        }

        /**
         * Return whether domain enabled for MS SQL Server Browser probing
         * @return "on" if domain enabled for browser discovery
         */
        public boolean isScanBrowser() {
            return scanBrowser;
        }

        /**
         * Sets whether domain enabled for MS SQL Server Browser probing
         * @param scanBrowser domain enabled for browser discovery
         */
        public void setScanBrowser(boolean scanBrowser) {
            this.scanBrowser = scanBrowser;
        }

        /**
         * Return whether domain enabled for registry probing
         * @return "on" if domain enabled for registry discovery
         */
        public boolean isScanRegistry() {
            return scanRegistry;
        }

        /**
         * Sets whether domain enabled for registry probing
         * @param scanRegistry domain enabled for registry discovery
         */
        public void setScanRegistry(boolean scanRegistry) {
            this.scanRegistry = scanRegistry;
        }

        /**
         * Return whether domain enabled for SQL Server instances discovery via Service Control Manager
         * @return "on" if domain enabled for SQL Server instances discovery via Service Control Manager
         */
        public boolean isScanScm() {
            return scanScm;
        }

        /**
         * Sets whether domain enabled for domain enabled for SQL Server instances discovery via Service Control Manager
         * @param scanScm domain enabled for domain enabled for SQL Server instances discovery via Service Control Manager
         */
        public void setScanScm(boolean scanScm) {
            this.scanScm = scanScm;
        }

        /**
         * Return whether domain enabled for TCP port probing
         * @return "on" if domain enabled for TCP port discovery
         */
        public boolean isScanTcp() {
            return scanTcp;
        }

        /**
         * Sets whether domain enabled for TCP port probing
         * @param scanTcp domain enabled for TCP port discovery
         */
        public void setScanTcp(boolean scanTcp) {
            this.scanTcp = scanTcp;
        }

        /**
         * Return whether domain enabled for WMI probing
         * @return "on" if domain enabled for WMI discovery
         */
        public boolean isScanWmi() {
            return scanWmi;
        }

        /**
         * Sets whether domain enabled for WMI probing
         * @param scanWmi domain enabled for WMI discovery
         */
        public void setScanWmi(boolean scanWmi) {
            this.scanWmi = scanWmi;
        }

        /**
         * Returns whether domain enabled for BIServices probing
         * @return "on" if domain enabled for BIServices discovery
         */
        public boolean isDiscoveryBIServicesEnabled() {
            return discoveryBIServicesEnabled;
        }

        /**
         * Sets whether domain enabled for BIServices probing
         * @param discoveryBIServicesEnabled BIServices discovery
         */
        public void setDiscoveryBIServicesEnabled(boolean discoveryBIServicesEnabled) {
            this.discoveryBIServicesEnabled = discoveryBIServicesEnabled;
        }

        /**
         * Whether domain or forest excluded from discovery
         */
        @JsonProperty("Excluded")
        private boolean excluded = false;

        /**
         * Discovery scan type
         */
        @JsonProperty("ScanType")
        private ScanType scanType;

        /**
         * Return whether domain or forest excluded from discovery
         * @return "on" if domain excluded from discovery
         */
        public boolean isExcluded() {
            return excluded;
        }

        /**
         * Set domain or forest excluded from discovery
         * @param excluded flag for domain or forest
         */
        public void setExcluded(boolean excluded) {
            this.excluded = excluded;
        }

        /**
         * Return scan type enumeration value
         *
         * @return scan type enumeration value
         */
        public ScanType getScanType() {
            return scanType;
        }

        /**
         * Sets scan type enumeration value
         *
         * @param scanType scan type enumeration value
         */
        public void setScanType(ScanType scanType) {
            this.scanType = scanType;
        }
    }

    /**
     * Types of discovery scanning
     */
    public enum ScanType {
        /**
         * The integer ids are the wire form through the JsonValue getter, so renumbering or
         * reordering the ids changes the JSON the service reads.
         */
        FULL(0, "Full"),
        SPECIFIED_AND_SUB(1, "Specified And Sub"),
        SPECIFIED_ONLY(2, "Specified only");

        private int id;
        private String name;

        /**
         * Scan type constructor
         *
         * @param id scan type ID
         * @param name scan type name
         */
        ScanType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Gets scan type name
         *
         * @return scan type name
         */
        public String getName() {
            return this.name;
        }

        /**
         * Gets scan type ID
         *
         * @return scan type ID
         */
        @JsonValue
        public int getId() {
            // Jackson writes this id instead of the constant name, so ScanType goes over the wire
            // as 0, 1 or 2.
            return this.id;
        }

        /**
         * Static method to get matching enumeration value by ID
         *
         * @param id scan type ID
         * @return scan type enumeration value
         */
        public static ScanType getById(int id) {
            // Linear scan over the three constants; an id with no match gives null, not an
            // exception, so callers must check for it.
            for (ScanType st : ScanType.values()) {
                if (st.getId() == id) {
                    return st;
                }
            }
            return null;
        }
    }

    /**
     * Not annotated, so it is a client-side flag that marks the cached copy for reload in
     * DiscoveryConfigurationFacade. It is counted in hashCode but not in equals.
     */
    private boolean outdated = false;
    public boolean isOutdated() {
        return outdated;
    }

    public void setOutdated(boolean outdated) {
        this.outdated = outdated;
    }

    /**
     * Compares only a subset of fields: outdated is left out. Two configurations that differ
     * only in that field count as equal, which affects the facade's cache refresh.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses an exact class match rather than instanceof, so a subclass instance is never equal
        // to a plain DiscoveryConfiguration.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DiscoveryConfiguration that = (DiscoveryConfiguration) o;

        return new EqualsBuilder()
                .append(registryProbeEnabled, that.registryProbeEnabled)
                .append(scmProbeEnabled, that.scmProbeEnabled)
                .append(tcpProbeEnabled, that.tcpProbeEnabled)
                .append(udpProbeEnabled, that.udpProbeEnabled)
                .append(wmiProbeEnabled, that.wmiProbeEnabled)
                .append(discoveredByTwoMethods, that.discoveredByTwoMethods)
                .append(versionValidated, that.versionValidated)
                .append(browserJobSchedule, that.browserJobSchedule)
                .append(networkJobSchedule, that.networkJobSchedule)
                .append(odbcJobSchedule, that.odbcJobSchedule)
                .append(ipRanges, that.ipRanges)
                .append(ports, that.ports)
                .append(StrPorts, that.StrPorts)
                .append(isSqlInstanceLogin, that.isSqlInstanceLogin)
                .append(discoveryBIServicesEnabled, that.discoveryBIServicesEnabled)
                .append(isDiscoveryEnabled, that.isDiscoveryEnabled)
                .append(isFQDNEnabled, that.isFQDNEnabled)
                .isEquals();
    }
    public boolean isSqlInstanceLogin() {
        return isSqlInstanceLogin;
    }

    public void setSqlInstanceLogin(boolean isSqlInstanceLogin) {
        this.isSqlInstanceLogin = isSqlInstanceLogin;
    }

    /**
     * Combines fields with the usual 31 multiplier. It includes outdated but leaves out
     * isDiscoveryEnabled and isFQDNEnabled, so it does not mirror the field set used in equals.
     */
    @Override
    public int hashCode() {
        int result = browserJobSchedule != null ? browserJobSchedule.hashCode() : 0;
        result = 31 * result + (networkJobSchedule != null ? networkJobSchedule.hashCode() : 0);
        result = 31 * result + (ipRanges != null ? ipRanges.hashCode() : 0);
        result = 31 * result + (ports != null ? ports.hashCode() : 0);
        result = 31 * result + (registryProbeEnabled ? 1 : 0);
        result = 31 * result + (scmProbeEnabled ? 1 : 0);
        result = 31 * result + (tcpProbeEnabled ? 1 : 0);
        result = 31 * result + (udpProbeEnabled ? 1 : 0);
        result = 31 * result + (wmiProbeEnabled ? 1 : 0);
        result = 31 * result + (discoveredByTwoMethods ? 1 : 0);
        result = 31 * result + (versionValidated ? 1 : 0);
        result = 31 * result + (outdated ? 1 : 0);
        return result;
    }
}
