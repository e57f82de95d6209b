// Stand-in for the outside framework class com.ixleria.ccl.IxleriaTextbox (not served).
package com.ixleria.ccl;

import org.zkoss.zul.Textbox;

public class IxleriaTextbox extends Textbox {

	private static final long serialVersionUID = 1L;
}
