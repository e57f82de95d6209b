/*
 * Shows a database file's growth limit as display text for a ZK data binding; it works one way
 * only, since coerceToBean always returns null. A file that does not auto-grow shows the "n/a"
 * label, a limit below 1 MB shows the "unlimited" label, and any other limit goes through
 * NonLocalizedByteSizeFormatter.
 */
package com.ixleria.sqlinventorymanager.ui.databasedetails;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.DatabaseFile;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

import util.NonLocalizedByteSizeFormatter;

public class DatabaseFileMaxSizeConverter implements TypeConverter
{
    @Override
    public Object coerceToUi( Object val, Component component )
    {
        // Any value that is not a DatabaseFile, including null, gives an empty string.
        if ( val != null && val instanceof  DatabaseFile)
        {
            DatabaseFile file = (DatabaseFile) val;
            if ( ! file.getIsAutoGrow())
                return ELFunctions.getLabel( "Labels.n-a" );
            // A limit of 0 or -1 lands here as "unlimited", while a limit of 1 or 2048 is passed
            // on to the formatter.
            if (file.getMaxSizeMB() < 1)
                return ELFunctions.getLabel( "Labels.unlimited" );
            return NonLocalizedByteSizeFormatter.getFriendlyStringFromMb( ((DatabaseFile) val).getMaxSizeMB() );
        }
        else
            return "";
    }

    @Override
    public Object coerceToBean(Object val, Component component) {
        return null;
    }
}
