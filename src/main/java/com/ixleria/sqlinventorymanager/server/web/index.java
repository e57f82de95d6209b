/*
 * Declares a class with no fields, methods or behavior of its own.
 */
package com.ixleria.sqlinventorymanager.server.web;

public class index {

}
