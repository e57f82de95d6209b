/*
 * Lets a user add a new custom inventory field or edit an existing one: its name, level, type, and
 * default value or pick-list values. The opener passes an argument map with the operation and,
 * when editing, the field. doAfterCompose reads that map and locks level and type in edit mode.
 * onInitRenderLaterAddComboboxes then fills the value inputs and selects the combobox entries, and
 * onChangingTypeCombobox shows only the inputs for the chosen type. On save, validate runs and a
 * fresh InventoryField is built; in edit mode, checkPickListValues may ask the server, through
 * callPrompt, to move objects off removed pick-list values. The result and a cancelled flag are
 * left as window attributes before the window detaches.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.datetimepicker.DateTimePicker;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldLevel;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldType;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldsFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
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
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class EditInventoryFieldDialog extends ModalDialogTemplate {
    private static final long serialVersionUID = 1L;

    public static final String ZUL_URL = "dialogs/editInventoryFieldDialog.zul";

    /**
     * Key used twice: in the argument map it carries the field to edit, and on the window after a
     * save it carries the newly built InventoryField.
     */
    public static final String INVENTORY_FIELD = "inventoryField";

    /**
     * Window attribute set to false on save and to true when a close is confirmed or an unchanged
     * edit is closed; an add closed with an empty name leaves it unset.
     */
    public static final String INVENTORY_FIELD_CANCELLED = "inventoryFieldCancelled";

    /**
     * Argument-map key for the Operations value, which doAfterCompose reads into sentOperation.
     */
    public static final String INVENTORY_FIELD_OPERATION = "inventoryFieldOperation";

    public enum Operations {ADD, EDIT}

    /**
     * Id given to a field built in add mode.
     */
    public static final int NEW_ITEM_ID = -1;

    @Wire
    protected Label addValueLabel;

    @Wire
    protected Textbox openEndedTextBox;
    @Wire
    protected Hbox openEndedHbox;

    @Wire
    protected Hbox yesNoHbox;

    @Wire
    protected Hbox dateHbox;

    @Wire
    protected Hbox pickListHbox;

    @Wire
    protected DateTimePicker dateTextBox;

    @Wire
    protected Textbox pickListTextBox;

    @Wire
    protected Textbox nameTextbox;

    @Wire
    protected Combobox levelCombobox;

    @Wire
    protected Combobox typeCombobox;

    @Wire
    protected Radiogroup YesNoRadioGroup;

    @Wire
    protected Button saveButton;

    @Wire
    protected Checkbox allowNullCheckBox;

    /**
     * Both combobox models are bound by doAfterCompose under the names levelModel and
     * typeComboboxModel; the position of an entry here is the index later passed to
     * setSelectedIndex.
     */
    private ListModelList<InventoryFieldLevel> levelModel = new BindingListModelList(InventoryFieldLevel.getAll(), false);

    private ListModelList<InventoryFieldType> typeModel = new BindingListModelList(InventoryFieldType.getAll(), false);

    /**
     * Set only in edit mode when the argument is an InventoryField and null otherwise; most
     * branches test it together with sentOperation to tell add from edit.
     */
    private InventoryField storedInventoryField = null;

    /**
     * First stored value and type name, captured in edit mode; within this class storedType is
     * read only to decide on the allow-null checkbox.
     */
    protected String storedValue = null;

    protected String storedType = null;

    private Operations sentOperation;

    protected AnnotateDataBinder binder = null;

    /**
     * Written by callPrompt when the user confirms a replacement value; checkPickListValues resets
     * it to null before each prompt.
     */
    private String chosenPickListValue;

    @Override
    public void doAfterCompose(Window comp) throws Exception {
        super.doAfterCompose(comp);
        // The title defaults to the add label and is replaced below when editing.
        comp.setTitle(ELFunctions.getMessage("Labels.sqlinventorymanager.add-inventory-field"));

        binder = new AnnotateDataBinder(comp);
        // Null when the map holds no operation; the mode checks use Operations.X.equals(...), so a
        // null here matches neither add nor edit.
        sentOperation = (Operations) Executions.getCurrent().getArg().get(INVENTORY_FIELD_OPERATION);

        // Edit mode needs all three: an argument present, of type InventoryField, and the EDIT
        // operation; otherwise the form stays empty as for an add.
        if (Executions.getCurrent().getArg().get(INVENTORY_FIELD) != null && Executions.getCurrent().getArg().get(INVENTORY_FIELD) instanceof InventoryField && Operations.EDIT.equals(sentOperation)) {
            comp.setTitle(ELFunctions.getMessage("Labels.sqlinventorymanager.edit-inventory-field"));
            storedInventoryField = (InventoryField) Executions.getCurrent().getArg().get(INVENTORY_FIELD);
            // get(0) requires the edited field to carry at least one value.
            storedValue = storedInventoryField.getValues().get(0).getValue();
            storedType = storedInventoryField.getType().getName();
            nameTextbox.setValue(storedInventoryField.getName());

            // Level and type are fixed once a field exists; saveEventHandler copies them from the
            // stored field instead of reading these comboboxes.
            levelCombobox.setDisabled(true);
            typeCombobox.setDisabled(true);

            // onChangingTypeCombobox also shows this checkbox for pick lists; here the stored
            // allow-null flag is loaded into it.
            if (storedType.equals(InventoryFieldType.PICK_LIST.getName())) {
                allowNullCheckBox.setVisible(true);
                allowNullCheckBox.setChecked(storedInventoryField.getAllowNull());
            }

        }

        binder.bindBean("levelModel", levelModel);
        binder.bindBean("typeComboboxModel", typeModel);
        // loadAll pushes the two bound models into the page components.
        binder.loadAll();
    }

    @Listen("onClick = #saveButton")
    public void saveEventHandler() {
        // validate throws WrongValueException on bad input, which ends this handler before
        // anything is built or set on the window.
        validate();
        InventoryField inventoryField = new InventoryField();
        List<InventoryField.PickListValue> values = new ArrayList<>();
        InventoryField.PickListValue value = new InventoryField.PickListValue();
        // Id, level and type come from the stored field when editing and from the comboboxes when
        // adding; in both modes the name is read from the textbox and trimmed.
        if (storedInventoryField != null && Operations.EDIT.equals(sentOperation)) {
            inventoryField.setId(storedInventoryField.getId());
            inventoryField.setName(nameTextbox.getValue().trim());
            inventoryField.setLevel(storedInventoryField.getLevel());
            inventoryField.setType(storedInventoryField.getType());
        } else if (storedInventoryField == null && Operations.ADD.equals(sentOperation)) {
            inventoryField.setId(NEW_ITEM_ID);
            inventoryField.setName(nameTextbox.getValue().trim());
            inventoryField.setLevel(InventoryFieldLevel.getByName(levelCombobox.getValue()));
            inventoryField.setType(InventoryFieldType.getByName(typeCombobox.getValue()));
        }

        // Values follow the type selected in the combobox, which is disabled but still set in edit
        // mode. Open-ended, yes/no and date each yield a single default value.
        switch (InventoryFieldType.getByName(typeCombobox.getValue())) {
            case PICK_LIST:
                inventoryField.isAllowNull(allowNullCheckBox.isChecked());
                values = checkPickListValues();
                // A null list means the pick-list check stopped the save; returning here keeps the
                // dialog open with no attributes set.
                if (values == null) {
                    return;
                }
                break;
            case OPEN_ENDED:
                value.setIsDefault(true);
                value.setValue(openEndedTextBox.getValue().trim());
                values.add(value);
                break;
            case YES_NO:
                value.setIsDefault(true);
                // Stores the selected radio's value; when the field is edited again, that stored
                // text is matched back to a radio by its label.
                value.setValue((String) (YesNoRadioGroup.getSelectedItem().getValue()));
                values.add(value);
                break;
            case DATE:
                value.setIsDefault(true);
                // Dates are kept as MM/dd/yyyy text, and an empty picker stores an empty string;
                // onInitRenderLaterAddComboboxes parses the same pattern when the field is edited.
                SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy");
                String dateValue = dateTextBox.getValue() == null ? "" : date.format(dateTextBox.getValue());
                value.setValue(dateValue);
                values.add(value);
                break;
            default:
                throw new IllegalArgumentException("Not Supported Inventory Field Type");

        }
        // The window attributes are set before detaching so they carry the result out of the
        // dialog.
        inventoryField.setValues(values);

        ((Window) getSelf()).setAttribute(INVENTORY_FIELD, inventoryField);
        ((Window) getSelf()).setAttribute(INVENTORY_FIELD_CANCELLED, false);
        ((Window) getSelf()).detach();
    }

    private List<InventoryField.PickListValue> checkPickListValues() {
        // Returns the new pick-list values in the order they were typed, or null when a server call
        // fails or the prompt gives no value, and the save must stop. In EDIT, it may also call
        // the server to move objects off removed values and may open a modal prompt for each one.
        // In ADD, every value has no id set.
        List<InventoryField.PickListValue> valuesBeforePrompt = new ArrayList<>();
        if (storedInventoryField != null && Operations.EDIT.equals(sentOperation)) {
            List<InventoryField.PickListValue> storedPickListValues = storedInventoryField.getValues();
            boolean def = false;
            // Lines split on LF or CRLF and blank lines are skipped; the first non-blank line
            // becomes the default. Example: stored Red (id 4), Blue (id 5), Yellow (id 6) and the
            // text "Red\n\nBlue\r\nGreen" give Red as default with id 4, Blue with id 5, and Green
            // with id -1 as a new value.
            String[] newValues = pickListTextBox.getValue().split("\\r?\\n");
            for (String newValue : newValues) {
                if (!newValue.trim().isEmpty() && !def) {
                    int id = -1;
                    InventoryField.PickListValue value = new InventoryField.PickListValue();
                    value.setIsDefault(true);
                    value.setValue(newValue.trim());
                    // Case-insensitive match against every stored value; the last match wins, and
                    // no match leaves id -1.
                    for (InventoryField.PickListValue listValue : storedPickListValues) {
                        if (newValue.equalsIgnoreCase(listValue.getValue())) {
                            id = listValue.getId();
                        }
                    }
                    value.setId(id);
                    valuesBeforePrompt.add(value);
                    def = true;
                } else if (!newValue.trim().isEmpty() && def) {
                    int id = -1;
                    InventoryField.PickListValue value = new InventoryField.PickListValue();
                    value.setIsDefault(false);
                    value.setValue(newValue.trim());
                    for (InventoryField.PickListValue listValue : storedPickListValues) {
                        if (newValue.equalsIgnoreCase(listValue.getValue())) {
                            id = listValue.getId();
                        }
                    }
                    value.setId(id);
                    valuesBeforePrompt.add(value);
                }
            }
            // Each stored value missing from the new lines counts as removed. In the example above
            // Yellow (id 6) is missing, so the server is asked which objects still use value 6.
            for (InventoryField.PickListValue oldValue : storedPickListValues) {
                boolean isOldValueInNewList = false;

                // Non-blank lines are collected again for each stored value; this list is also
                // what the prompt offers as replacements.
                List<String> notEmptyValues = new ArrayList<>();
                for (String val : newValues) {
                    if (!val.trim().isEmpty()) {
                        notEmptyValues.add(val);
                    }
                }

                for (String newValue : notEmptyValues) {
                    if (newValue.equalsIgnoreCase(oldValue.getValue())) {
                        isOldValueInNewList = true;
                    }
                }
                if (!isOldValueInNewList) {
                    InventoryField.CheckPickListValueRequestModel requestModel = new InventoryField.CheckPickListValueRequestModel();
                    requestModel.setFieldId(storedInventoryField.getId());
                    requestModel.setLevel(storedInventoryField.getLevel());
                    requestModel.setValueId(oldValue.getId());

                    try {
                        List<InventoryField.CheckPickListValueResponseModel> responseModels = InventoryFieldsFacade.checkCustomField(requestModel);
                        // An empty response means no objects use the removed value, so nothing is
                        // moved and no prompt opens.
                        if (!responseModels.isEmpty()) {

                            List<Integer> ids = new ArrayList<>();
                            for (InventoryField.CheckPickListValueResponseModel model : responseModels) {
                                // These object ids are the ones the update request moves to the
                                // chosen value.
                                ids.add(model.getObjectId());
                            }

                            // callPrompt sets chosenPickListValue only when the user confirms. If
                            // the user cancels, or the prompt is skipped because the dialog is
                            // already open, the field stays null and the save stops.
                            chosenPickListValue = null;
                            callPrompt(oldValue, notEmptyValues);
                            if (chosenPickListValue == null) {
                                return null;
                            }
                            //now we can find id of chosen value
                            int chosenValueId = -1;
                            // The chosen text is matched only against stored values, so a
                            // replacement that is a newly typed line keeps id -1 and is sent by
                            // its text.
                            for (InventoryField.PickListValue temp : storedPickListValues) {
                                if (temp.getValue().equalsIgnoreCase(chosenPickListValue)) {
                                    chosenValueId = temp.getId();
                                }
                            }

                            //create request model for updating picklistvalue
                            InventoryField.UpdatePickListValueModel updatePickListValueModel = new InventoryField.UpdatePickListValueModel();
                            updatePickListValueModel.setFieldId(storedInventoryField.getId());
                            updatePickListValueModel.setLevel(storedInventoryField.getLevel());
                            updatePickListValueModel.setNewValue(chosenPickListValue);
                            updatePickListValueModel.setNewValueId(chosenValueId);
                            updatePickListValueModel.setOldValueId(oldValue.getId());
                            updatePickListValueModel.setIds(ids);
                            List<InventoryField.UpdatePickListValueModel> modelList = Arrays.asList(updatePickListValueModel);
                            // The update is sent right away, inside the loop, before the edited
                            // field is handed back to the caller.
                            InventoryFieldsFacade.updateCustomFieldValue(modelList);

                        }
                    } catch (RestException e) {
                        // A REST failure shows an error box, and the save stops.
                        WebUtil.showErrorBox(e, "Labels.sqlinventorymanager.exception-occured-checking-custom-inventory-field");
                        return null;
                    }
                }
            }
        } else if (storedInventoryField == null && Operations.ADD.equals(sentOperation)) {
            boolean def = false;
            // Add mode uses the same first-line-is-default rule but sets no ids and makes no
            // server calls.
            String[] lines = pickListTextBox.getValue().split("\\r?\\n");
            for (String s : lines) {
                if (!s.trim().isEmpty() && !def) {
                    InventoryField.PickListValue value = new InventoryField.PickListValue();
                    value.setIsDefault(true);
                    value.setValue(s.trim());
                    valuesBeforePrompt.add(value);
                    def = true;
                } else if (!s.trim().isEmpty() && def) {
                    InventoryField.PickListValue value = new InventoryField.PickListValue();
                    value.setIsDefault(false);
                    value.setValue(s.trim());
                    valuesBeforePrompt.add(value);
                }
            }
        }
        // In both modes the list holds trimmed, non-blank lines in the order typed.
        return valuesBeforePrompt;
    }

    private void callPrompt(InventoryField.PickListValue oldValue, List<String> newValues) {
        // Only one replacement prompt may exist on the desktop at a time; if one is already
        // present, this returns without setting chosenPickListValue.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "editPickListValueDialogWindow") != null) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("oldValue", oldValue);
        map.put("newValues", newValues);

        // The prompt receives the removed value and the candidate lines under the keys oldValue
        // and newValues.
        Window window = (Window) Executions.createComponents("dialogs/editPickListValueDialog.zul", null, map);
        window.doModal();
        Object actionCancelled = window.getAttribute("canceledAction");
        // A value is taken only when canceledAction is Boolean false and chosenValue is a String;
        // any other outcome leaves chosenPickListValue null.
        if (actionCancelled != null && actionCancelled instanceof Boolean && !(Boolean) (actionCancelled)) {
            if (window.getAttribute("chosenValue") != null && window.getAttribute("chosenValue") instanceof String) {
                chosenPickListValue = (String) (window.getAttribute("chosenValue"));
            }
        }
    }

    @Listen("onClick = #cancelButton; onClick = #closeLink")
    public void closeEventHandler() {
        // Clears any validation message left on the name before deciding how to close.
        nameTextbox.clearErrorMessage();
        // An edit whose name changed (ignoring case) or an add with a typed name asks for
        // confirmation. An add with an empty name detaches at once without the cancelled flag. Any
        // other case marks the dialog cancelled and detaches.
        if (storedInventoryField != null && Operations.EDIT.equals(sentOperation) && !storedInventoryField.getName().equalsIgnoreCase(nameTextbox.getValue())) {
            showConfirmation("Labels.sqlinventorymanager.close-edit-inventory-fields");
        } else if (storedInventoryField == null && Operations.ADD.equals(sentOperation) && !nameTextbox.getValue().isEmpty()) {
            showConfirmation("Labels.sqlinventorymanager.close-add-inventory-fields");
        } else if (storedInventoryField == null && Operations.ADD.equals(sentOperation) && nameTextbox.getValue().isEmpty()) {
            ((Window) getSelf()).detach();
        } else {
            ((Window) getSelf()).setAttribute(INVENTORY_FIELD_CANCELLED, true);
            ((Window) getSelf()).detach();
        }
    }

    private void showConfirmation(String confirmationTitle) {
        // Marks the dialog cancelled and detaches only when the user confirms; declining leaves
        // the dialog open.
        if (WebUtil.showConfirmationBox("Labels.sqlinventorymanager.close-manage-inventory-fields-confirmation-message", confirmationTitle)) {
            ((Window) getSelf()).setAttribute(INVENTORY_FIELD_CANCELLED, true);
            ((Window) getSelf()).detach();
        }
    }

    @Listen("onChange = #nameTextbox; onChange = #openEndedTextBox; onClick = #allowNullCheckBox")
    public void onChangeNameTextbox(Event evt) {
    }

    @Listen("onInitRenderLater = #levelCombobox; onInitRenderLater = #typeCombobox")
    public void onInitRenderLaterAddComboboxes(Event evt) {
        // Add mode starts on the first level and type; the type handler is called directly so the
        // matching value input becomes visible.
        if (storedInventoryField == null) {
            levelCombobox.setSelectedIndex(0);
            typeCombobox.setSelectedIndex(0);
            onChangingTypeCombobox(evt);
        } else {
            List<InventoryField.PickListValue> values = storedInventoryField.getValues();
            if (InventoryFieldType.PICK_LIST.equals(storedInventoryField.getType())) {
                // Pick-list values are written one per line, each followed by a newline, which
                // checkPickListValues later splits back into lines.
                StringBuilder pickListValue = new StringBuilder();
                for (InventoryField.PickListValue value : values) {
                    pickListValue.append(value.getValue());
                    pickListValue.append("\n");
                }
                pickListTextBox.setValue(pickListValue.toString());
            } else if (InventoryFieldType.OPEN_ENDED.equals(storedInventoryField.getType())) {
                openEndedTextBox.setValue(values.get(0).getValue());
            } else if (InventoryFieldType.DATE.equals(storedInventoryField.getType())) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                Date date = null;
                try {
                    // On a parse failure, date stays null and the picker is left empty.
                    date = dateFormat.parse(values.get(0).getValue());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateTextBox.setValue(date);
            } else if (InventoryFieldType.YES_NO.equals(storedInventoryField.getType())) {
                // The yes/no value is matched to a radio by its label, ignoring case.
                for (Radio radio : YesNoRadioGroup.getItems()) {
                    if (radio.getLabel().equalsIgnoreCase(values.get(0).getValue())) {
                        radio.setChecked(true);
                    }
                }
            }

            // The stored level and type ids are used as positions in the comboboxes, whose models
            // come from InventoryFieldLevel.getAll() and InventoryFieldType.getAll().
            levelCombobox.setSelectedIndex(storedInventoryField.getLevel().getId());
            typeCombobox.setSelectedIndex(storedInventoryField.getType().getId());
            onChangingTypeCombobox(evt);
        }
    }


    @Listen("onSelect = #typeCombobox")
    public void onChangingTypeCombobox(Event evt) {
        // The type is read from the selected item's value; every value input is hidden first, so
        // only the inputs for the chosen type are shown again below.
        InventoryFieldType type = (InventoryFieldType) typeCombobox.getSelectedItem().getValue();
        openEndedHbox.setVisible(false);
        pickListHbox.setVisible(false);
        yesNoHbox.setVisible(false);
        allowNullCheckBox.setVisible(false);
        dateHbox.setVisible(false);
        addValueLabel.setVisible(true);

        switch (type) {
            case PICK_LIST:
                pickListHbox.setVisible(true);
                allowNullCheckBox.setVisible(true);
                addValueLabel.setValue(ELFunctions.getMessage("Labels.sqlinventorymanager.pick-list-value-label"));
                break;
            case OPEN_ENDED:
                openEndedHbox.setVisible(true);
                addValueLabel.setValue(ELFunctions.getMessage("Labels.sqlinventorymanager.open-ended-value-label"));
                break;
            case YES_NO:
                yesNoHbox.setVisible(true);
                addValueLabel.setValue(ELFunctions.getMessage("Labels.sqlinventorymanager.yes-no-value-label"));
                break;
            case DATE:
                // Date has no caption label; a new field's picker starts at the current time,
                // while an edited one keeps the date loaded earlier.
                addValueLabel.setVisible(false);
                dateHbox.setVisible(true);
                Calendar cal = Calendar.getInstance();
                if (storedInventoryField == null) {
                    dateTextBox.setValue(cal.getTime());
                }
                break;
            default:
                throw new IllegalArgumentException("Not Supported Inventory Field Type");
        }
    }

    protected void validate() {
        // Checks run in order and stop at the first failure, each thrown on the component to mark.
        // A name may not contain a comma, backslash, double quote or vertical bar, may not be
        // blank, must be unique when adding, and may have at most 30 characters after trimming.
        String addedName = nameTextbox.getText().trim();
        char[] notAllowedSymbols = {',', '\\', '"', '|'};

        if (StringUtils.containsAny(addedName, notAllowedSymbols)) {
            throw new WrongValueException(nameTextbox, ELFunctions.getMessage("Labels.sqlinventorymanager.symbols-not-allowed"));
        }
        if (addedName.isEmpty()) {
            throw new WrongValueException(nameTextbox, ELFunctions.getMessage("Labels.sqlinventorymanager.inventory-field-name-cannot-be-empty"));
        }
        if (storedInventoryField == null && Operations.ADD.equals(sentOperation)) {
            // Only REST and encoding failures are caught here; they show an error box and
            // validation carries on, while the uniqueness WrongValueException passes out of the
            // try.
            try {
                InventoryField field = InventoryFieldsFacade.getCustomInventoryFieldByName(nameTextbox.getValue().trim());
                if (field != null) {
                    throw new WrongValueException(nameTextbox, ELFunctions.getMessage("Labels.sqlinventorymanager.inventory-field-name-unique"));
                }
            } catch (RestException | UnsupportedEncodingException e) {
                WebUtil.showErrorBox(e, "Labels.sqlinventorymanager.exception-occured-getting-custom-inventory-field-by-name");
            }
        }
        // Example: a trimmed name of 31 characters is rejected, and one of 30 is accepted.
        if (addedName.length() > 30) {
            throw new WrongValueException(nameTextbox, ELFunctions.getMessage("Labels.sqlinventorymanager.inventory-field-name-length"));
        }

        if (InventoryFieldType.PICK_LIST.equals((InventoryFieldType) typeCombobox.getSelectedItem().getValue())) {
            String pickListValue = pickListTextBox.getText().trim();
            if (pickListValue.isEmpty()) {
                throw new WrongValueException(pickListTextBox, ELFunctions.getMessage("Labels.sqlinventorymanager.inventory-field-picklist-value-cannot-be-empty"));
            }
            if (StringUtils.containsAny(pickListValue, notAllowedSymbols)) {
                throw new WrongValueException(pickListTextBox, ELFunctions.getMessage("Labels.sqlinventorymanager.symbols-not-allowed"));
            }
            // Each line's length is measured before trimming, so a 100-character value with a
            // leading space counts as 101 and is rejected.
            String[] values = pickListTextBox.getValue().split("\\r?\\n");
            for (String value : values) {
                if (!value.trim().isEmpty() && value.length() > 100) {
                    throw new WrongValueException(pickListTextBox, ELFunctions.getMessage("Labels.sqlinventorymanager.picklist-value-length"));
                }
            }
        } else if (InventoryFieldType.OPEN_ENDED.equals((InventoryFieldType) typeCombobox.getSelectedItem().getValue())) {
            // Open-ended values are only checked for the disallowed symbols and may be empty;
            // yes/no and date values get no checks here.
            String openEndedValue = openEndedTextBox.getText().trim();

            if (StringUtils.containsAny(openEndedValue, notAllowedSymbols)) {
                throw new WrongValueException(openEndedTextBox, ELFunctions.getMessage("Labels.sqlinventorymanager.symbols-not-allowed"));
            }
        }
    }
}
