/*
 * Carries one AWS account record (id, display name, access key, secret key and region endpoint)
 * for Jackson to bind to and from JSON keys that match the field names.
 */
package com.ixleria.sqlinventorymanager.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Extra keys in incoming JSON are skipped instead of raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AWSAccountDetails {
	
	/**
	 * This field is public and the others are private, but each is annotated, so all five bind the
	 * same way; an absent account_id stays 0.
	 */
	@JsonProperty("account_id")
	public int account_id;
	
	@JsonProperty("aws_account_name")
	private String aws_account_name;
	
	@JsonProperty( "aws_access_key")
	private String aws_access_key;
	
	@JsonProperty( "aws_secret_key")
	private String aws_secret_key;
	
	@JsonProperty( "aws_region_endpoint")
	private String aws_region_endpoint;

	public int getAccount_id() {
		return account_id;
	}

	public void setAccount_id(int account_id) {
		this.account_id = account_id;
	}

	public String getAws_access_key() {
		return aws_access_key;
	}

	public void setAws_access_key(String aws_access_key) {
		this.aws_access_key = aws_access_key;
	}

	public String getAws_secret_key() {
		return aws_secret_key;
	}

	public void setAws_secret_key(String aws_secret_key) {
		this.aws_secret_key = aws_secret_key;
	}

	public String getAws_region_endpoint() {
		return aws_region_endpoint;
	}

	public void setAws_region_endpoint(String aws_region_endpoint) {
		this.aws_region_endpoint = aws_region_endpoint;
	}

	public String getAws_account_name() {
		return aws_account_name;
	}

	public void setAws_account_name(String aws_account_name) {
		this.aws_account_name = aws_account_name;
	}

	@Override
	public String toString() {
		// Lists every field value in declaration order.
		return "AWSAccountDetails [account_id=" + account_id + ", aws_account_name=" + aws_account_name
				+ ", aws_access_key=" + aws_access_key + ", aws_secret_key=" + aws_secret_key + ", aws_region_endpoint="
				+ aws_region_endpoint + "]";
	}

	

}
