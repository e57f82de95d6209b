// Stand-in for the outside framework class com.ixleria.ccl.datetimepicker.DateTimePicker (not served).
package com.ixleria.ccl.datetimepicker;

import org.zkoss.zul.Datebox;

public class DateTimePicker extends Datebox {

	private static final long serialVersionUID = 1L;
}
