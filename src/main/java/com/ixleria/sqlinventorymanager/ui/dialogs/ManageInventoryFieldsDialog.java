/*
 * Shows a paged, sortable list of custom inventory fields in a modal dialog, and lets the user
 * add, edit and remove them through a separate edit dialog. Every page is fetched from
 * InventoryFieldsFacade by loadInventoryFields, which refills the shared inventoryFields model and
 * stores the server-reported total in totalInventoryFielsCount. setPagingDetails then pushes that
 * total and the spinner's page size into the paging bar and the total label. Each add, edit or
 * remove follows the same order: call the facade, reload the current page, refresh paging, disable
 * the edit and remove buttons, then turn the checkmark column on or off depending on whether the
 * page has rows. Eight comparator instances are bound by name so the page markup can sort columns
 * with them.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldsFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Window;

public class ManageInventoryFieldsDialog extends ModalDialogTemplate {

    private static final long serialVersionUID = 1L;

    public static final String ZUL_URL = "dialogs/manageInventoryFieldsDialog.zul";

    @Wire
    protected Listbox inventoryFieldsListBox;

    @Wire
    protected Button editLink;

    @Wire
    private Paging paging;

    @Wire
    protected Button removeLink;

    @Wire
    protected Label totalRowsLbl;

    @Wire
    private Spinner pageSizeSpinner;

    @Wire
    private Button addLink;

    /**
     * Total number of custom fields across all pages, as reported by the server. It is read from
     * the last row of each fetched page and is zero when a page fetch returns null.
     */
    private int totalInventoryFielsCount = 0;
    @Wire
    protected Window manageInventoryFieldsDialog;

    /**
     * Created in doAfterCompose. It exposes the comparators and the field model to the page markup
     * under the names passed to bindBean.
     */
    protected AnnotateDataBinder binder = null;

    /**
     * The first load asks for page index 0 with 4 rows. The same size seeds the spinner and the
     * paging bar, so all three agree before the user changes anything.
     */
    private static int DEFAULT_PAGE_SIZE = 4, DEFAULT_PAGE_NUMBER = 0;

    int totalInventoryFields = 0;
    /**
     * Model behind the list box. loadInventoryFields clears and refills this same instance rather
     * than replacing it, so the binding made in doAfterCompose stays attached.
     */
    private ListModelList<InventoryField> inventoryFields = new BindingListModelList<InventoryField>(new ArrayList<InventoryField>(), false);
    private List<InventoryField> selectedInventoryFields;

    public ListModelList<InventoryField> getInventoryFields() {
        return inventoryFields;
    }

    public void setInventoryFields(ListModelList<InventoryField> inventoryFields) {
        this.inventoryFields = inventoryFields;
    }

    public List<InventoryField> getSelectedInventoryFields() {
        return selectedInventoryFields;
    }

    public void setSelectedInventoryFields(List<InventoryField> selectedInventoryFields) {
        this.selectedInventoryFields = selectedInventoryFields;
    }

    public InventoryFieldLevelComparator levelSortAsc = new InventoryFieldLevelComparator(true);

    public InventoryFieldLevelComparator getLevelSortAsc() {
        return this.levelSortAsc;
    }

    public InventoryFieldLevelComparator levelSortDesc = new InventoryFieldLevelComparator(false);

    public InventoryFieldLevelComparator getLevelSortDesc() {
        return this.levelSortDesc;
    }

    public InventoryFieldNameComparator nameSortAsc = new InventoryFieldNameComparator(true);

    public InventoryFieldNameComparator getNameSortAsc() {
        return this.nameSortAsc;
    }

    public InventoryFieldNameComparator nameSortDesc = new InventoryFieldNameComparator(false);

    public InventoryFieldNameComparator getNameSortDesc() {
        return this.nameSortDesc;
    }

    public InventoryFieldTypeComparator typeSortAsc = new InventoryFieldTypeComparator(true);

    public InventoryFieldTypeComparator getTypeSortAsc() {
        return this.typeSortAsc;
    }

    public InventoryFieldTypeComparator typeSortDesc = new InventoryFieldTypeComparator(false);

    public InventoryFieldTypeComparator getTypeSortDesc() {
        return this.typeSortDesc;
    }

    public InventoryFieldDefaultValueComparator defaultValueSortAsc = new InventoryFieldDefaultValueComparator(true);

    public InventoryFieldDefaultValueComparator getDefaultValueSortAsc() {
        return this.defaultValueSortAsc;
    }

    public InventoryFieldDefaultValueComparator defaultValueSortDesc = new InventoryFieldDefaultValueComparator(false);

    public InventoryFieldDefaultValueComparator getDefaultValueSortDesc() {
        return this.defaultValueSortDesc;
    }

    @Override
    public void doAfterCompose(final Window component) throws Exception {
        super.doAfterCompose(component);
        binder = new AnnotateDataBinder(component);
        loadInventoryFields(DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE);
        if (inventoryFields != null) {
            totalRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files",
                                                                 new Object[] { totalInventoryFielsCount }));
        }
        if (inventoryFields == null || inventoryFields.size() == 0) {
            this.inventoryFieldsListBox.setCheckmark(false);
        }
        pageSizeSpinner.setValue(DEFAULT_PAGE_SIZE);
        paging.setPageSize(DEFAULT_PAGE_SIZE);
        paging.setTotalSize(totalInventoryFielsCount);
        binder.bindBean("levelSortAsc", levelSortAsc);
        binder.bindBean("nameSortAsc", nameSortAsc);
        binder.bindBean("typeSortAsc", typeSortAsc);
        binder.bindBean("defaultValueSortAsc", defaultValueSortAsc);
        binder.bindBean("levelSortDesc", levelSortDesc);
        binder.bindBean("nameSortDesc", nameSortDesc);
        binder.bindBean("typeSortDesc", typeSortDesc);
        binder.bindBean("defaultValueSortDesc", defaultValueSortDesc);
        binder.bindBean("inventoryFields", inventoryFields);
        binder.loadAll();
    }

    @Listen("onPaging = #paging")
    public void changePage() {
        loadInventoryFields(paging.getActivePage(), this.pageSizeSpinner.getValue());
        setPagingDetails();
        disableLinks();
    }

    @Listen("onChange = #pageSizeSpinner; onOK = #pageSizeSpinner")
    public void setPageSize(Event evt) {
        if (evt instanceof InputEvent && pageSizeSpinner.getValue() != null) {
            this.paging.setActivePage(0);
            loadInventoryFields(paging.getActivePage(), this.pageSizeSpinner.getValue());
            disableLinks();
            if (this.inventoryFields == null || this.inventoryFields.size() == 0) {
                this.inventoryFieldsListBox.setCheckmark(false);
            } else {
                setPagingDetails();
                this.inventoryFieldsListBox.setCheckmark(true);
            }
        }
    }

    /**
     * pageNumber is zero-based and is sent to the facade as a string together with the size.
     * Failures from the facade are shown in an error box, and the model is left cleared.
     */
    private void loadInventoryFields(int pageNumber, int pageSize) {
        try {
            this.inventoryFields.clear();
            List<InventoryField> allFields = InventoryFieldsFacade.getCustomInventoryFields(Integer.valueOf(pageNumber)
                                                                                                  .toString(),
                                                                                            Integer.valueOf(pageSize)
                                                                                                   .toString());
            // Step back one page when the requested page has no fields
            if (allFields == null) {
                // Requesting page index 3 when it is empty retries with index 2. Page 0 stays at
                // DEFAULT_PAGE_NUMBER, which is also 0. This steps back only once, which covers
                // the case where a removal empties the last page.
                if (pageNumber != 0) {
                    pageNumber--;
                } else {
                    pageNumber = DEFAULT_PAGE_NUMBER;
                }
            }
            // The second request always runs, even when the first one returned rows, and its
            // result is the one that is used.
            List<InventoryField> fields = InventoryFieldsFacade.getCustomInventoryFields(Integer.valueOf(pageNumber)
                                                                                               .toString(),
                                                                                         Integer.valueOf(pageSize)
                                                                                                .toString());
            if (fields != null) {
                for (InventoryField inventoryField : fields) {
                    List<InventoryField.PickListValue> pickListValues = inventoryField.getValues();
                    // Pick-list values are sorted in place using their own natural ordering, so
                    // the edit dialog receives them already ordered.
                    if (pickListValues != null && pickListValues.size() > 1) {
                        Collections.sort(pickListValues);
                    }
                }
                // Every row carries the grand total. Reading it from the last row of the page
                // gives the count used for the paging bar and the label.
                this.totalInventoryFielsCount = fields.get(fields.size() - 1).getTotalCount();
                inventoryFields.addAll(fields);
            } else {
                this.totalInventoryFielsCount = 0;
            }
            // Allows several rows to be selected at once, which removeInventoryFields relies on
            // for bulk deletion.
            inventoryFields.setMultiple(true);
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Labels.sqlinventorymanager.exception-occured-getting-custom-inventory-fields");
        }
    }

    @Listen("onClick = #addLink")
    public void addInventoryField() {
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "editInventoryFieldDialogWindow") != null) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("inventoryFieldOperation", EditInventoryFieldDialog.Operations.ADD);
        Window inventoryFieldDialog = (Window) Executions.createComponents("dialogs/editInventoryFieldDialog.zul", null, map);
        inventoryFieldDialog.doModal();
        // The edit dialog hands its result back as the "inventoryField" attribute. If the
        // attribute is missing or is not an InventoryField, nothing is saved or refreshed.
        if (inventoryFieldDialog.getAttribute("inventoryField") != null
            && inventoryFieldDialog.getAttribute("inventoryField") instanceof InventoryField) {
            InventoryField addedInventoryField = (InventoryField) inventoryFieldDialog.getAttribute("inventoryField");
            try {
                // A new field is saved through the same update call as an edit, sent as a
                // one-element list.
                InventoryFieldsFacade.updateInventoryField(Arrays.asList(addedInventoryField));
                loadInventoryFields(paging.getActivePage(), this.pageSizeSpinner.getValue());
                if (this.inventoryFields != null) {
                    setPagingDetails();
                }
            } catch (RestException x) {
                WebUtil.showErrorBox(x, "Labels.sqlinventorymanager.exception-occured-adding-inventory-field");
            }
            disableLinks();
            if (this.inventoryFields == null || this.inventoryFields.size() == 0) {
                this.inventoryFieldsListBox.setCheckmark(false);
            } else {
                this.inventoryFieldsListBox.setCheckmark(true);
            }
        }
    }

    @Listen("onClick = #editLink")
    public void editInventoryField() {
        if (inventoryFieldsListBox.getSelectedCount() < 1) {
            return;
        }
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "editInventoryFieldDialogWindow") != null) {
            return;
        }
        InventoryField selectedItem = (InventoryField) this.inventoryFieldsListBox.getSelectedItem().getValue();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("inventoryField", selectedItem);
        map.put("inventoryFieldOperation", EditInventoryFieldDialog.Operations.EDIT);
        Window inventoryFieldDialog = (Window) Executions.createComponents("dialogs/editInventoryFieldDialog.zul", null, map);
        inventoryFieldDialog.doModal();
        Object attribute = inventoryFieldDialog.getAttribute("inventoryFieldCancelled");
        // Proceeds only when the dialog explicitly set a Boolean false. A missing value, a
        // non-Boolean or true are all treated as a cancel, and the method returns without saving.
        if (attribute == null || !(attribute instanceof Boolean) || (Boolean) attribute) {
            return;
        }
        if (inventoryFieldDialog.getAttribute("inventoryField") != null
            && inventoryFieldDialog.getAttribute("inventoryField") instanceof InventoryField) {
            InventoryField editedInventoryField = (InventoryField) inventoryFieldDialog.getAttribute("inventoryField");
            try {
                // Fetches the stored version of the field by id so that compareFieldsValues can
                // reuse its existing pick-list entries.
                InventoryField field = InventoryFieldsFacade.getCustomInventoryFieldById(editedInventoryField.getId());
                InventoryField inventoryField = compareFieldsValues(editedInventoryField, field);
                InventoryFieldsFacade.updateInventoryField(Arrays.asList(inventoryField));
                loadInventoryFields(paging.getActivePage(), this.pageSizeSpinner.getValue());
                setPagingDetails();
            } catch (RestException | UnsupportedEncodingException x) {
                WebUtil.showErrorBox(x, "Labels.sqlinventorymanager.exception-occured-editing-inventory-field");
            }
            disableLinks();
            if (this.inventoryFields == null || this.inventoryFields.size() == 0) {
                this.inventoryFieldsListBox.setCheckmark(false);
            } else {
                this.inventoryFieldsListBox.setCheckmark(true);
            }
        }
    }

    private void disableLinks() {
        this.editLink.setDisabled(true);
        this.removeLink.setDisabled(true);
    }

    /**
     * Rebuilds newField's pick-list in newField's own order. For each new value it uses the stored
     * entry whose text matches ignoring case, or otherwise the new value itself. For example,
     * existing [Red] and new [red, Blue] give [the stored Red entry, new Blue]. newField is
     * changed in place and returned. Its value list must not be null, and the existing list may be
     * null.
     */
    private InventoryField compareFieldsValues(InventoryField newField, InventoryField existingField) {
        List<InventoryField.PickListValue> result = new ArrayList<InventoryField.PickListValue>();
        List<InventoryField.PickListValue> newValues = newField.getValues();
        List<InventoryField.PickListValue> existingValues = existingField.getValues();
        for (InventoryField.PickListValue newValue : newValues) {
            InventoryField.PickListValue temp = existingValues == null ? null : getExistingValue(newValue, existingValues);
            if (temp != null) {
                result.add(temp);
            } else {
                result.add(newValue);
            }
        }
        newField.setValues(result);
        return newField;
    }

    /**
     * Linear search that returns the first stored entry whose text equals newValue's text ignoring
     * case, or null if none matches. If two new values match the same stored entry, that entry
     * appears twice in the result.
     */
    private InventoryField.PickListValue getExistingValue(InventoryField.PickListValue newValue,
                                                          List<InventoryField.PickListValue> existingValues) {
        for (InventoryField.PickListValue existingValue : existingValues) {
            if (newValue.getValue().equalsIgnoreCase(existingValue.getValue())) {
                return existingValue;
            }
        }
        return null;
    }

    @Listen("onClick = #removeLink")
    public void removeInventoryFields() {
        String removeConfirmationTitle, removeConfirmationMessage;
        if (inventoryFieldsListBox.getSelectedCount() < 1) {
            return;
        }
        if (inventoryFieldsListBox.getSelectedCount() == 1) {
            removeConfirmationTitle = "Labels.sqlinventorymanager.remove-inventory-field-confirmation-title";
            removeConfirmationMessage = "Labels.sqlinventorymanager.remove-inventory-field-confirmation-message";
        } else {
            removeConfirmationTitle = "Labels.sqlinventorymanager.remove-inventory-fields-confirmation-title";
            removeConfirmationMessage = "Labels.sqlinventorymanager.remove-inventory-fields-confirmation-message";
        }
        if (WebUtil.showConfirmationBox(removeConfirmationMessage, removeConfirmationTitle)) {
            List<Integer> ids = new ArrayList<>();
            for (InventoryField field : inventoryFields.getSelection()) {
                ids.add(field.getId());
            }
            try {
                InventoryFieldsFacade.removeCustomFields(ids);
                loadInventoryFields(paging.getActivePage(), this.pageSizeSpinner.getValue());
                if (this.inventoryFields != null) {
                    setPagingDetails();
                }
            } catch (RestException e) {
                WebUtil.showErrorBox(e,
                                     "Labels.sqlinventorymanager.exception-occured-removing-custom-inventory-fields");
            }
            disableLinks();
        }
        // Runs whether or not the user confirmed the removal, so the checkmark column always
        // reflects the current rows.
        if (this.inventoryFields == null || this.inventoryFields.size() == 0) {
            this.inventoryFieldsListBox.setCheckmark(false);
        } else {
            this.inventoryFieldsListBox.setCheckmark(true);
        }
    }

    /**
     * Uses the spinner value, not DEFAULT_PAGE_SIZE, so the paging bar matches whatever size was
     * last requested from the facade.
     */
    private void setPagingDetails() {
        this.paging.setPageSize(pageSizeSpinner.getValue());
        this.paging.setTotalSize(totalInventoryFielsCount);
        this.totalRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files",
                                                                  new Object[] { this.totalInventoryFielsCount }));
    }

    @Listen("onClick = #closeButton")
    public void onClickCloseButton() {
        ((Window) getSelf()).detach();
    }

    @Listen("onSelect = #inventoryFieldsListBox")
    public void instInventoryFieldCombobox(Event evt) {
        Integer selectedCount = this.inventoryFieldsListBox.getSelectedCount();
        if (selectedCount > 0) {
            if (selectedCount == 1) {
                this.editLink.setDisabled(false);
            } else {
                this.editLink.setDisabled(true);
            }
            this.removeLink.setDisabled(false);
        } else {
            disableLinks();
        }
    }

    @Command
    public void doHover(@BindingParam("comp") InventoryField field) {
        Clients.showNotification(field.getDefaultValue(),
                                 "info",
                                 manageInventoryFieldsDialog,
                                 "end_center",
                                 -1);

    }

    /**
     * Compares level names ignoring case. If either field or either level is null the result is 0,
     * so such rows keep their relative order in a stable sort. A true flag keeps the natural
     * order, and false reverses its sign.
     */
    public class InventoryFieldLevelComparator implements Comparator<InventoryField> {
        private boolean descd;

        public InventoryFieldLevelComparator(boolean descd) {
            this.descd = descd;
        }

        @Override
        public int compare(InventoryField inventoryField1, InventoryField inventoryField2) {
            int ret = 0;
            if (inventoryField1 != null && inventoryField2 != null && inventoryField1.getLevel() != null
                && inventoryField2.getLevel() != null) {
                ret = inventoryField1.getLevel().getName().toLowerCase()
                                     .compareTo(inventoryField2.getLevel().getName().toLowerCase());
            }
            return ret * (descd ? 1 : -1);
        }
    }

    /**
     * Same rule as the level comparator, applied to the field names.
     */
    public class InventoryFieldNameComparator implements Comparator<InventoryField> {
        private boolean descd;

        public InventoryFieldNameComparator(boolean descd) {
            this.descd = descd;
        }

        @Override
        public int compare(InventoryField inventoryField1, InventoryField inventoryField2) {
            int ret = 0;
            if (inventoryField1 != null && inventoryField2 != null && inventoryField1.getName() != null
                && inventoryField2.getName() != null) {
                ret = inventoryField1.getName().toLowerCase().compareTo(inventoryField2.getName().toLowerCase());
            }
            return ret * (descd ? 1 : -1);
        }
    }

    /**
     * Same rule as the level comparator, applied to the type names.
     */
    public class InventoryFieldTypeComparator implements Comparator<InventoryField> {
        private boolean descd;

        public InventoryFieldTypeComparator(boolean descd) {
            this.descd = descd;
        }

        @Override
        public int compare(InventoryField inventoryField1, InventoryField inventoryField2) {
            int ret = 0;
            if (inventoryField1 != null && inventoryField2 != null && inventoryField1.getType() != null
                && inventoryField2.getType() != null) {
                ret = inventoryField1.getType().getName().toLowerCase()
                                     .compareTo(inventoryField2.getType().getName().toLowerCase());
            }
            return ret * (descd ? 1 : -1);
        }
    }

    /**
     * Same rule as the level comparator, applied to the default value strings.
     */
    public class InventoryFieldDefaultValueComparator implements Comparator<InventoryField> {
        private boolean descd;

        public InventoryFieldDefaultValueComparator(boolean descd) {
            this.descd = descd;
        }

        @Override
        public int compare(InventoryField inventoryField1, InventoryField inventoryField2) {
            int ret = 0;
            if (inventoryField1 != null && inventoryField2 != null && inventoryField1.getDefaultValue() != null
                && inventoryField2.getDefaultValue() != null) {
                ret = inventoryField1.getDefaultValue().toLowerCase()
                                     .compareTo(inventoryField2.getDefaultValue().toLowerCase());
            }
            return ret * (descd ? 1 : -1);
        }
    }
}
