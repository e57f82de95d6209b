/*
 * Extends the Database data object with one extra boolean, read and written by Jackson under the
 * JSON key "Selected"; unknown incoming keys are ignored and null-valued properties are left out
 * on output.
 */
package com.ixleria.sqlinventorymanager.core.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.sqlinventorymanager.facade.Database;

/**
 * Selected database - is used to expose additional "Selected" field
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SelectedDatabase
        extends Database {

    /**
     * Primitive, so a payload without "Selected" yields false.
     */
    private boolean selected;

    @JsonProperty("Selected")
    public boolean isSelected() {
        return selected;
    }

    @JsonProperty("Selected")
    public void setSelected(boolean value) {
        selected = value;
    }
}
