/*
 * Carries one Azure account record (id, name, tenant, client id, client secret, subscription id
 * and an integer account type) for Jackson to bind to and from JSON. The snake_case keys match the
 * field names, with one exception: the Java field azureAccountType uses the key "account_type".
 * Keys that this class does not declare are ignored when reading.
 */
package com.ixleria.sqlinventorymanager.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AzureAccountDetails {

	/**
	 * account_id and azure_account_name are public while the rest are private; the annotations
	 * bind both kinds the same way. A missing account_id reads as 0.
	 */
	@JsonProperty("account_id")
	public int account_id;

	@JsonProperty("azure_account_name")
	public String azure_account_name;

	@JsonProperty("azure_tenant_id")
	private String azure_tenant_id;

	@JsonProperty("azure_client_id")
	private String azure_client_id;

	@JsonProperty("azure_client_secret")
	private String azure_client_secret;

	@JsonProperty("azure_subscription_id")
	private String azure_subscription_id;

	/**
	 * The annotation ties this field to the JSON key "account_type", so {"account_type": 2} sets
	 * it to 2. The Java name can change freely, but changing the key breaks existing payloads. A
	 * missing key leaves it at 0.
	 */
	@JsonProperty("account_type")
	private int azureAccountType;
	
	public int getAccount_id() {
		return account_id;
	}

	public void setAccount_id(int account_id) {
		this.account_id = account_id;
	}

	/**
	 * @return the azureAccountType
	 */
	public int getAzureAccountType() {
		return azureAccountType;
	}

	/**
	 * @param azureAccountType the azureAccountType to set
	 */
	public void setAzureAccountType(int azureAccountType) {
		this.azureAccountType = azureAccountType;
	}

	public String getAzure_tenant_id() {
		return azure_tenant_id;
	}

	public void setAzure_tenant_id(String azure_tenant_id) {
		this.azure_tenant_id = azure_tenant_id;
	}

	public String getAzure_client_id() {
		return azure_client_id;
	}

	public void setAzure_client_id(String azure_client_id) {
		this.azure_client_id = azure_client_id;
	}

	public String getAzure_client_secret() {
		return azure_client_secret;
	}

	public void setAzure_client_secret(String azure_client_secret) {
		this.azure_client_secret = azure_client_secret;
	}

	public String getAzure_subscription_id() {
		return azure_subscription_id;
	}

	public void setAzure_subscription_id(String azure_subscription_id) {
		this.azure_subscription_id = azure_subscription_id;
	}

	/**
	 * @return the azure_account_name
	 */
	public String getAzure_account_name() {
		return azure_account_name;
	}

	/**
	 * @param azure_account_name the azure_account_name to set
	 */
	public void setAzure_account_name(String azure_account_name) {
		this.azure_account_name = azure_account_name;
	}

	@Override
	public String toString() {
		// Prints every field, including the account type under its Java name, not its JSON key.
		return "AzureAccountDetails [account_id=" + account_id + ", azure_account_name=" + azure_account_name
				+ ", azure_tenant_id=" + azure_tenant_id + ", azure_client_id=" + azure_client_id
				+ ", azure_client_secret=" + azure_client_secret + ", azure_subscription_id=" + azure_subscription_id
				+ ", azureAccountType=" + azureAccountType + "]";
	}


}
