package com.ixleria.sqlinventorymanager.ui.explorer;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.JSONHelper;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldLevel;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldsFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.KeyValue;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mazz.i18n.LoggerFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Caption;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public class ExplorerView extends SelectorComposer<Window> {

    private static int DEFAULT_PAGE_SIZE = 0;
    private static int DEFAULT_PAGE_NUMBER = 0;

    protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ExplorerView.class);

    public static final Map<String, String> EXPLORER_PREFERENCE_MAP = new HashMap<String, String>();

    static {
        // Default page size and result cap for the explorer, stored as strings under their
        // preference keys.
        EXPLORER_PREFERENCE_MAP.put("sql-elements-explorer-items-per-page-key", "7");
        EXPLORER_PREFERENCE_MAP.put("sql-elements-explorer-max-number-of-result-set-key", "100");
    }

    protected AnnotateDataBinder binder = null;

    /**
     * The first group captures text before the final parenthesised part and the second captures
     * the text inside it. For example, "X (Y)" gives "X " and "Y".
     */
    public static Pattern SQL_ELEMENTS_FULL_VERSION_PATTERN = Pattern.compile("^(.*)\\((.*)\\)$");
    /**
     * Allows one to four dot-separated numbers. For example, "10.50.1600.1" gives 10, 50, 1600, 1
     * and "11" gives 11 alone; the unmatched groups are null.
     */
    public static Pattern SQL_ELEMENTS_VERSION_NUMBER_PATTERN = Pattern.compile("^(\\d+)\\.?(\\d+)?\\.?(\\d+)?\\.?(\\d+)?$"); 

    public ListModelList<SelectedEntry> allEditionListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> allInstInventoryFieldsListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);

    protected boolean forceLoadEditions = false;

    /* -- Filter by Inventory Field -- */
    @Wire
    protected Grid instInventoryFieldPopupGrid;

    @Wire
    protected Grid partialInstInventoryFieldGrid;

    @Wire
    protected Groupbox instInventoryFieldGroupBox;

    /**
     * Restores saved filter values from a JSON list of KeyValue into entries that are already
     * loaded. If the string is null or the model is null or empty, nothing is restored. A parse
     * failure is rethrown unchecked.
     */
    private void updateDbInventoryFieldsListModelFromJSON(String listAsString, ListModelList<SelectedEntry> listModel) {
        try {
            if (listAsString == null || listModel == null || listModel.isEmpty()) {
                return;
            }

            List<KeyValue> listKeyValue = JSONHelper.deserializeFromJson(listAsString, new TypeReference<List<KeyValue>>() {
            });

            for (SelectedEntry selectedEntry : listModel) {
                for (KeyValue keyValue : listKeyValue) {
                    // Ids are compared as primitive ints, so the saved key must unbox to a value;
                    // a saved entry whose key is missing fails here instead of being skipped.
                    if (((InventoryField) selectedEntry.getData()).getId().intValue() == keyValue.getKey()) {
                        selectedEntry.setIsSelected(true);

                        InventoryField inventoryField = (InventoryField) selectedEntry.getData();
                        switch (inventoryField.getType()) {
                            case OPEN_ENDED:
                            case DATE:
                                // Single-value field types keep their current value in the first
                                // element of getValues(), so restoring writes into element 0 and
                                // assumes that element exists.
                                inventoryField.getValues().get(0).setValue(keyValue.getValue());
                                break;
                            case YES_NO:
                                inventoryField.getValues().get(0).setValue(keyValue.getValue());
                                break;
                            case PICK_LIST:
                                List<InventoryField.PickListValue> pickListValues = inventoryField.getValues();
                                if (pickListValues != null && !pickListValues.isEmpty()) {
                                    for (InventoryField.PickListValue pickListValue : pickListValues) {
                                        if (pickListValue.getValue().equals(keyValue.getValue())) {
                                            selectedEntry.getDbInventoryFieldComboboxLML().addToSelection(pickListValue);
                                            break;
                                        } else if ((pickListValue.getValue().equals(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified")) && keyValue.getValue().isEmpty())) {
                                            selectedEntry.getDbInventoryFieldComboboxLML().addToSelection(pickListValue);
                                            break;
                                        }
                                    }
                                } else {
                                    // This return leaves the whole restore, so later entries are
                                    // not processed and setDbRemoveLinkVisibility is not called
                                    // for this load.
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                        // only the first matching saved value is applied
                        break;
                    }
                }
            }
            setDbRemoveLinkVisibility();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the KeyValue list for the selected entries. Single-value types send element 0 of
     * their values. Pick lists send the chosen item, or "" when nothing is chosen or the
     * not-specified entry is chosen. Entries of any other type are still added, with no value set.
     */
    private List<Object> getSelectedInventoryField(ListModelList<SelectedEntry> totalList) {
        List<Object> list = new ArrayList<Object>();
        for (SelectedEntry selectedEntry : totalList) {
            if (selectedEntry.isSelected) {
                InventoryField inventoryField = (InventoryField) selectedEntry.getData();
                KeyValue keyValue = new KeyValue();
                keyValue.setKey(inventoryField.getId());
                keyValue.setName(inventoryField.getName());

                switch (inventoryField.getType()) {
                    case OPEN_ENDED:
                    case YES_NO:
                    case DATE:
                        keyValue.setValue((inventoryField.getValues().get(0)).getValue());
                        break;
                    case PICK_LIST:
                        InventoryField.PickListValue pickListValue = Utils.getSingleSelectedItem(selectedEntry.getDbInventoryFieldComboboxLML());
                        // The localized not-specified label is never sent as a filter value. It
                        // goes out as "", which the restore methods map back to that entry.
                        if (pickListValue != null && !pickListValue.getValue().equals(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"))) {
                            keyValue.setValue(pickListValue.getValue());
                        } else {
                            keyValue.setValue("");
                        }
                        break;
                    default:
                        break;
                }
                list.add(keyValue);
            }
        }
        return list;
    }

    /* -- Filter by inventory field -- */

    @Wire
    protected Popup moreInstInventoryFieldPopup;

    @Wire
    protected Caption instInventoryFieldCaption;

    @Wire
    protected Vlayout partialInstInventoryFieldContainerVlayout;

    @Listen("onClick = #instInventoryFieldCheckedCheckbox")
    public void onClickInstInventoryFieldCheckedCheckbox(Event evt) {
        setInstRemoveLinkVisibility();
        updateInstInventoryFieldDetailsOnly();
    }

    @Listen("onOpen = #instInventoryFieldGroupBox")
    public void onOpenInstInventoryFieldGroupBox(Event evt) {
        Groupbox groupbox = (Groupbox) evt.getTarget();
        openInstInventoryFieldGroupBox(groupbox);
    }

    @Wire
    protected A toggleCheckAllInstInventoryFieldSelectionItem;

    @Listen("onClick = #toggleCheckAllInstInventoryFieldSelectionItem")
    public void onClickToggleCheckAllInstInventoryFieldSelectionItem(Event evt) {
        removeAllInstInventoryFieldFilters();
    }

    @Listen("onClick = #moreInstInventoryFieldItem")
    public void onClickMoreInstInventoryFieldItem(Event evt) {
        openAndSetPopup(instInventoryFieldGroupBox, instInventoryFieldPopupGrid, "fullInstInventoryFieldListModel", getAllInstInventoryFieldsListModel(), moreInstInventoryFieldPopup);
    }

    @Listen("onClick = #closeAllInstInventoryFieldPopup")
    public void onClickCloseAllInstInventoryFieldPopup(Event evt) {
        fetchAndUpdateGrid();
        moreInstInventoryFieldPopup.close();
    }

    /**
     * Sorts by name, ignoring case. StringUtils.lowerCase returns null for a null name, and
     * CompareToBuilder places nulls first rather than throwing.
     */
    public static final Comparator<SelectedEntry> SelectedEntryListComparator = new Comparator<SelectedEntry>() {

        @Override
        public int compare(SelectedEntry o1, SelectedEntry o2) {
            return new CompareToBuilder().append(StringUtils.lowerCase(o1.getName()), StringUtils.lowerCase(o2.getName())).toComparison();
        }
    };

    /**
     * One field is shared by both the inline and popup textbox blur handlers. The blur handlers
     * skip work only when the text is the same as the last committed text from either box.
     */
    private String oldInstTextboxValue = "";

    @Listen("onBlur = #instInventoryFieldTextbox ")
    public void instInventoryFieldTextbox(Event event) {
        String newTextboxValue = ((Textbox) event.getTarget()).getValue();
        // Blur fires even when nothing changed. Returning here avoids recomputing the outdated
        // state and rebinding when the text is unchanged.
        if (oldInstTextboxValue.equals(newTextboxValue))
            return;
        oldInstTextboxValue = newTextboxValue;
        updateInstInventoryFieldDetailsOnly();
    }

    @Listen("onCheck = #instInventoryFieldRadiogroup")
    public void instInventoryFieldRadiogroup(Event event) {
        updateInstInventoryFieldDetailsOnly();
    }

    @Listen("onSelect = #instInventoryFieldCombobox")
    public void instInventoryFieldCombobox(Event event) {
        updateInstInventoryFieldDetailsOnly();
    }

    @Listen("onClick = #popupInstInventoryFieldCheckedCheckbox")
    public void onClickPopupInstInventoryFieldCheckedCheckbox(Event evt) {
        setInstRemoveLinkVisibility();
        updateInstInventoryFieldDetailsAndGrid();
    }

    @Listen("onBlur = #popupInstInventoryFieldTextbox ")
    public void popupInstInventoryFieldTextbox(Event event) {
        String newTextboxValue = ((Textbox) event.getTarget()).getValue();
        if (oldInstTextboxValue.equals(newTextboxValue))
            return;
        oldInstTextboxValue = newTextboxValue;
        updateInstInventoryFieldDetailsAndGrid();
    }

    @Listen("onCheck = #popupInstInventoryFieldRadiogroup")
    public void popupInstInventoryFieldRadiogroup(Event event) {
        updateInstInventoryFieldDetailsAndGrid();
    }

    @Listen("onSelect = #popupInstInventoryFieldCombobox")
    public void popupInstInventoryFieldCombobox(Event event) {
        updateInstInventoryFieldDetailsAndGrid();
    }

    /**
     * The "remove all" link is shown only while at least one instance inventory field is selected.
     * Call this after any change to the selection.
     */
    private void setInstRemoveLinkVisibility() {
        for (SelectedEntry selectedEntry : getAllInstInventoryFieldsListModel()) {
            if (selectedEntry.isSelected) {
                toggleCheckAllInstInventoryFieldSelectionItem.setVisible(true);
                return;
            }
        }
        toggleCheckAllInstInventoryFieldSelectionItem.setVisible(false);
    }

    private void updateInstInventoryFieldDetailsOnly() {
        // Inline edits only refresh the details. The first argument is whatever
        // setFilterOutdatedState returns, so that result decides whether the result grid is
        // fetched again.
        updateInstInventoryFieldSelectionToggle(setFilterOutdatedState(), false);
    }

    private void updateInstInventoryFieldDetailsAndGrid() {
        updateInstInventoryFieldSelectionToggle(setFilterOutdatedState(), true);
    }

    private void updateInstInventoryFieldSelectionToggle(boolean refreshResultGrid) {
        updateInstInventoryFieldSelectionToggle(refreshResultGrid, false);
    }

    /**
     * The first flag triggers fetchAndUpdateGrid. The second reloads the partial field grid after
     * the bean is rebound.
     */
    private void updateInstInventoryFieldSelectionToggle(boolean refreshResultGrid, boolean updateInstInventoryFieldGrid) {
        updateToggleAndGridForInstInventoryField("partialInstInventoryFieldListModel", getPartialInstInventoryFieldListModel(), partialInstInventoryFieldGrid,
                refreshResultGrid, updateInstInventoryFieldGrid);
    }

    private void updateToggleAndGridForInstInventoryField(String partialBeanName, ListModelList<SelectedEntry> partialListModel, Grid grid,
                                                          boolean refreshResultGrid, boolean updateInstInventoryFieldGrid) {
        setInstRemoveLinkVisibility();
        if (refreshResultGrid) {
            fetchAndUpdateGrid();
        }
        // The partial model is rebound every time so the bean reflects the current selection even
        // when the grid itself is not reloaded.
        binder.bindBean(partialBeanName, partialListModel);
        if (updateInstInventoryFieldGrid) {
            binder.loadComponent(grid);
        }
    }

    protected ListModelList<SelectedEntry> getPartialInstInventoryFieldListModel() {
        return getPartialListModel(getAllInstInventoryFieldsListModel(), "moreInstInventoryFieldAvailable");
    }

    /**
     * Loads lazily. Any empty model triggers a fetch, so if the server has no instance-level
     * fields, the fetch is repeated on every call. Saved selections are applied only right after a
     * fetch.
     */
    protected ListModelList<SelectedEntry> getAllInstInventoryFieldsListModel() {
        if (allInstInventoryFieldsListModel.isEmpty()) {
            try {
                // A new model is assigned before fetching. If a RestException is thrown, the field
                // already holds this empty model, so the next call retries.
                allInstInventoryFieldsListModel = new BindingListModelList<SelectedEntry>((List<SelectedEntry>) new ArrayList(), false);
                // Page number and page size are both passed as "0", the class defaults.
                List<InventoryField> inventoryFields = InventoryFieldsFacade.getCustomInventoryFields(Integer.valueOf(DEFAULT_PAGE_NUMBER).toString(), Integer.valueOf(DEFAULT_PAGE_SIZE).toString());
                if (inventoryFields == null) {
                    inventoryFields = new ArrayList<InventoryField>();
                }
                for (InventoryField inventoryField : inventoryFields) {
                    // Only instance-level fields are kept. Fields at other levels are dropped.
                    if (inventoryField.getLevel().equals(InventoryFieldLevel.INSTANCE)) {
                        allInstInventoryFieldsListModel.add(new SelectedEntry(inventoryField, false));
                    }
                }
            } catch (RestException ex) {
                throw new RuntimeException(ex);
            }
            // Saved selections are restored after the model is filled. Restoring into an empty
            // model does nothing.
            updateInstInventoryFieldsListModelFromJSON(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-inst-inventory-field-key"), allInstInventoryFieldsListModel);
        }
        return allInstInventoryFieldsListModel;
    }
    
    private void openInstInventoryFieldGroupBox(Groupbox groupbox) {
        // The caption style follows the open state, and the state is saved per user so it
        // persists.
        instInventoryFieldCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
        InventoryManagerSessionUtil.setCurrentUserData("explorer-inst-inventory-field-groupbox-state-key", Boolean.toString(groupbox.isOpen()));
        // The toggle is refreshed only on open. The container is reloaded in both cases.
        if (groupbox.isOpen()) {
            updateInstInventoryFieldSelectionToggle(false);
        }
        binder.loadComponent(partialInstInventoryFieldContainerVlayout);
    }

    private void removeInstInventoryFieldFilter(String value) {
        // Matches by field name and clears only the first match. Afterwards the details and the
        // result grid are always refreshed, even if no name matched.
        for (SelectedEntry selectedEntry : allInstInventoryFieldsListModel) {
            if (((InventoryField) selectedEntry.getData()).getName().equals(value)) {
                selectedEntry.setIsSelected(false);
                break;
            }
        }
        updateInstInventoryFieldDetailsAndGrid();
    }

    private void removeAllInstInventoryFieldFilters() {
        // Clears every selection, then refetches the result grid and reloads the partial grid.
        setChecked(getAllInstInventoryFieldsListModel(), false);
        updateInstInventoryFieldDetailsAndGrid();
    }

    /**
     * Same restore logic as the database variant, but it writes into the instance combobox model
     * and updates the instance remove link.
     */
    private void updateInstInventoryFieldsListModelFromJSON(String listAsString, ListModelList<SelectedEntry> listModel) {
        try {
            if (listAsString == null || listModel == null || listModel.isEmpty()) {
                return;
            }

            List<KeyValue> listKeyValue = JSONHelper.deserializeFromJson(listAsString, new TypeReference<List<KeyValue>>() {
            });

            for (SelectedEntry selectedEntry : listModel) {
                for (KeyValue keyValue : listKeyValue) {
                    if (((InventoryField) selectedEntry.getData()).getId().intValue() == keyValue.getKey()) {
                        selectedEntry.setIsSelected(true);

                        InventoryField inventoryField = (InventoryField) selectedEntry.getData();
                        switch (inventoryField.getType()) {
                            case OPEN_ENDED:
                            case DATE:
                                inventoryField.getValues().get(0).setValue(keyValue.getValue());
                                break;
                            case YES_NO:
                                inventoryField.getValues().get(0).setValue(keyValue.getValue());
                                break;
                            case PICK_LIST:
                                List<InventoryField.PickListValue> pickListValues = inventoryField.getValues();
                                if (pickListValues != null && !pickListValues.isEmpty()) {
                                    for (InventoryField.PickListValue pickListValue : pickListValues) {
                                        if (pickListValue.getValue().equals(keyValue.getValue())) {
                                            selectedEntry.getInstInventoryFieldComboboxLML().addToSelection(pickListValue);
                                            break;
                                        } else if ((pickListValue.getValue().equals(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified")) && keyValue.getValue().isEmpty())) {
                                            selectedEntry.getInstInventoryFieldComboboxLML().addToSelection(pickListValue);
                                            break;
                                        }
                                    }
                                } else {
                                    // An empty pick list stops the whole restore, so
                                    // setInstRemoveLinkVisibility is skipped.
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                        // only the first matching saved value is applied
                        break;
                    }
                }
            }
            setInstRemoveLinkVisibility();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same serialization as getSelectedInventoryField, but it reads the instance combobox model.
     */
    private List<Object> getSelectedInstInventoryField(ListModelList<SelectedEntry> totalList) {
        List<Object> list = new ArrayList<Object>();
        for (SelectedEntry selectedEntry : totalList) {
            if (selectedEntry.isSelected) {
                InventoryField inventoryField = (InventoryField) selectedEntry.getData();
                KeyValue keyValue = new KeyValue();
                keyValue.setKey(inventoryField.getId());
                keyValue.setName(inventoryField.getName());

                switch (inventoryField.getType()) {
                    case OPEN_ENDED:
                    case YES_NO:
                    case DATE:
                        keyValue.setValue((inventoryField.getValues().get(0)).getValue());
                        break;
                    case PICK_LIST:
                        InventoryField.PickListValue pickListValue = Utils.getSingleSelectedItem(selectedEntry.getInstInventoryFieldComboboxLML());
                        if (pickListValue != null && !pickListValue.getValue().equals(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"))) {
                            keyValue.setValue(pickListValue.getValue());
                        } else {
                            keyValue.setValue("");
                        }
                        break;
                    default:
                        break;
                }
                list.add(keyValue);
            }
        }
        return list;
    }

    /* -- Filter by Edition -- */

    @Wire
    protected Groupbox editionGroupBox;

    @Wire
    protected Caption editionCaption;

    @Wire
    protected Popup moreEditionPopup;

    @Wire
    protected Grid editionPopupGrid;

    @Wire
    protected Grid partialEditionGrid;

    @Wire
    protected A toggleCheckAllEditionSelectionItem;

    @Wire
    protected Vlayout partialEditionContainerVlayout;

    @Listen("onClick = #moreeditionItem")
    public void onClickMoreEditionsItem(Event evt) {
        openAndSetPopup(editionGroupBox, editionPopupGrid, "fullEditionListModel", getAllEditionListModel(), moreEditionPopup);
    }

    @Listen("onClick = #closeAllEditionPopup")
    public void onClickCloseAllEditionPopup(Event evt) {
        fetchAndUpdateGrid();
        moreEditionPopup.close();
    }

    @Listen("onOpen = #editionGroupBox")
    public void onOpenEditionGroupBox(Event evt) {
        Groupbox tmp = (Groupbox) evt.getTarget();
        onOpenEditionGroupBox(tmp);
    }

    /**
     * Saves the open state for each user. Unlike the inventory-field group, it refreshes the
     * toggle whether the box opens or closes.
     */
    public void onOpenEditionGroupBox(Groupbox groupbox) {
        editionCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
        InventoryManagerSessionUtil.setCurrentUserData("explorer-edition-groupbox-state-key", Boolean.toString(groupbox.isOpen()));
        updateEditionSelectionToggle(false);
        binder.loadComponent(partialEditionContainerVlayout);
    }

    @Listen("onClick = #toggleCheckAllEditionSelectionItem")
    public void onClickToggleCheckAllEditionSelectionItem(Event evt) {
        // Applies setCheckedState to every edition, then refreshes the result grid according to
        // setFilterOutdatedState and reloads the partial edition grid.
        setCheckedState(getAllEditionListModel());
        updateEditionSelectionToggle(setFilterOutdatedState(), true);
    }

    @Listen("onClick = #editionCheckedCheckbox")
    public void onClickEditionCheckedCheckbox(Event evt) {
        updateEditionDetails(evt);
    }

    @Listen("onClick = #popupEditionCheckedCheckbox")
    public void onClickPopupEditionCheckedCheckbox(Event evt) {
        // The popup path reloads the partial grid as well, so the inline list stays in step with
        // the popup.
        updateEditionDetails(evt);
        updateEditionSelectionToggle(setFilterOutdatedState(), true);
    }

    public void updateEditionDetails(Event evt) {
        updateListModel(evt, getAllEditionListModel());
        updateEditionSelectionToggle(setFilterOutdatedState());
    }

    public void updateEditionDetails(SelectedEntry selectedEntry, boolean refresh) {
        updateListModel(selectedEntry, getAllEditionListModel());
        updateEditionSelectionToggle(refresh);
    }

    public void updateEditionSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
        updateToggleAndGrid("partialEditionListModel", getPartialEditionListModel(), partialEditionGrid,
                getAllEditionListModel(), toggleCheckAllEditionSelectionItem, refreshResultGrid, updateGrid);
    }

    public void updateEditionSelectionToggle(boolean refreshResultGrid) {
        updateEditionSelectionToggle(refreshResultGrid, false);
    }

    protected ListModelList<SelectedEntry> getPartialEditionListModel() {
        return getPartialListModel(getAllEditionListModel(), "moreEditionAvailable");
    }

    protected ListModelList<SelectedEntry> getAllEditionListModel() {
        // Editions are fetched only when the model is empty and the group box is open, or when
        // forceLoadEditions is set. A closed box with no data returns the empty model without
        // fetching.
        if ((allEditionListModel.isEmpty() && editionGroupBox.isOpen()) || forceLoadEditions) {
            try {
                // The model is replaced before fetching, so a failed fetch leaves an empty model
                // that is retried on the next qualifying call.
                allEditionListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);

                for (String coreEdition : SQLelementsInstanceFacade.getInstanceEditions()) {
                    allEditionListModel.add(new SelectedEntry(coreEdition, false));
                }
            } catch (InstanceException ex) {
                // Unlike inventory fields, an edition fetch failure is logged, not rethrown, and
                // saved selections are still restored into whatever was loaded.
                logger.error(ex, "Labels.failed-to-fetch-editions");
            }
            // The force flag is cleared even when the fetch fails, so it triggers at most one
            // forced reload.
            forceLoadEditions = false;
            updateArrayListFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-edition-key"), allEditionListModel);
        }
        return allEditionListModel;
    }
}
