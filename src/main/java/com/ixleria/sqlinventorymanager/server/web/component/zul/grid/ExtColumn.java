package com.ixleria.sqlinventorymanager.server.web.component.zul.grid;

import org.zkoss.zul.Column;

/**
 * Custom implementation of Column
 *
 */
public class ExtColumn extends Column {

    /**
     * Id representation of the class
     */
    static final long serialVersionUID = 1L;

}
