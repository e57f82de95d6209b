// Stand-in for the outside framework class com.ixleria.ccl.ButtonActionController (not served).
package com.ixleria.ccl;

import org.zkoss.zul.Div;

/**
 * A plain container for a dialog's action buttons.
 */
public class ButtonActionController extends Div {

	private static final long serialVersionUID = 1L;
}
