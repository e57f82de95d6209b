/*
 * Holds one IP range for discovery, together with the account and probe switches used on it,
 * mapped to JSON by Jackson. The password goes through the encrypting serializer pair. Every field
 * has a getter and setter, so the client can build a range and send it back. equals and hashCode
 * both use only the start and end addresses. Ranges that differ in id, account or probes but share
 * bounds therefore count as one in a set or map.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.sqlinventorymanager.rest.EncryptedStringDeserializer;
import com.ixleria.sqlinventorymanager.rest.EncryptedStringSerializer;

import java.util.Objects;

/**
 * An IP address range to discover, with its credentials and probe settings (the same JSON names
 * as DiscoveryConfiguration.DomainSettings). Two ranges are equal when their start and end
 * addresses are.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryIPRange {

	/**
	 * Null until the service has stored the range.
	 */
	@JsonProperty("Id")
	private Integer id;

	@JsonProperty("StartAddress")
	private String startAddress;

	@JsonProperty("EndAddress")
	private String endAddress;

	@JsonProperty("Enabled")
	private boolean enabled;

	@JsonProperty("AuthenticationType")
	private InstanceCredentials.AccountType type;

	@JsonProperty("UserName")
	private String userName;

	/**
	 * With NON_NULL, a range that has no password set writes no EncryptedPassword key.
	 */
	@JsonProperty("EncryptedPassword")
	@JsonDeserialize(using = EncryptedStringDeserializer.class)
	@JsonSerialize(using = EncryptedStringSerializer.class)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String encryptedPassword;

	/**
	 * Each Scan flag is a primitive. A flag missing from the JSON reads as false, and a new range
	 * starts with every probe off.
	 */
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

	@JsonProperty("DiscoveryBiServicesEnabled")
	private boolean discoveryBIServicesEnabled;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public InstanceCredentials.AccountType getType() {
		return type;
	}

	public void setType(InstanceCredentials.AccountType type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public boolean isScanBrowser() {
		return scanBrowser;
	}

	public void setScanBrowser(boolean scanBrowser) {
		this.scanBrowser = scanBrowser;
	}

	public boolean isScanRegistry() {
		return scanRegistry;
	}

	public void setScanRegistry(boolean scanRegistry) {
		this.scanRegistry = scanRegistry;
	}

	public boolean isScanScm() {
		return scanScm;
	}

	public void setScanScm(boolean scanScm) {
		this.scanScm = scanScm;
	}

	public boolean isScanTcp() {
		return scanTcp;
	}

	public void setScanTcp(boolean scanTcp) {
		this.scanTcp = scanTcp;
	}

	public boolean isScanWmi() {
		return scanWmi;
	}

	public void setScanWmi(boolean scanWmi) {
		this.scanWmi = scanWmi;
	}

	public boolean isDiscoveryBIServicesEnabled() {
		return discoveryBIServicesEnabled;
	}

	public void setDiscoveryBIServicesEnabled(boolean discoveryBIServicesEnabled) {
		this.discoveryBIServicesEnabled = discoveryBIServicesEnabled;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Comparing getClass rather than using instanceof means an instance of a subclass never
		// equals a plain DiscoveryIPRange, even with the same bounds.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DiscoveryIPRange that = (DiscoveryIPRange) o;
		// Objects.equals handles null, so two ranges whose bounds are both null are equal.
		return Objects.equals(startAddress, that.startAddress) && Objects.equals(endAddress, that.endAddress);
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals. Changing either address after the range is stored in
		// a HashSet or HashMap leaves the entry under its old hash, where lookups can't find it.
		return Objects.hash(startAddress, endAddress);
	}
}
