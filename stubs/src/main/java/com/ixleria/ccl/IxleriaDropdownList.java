// Stand-in for the outside framework class com.ixleria.ccl.IxleriaDropdownList (not served).
package com.ixleria.ccl;

import org.zkoss.zul.Combobox;

/**
 * A combobox used as a drop-down list: the value is picked, not typed.
 */
public class IxleriaDropdownList extends Combobox {

	private static final long serialVersionUID = 1L;

	public IxleriaDropdownList() {
		setReadonly(true);
	}
}
