// Stand-in for the outside framework interface com.ixleria.cwf.model.CoreInstance (not served).
package com.ixleria.cwf.model;

public interface CoreInstance {

	int getId();

	String getName();
}
