package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.server.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * convert a boolean "showing all" flag to either 'Show fewer recommendations' vs. 'Show all recommendations'
 *
 *
 */
public class ActionItemShowHideAllRecommendationsLabelConverter implements TypeConverter  {

    /**
     * One-way converter; nothing is written back to the bean.
     */
    public Object coerceToBean(Object arg0, Component arg1) {
        return null;
    }

    public Object coerceToUi(Object obj, Component comp) {
        // True means every recommendation is already showing, so the label offers to show fewer.
        if (obj != null && obj instanceof Boolean) {
            return ELFunctions.getLabel((Boolean) obj ? "Messages.show-fewer-recommendations" : "Messages.show-all-recommendations");
        }
        // Null or non-Boolean input yields an empty label.
        return "";
    }
}
