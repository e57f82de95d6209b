/*
 * Lets the user edit the value of one inventory field inside a modal window. doAfterCompose reads
 * the field from the execution argument and shows one input to match its type: a combobox for
 * pick-list and yes/no fields, a text box for open-ended fields, or a date picker for date fields.
 * onInitRenderLaterAddComboboxes then preselects the stored value. Saving builds an update model
 * and leaves it, with a cancelled flag of false, as attributes on the window before detaching it.
 * Cancelling compares the input with the stored value, asks for confirmation only when they
 * differ, and sets the cancelled flag to true.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.datetimepicker.DateTimePicker;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryField.PickListValue;
import com.ixleria.sqlinventorymanager.facade.InventoryField.UpdateCustomLevelInventoryFieldValueModel;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldType;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class EditInventoryFieldValueDialog extends ModalDialogTemplate {

	public static final String ZUL_URL = "dialogs/editInventoryFieldValueDialog.zul";
	public static final String INVENTORY_FIELD = "inventoryField";
	public static final String REQUEST_MODEL = "requestModel";
	public static final String EDITING_ACTION_CANCELLED = "editingActionCancelled";

	private static final long serialVersionUID = 1L;
	
	@Wire protected Textbox openEndedTextBox;
	@Wire protected DateTimePicker dateTextBox;
	@Wire protected Combobox valueCombobox;
	@Wire protected Label fieldNameLabel;
	@Wire protected Button cancelButton;
	
	/**
	 * Starts empty; only a pick-list field replaces it, with that field's sorted values.
	 */
	private ListModelList<PickListValue> pickListValues = new BindingListModelList<PickListValue>(new ArrayList<PickListValue>(), false);
	/**
	 * Backed by Arrays.asList over the enum constants, so it holds exactly YES and NO in
	 * declaration order.
	 */
	private ListModelList<YesNoValues> yesNoValues = new BindingListModelList<YesNoValues>(Arrays.asList(YesNoValues.values()), false);
	private InventoryField storedInventoryField = null;
	protected InventoryFieldType storedType = null;
	protected AnnotateDataBinder binder = null;	

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		
		binder = new AnnotateDataBinder(comp);
		// The instanceof test also rejects null; with no usable field argument nothing is shown or
		// bound, and only loadAll runs.
		if(Executions.getCurrent().getArg().get(INVENTORY_FIELD) != null && Executions.getCurrent().getArg().get(INVENTORY_FIELD) instanceof InventoryField){
			storedInventoryField = (InventoryField) Executions.getCurrent().getArg().get(INVENTORY_FIELD);
			storedType = storedInventoryField.getType();
			
			fieldNameLabel.setValue(storedInventoryField.getName());
			// Both non-combobox inputs start hidden, and each type branch reveals the one it
			// needs.
			openEndedTextBox.setVisible(false);
			dateTextBox.setVisible(false);
			if (InventoryFieldType.PICK_LIST.equals(storedType)){
				valueCombobox.setVisible(true);
				ArrayList<PickListValue> sortedValues = new ArrayList<PickListValue>(storedInventoryField.getValues());
				// Sorts ascending by the value text with case-sensitive compareTo, so "Zeta" comes
				// before "alpha".
				Collections.sort(sortedValues, new Comparator<InventoryField.PickListValue>() {

					@Override
					public int compare(PickListValue pickListValue1, PickListValue pickListValue2) {
						return pickListValue1.getValue().compareTo(pickListValue2.getValue());
					}
					
				});
				
				pickListValues = new BindingListModelList<PickListValue>(sortedValues, false);
				// The yes/no branch binds its model under this same name, so one combobox serves
				// both types.
				binder.bindBean("pickListValues", pickListValues);
				
			}
			else if (InventoryFieldType.YES_NO.equals(storedType)){
				valueCombobox.setVisible(true);
				binder.bindBean("pickListValues", yesNoValues);
			}
			else if (InventoryFieldType.OPEN_ENDED.equals(storedType)){
				openEndedTextBox.setVisible(true);
				valueCombobox.setVisible(false);
				// Assumes the value list has at least one element; onInitRenderLaterAddComboboxes
				// later sets the box again from getValue().
				openEndedTextBox.setValue(storedInventoryField.getValues().get(0).getValue());
			}
			else if (InventoryFieldType.DATE.equals(storedType)){
				dateTextBox.setVisible(true);
				valueCombobox.setVisible(false);
				Date date = null;
				// A null stored value (NullPointerException) or an unparsable one (any other
				// exception) both leave date null, so the picker starts empty.
				try {
					date = (new SimpleDateFormat("MM/dd/yyyy")).parse(storedInventoryField.getValues().get(0).getValue());
				} catch (NullPointerException e) {
					date = null;			
				} catch (Exception e) {
				}
				dateTextBox.setValue(date);
			}
		}
		binder.loadAll();
	}

	@Listen("onClick = #saveButton")
	public void saveEventHandler() {
		// validate throws before the model is built, so invalid text keeps the dialog open and
		// produces no result.
		validate();
		UpdateCustomLevelInventoryFieldValueModel model = new UpdateCustomLevelInventoryFieldValueModel();
		model.setFieldId(storedInventoryField.getId());
		// With no selection nothing but the field id is set on the model.
		if (InventoryFieldType.PICK_LIST.equals(storedType) && valueCombobox.getSelectedItem() != null){
			PickListValue chosenPickListValue = (PickListValue) valueCombobox.getSelectedItem().getValue();
			// Matches case-insensitively against the stored values to find the value id; if
			// several match, the last one wins.
			for (PickListValue listValue : storedInventoryField.getValues()) {
				if (listValue.getValue().equalsIgnoreCase(chosenPickListValue.getValue())) {
					model.setValue(chosenPickListValue.getValue());
					model.setValueId(listValue.getId());
				}
			}
			
		}
		else if (InventoryFieldType.YES_NO.equals(storedType) && valueCombobox.getSelectedItem() != null){
			// Assuming the item value is a YesNoValues constant: YES becomes "YES", then "yes",
			// then "Yes", which getByValue maps back to YES, and getName stores "true".
			model.setValue(YesNoValues.getByValue(StringUtils.capitalize(valueCombobox.getSelectedItem().getValue().toString().toLowerCase())).getName());
			// Types without a fixed value list store -1 as the value id.
			model.setValueId(-1);
		}
		else if (InventoryFieldType.OPEN_ENDED.equals(storedType)){
			model.setValue(openEndedTextBox.getValue());
			model.setValueId(-1);
		}
		else if (InventoryFieldType.DATE.equals(storedType)){
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
			// Stored as MM/dd/yyyy, e.g. 03/07/2024. An empty picker stores null.
			String dateValue = dateTextBox.getValue() == null ? null : dateFormat.format(dateTextBox.getValue());
			model.setValue(dateValue);
			model.setValueId(-1);
		}
		((Window) getSelf()).setAttribute(REQUEST_MODEL, model);
		((Window) getSelf()).setAttribute(EDITING_ACTION_CANCELLED, false);
		((Window) getSelf()).detach();		
	}

	private void validate() {
		// Always checks the open-ended box, even when it is hidden for other field types.
		String value = openEndedTextBox.getText().trim();
		// Comma, backslash, double quote and pipe are rejected.
		char[] notAllowedSymbols = new char[]{',','\\','\"','|'};
		if (value != null && StringUtils.containsAny(value, notAllowedSymbols)){
			throw new WrongValueException(openEndedTextBox, ELFunctions.getMessage("Labels.sqlinventorymanager.symbols-not-allowed"));
		}
	}

	@Listen("onClick = #cancelButton; onClick = #closeLink")
	public void closeEventHandler() {
		if (InventoryFieldType.YES_NO.equals(storedType) && valueCombobox.getSelectedItem() != null && !StringUtils.equalsIgnoreCase(storedInventoryField.getValue(), valueCombobox.getSelectedItem().getValue().toString())){
			showConfirmation();
		}
		else if (InventoryFieldType.OPEN_ENDED.equals(storedType) && !StringUtils.equals(StringUtils.defaultString(storedInventoryField.getValue()), openEndedTextBox.getValue())){
			showConfirmation();
		}
		else if (InventoryFieldType.DATE.equals(storedType) && !StringUtils.equals(storedInventoryField.getValue(), dateTextBox.getValue() == null ? null : new SimpleDateFormat("MM/dd/yyyy").format(dateTextBox.getValue()))){
			showConfirmation();
		}
		else if (InventoryFieldType.PICK_LIST.equals(storedType) && valueCombobox.getSelectedItem() != null){
			PickListValue chosenPickListValue = (PickListValue) valueCombobox.getSelectedItem().getValue();
			// A null stored value counts as changed once a non-null choice is made; otherwise
			// values are compared ignoring case.
			if (storedInventoryField.getValue() == null && chosenPickListValue.getValue() != null)
				showConfirmation();
			else if (storedInventoryField.getValue() != null && !storedInventoryField.getValue().equalsIgnoreCase(chosenPickListValue.getValue()))
				showConfirmation();
			else {
				((Window) getSelf()).setAttribute(EDITING_ACTION_CANCELLED, true);
				((Window) getSelf()).detach();
			}
		}
		else {
			((Window) getSelf()).setAttribute(EDITING_ACTION_CANCELLED, true);
			((Window) getSelf()).detach();
		}
		
	}
	
	/**
	 * When the user confirms, the dialog closes as cancelled; when the user declines, it stays
	 * open with the edits intact.
	 */
	private void showConfirmation() {
		if (WebUtil.showConfirmationBox("Labels.sqlinventorymanager.close-manage-inventory-fields-confirmation-message", "Labels.sqlinventorymanager.close-edit-server-value-confirmation-title")) {
			((Window) getSelf()).setAttribute(EDITING_ACTION_CANCELLED, true);
			((Window) getSelf()).detach();
		}
		
	}

	/**
	 * Selects or fills in the stored value once the combobox is first rendered.
	 */
	@Listen("onInitRenderLater = #valueCombobox")
	public void onInitRenderLaterAddComboboxes(Event evt){
		List<PickListValue> values = storedInventoryField.getValues();
		if (InventoryFieldType.PICK_LIST.equals(storedInventoryField.getType())){
			PickListValue defaultValue = new PickListValue();
			for(PickListValue listValue : values) {
				if (listValue.getValue().equalsIgnoreCase(storedInventoryField.getValue())) 
					defaultValue = listValue;
			}
			// Looks the match up in the sorted model so the index follows the order the combobox
			// shows.
			int selectedIndex = pickListValues.indexOf(defaultValue);
			valueCombobox.setSelectedIndex(selectedIndex);
		}
		else if (InventoryFieldType.OPEN_ENDED.equals(storedInventoryField.getType())){
			openEndedTextBox.setValue(storedInventoryField.getValue());
		}
		else if (InventoryFieldType.DATE.equals(storedInventoryField.getType())){
			Date date = null;
			try {
				// A ParseException is printed and leaves the picker empty.
				date = (new SimpleDateFormat("MM/dd/yyyy")).parse(storedInventoryField.getValue());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			dateTextBox.setValue(date);
		}
		else if (InventoryFieldType.YES_NO.equals(storedInventoryField.getType())){
			// getByValue expects the display text ("Yes" or "No", any case); with no match it
			// returns null, indexOf gives -1, and nothing is selected.
			int selectedIndex = yesNoValues.indexOf(YesNoValues.getByValue(storedInventoryField.getValue()));
			valueCombobox.setSelectedIndex(selectedIndex);
		}
		// Focus goes to Cancel, so the default action closes the dialog.
		cancelButton.setFocus(true);
	}
	
	/**
	 * Pairs the display text (value) with the stored string (name: "true" or "false"). Both
	 * lookups ignore case and return null when nothing matches.
	 */
	public enum YesNoValues {

		YES("Yes", "true"), NO("No", "false");

		private String value;
		private String name;
		
		
		private YesNoValues(String value, String name) {
			this.value = value;
			this.name = name;
		}
		
		public String getValue() {
			return value;
		}
		public String getName() {
			return name;
		}

		public static YesNoValues getByName(String value){
			for (YesNoValues fieldValue : YesNoValues.values()) {
				if(fieldValue.getName().equalsIgnoreCase(value)){
					return fieldValue;
				}
			}
			return null;
		}
		
		public static YesNoValues getByValue(String value){
			for (YesNoValues fieldValue : YesNoValues.values()) {
				if(fieldValue.getValue().equalsIgnoreCase(value)){
					return fieldValue;
				}
			}
			return null;
		}
	}
}
