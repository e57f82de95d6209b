package com.ixleria.sqlinventorymanager.ui.explorer;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldLevel;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldsFacade;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.rest.KeyValue;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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

    @Wire
    protected Groupbox tagsGroupBox;
    @Wire
    protected Groupbox databaseTagsGroupBox;
    @Wire
    protected Groupbox ownerGroupBox;
    @Wire
    protected Groupbox locationGroupBox;
    @Wire
    protected Groupbox instanceGroupBox;
    @Wire
    protected Groupbox versionGroupBox;
    @Wire
    protected Groupbox majorVersionGroupBox;
    @Wire
    protected Popup moreDbInventoryFieldPopup;
    @Wire
    protected Grid dbInventoryFieldPopupGrid;
    @Wire
    protected Groupbox databaseGroupBox;
    @Wire
    protected Groupbox listenerGroupBox;
    @Wire
    protected Groupbox dbInventoryFieldGroupBox;
    @Wire
    protected Caption dbInventoryFieldCaption;
    @Wire
    protected Vlayout partialDbInventoryFieldContainerVlayout;
    @Wire
    protected A toggleCheckAllDbInventoryFieldSelectionItem;
    @Wire
    protected Grid partialDbInventoryFieldGrid;
    @Wire
    protected Groupbox instInventoryFieldGroupBox;
    @Wire
    protected Groupbox editionGroupBox;

    public ListModelList<SelectedEntry> allInstanceListModel = new BindingListModelList(new ArrayList(), false);
    public ListModelList<SelectedEntry> allEditionListModel = new BindingListModelList(new ArrayList(), false);
    public ListModelList<SelectedEntry> allOwnerListModel = new BindingListModelList(new ArrayList(), false);
    public ListModelList<SelectedEntry> allLocationListModel = new BindingListModelList(new ArrayList(), false);
    public ListModelList<SelectedEntry> allTagListModel = new BindingListModelList(new ArrayList(), false);
    public ListModelList<SelectedEntry> allDatabaseTagListModel = new BindingListModelList(new ArrayList(), false);
    public ListModelList<SelectedEntry> allVersionListModel = new BindingListModelList(new ArrayList(), false);
    public ListModelList<SelectedEntry> allMajorVersionListModel = new BindingListModelList(new ArrayList(), false);
    public ListModelList<SelectedEntry> allDbInventoryFieldsListModel = new BindingListModelList(new ArrayList(), false);
    public ListModelList<SelectedEntry> allInstInventoryFieldsListModel = new BindingListModelList(new ArrayList(), false);

    protected AnnotateDataBinder binder = null;

    // Restores the open state and selections of every filter group box from the given query map.
    private void setFilters(Map<FilterTypes, List<Object>> queryMap){
        // Every FilterTypes key read below must be present in queryMap with a non-null list; a
        // missing key throws a NullPointerException on isEmpty().
        tagsGroupBox.setOpen(!queryMap.get(FilterTypes.TAGS).isEmpty());
        // The open handler runs even when the box is closed so the caption style and saved open
        // state match the query.
        onOpenTagsGroupBox(tagsGroupBox);
        if(!queryMap.get(FilterTypes.TAGS).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allTagListModel){
                if(queryMap.get(FilterTypes.TAGS).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllTagListModel());
                    // The toggle and grid are refreshed once per matched tag rather than once
                    // after the loop, so n matches trigger n refreshes.
                    updateTagSelectionToggle(setFilterOutdatedState());
                    updateTagFilterGrid();
                }
            }
        }
        databaseTagsGroupBox.setOpen(!queryMap.get(FilterTypes.DATABASE_TAGS).isEmpty());
        onOpenDatabaseTagsGroupBox(databaseTagsGroupBox);
        if(!queryMap.get(FilterTypes.DATABASE_TAGS).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allDatabaseTagListModel){
                if(queryMap.get(FilterTypes.DATABASE_TAGS).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllDatabaseTagListModel());
                    updateDatabaseTagSelectionToggle(setFilterOutdatedState());
                    updateDatabaseTagFilterGrid();
                }
            }
        }
        ownerGroupBox.setOpen(!queryMap.get(FilterTypes.OWNERS).isEmpty());
        onOpenOwnerGroupBox(ownerGroupBox);
        if(!queryMap.get(FilterTypes.OWNERS).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allOwnerListModel){
                if(queryMap.get(FilterTypes.OWNERS).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllOwnerListModel());
                    updateOwnerSelectionToggle(setFilterOutdatedState());
                }
            }
        }
        locationGroupBox.setOpen(!queryMap.get(FilterTypes.LOCATIONS).isEmpty());
        onOpenLocationGroupBox(locationGroupBox);
        if(!queryMap.get(FilterTypes.LOCATIONS).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allLocationListModel){
                if(queryMap.get(FilterTypes.LOCATIONS).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllLocationListModel());
                    updateLocationSelectionToggle(setFilterOutdatedState());
                }
            }
        }
        instanceGroupBox.setOpen(!queryMap.get(FilterTypes.INSTANCES).isEmpty());
        onOpenInstanceGroupBox(instanceGroupBox);
        if(!queryMap.get(FilterTypes.INSTANCES).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allInstanceListModel){
                if(queryMap.get(FilterTypes.INSTANCES).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllInstanceListModel());
                    updateInstanceSelectionToggle(setFilterOutdatedState());
                }
            }
        }
        editionGroupBox.setOpen(!queryMap.get(FilterTypes.EDITIONS).isEmpty());
        onOpenEditionGroupBox(editionGroupBox);
        if(!queryMap.get(FilterTypes.EDITIONS).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allEditionListModel){
                if(queryMap.get(FilterTypes.EDITIONS).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllEditionListModel());
                    updateEditionSelectionToggle(setFilterOutdatedState());
                }
            }
        }
        // Version filters hold MinorVersionFilter objects rather than names, so they are matched
        // by getVersion() instead of contains().
        List<Object> minorVersions = queryMap.get(FilterTypes.VERSIONS);
        versionGroupBox.setOpen(!minorVersions.isEmpty());
        onOpenVersionGroupBox(versionGroupBox);
        if(!minorVersions.isEmpty()){
            for(Object object : minorVersions){
                MinorVersionFilter minorVersion = (MinorVersionFilter)object;
                for(ExplorerView.SelectedEntry entry : allVersionListModel){
                    // Each filter selects at most one entry because of the break; duplicate
                    // versions in the list re-select the same entry.
                    if(minorVersion.getVersion().equals(entry.getMinorVersionFilter().getVersion())){
                        entry.setIsSelected(true);
                        updateListModel(entry, getAllVersionListModel());
                        break;
                    }
                }
            }
            // Unlike the name-based filters, the version toggle is refreshed once after all
            // matches.
            updateVersionSelectionToggle(setFilterOutdatedState());
        }
        majorVersionGroupBox.setOpen(!queryMap.get(FilterTypes.MAJOR_VERSIONS).isEmpty());
        onOpenMajorVersionGroupBox(majorVersionGroupBox);
        if(!queryMap.get(FilterTypes.MAJOR_VERSIONS).isEmpty()){
            for(ExplorerView.SelectedEntry entry : allMajorVersionListModel){
                if(queryMap.get(FilterTypes.MAJOR_VERSIONS).contains(entry.getName())){
                    entry.setIsSelected(true);
                    updateListModel(entry, getAllMajorVersionListModel());
                    updateMajorVersionSelectionToggle(setFilterOutdatedState());
                }
            }
        }
        databaseGroupBox.setOpen(!queryMap.get(FilterTypes.DATABASE).isEmpty());
        // The database key is written to session data before the group box handler runs,
        // presumably so the handler reads the restored key.
        if(!queryMap.get(FilterTypes.DATABASE).isEmpty()){
            // Only the first DATABASE value is used; any further values are ignored.
            String explorerFilterByDatabaseKey = queryMap.get(FilterTypes.DATABASE) != null && !queryMap.get(FilterTypes.DATABASE).isEmpty() ? (String)queryMap.get(FilterTypes.DATABASE).get(0) : "";
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-database-version-key", explorerFilterByDatabaseKey);
            onOpenDatabaseGroupBox(databaseGroupBox);
            updateDatabaseDetails(setFilterOutdatedState());
        }
        listenerGroupBox.setOpen(!queryMap.get(FilterTypes.LISTENER).isEmpty());
        if(!queryMap.get(FilterTypes.LISTENER).isEmpty()){
            // Only the first LISTENER value is used, the same as for DATABASE.
            String explorerFilterByListenerKey = queryMap.get(FilterTypes.LISTENER) != null && !queryMap.get(FilterTypes.LISTENER).isEmpty() ? (String)queryMap.get(FilterTypes.LISTENER).get(0) : "";
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-listener-key", explorerFilterByListenerKey);
            onOpenListenerGroupBox(listenerGroupBox);
            updateListenerDetails(setFilterOutdatedState());
        }
        dbInventoryFieldGroupBox.setOpen(!queryMap.get(FilterTypes.DB_INVENTORY_FIELD).isEmpty());
        // This is called whether or not the box is open, so the caption class and stored groupbox
        // state always follow the query.
        openDbInventoryFieldGroupBox(dbInventoryFieldGroupBox);
        List<Object> listOfDbFavorites = queryMap.get(FilterTypes.DB_INVENTORY_FIELD);
        if(!listOfDbFavorites.isEmpty()){
            for(ExplorerView.SelectedEntry selectedEntry  : allDbInventoryFieldsListModel){
                // This repeats the emptiness test already made by the enclosing if.
                if (listOfDbFavorites != null && !listOfDbFavorites.isEmpty()) {
                    for(Object objectOfFavorite : listOfDbFavorites){
                        KeyValue keyValueOfFavorite = (KeyValue)objectOfFavorite;
                        InventoryField inventoryField = (InventoryField) selectedEntry.getData();
                        // An entry with no InventoryField ends the whole restore, so the instance
                        // inventory field filters after this point are not applied either.
                        if (inventoryField == null) {
                            return;
                        }
                        // Field names are compared without regard to case, so a favorite saved as
                        // "Owner" matches a field named "owner".
                        if (keyValueOfFavorite.getName().equalsIgnoreCase(inventoryField.getName())) {
                            selectedEntry.setIsSelected(true);
                            switch (inventoryField.getType()){
                                case OPEN_ENDED:
                                case YES_NO:
                                case DATE:
                                    // Single-value field types keep their value in the first slot
                                    // of getValues(); an empty values list throws
                                    // IndexOutOfBoundsException here.
                                    inventoryField.getValues().get(0).setValue(keyValueOfFavorite.getValue());
                                    break;
                                case PICK_LIST:
                                    List<InventoryField.PickListValue> pickListValues = inventoryField.getValues();
                                    if (pickListValues != null && !pickListValues.isEmpty()) {
                                        for (InventoryField.PickListValue pickListValue : pickListValues) {
                                            // An empty saved value selects the localized "not
                                            // specified" pick list entry. Otherwise the first
                                            // entry whose value is equal is selected.
                                            if ((pickListValue.getValue().equals(keyValueOfFavorite.getValue())) || ((pickListValue.getValue().equals(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"))) && (keyValueOfFavorite.getValue().isEmpty()))) {
                                                selectedEntry.getDbInventoryFieldComboboxLML().addToSelection(pickListValue);
                                                break;
                                            }
                                        }
                                    } else {
                                        // A pick list field with no values ends the whole restore,
                                        // which skips the remaining db and instance inventory
                                        // field filters.
                                        return;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            // The grid is refreshed once after all db inventory field selections are applied, not
            // once per match.
            updateDbInventoryFieldDetailsAndGrid();
        }
        instInventoryFieldGroupBox.setOpen(!queryMap.get(FilterTypes.INST_INVENTORY_FIELD).isEmpty());
        openInstInventoryFieldGroupBox(instInventoryFieldGroupBox);
        List<Object> listOfInstFavorites = queryMap.get(FilterTypes.INST_INVENTORY_FIELD);
        if(!listOfInstFavorites.isEmpty()){
            for(ExplorerView.SelectedEntry selectedEntry  : allInstInventoryFieldsListModel){
                if (listOfInstFavorites != null && !listOfInstFavorites.isEmpty()) {
                    for(Object objectOfFavorite : listOfInstFavorites){
                        KeyValue keyValueOfFavorite = (KeyValue)objectOfFavorite;
                        InventoryField inventoryField = (InventoryField) selectedEntry.getData();
                        // As with db fields, an entry with no data stops the rest of the restore.
                        if (inventoryField == null) {
                            return;
                        }
                        if (keyValueOfFavorite.getName().equalsIgnoreCase(inventoryField.getName())) {
                            selectedEntry.setIsSelected(true);
                            switch (inventoryField.getType()){
                                case OPEN_ENDED:
                                case YES_NO:
                                case DATE:
                                    inventoryField.getValues().get(0).setValue(keyValueOfFavorite.getValue());
                                    break;
                                case PICK_LIST:
                                    List<InventoryField.PickListValue> pickListValues = inventoryField.getValues();
                                    if (pickListValues != null && !pickListValues.isEmpty()) {
                                        for (InventoryField.PickListValue pickListValue : pickListValues) {
                                            // The same not-specified rule applies here, but the
                                            // selection goes to the instance combobox model.
                                            if ((pickListValue.getValue().equals(keyValueOfFavorite.getValue())) || ((pickListValue.getValue().equals(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"))) && (keyValueOfFavorite.getValue().isEmpty()))) {
                                                selectedEntry.getInstInventoryFieldComboboxLML().addToSelection(pickListValue);
                                                break;
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            // One refresh follows all instance inventory field selections.
            updateInstInventoryFieldDetailsAndGrid();
        }
    }

    @Listen("onClick = #dbInventoryFieldCheckedCheckbox")
    public void onClickDbInventoryFieldCheckedCheckbox(Event evt) {
        setDbRemoveLinkVisibility();
        updateDbInventoryFieldDetailsOnly();
    }

    @Listen("onOpen = #dbInventoryFieldGroupBox")
    public void onOpenDbInventoryFieldGroupBox(Event evt) {
        Groupbox groupbox = (Groupbox) evt.getTarget();
        openDbInventoryFieldGroupBox(groupbox);
    }

    @Listen("onClick = #toggleCheckAllDbInventoryFieldSelectionItem")
    public void onClickToggleCheckAllDbInventoryFieldSelectionItem(Event evt) {
        removeAllDbInventoryFieldFilters();
    }

    @Listen("onClick = #moreDbInventoryFieldItem")
    public void onClickMoreDbInventoryFieldItem(Event evt) {
        // The popup is bound to the full list of db inventory fields, while the group box shows
        // only a partial list.
        openAndSetPopup(dbInventoryFieldGroupBox, dbInventoryFieldPopupGrid, "fullDbInventoryFieldListModel", getAllDbInventoryFieldsListModel(), moreDbInventoryFieldPopup);
    }

    @Listen("onClick = #closeAllDbInventoryFieldPopup")
    public void onClickCloseAllDbInventoryFieldPopup(Event evt) {
        // Closing the popup refreshes the results so that selections made inside it take effect.
        fetchAndUpdateGrid();
        moreDbInventoryFieldPopup.close();
    }

    private String oldDbTextboxValue = "";
    @Listen("onOK = #dbInventoryFieldTextbox; onBlur = #dbInventoryFieldTextbox ")
    public void dbInventoryFieldTextbox(Event event) {
        String newTextboxValue = ((Textbox) event.getTarget()).getValue();

        // Focus loss and Enter can both fire for a single edit, so an unchanged value is ignored.
        // This avoids a second filter refresh.
        if(oldDbTextboxValue.equals(newTextboxValue))
            return;

        // oldDbTextboxValue is shared with the popup textbox, so an edit in one box can make an
        // equal value in the other look unchanged.
        oldDbTextboxValue = newTextboxValue;

        updateDbInventoryFieldDetailsOnly();
    }

    @Listen("onCheck = #dbInventoryFieldRadiogroup")
    public void dbInventoryFieldRadiogroup(Event event) {
        updateDbInventoryFieldDetailsOnly();
    }

    @Listen("onSelect = #dbInventoryFieldCombobox")
    public void dbInventoryFieldCombobox(Event event) {
        updateDbInventoryFieldDetailsOnly();
    }

    @Listen("onClick = #popupDbInventoryFieldCheckedCheckbox")
    public void onClickPopupDbInventoryFieldCheckedCheckbox(Event evt) {
        setDbRemoveLinkVisibility();
        // Popup edits also reload the partial grid so the group box reflects the change.
        updateDbInventoryFieldDetailsAndGrid();
    }

    @Listen("onOK = #popupDbInventoryFieldTextbox; onBlur = #popupDbInventoryFieldTextbox ")
    public void popupDbInventoryFieldTextbox(Event event) {
        String newTextboxValue = ((Textbox) event.getTarget()).getValue();

        if(oldDbTextboxValue.equals(newTextboxValue))
            return;

        oldDbTextboxValue = newTextboxValue;

        updateDbInventoryFieldDetailsAndGrid();
    }

    @Listen("onCheck = #popupDbInventoryFieldRadiogroup")
    public void popupDbInventoryFieldRadiogroup(Event event) {
        updateDbInventoryFieldDetailsAndGrid();
    }

    @Listen("onSelect = #popupDbInventoryFieldCombobox")
    public void popupDbInventoryFieldCombobox(Event event) {
        updateDbInventoryFieldDetailsAndGrid();
    }


    /**
     * The remove-all link is shown only while at least one db inventory field is selected.
     */
    private void setDbRemoveLinkVisibility() {
        for (SelectedEntry selectedEntry : getAllDbInventoryFieldsListModel()) {
            if (selectedEntry.isSelected) {
                toggleCheckAllDbInventoryFieldSelectionItem.setVisible(true);
                return;
            }
        }
        toggleCheckAllDbInventoryFieldSelectionItem.setVisible(false);
    }

    private void updateDbInventoryFieldDetailsOnly() {
        // Inline edits refresh the results but do not reload the partial grid the user is editing.
        updateDbInventoryFieldSelectionToggle(setFilterOutdatedState(), false);
    }

    private void updateDbInventoryFieldDetailsAndGrid() {
        updateDbInventoryFieldSelectionToggle(setFilterOutdatedState(), true);
    }

    /**
     * The one-argument form never reloads the partial grid.
     */
    private void updateDbInventoryFieldSelectionToggle(boolean refreshResultGrid) {
        updateDbInventoryFieldSelectionToggle(refreshResultGrid, false);
    }

    private void updateDbInventoryFieldSelectionToggle(boolean refreshResultGrid, boolean updateDbInventoryFieldGrid) {
        updateToggleAndGridForDbInventoryField("partialDbInventoryFieldListModel", getPartialDbInventoryFieldListModel(), partialDbInventoryFieldGrid, refreshResultGrid, updateDbInventoryFieldGrid);
    }

    private void updateToggleAndGridForDbInventoryField(String partialBeanName, ListModelList<SelectedEntry> partialListModel, Grid grid, boolean refreshResultGrid, boolean updateDbInventoryFieldGrid) {
        // Link visibility is updated before rebinding so it matches the current selection state.
        setDbRemoveLinkVisibility();

        if (refreshResultGrid)
            fetchAndUpdateGrid();

        // The partial model is rebound on every call because getPartialListModel builds it from
        // the full list at that moment.
        binder.bindBean(partialBeanName, partialListModel);

        if (updateDbInventoryFieldGrid)
            binder.loadComponent(grid);
    }

    protected ListModelList<SelectedEntry> getPartialDbInventoryFieldListModel() {
        return getPartialListModel(getAllDbInventoryFieldsListModel(), "moreDbInventoryFieldAvailable");
    }


    /**
     * The list is loaded lazily and cached. Because an empty result is treated as not yet loaded,
     * a server with no db-level fields is queried on every call.
     */
    protected ListModelList<SelectedEntry> getAllDbInventoryFieldsListModel() {
        if (allDbInventoryFieldsListModel.isEmpty()) {
            try {
                // The model is replaced rather than cleared, so components still bound to the old
                // instance keep stale data until they are rebound.
                allDbInventoryFieldsListModel = new BindingListModelList(new ArrayList(), false);
                // Page number and page size are both sent as "0".
                List<InventoryField> inventoryFields = InventoryFieldsFacade.getCustomInventoryFields(((Integer)DEFAULT_PAGE_NUMBER).toString(), ((Integer)DEFAULT_PAGE_SIZE).toString());
                if(inventoryFields == null)
                    inventoryFields = new ArrayList<InventoryField>();

                for (InventoryField inventoryField : inventoryFields) {
                    // Only DATABASE-level fields are kept here; other levels are filtered out.
                    if (inventoryField.getLevel().equals(InventoryFieldLevel.DATABASE))
                        allDbInventoryFieldsListModel.add(new SelectedEntry(inventoryField, false));
                }

            } catch (RestException ex) {
                // A REST failure is rethrown unchecked, so callers such as the event handlers
                // propagate it instead of showing an empty list.
                throw new RuntimeException(ex);
            }

            // Selections saved in the session are re-applied only when the list is freshly loaded,
            // not on cached reads.
            updateDbInventoryFieldsListModelFromJSON(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-db-inventory-field-key"), allDbInventoryFieldsListModel);
        }
        return allDbInventoryFieldsListModel;
    }



    private void openDbInventoryFieldGroupBox(Groupbox groupbox) {

        // The caption style class tracks the open state so the stylesheet can show the matching
        // open or closed look.
        dbInventoryFieldCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");

        // The open state is kept in session data as "true" or "false".
        InventoryManagerSessionUtil.setCurrentUserData("explorer-db-inventory-field-groupbox-state-key", Boolean.toString(groupbox.isOpen()));

        // The partial model is rebound only when the box is open, without refreshing the results;
        // the vlayout is reloaded either way.
        if (groupbox.isOpen())
            updateDbInventoryFieldSelectionToggle(false);

        binder.loadComponent(partialDbInventoryFieldContainerVlayout);
    }

    private void removeDbInventoryFieldFilter(String value) {
        for (SelectedEntry selectedEntry : allDbInventoryFieldsListModel) {
            // Only the first entry with an exactly matching name, case included, is cleared.
            if (((InventoryField) selectedEntry.getData()).getName().equals(value)) {
                selectedEntry.setIsSelected(false);
                break;
            }
        }
        updateDbInventoryFieldDetailsAndGrid();
    }


    private void removeAllDbInventoryFieldFilters() {
        // setChecked goes through the getter, so this forces a load if the list is empty before
        // clearing every selection.
        setChecked(getAllDbInventoryFieldsListModel(), false);
        updateDbInventoryFieldDetailsAndGrid();
    }
}
