package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.InstanceOverviewFacade;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryField.PickListValue;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldLevel;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldType;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldsFacade;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Textbox;

public class ManageInventoryFieldsDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static PickListValue value(int id, String text, boolean isDefault) {
		PickListValue value = new PickListValue();
		value.setId(id);
		value.setValue(text);
		value.setIsDefault(isDefault);
		return value;
	}

	private static String instanceValue(int instance, int fieldId) throws Exception {
		return InstanceOverviewFacade.getInstanceOverview(instance).getInstanceInventoryFields().stream()
				.filter(f -> f.getId() == fieldId).findFirst().get().getValue();
	}

	// J24: a pick-list field is added; editing it away from a value in use first moves its objects to the chosen
	// value, a case-only change keeps the stored value; Remove deletes the field.
	@Test
	public void pickListFieldIsAddedEditedAndRemoved() throws Exception {
		InventoryField field = new InventoryField();
		field.setId(EditInventoryFieldDialog.NEW_ITEM_ID);
		field.setName("TESTDLG Tier");
		field.setLevel(InventoryFieldLevel.INSTANCE);
		field.setType(InventoryFieldType.PICK_LIST);
		field.setValues(Arrays.asList(value(0, "High", true), value(0, "Low", false)));
		InventoryFieldsFacade.updateInventoryField(Arrays.asList(field));
		InventoryField added = InventoryFieldsFacade.getCustomInventoryFieldByName("TESTDLG Tier");
		assertNull(InventoryFieldsFacade.getCustomInventoryFieldByName("TESTDLG no such field"));
		assertTrue(InventoryFieldsFacade.getCustomInventoryFields("0", "0").stream().anyMatch(f -> f.getId().equals(added.getId())));
		PickListValue high = added.getValues().stream().filter(v -> v.getValue().equals("High")).findFirst().get();
		PickListValue low = added.getValues().stream().filter(v -> v.getValue().equals("Low")).findFirst().get();

		int instance = DialogData.newInstance("TESTDLG-FIELD\\A");
		InventoryField.UpdateCustomLevelInventoryFieldValueModel set = new InventoryField.UpdateCustomLevelInventoryFieldValueModel();
		set.setFieldId(added.getId());
		set.setObjectId(instance);
		set.setValue("Low");
		set.setValueId(low.getId());
		InventoryFieldsFacade.updateInstanceCustomField(set);

		InventoryField.CheckPickListValueRequestModel check = new InventoryField.CheckPickListValueRequestModel();
		check.setFieldId(added.getId());
		check.setLevel(InventoryFieldLevel.INSTANCE);
		check.setValueId(low.getId());
		List<InventoryField.CheckPickListValueResponseModel> users = InventoryFieldsFacade.checkCustomField(check);
		assertEquals(1, users.size());
		assertEquals(instance, users.get(0).getObjectId());
		InventoryField.UpdatePickListValueModel move = new InventoryField.UpdatePickListValueModel();
		move.setFieldId(added.getId());
		move.setLevel(InventoryFieldLevel.INSTANCE);
		move.setNewValue("High");
		move.setNewValueId(high.getId());
		move.setOldValueId(low.getId());
		move.setIds(Arrays.asList(instance));
		InventoryFieldsFacade.updateCustomFieldValue(Arrays.asList(move));
		added.setValues(Arrays.asList(value(high.getId(), "HIGH", true), value(-1, "Medium", false)));
		InventoryFieldsFacade.updateInventoryField(Arrays.asList(added));

		InventoryField edited = InventoryFieldsFacade.getCustomInventoryFieldById(added.getId());
		assertEquals(2, edited.getValues().size());
		assertEquals(high.getId(), edited.getValues().get(0).getId());
		assertEquals("HIGH (Default), Medium", edited.getDefaultValue());
		assertEquals("High", instanceValue(instance, added.getId()));

		InventoryFieldsFacade.removeCustomFields(Arrays.asList(added.getId()));
		assertNull(InventoryFieldsFacade.getCustomInventoryFieldByName("TESTDLG Tier"));
	}

	// J24: names and values are checked: no , \ " |, a name of 1-30 characters, a pick list needs values of up to 100.
	@Test
	public void fieldNameAndValuesFollowTheRules() {
		String[][] cases = {
				{"a,b", "Picklist", "x", "Labels.sqlinventorymanager.symbols-not-allowed"},
				{"  ", "Picklist", "x", "Labels.sqlinventorymanager.inventory-field-name-cannot-be-empty"},
				{StringUtils.repeat("n", 31), "Picklist", "x", "Labels.sqlinventorymanager.inventory-field-name-length"},
				{"Tier", "Picklist", " \n ", "Labels.sqlinventorymanager.inventory-field-picklist-value-cannot-be-empty"},
				{"Tier", "Picklist", "ok\nx|y", "Labels.sqlinventorymanager.symbols-not-allowed"},
				{"Tier", "Picklist", "ok\n" + StringUtils.repeat("v", 101), "Labels.sqlinventorymanager.picklist-value-length"},
				{"Tier", "Open Ended", "a\"b", "Labels.sqlinventorymanager.symbols-not-allowed"}};
		for (String[] row : cases) {
			try {
				dialog(row[0], row[1], row[2]).validate();
				fail(Arrays.toString(row) + " accepted");
			} catch (WrongValueException e) {
				assertEquals(ELFunctions.getMessage(row[3]), e.getMessage());
			}
		}
		dialog(StringUtils.repeat("n", 30), "Picklist", "High\nLow").validate();
	}

	private static EditInventoryFieldDialog dialog(String name, String type, String value) {
		EditInventoryFieldDialog dialog = new EditInventoryFieldDialog();
		dialog.nameTextbox = new Textbox(name);
		dialog.typeCombobox = DialogData.combo(InventoryFieldType.getByName(type));
		dialog.pickListTextBox = new Textbox(value);
		dialog.openEndedTextBox = new Textbox(value);
		return dialog;
	}
}
