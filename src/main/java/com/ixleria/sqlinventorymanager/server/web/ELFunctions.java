package com.ixleria.sqlinventorymanager.server.web;

/**
 * The product's name for the framework label functions. All its statics (getLabel, getMessage,
 * getLabelWithParams, getImageURL, ...) are inherited from the framework class.
 */
public class ELFunctions extends com.ixleria.server.web.ELFunctions {
}
