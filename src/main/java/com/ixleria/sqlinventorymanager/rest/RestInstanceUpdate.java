/*
 * Wraps one SQLelementsInstance so Jackson writes it as a JSON object whose single member is
 * "instance".
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;

public class RestInstanceUpdate {

	/**
	 * Left out of the written JSON when null.
	 */
	@JsonProperty("instance")
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	private SQLelementsInstance instance;
	
	public RestInstanceUpdate(SQLelementsInstance rni) {
		this.instance = rni;
	}
	
	public SQLelementsInstance getInstance() {
		return instance;
	}
	
	public void setInstance(SQLelementsInstance instance) {
		this.instance = instance;
	}


}
