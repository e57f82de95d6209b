/*
 * Checks how a Yes/No inventory field value travels. The dialog's YesNoValues enum turns the shown
 * text into the stored form, InventoryFieldsFacade stores it, and the instance overview shows it
 * again as Yes or No.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.InstanceOverviewFacade;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldsFacade;
import com.ixleria.sqlinventorymanager.ui.dialogs.EditInventoryFieldValueDialog.YesNoValues;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class EditInventoryFieldValueDialogTest extends DialogTest {

	/**
	 * Reads the PCI Scope value from an instance's overview. get() throws if the instance has no
	 * such field.
	 */
	private static String pciScope(int instance) throws Exception {
		return InstanceOverviewFacade.getInstanceOverview(instance).getInstanceInventoryFields().stream()
				.filter(f -> "PCI Scope".equals(f.getName())).findFirst().get().getValue();
	}

	// a Yes/No value is stored as "true"/"false" and shown as Yes/No, as are the stored values of the estate.
	@Test
	public void yesNoValueIsStoredAndShownAsYesOrNo() throws Exception {
		int instance = newInstance("TESTDLG-VALUE\\A");
		InventoryField.UpdateCustomLevelInventoryFieldValueModel model = new InventoryField.UpdateCustomLevelInventoryFieldValueModel();
		model.setFieldId(2);
		model.setObjectId(instance);
		// NO in lower case, then capitalised, gives "No", which getByValue maps back to NO. Its
		// getName() is the stored form, checked just below as "false".
		model.setValue(YesNoValues.getByValue(StringUtils.capitalize(YesNoValues.NO.toString().toLowerCase())).getName());
		model.setValueId(-1);
		InventoryFieldsFacade.updateInstanceCustomField(model);
		assertEquals("false", model.getValue());
		assertEquals("No", pciScope(instance));
		// Instance 1 is not created by this test, so this reads a value already present in the
		// estate.
		assertEquals("Yes", pciScope(1));
	}
}
