// Stand-in for the outside framework class com.ixleria.server.web.component.zul.grid.ExtColumn (not served).
package com.ixleria.server.web.component.zul.grid;

import org.zkoss.zul.Column;

/**
 * A grid column.
 */
public class ExtColumn extends Column {

	private static final long serialVersionUID = 1L;
}
