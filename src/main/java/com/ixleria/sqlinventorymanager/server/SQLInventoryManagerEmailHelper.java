package com.ixleria.sqlinventorymanager.server;

import com.ixleria.sqlinventorymanager.helpers.InventoryManagerEmailHelper;

/**
 * E-mail address checks for the product's dialogs. isValidEmailAddress and
 * IsValidEmailAddressList are inherited from the framework EmailHelper.
 */
public class SQLInventoryManagerEmailHelper extends InventoryManagerEmailHelper {
}
