/*
 * Kinds of SQL action item; ordinal() follows the declared order.
 */
package com.ixleria.sqlinventorymanager.rest.alerts;

public enum SQLActionItemType {
	ACTION_ITEM,
    SUMMARY,
    DETAIL
}
