package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A custom (inventory) field filter: the field id as key, the field name and the value looked for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyValue {

    /**
     * The custom field id is an Integer here, unlike RestGenericKeyValue, whose key is a string.
     */
    @JsonProperty(value = "Key")
    private Integer key;

    @JsonProperty(value = "Name")
    private String name;

    /**
     * The value looked for is sent as text, whatever type the custom field has.
     */
    @JsonProperty(value = "Value")
    private String value;

    public Integer getKey() {
        return key;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
