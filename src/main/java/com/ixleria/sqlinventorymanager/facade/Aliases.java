/*
 * Plain holder for one alias name and its data, tied to an instance id; Jackson maps it through
 * the underscore-named accessors and skips unknown JSON keys.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Alias name and data of an instance.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Aliases {

    /**
     * Primitive int, so it reads 0 when the JSON omits it.
     */
    private int instance_id;
    private String alias_name;
    private String alias_data;
	
    
    public int getInstance_id() {
        return instance_id;
    }

    public void setInstance_id(int instance_id) {
        this.instance_id = instance_id;
    }
    
    public String getAlias_name() {
		return alias_name;
	}

	public void setAlias_name(String string) {
		this.alias_name = string;
	}

	public String getAlias_data() {
		return alias_data;
	}

	public void setAlias_data(String alias_data) {
		this.alias_data = alias_data;
	}
}
