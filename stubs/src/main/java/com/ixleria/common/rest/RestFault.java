// Stand-in for the outside framework class com.ixleria.common.rest.RestFault (not served).
package com.ixleria.common.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The body of a 500 answer: {"Message": "..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestFault implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("Message")
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
