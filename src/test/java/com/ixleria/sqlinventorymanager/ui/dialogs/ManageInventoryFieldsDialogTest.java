/*
 * Checks custom inventory fields end to end through InventoryFieldsFacade. A pick-list field is
 * created, an instance's value is set, the objects using a value are found and moved to another
 * value, the value list is edited, and the field is removed. A second test runs
 * EditInventoryFieldDialog.validate on names and values typed into textboxes assigned directly.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.InstanceOverviewFacade;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryField.PickListValue;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldLevel;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldType;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldsFacade;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;
import org.zkoss.zul.Textbox;

public class ManageInventoryFieldsDialogTest extends DialogTest {

	/**
	 * Builds one pick-list entry. Below, the id is 0 for entries of a new field, a stored id to
	 * keep an entry, and -1 for an entry being added.
	 */
	private static PickListValue value(int id, String text, boolean isDefault) {
		PickListValue value = new PickListValue();
		value.setId(id);
		value.setValue(text);
		value.setIsDefault(isDefault);
		return value;
	}

	/**
	 * The same text goes into both the pick-list box and the open-ended box, so validate sees the
	 * value whichever box the chosen type reads.
	 */
	private static EditInventoryFieldDialog dialog(String name, String type, String value) {
		EditInventoryFieldDialog dialog = new EditInventoryFieldDialog();
		dialog.nameTextbox = new Textbox(name);
		dialog.typeCombobox = combo(InventoryFieldType.getByName(type));
		dialog.pickListTextBox = new Textbox(value);
		dialog.openEndedTextBox = new Textbox(value);
		return dialog;
	}

	// a pick-list field is added; before a value in use is edited away its objects move to the chosen value;
	// a case-only change keeps the stored value; Remove deletes the field.
	@Test
	public void pickListFieldIsAddedEditedAndRemoved() throws Exception {
		InventoryField field = new InventoryField();
		// With NEW_ITEM_ID as its id, the update call creates the field, which is then looked up
		// by name.
		field.setId(EditInventoryFieldDialog.NEW_ITEM_ID);
		field.setName("TESTDLG Tier");
		field.setLevel(InventoryFieldLevel.INSTANCE);
		field.setType(InventoryFieldType.PICK_LIST);
		field.setValues(Arrays.asList(value(0, "High", true), value(0, "Low", false)));
		InventoryFieldsFacade.updateInventoryField(Arrays.asList(field));
		InventoryField added = InventoryFieldsFacade.getCustomInventoryFieldByName("TESTDLG Tier");
		assertNull(InventoryFieldsFacade.getCustomInventoryFieldByName("TESTDLG no such field"));
		// The stored ids are read back in list order: High first, Low second.
		int high = added.getValues().get(0).getId();
		int low = added.getValues().get(1).getId();
		int instance = newInstance("TESTDLG-FIELD\\A");
		InventoryField.UpdateCustomLevelInventoryFieldValueModel set = new InventoryField.UpdateCustomLevelInventoryFieldValueModel();
		set.setFieldId(added.getId());
		set.setObjectId(instance);
		set.setValue("Low");
		set.setValueId(low);
		InventoryFieldsFacade.updateInstanceCustomField(set);
		InventoryField.CheckPickListValueRequestModel check = new InventoryField.CheckPickListValueRequestModel();
		check.setFieldId(added.getId());
		check.setLevel(InventoryFieldLevel.INSTANCE);
		check.setValueId(low);
		// checkCustomField finds the objects holding Low, and the new instance is the first one
		// found.
		assertEquals(instance, InventoryFieldsFacade.checkCustomField(check).get(0).getObjectId());
		InventoryField.UpdatePickListValueModel move = new InventoryField.UpdatePickListValueModel();
		move.setFieldId(added.getId());
		move.setNewValue("High");
		move.setNewValueId(high);
		move.setIds(Arrays.asList(instance));
		// The move runs before the edit that drops Low, so the instance already points at High
		// when Low is removed.
		InventoryFieldsFacade.updateCustomFieldValue(Arrays.asList(move));
		// High keeps its id but is renamed HIGH, Low is left out, and Medium is added with id -1.
		added.setValues(Arrays.asList(value(high, "HIGH", true), value(-1, "Medium", false)));
		InventoryFieldsFacade.updateInventoryField(Arrays.asList(added));

		InventoryField edited = InventoryFieldsFacade.getCustomInventoryFieldById(added.getId());
		assertEquals(high, edited.getValues().get(0).getId());
		// The default value text joins the values with ", " and marks the default one.
		assertEquals("HIGH (Default), Medium", edited.getDefaultValue());
		// The overview still reads "High", not "HIGH".
		assertEquals("High", InstanceOverviewFacade.getInstanceOverview(instance).getInstanceInventoryFields().stream()
				.filter(f -> f.getId().equals(added.getId())).findFirst().get().getValue());
		InventoryFieldsFacade.removeCustomFields(Arrays.asList(added.getId()));
		assertNull(InventoryFieldsFacade.getCustomInventoryFieldByName("TESTDLG Tier"));
	}

	// no , \ " | in names and values; names of 1-30 characters; a pick list needs values of up to 100.
	@Test
	public void fieldNameAndValuesFollowTheRules() {
		String symbols = "Labels.sqlinventorymanager.symbols-not-allowed";
		// A comma in the name is one of the forbidden symbols.
		rejected(() -> dialog("a,b", "Picklist", "x").validate(), symbols);
		rejected(() -> dialog("  ", "Picklist", "x").validate(), "Labels.sqlinventorymanager.inventory-field-name-cannot-be-empty");
		// 31 characters is one over the name limit. 30 characters passes at the end of the test.
		rejected(() -> dialog(StringUtils.repeat("n", 31), "Picklist", "x").validate(), "Labels.sqlinventorymanager.inventory-field-name-length");
		// A pick list made only of whitespace lines counts as empty.
		rejected(() -> dialog("Tier", "Picklist", " \n ").validate(), "Labels.sqlinventorymanager.inventory-field-picklist-value-cannot-be-empty");
		// Values go one per line, and a forbidden symbol in any line rejects the whole list.
		rejected(() -> dialog("Tier", "Picklist", "ok\nx|y").validate(), symbols);
		// 101 characters is one over the value limit.
		rejected(() -> dialog("Tier", "Picklist", "ok\n" + StringUtils.repeat("v", 101)).validate(), "Labels.sqlinventorymanager.picklist-value-length");
		// Open-ended values are checked for the same symbols.
		rejected(() -> dialog("Tier", "Open Ended", "a\"b").validate(), symbols);
		dialog(StringUtils.repeat("n", 30), "Picklist", "High\nLow").validate();
	}
}
