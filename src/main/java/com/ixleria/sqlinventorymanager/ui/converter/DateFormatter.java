package com.ixleria.sqlinventorymanager.ui.converter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.zkoss.bind.BindContext;
import org.zkoss.bind.Converter;
import org.zkoss.util.Locales;
import org.zkoss.zk.ui.Component;

/**
 * MVVM date converter: formats a Date with the binding's "format" argument
 * (e.g. @converter(vm.dateConverter, format='MMM dd yyyy HH:mm')), or else as a medium date and
 * short time in the current locale. Non-Date values give an empty string.
 */
public class DateFormatter implements Converter {

    @Override
    public Object coerceToUi(Object val, Component component, BindContext ctx) {
        // Null is not a Date, so it also gives an empty string.
        if (val instanceof Date) {
            // The argument is used through toString; an invalid pattern makes SimpleDateFormat
            // throw IllegalArgumentException.
            Object format = ctx.getConverterArg("format");
            // A new format on each call, since SimpleDateFormat must not be shared across threads.
            DateFormat dateFormat = (format != null)
                    ? new SimpleDateFormat(format.toString(), Locales.getCurrent())
                    : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locales.getCurrent());
            return dateFormat.format((Date) val);
        }
        return "";
    }

    @Override
    public Object coerceToBean(Object val, Component component, BindContext ctx) {
        // One-way: nothing is converted back to the bean.
        return null;
    }
}
