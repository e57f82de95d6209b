package com.ixleria.sqlinventorymanager.server.web.component.zul.grid;

import org.zkoss.zul.Listheader;

/**
 * Custom implementation of Listheader
 *
 */
public class ExtListheader extends Listheader {

    /**
     * Id representation of the class
     */
    static final long serialVersionUID = 1L;

}
