/*
 * Maps a registered SQL Server instance to JSON in both directions. NON_NULL on the class leaves
 * null fields out of written JSON, and that is how a bulk template marks a value as not given.
 * Primitive fields such as id, port, enabled and attemptLogin can't be null, so they are always
 * written and a template can't leave them out. Getters marked @JsonIgnore add derived values: an
 * alias that is never null, a sortable display version and a status worked out from enabled and
 * instanceState. nameWithAlias is never in the JSON and is set only by the client.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.sqlinventorymanager.common.InstanceStatus;
import com.ixleria.sqlinventorymanager.helpers.InstanceHelper;
import com.ixleria.sqlinventorymanager.model.AWSAccountDetails;
import com.ixleria.sqlinventorymanager.model.AzureAccountDetails;

import java.util.List;

/**
 * A registered SQL Server instance as the service stores it. Also used as the template of a bulk
 * registration or update, where a null value (omitted from the JSON) means "not given".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SQLelementsInstance {

	/**
	 * A primitive, so a template without an id still writes 0.
	 */
	@JsonProperty("Id")
	private int id;

	@JsonProperty("SQLServerName")
	private String sqlServerName;

	/**
	 * Appended directly to the server name by the callers, so a missing alias reads as "".
	 */
	@JsonProperty("Alias")
	private String alias;

	@JsonProperty("SqlVersion")
	private String sqlVersion;

	@JsonProperty("DisplaySqlVersion")
	private String dispSqlVersion;

	@JsonProperty("DNS")
	private String dns;

	@JsonProperty("Port")
	private int port;

	@JsonProperty("Owner")
	private String owner;

	@JsonProperty("Location")
	private String location;

	@JsonProperty("Comments")
	private String comments;

	@JsonProperty("IsEnabled")
	private boolean enabled;

	/**
	 * Boxed so it can be absent: null is left out of the JSON and passed to InstanceStatus as it
	 * is.
	 */
	@JsonProperty("InstanceState")
	private Integer instanceState;

	@JsonProperty("InstanceType")
	private String instanceType;

	@JsonProperty("RegisteredInstanceType")
	private String registeredInstanceType;

	@JsonProperty("IsCloudInstance")
	private boolean cloudInstance;

	@JsonProperty("IsFullyLicensedwithSA")
	private boolean fullyLicensedWithSA;

	/**
	 * Nested credentials write their passwords through the encrypting serializer pair; a null
	 * value drops the key from the template.
	 */
	@JsonProperty("InstanceCredentials")
	private InstanceCredentials instanceCredentials;

	/**
	 * The cloud account the stored instance is attached to.
	 */
	@JsonProperty("AwsAccount")
	private AWSAccountDetails awsAccount;

	@JsonProperty("AzureAccount")
	private AzureAccountDetails azureAccount;

	/**
	 * Account details entered in a registration or credential test.
	 */
	@JsonProperty("AwsAccountDetails")
	private AWSAccountDetails awsAccountDetails;

	@JsonProperty("AzureAccountDetails")
	private AzureAccountDetails azureAccountDetails;

	/**
	 * AttemptLogin and SkipValidation are primitives, so every request sends them, as false unless
	 * their setters ran.
	 */
	@JsonProperty("AttemptLogin")
	private boolean attemptLogin;

	@JsonProperty("SkipValidation")
	private boolean skipValidation;

	/**
	 * Boxed, unlike the other flags, so a template can leave IntegratedSecurity out instead of
	 * sending false. The same holds for IntegratedWindowsImpersonation below.
	 */
	@JsonProperty("IntegratedSecurity")
	private Boolean integratedSecurity;

	@JsonProperty("IntegratedWindowsImpersonation")
	private Boolean integratedWindowsImpersonation;

	/**
	 * There is only a setter; a null list leaves Tags out of the request.
	 */
	@JsonProperty("Tags")
	private List<SQLelementsTag> tags;

	/**
	 * Display name for the instance combobox; set on the client only.
	 */
	@JsonIgnore
	private String nameWithAlias;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSqlServerName() {
		return sqlServerName;
	}

	public void setSqlServerName(String sqlServerName) {
		this.sqlServerName = sqlServerName;
	}

	@JsonIgnore
	public String getAlias() {
		// Returns "" in place of null, so for a null alias, server "SRV1" joined with it gives
		// "SRV1" and not "SRV1null".
		return alias == null ? "" : alias;
	}

	public String getSqlVersion() {
		return sqlVersion;
	}

	public String getDispSqlVersion() {
		return dispSqlVersion;
	}

	@JsonIgnore
	public String getDisplayVersionSortValue() {
		// Passes the display version to InstanceHelper.getSortValue on each call; the result is
		// never sent as JSON.
		return InstanceHelper.getSortValue(this.getDispSqlVersion());
	}

	public String getDns() {
		return dns;
	}

	public int getPort() {
		return port;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@JsonIgnore
	public InstanceStatus getStatus() {
		// Worked out anew on each call from the enabled flag and instanceState, with the first
		// argument fixed at true. A null instanceState is passed through unchanged.
		return InstanceStatus.getInstanceStatus(true, this.isEnabled(), this.instanceState);
	}

	public String getInstanceType() {
		return instanceType;
	}

	/**
	 * Several fields, this one included, have only a setter, but Jackson still writes them from
	 * their annotated fields.
	 */
	public void setRegisteredInstanceType(String registeredInstanceType) {
		this.registeredInstanceType = registeredInstanceType;
	}

	public boolean isCloudInstance() {
		return cloudInstance;
	}

	public void setCloudInstance(boolean cloudInstance) {
		this.cloudInstance = cloudInstance;
	}

	public void setFullyLicensedWithSA(boolean fullyLicensedWithSA) {
		this.fullyLicensedWithSA = fullyLicensedWithSA;
	}

	public InstanceCredentials getInstanceCredentials() {
		return instanceCredentials;
	}

	public void setInstanceCredentials(InstanceCredentials instanceCredentials) {
		this.instanceCredentials = instanceCredentials;
	}

	public AWSAccountDetails getAwsAccount() {
		return awsAccount;
	}

	public void setAwsAccount(AWSAccountDetails awsAccount) {
		this.awsAccount = awsAccount;
	}

	public AzureAccountDetails getAzureAccount() {
		return azureAccount;
	}

	public void setAzureAccount(AzureAccountDetails azureAccount) {
		this.azureAccount = azureAccount;
	}

	public void setAwsAccountDetails(AWSAccountDetails awsAccountDetails) {
		this.awsAccountDetails = awsAccountDetails;
	}

	public void setAzureAccountDetails(AzureAccountDetails azureAccountDetails) {
		this.azureAccountDetails = azureAccountDetails;
	}

	public void setAttemptLogin(boolean attemptLogin) {
		this.attemptLogin = attemptLogin;
	}

	public void setSkipValidation(boolean skipValidation) {
		this.skipValidation = skipValidation;
	}

	public void setIntegratedSecurity(Boolean integratedSecurity) {
		this.integratedSecurity = integratedSecurity;
	}

	public void setIntegratedWindowsImpersonation(Boolean integratedWindowsImpersonation) {
		this.integratedWindowsImpersonation = integratedWindowsImpersonation;
	}

	public void setTags(List<SQLelementsTag> tags) {
		this.tags = tags;
	}

	public String getNameWithAlias() {
		return nameWithAlias;
	}

	/**
	 * JSON never fills this field, so getNameWithAlias returns null until this setter has run.
	 */
	public void setNameWithAlias(String nameWithAlias) {
		this.nameWithAlias = nameWithAlias;
	}
}
