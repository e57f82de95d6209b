/*
 * Maps one discovery account to JSON and back. The password goes through the encrypting serializer
 * pair and is left out of the output when it is null. Natural ordering, as used by
 * Collections.sort, sorts a list by the order field, ascending. Every field but totalSize has a
 * setter, so the service is the only source of that count.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.sqlinventorymanager.rest.EncryptedStringDeserializer;
import com.ixleria.sqlinventorymanager.rest.EncryptedStringSerializer;

/**
 * One account that discovery tries, in ascending order. TotalSize is the total row count,
 * carried by every row of a page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryCredential implements Comparable<DiscoveryCredential> {

	@JsonProperty("Id")
	private Integer id;

	@JsonProperty("UserName")
	private String userName;

	/**
	 * Because of NON_NULL, a credential whose password was never set sends no EncryptedPassword
	 * key at all. There is no getter, so Java code can set the password but not read it back.
	 */
	@JsonProperty("EncryptedPassword")
	@JsonDeserialize(using = EncryptedStringDeserializer.class)
	@JsonSerialize(using = EncryptedStringSerializer.class)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String password;

	@JsonProperty("Order")
	private int order;

	@JsonProperty("TotalSize")
	private int totalSize;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getTotalSize() {
		return totalSize;
	}

	@Override
	public int compareTo(DiscoveryCredential other) {
		// Integer.compare cannot overflow the way subtraction can, as with Integer.MIN_VALUE minus
		// 1. Two credentials with the same order compare as 0, and the sort decides which comes
		// first.
		return Integer.compare(order, other.order);
	}
}
