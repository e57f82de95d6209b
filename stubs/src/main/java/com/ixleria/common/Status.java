// Stand-in for the outside framework interface com.ixleria.common.Status (not served).
package com.ixleria.common;

/**
 * A status shown in the UI: a numeric code, the label key of its state and the name of its icon.
 */
public interface Status {

	int getCode();

	String getState();

	String getIconURL();
}
