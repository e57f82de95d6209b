// Stand-in for the outside framework class com.ixleria.dashboard.ui.widget.DashboardWidget (not served).
package com.ixleria.dashboard.ui.widget;

import org.zkoss.zul.Div;

/**
 * A dashboard widget: the root of a widget page, composed by a DashboardBaseWidgetComposer.
 */
public class DashboardWidget extends Div {

	private static final long serialVersionUID = 1L;
}
