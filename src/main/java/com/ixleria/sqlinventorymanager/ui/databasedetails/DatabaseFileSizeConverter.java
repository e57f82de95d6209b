/*
 * Turns a DatabaseFile's current size in megabytes into display text through
 * NonLocalizedByteSizeFormatter for one-way ZK binding. Null or any value that is not a
 * DatabaseFile gives an empty string, and coerceToBean always returns null, so edits are never
 * written back.
 */
package com.ixleria.sqlinventorymanager.ui.databasedetails;

import com.ixleria.sqlinventorymanager.facade.DatabaseFile;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

import util.NonLocalizedByteSizeFormatter;

public class DatabaseFileSizeConverter implements TypeConverter
{
    @Override
    public Object coerceToUi( Object val, Component component )
    {
        if (val != null && val instanceof DatabaseFile)
        {
            DatabaseFile file = (DatabaseFile) val;
          // Unlike the max-size converter, there is no auto-grow or zero check, so a size of 0 is
          // formatted like any other.
          return NonLocalizedByteSizeFormatter.getFriendlyStringFromMb( file.getSizeMB() );
        }
        else
            return "";
    }
    @Override
    public Object coerceToBean(Object val, Component component) {
        return null;
    }
}
