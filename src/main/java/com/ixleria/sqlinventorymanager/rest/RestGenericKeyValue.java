/*
 * Jackson bean holding one key and its display value, both strings, bound to Key and Value with
 * unknown properties ignored.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of a key/value lookup list (owners, locations, major versions).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestGenericKeyValue {

    /**
     * The key is a string here, unlike the Integer key of the custom field filter class.
     */
    @JsonProperty(value = "Key")
    private String key;

    @JsonProperty(value = "Value")
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
