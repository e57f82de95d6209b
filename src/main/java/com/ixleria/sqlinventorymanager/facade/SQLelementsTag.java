package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixleria.core.tags.Tag;

/**
 * A tag as the product's service sends it; the name comes from the core Tag.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SQLelementsTag extends Tag {

	/**
	 * Jackson needs this no-argument constructor to build a tag when it reads JSON.
	 */
	public SQLelementsTag() {
		super();
	}

	public SQLelementsTag(String name) {
		super(name);
	}
}
