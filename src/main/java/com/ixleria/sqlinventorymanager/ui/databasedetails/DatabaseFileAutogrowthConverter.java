/*
 * Renders a database file's autogrowth setting for display: the Off label when autogrowth is
 * disabled, the growth percent with a percent sign for percentage growth (10 becomes "10%"), and
 * otherwise the growth in MB through the byte-size formatter. Anything that isn't a DatabaseFile
 * shows as empty text, and coerceToBean returns null for any input.
 */
package com.ixleria.sqlinventorymanager.ui.databasedetails;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.DatabaseFile;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

import util.NonLocalizedByteSizeFormatter;

public class DatabaseFileAutogrowthConverter implements TypeConverter {

	public Object coerceToBean(Object obj, Component comp) {
		return null;
	}

	public Object coerceToUi(Object obj, Component comp) {
		if ((obj != null) && (obj instanceof DatabaseFile)) {
			DatabaseFile databaseFile = (DatabaseFile) obj;
			if (!databaseFile.getIsAutoGrow()) {
				return ELFunctions.getLabel("Messages.off");
			} else {
				if (databaseFile.getIsPercentGrowth()) {
					int growthPercent = databaseFile.getGrowthPercent();
					return Integer.toString(growthPercent) + "%";
				} else {
					return NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(databaseFile.getGrowthMB());
				}
			}
		} else {
			return "";
		}
	}

}
