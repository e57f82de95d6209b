/*
 * Holds a fixed version string for the web component package.
 */
package com.ixleria.sqlinventorymanager.server.web.component;

public class Version {

    public static final String UID = "0.0.1";
}
