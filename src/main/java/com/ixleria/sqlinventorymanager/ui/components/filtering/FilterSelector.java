/*
 * Drives a ZK side panel of filter groups (tags, database tags, owners, locations, versions, major
 * versions, editions, BI services and instance inventory fields) and keeps one shared list of
 * selected Filter objects in step with one list model per group. Each group fetches its values
 * lazily from facades or the injected IFilterDataProvider, shows the first ten in an inline grid
 * bound through the AnnotateDataBinder, and offers a popup with the full list. Checkbox, clear and
 * popup-close handlers update the models and selectedFilters. If auto-update is checked they
 * notify the registered callback at once; otherwise they bind an outdated flag, and the user
 * applies the changes through the update link. setDataProvider must be called before initialize,
 * because initialize forces the provider-backed groups to load and binds beans on every grid
 * refresh. Favorites are saved and restored by serializing the selection under one fixed name for
 * the current user.
 */
package com.ixleria.sqlinventorymanager.ui.components.filtering;

import com.ixleria.common.rest.KeyValue;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.facade.FavoriteFilter;
import com.ixleria.sqlinventorymanager.facade.Filter;
import com.ixleria.sqlinventorymanager.facade.FilterDataProviderException;
import com.ixleria.sqlinventorymanager.facade.FilterFacade;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldLevel;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldsFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.BaseMacroComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Textbox;

public class FilterSelector extends BaseMacroComponent {
    private final static Logger logger = LoggerFactory.getLogger(FilterSelector.class);

    /**
     * Fixed name under which each user's single favorite filter is saved and looked up; it is also
     * the key of the one KeyValue stored inside that favorite.
     */
    private static final String DEFAULT_FILTER_NAME = "default-instance-view-favorite-filter";
    /**
     * CSS class pairs chosen by setTagCheckboxClass, by name or by count, for the inline and the
     * popup checkbox templates.
     */
    private static final String TAG_CHECKBOX_BY_NAME_SCLASS = "ixleria-checkbox ixleria-checkbox-by-name";
    private static final String TAG_CHECKBOX_BY_COUNT_SCLASS = "ixleria-checkbox ixleria-checkbox-by-count";
    private static final String POPUP_TAG_CHECKBOX_BY_NAME_SCLASS = "ixleria-checkbox ixleria-popup-checkbox-by-name";
    private static final String POPUP_TAG_CHECKBOX_BY_COUNT_SCLASS = "ixleria-checkbox ixleria-popup-checkbox-by-count";

    /**
     * When set, the matching getAll...ListModel getter fetches again even if its model is filled
     * or its groupbox is closed. The getter clears the flag once the fetch is done or its failure
     * is logged. initialize sets all eight so that the first render loads every group.
     */
    private boolean forceLoadTags = false;
    private boolean forceLoadDatabaseTags = false;
    private boolean forceLoadOwners = false;
    private boolean forceLoadLocations = false;
    private boolean forceLoadVersions = false;
    private boolean forceLoadMajorVersions = false;
    private boolean forceLoadEditions = false;
    private boolean forceLoadBiServices = false;
    /**
     * Page number and page size, passed as decimal strings to the custom inventory field query in
     * getAllInstInventoryFieldListModel.
     */
    private static int DEFAULT_PAGE_SIZE = 0;
    private static int DEFAULT_PAGE_NUMBER = 0;

    /**
     * Caption sclass values that updateGroupbox sets from the groupbox's open state, so the
     * styling follows open and closed groups.
     */
    private static final String OPEN_TRUE = "open-true";
    private static final String OPEN_FALSE = "open-false";

    private static final long serialVersionUID = 1L;

    /**
     * Number of entries the inline grid of a group shows. A longer list sets the group's
     * more-available bean so the popup link appears; for example, 25 owners show 10 inline.
     */
    public final static int PARTIAL_LIST_SIZE = 10;

    private final static String ZUL_URL = "components/filterSelector.zul";

    /**
     * Supplies ZUL_URL to the base class as the page this component is built from.
     */
    @Override
    protected String getZulUrl() {
        return ZUL_URL;
    }

    // Groupboxes of different filters:
    @Wire
    private Groupbox tagsGroupBox;

    @Wire
    private Groupbox databaseTagsGroupBox;

    @Wire
    private Groupbox ownerGroupBox;

    @Wire
    private Groupbox locationGroupBox;

    @Wire
    private Groupbox versionGroupBox;

    @Wire
    private Groupbox majorVersionGroupBox;


    /**
     * Each group has a popup with its own grid listing every value; openAndSetPopup binds the full
     * model to that grid and anchors the popup to the group.
     */
    @Wire
    private Popup moreTagsPopup;


    @Wire
    private Grid tagsPopupGrid;

    @Wire
    private Popup moreDatabaseTagsPopup;

    @Wire
    private Grid databaseTagsPopupGrid;

    @Wire
    private Popup moreOwnerPopup;

    @Wire
    private Grid ownerPopupGrid;

    @Wire
    private Popup moreLocationPopup;

    @Wire
    private Grid locationPopupGrid;

    @Wire
    private Grid instancePopupGrid;

    @Wire
    private Popup moreVersionPopup;

    @Wire
    private Popup moreEditionPopup;

    @Wire
    private Popup moreBiServicesPopup;

    @Wire
    private Grid versionPopupGrid;

    @Wire
    private Grid editionPopupGrid;

    @Wire
    private Grid biServicesPopupGrid;

    @Wire
    private Popup moreMajorVersionPopup;

    @Wire
    private Grid majorVersionPopupGrid;


    /**
     * Inline grids bound to the first PARTIAL_LIST_SIZE values of each group through the
     * partial...ListModel beans.
     */
    @Wire
    private Grid partialTagGrid;

    @Wire
    private Grid partialDatabaseTagGrid;

    @Wire
    private Grid partialOwnerGrid;

    @Wire
    private Grid partialLocationGrid;

    @Wire
    private Grid partialVersionGrid;

    @Wire
    private Grid partialMajorVersionGrid;

    @Wire
    private Grid partialEditionGrid;

    @Wire
    private Grid partialBiServicesGrid;


    /**
     * Per-group links that unselect every value of one group; updateFilterGrid shows each link
     * only while its group has a selected value.
     */
    @Wire
    private A clearLocationFiltersLink;

    @Wire
    private A clearOwnerFiltersLink;

    @Wire
    private A clearTagFiltersLink;

    @Wire
    private A clearDatabaseTagFiltersLink;

    @Wire
    private A clearVersionFiltersLink;

    @Wire
    private A clearMajorVersionFiltersLink;

    @Wire
    private A clearEditionFiltersLink;

    @Wire
    private A clearBiServicesFiltersLink;

    /**
     * When checked, every selection change notifies onFilterUpdateMethod at once. When unchecked,
     * changes only mark the filter as outdated until updateFilterLink is clicked.
     */
    @Wire
    private Checkbox autoUpdateCheckbox;

    /**
     * Applies pending changes when auto-update is off; its handler also sets the one-shot flag
     * that getAutoUpdateValue reads.
     */
    @Wire
    private A updateFilterLink;

    /**
     * Sort radios for tags and database tags. The state of the by-name radio decides both the
     * order of the loaded list and whether the Filters carry weights.
     */
    @Wire
    private Radio tagSortByNameRadio;

    @Wire
    private Radio tagSortByPopularityRadio;

    @Wire
    private Radio databaseTagSortByNameRadio;

    @Wire
    private Radio databaseTagSortByPopularityRadio;

    @Wire
    private Radio tagDatabaseSortByNameRadio;

    @Wire
    private Radio tagDatabaseSortByPopularityRadio;

    @Wire
    private Groupbox editionGroupBox;

    @Wire
    private Groupbox biServicesGroupBox;

    @Wire
    private A clearAllLink;

    /**
     * Reloaded by setFilterOutdatedState after it binds filterOutDated, the bean that signals
     * unapplied changes.
     */
    @Wire
    private Hlayout applyChangesNowHlayout;

    /**
     * One-shot flag set by the update link and the clear-all link; getAutoUpdateValue reports true
     * once while it is set and then resets it.
     */
    private boolean updateFilteredByGridFlag = false;

    @Wire
    Groupbox instInventoryFieldGroupBox;

    @Wire
    Checkbox instInventoryFieldCheckedCheckbox;

    @Wire
    private A clearInstInventoryFieldFiltersLink;

    @Wire
    private Grid instInventoryFieldPopupGrid;

    @Wire
    private Popup moreInstInventoryFieldPopup;

    /**
     * Checkbox templates whose class setTagCheckboxClass switches between the by-name and by-count
     * styles; a click on one carries its row's Filter.
     */
    @Wire
    private Checkbox tagCheckedCheckbox;

    @Wire
    private Checkbox databaseTagCheckedCheckbox;

    @Wire
    private Checkbox popupTagCheckedCheckbox;

    @Wire
    private Checkbox popupDatabaseTagCheckedCheckbox;

    /**
     * Bound as isInstInventoryFieldVisible in initialize. It is false when that group is not
     * enabled or has no instance-level fields.
     */
    private boolean isInstInventoryFieldVisible;

    /**
     * Captured once, when the component is created; the tag loaders use its id to fetch the user's
     * own tags.
     */
    private User currentUser = SessionUtil.getCurrentUser();


    public Callable<Void> getOnFilterUpdateMethod() {
        return onFilterUpdateMethod;
    }

    public void setOnFilterUpdateMethod(Callable<Void> onFilterUpdateMethod) {
        this.onFilterUpdateMethod = onFilterUpdateMethod;
    }

    /**
     * Callback run by filtersHaveBeenUpdated after each applied change. It may be null, in which
     * case only the UI state is updated; any exception it throws is logged and shown in an error
     * box.
     */
    private Callable<Void> onFilterUpdateMethod;

    /**
     * The shared selection. Handlers add, update and remove Filters here by equals, and the list
     * models' selected flags are synced from it. The getter returns this live list.
     */
    private List<Filter> selectedFilters = new ArrayList<Filter>();

    public List<Filter> getSelectedFilters() {
        return selectedFilters;
    }

    /**
     * Replaces the list reference itself and does not resync the models, so loadFavoriteFilter
     * follows this call with updateListModelFromSelectedFilters for each model.
     */
    public void setSelectedFilters(List<Filter> selectedFilters) {
        this.selectedFilters = selectedFilters;
    }

    /**
     * Re-renders every group. The first four calls pass false and do not notify. The version,
     * major version, edition, BI service and inventory field calls pass true, so
     * filtersHaveBeenUpdated and the callback run once for each of those five before the field
     * grid is rebuilt.
     */
    public void updateAllFilters(){
        updateTagFilterGrid(false);
        updateDatabaseTagFilterGrid(false);
        updateOwnerFilterGrid(false);
        updateLocationFilterGrid(false);
        updateVersionFilterGrid(true);
        updateMajorVersionFilterGrid(true);
        updateEditionFilterGrid(true);
        updateBiServicesFilterGrid(true);
        updateResultGridForInstInventoryField(true);
        updateFilterGridInstInventoryField();
    }

    public boolean isTagsGroupboxOpen() {
        return tagsGroupBox.isOpen();
    }

    /**
     * Opening or closing a group from code re-renders its inline grid without notifying, then
     * restyles the caption. The render fetches the values if the group is now open with an empty
     * model.
     */
    public void setTagsGroupboxOpen(boolean open) {
        tagsGroupBox.setOpen(open);
        updateTagFilterGrid(false);
        updateGroupbox(tagsGroupBox, FilterTypes.TAGS);
    }

    public boolean isDatabaseTagsGroupboxOpen() {
        return databaseTagsGroupBox.isOpen();
    }

    public void setDatabaseTagsGroupboxOpen(boolean open) {
        databaseTagsGroupBox.setOpen(open);
        updateDatabaseTagFilterGrid(false);
        updateGroupbox(databaseTagsGroupBox, FilterTypes.DATABASE_TAGS);
    }

    public boolean isOwnerGroupboxOpen() {
        return ownerGroupBox.isOpen();
    }

    public void setOwnerGroupboxOpen(boolean open) {
        ownerGroupBox.setOpen(open);
        updateOwnerFilterGrid(false);
        updateGroupbox(ownerGroupBox, FilterTypes.OWNERS);
    }

    public boolean isLocationGroupboxOpen() {
        return locationGroupBox.isOpen();
    }

    public void setLocationGroupboxOpen(boolean open) {
        locationGroupBox.setOpen(open);
        updateLocationFilterGrid(false);
        updateGroupbox(locationGroupBox, FilterTypes.LOCATIONS);
    }


    public boolean isEditionGroupboxOpen() {
        return editionGroupBox.isOpen();
    }

    public void setEditionGroupboxOpen(boolean open) {
        editionGroupBox.setOpen(open);
        updateEditionFilterGrid(false);
        updateGroupbox(editionGroupBox, FilterTypes.EDITIONS);
    }



    public boolean isBiServicesGroupboxOpen() {
        return biServicesGroupBox.isOpen();
    }

    public void setBiServicesGroupboxOpen(boolean open) {
        biServicesGroupBox.setOpen(open);
        updateBiServicesFilterGrid(false);
        updateGroupbox(biServicesGroupBox, FilterTypes.BI_SERVICES);
    }

    public boolean isVersionGroupboxOpen() {
        return versionGroupBox.isOpen();
    }

    public void setVersionGroupboxOpen(boolean open) {
        versionGroupBox.setOpen(open);
        updateVersionFilterGrid(false);
        updateGroupbox(versionGroupBox, FilterTypes.VERSIONS);
    }

    public boolean isMajorVersionGroupboxOpen() {
        return majorVersionGroupBox.isOpen();
    }

    public void setMajorVersionGroupboxOpen(boolean open) {
        majorVersionGroupBox.setOpen(open);
        updateMajorVersionFilterGrid(false);
        updateGroupbox(majorVersionGroupBox, FilterTypes.MAJOR_VERSIONS);
    }

    /**
     * Reads the auto-update checkbox directly; the setter changes it without notifying anyone.
     */
    public boolean isUpdateOnSelection() {
        return autoUpdateCheckbox.isChecked();
    }

    public void setUpdateOnSelection(boolean updateOnSelection) {
        autoUpdateCheckbox.setChecked(updateOnSelection);
    }

    /**
     * updateGroupbox hides every group whose type is not in this list. With the default empty
     * list, every group stays hidden until setEnabledFilterTypes is called.
     */
    private List<FilterTypes> enabledFilterTypes = new ArrayList<FilterTypes>();

    public List<FilterTypes> getEnabledFilterTypes() {
        return enabledFilterTypes;
    }

    /**
     * Stores the list, then reapplies visibility and caption style to all nine groupboxes.
     */
    public void setEnabledFilterTypes(List<FilterTypes> enabledFilterTypes) {
        this.enabledFilterTypes = enabledFilterTypes;
        updateGroupbox(tagsGroupBox, FilterTypes.TAGS);
        updateGroupbox(databaseTagsGroupBox, FilterTypes.DATABASE_TAGS);
        updateGroupbox(ownerGroupBox, FilterTypes.OWNERS);
        updateGroupbox(locationGroupBox, FilterTypes.LOCATIONS);
        updateGroupbox(versionGroupBox, FilterTypes.VERSIONS);
        updateGroupbox(majorVersionGroupBox, FilterTypes.MAJOR_VERSIONS);
        updateGroupbox(editionGroupBox, FilterTypes.EDITIONS);
        updateGroupbox(instInventoryFieldGroupBox, FilterTypes.INST_INVENTORY_FIELD);
        updateGroupbox(biServicesGroupBox, FilterTypes.BI_SERVICES);
    }

    private IFilterDataProvider dataProvider;

    /**
     * Rejects null, so later calls to getMinorVersions, getEditions, getBiServiceTypes and
     * getMajorVersions always have a provider. Call it before initialize, which forces those
     * loads.
     */
    public void setDataProvider(IFilterDataProvider dataProvider) {
        if (dataProvider == null) {
            throw new RuntimeException(" FilterDataProvider is null! ");
        }
        this.dataProvider = dataProvider;
    }


    /*
     * Bean members
     */


    // All tags:
    private ListModelList<Filter> allTagListModel = new BindingListModelList(new ArrayList<Filter>(), false);

    /**
     * Each model holds every value of one group as Filter objects whose selected flag mirrors
     * selectedFilters. The getAll...ListModel getters replace these references when they reload,
     * so code should read the models through the getters or only after loading.
     */
    private ListModelList<Filter> allDatabaseTagListModel = new BindingListModelList(new ArrayList<Filter>(), false);

    // All owners:
    private ListModelList<Filter> allOwnerListModel = new BindingListModelList(new ArrayList<Filter>(), false);

    // Locations:
    private ListModelList<Filter> allLocationListModel = new BindingListModelList(new ArrayList<Filter>(), false);

    // Instances:
    private ListModelList<Filter> allInstanceListModel = new BindingListModelList(new ArrayList<Filter>(), false);

    // Versions:
    private ListModelList<Filter> allVersionListModel = new BindingListModelList(new ArrayList<Filter>(), false);

    // Major versions:
    private ListModelList<Filter> allMajorVersionListModel = new BindingListModelList(new ArrayList<Filter>(), false);

    //Editions:
    private ListModelList<Filter> allEditionListModel = new BindingListModelList(new ArrayList<Filter>(), false);

    private ListModelList<Filter> allBiServicesListModel = new BindingListModelList(new ArrayList<Filter>(), false);

    //Instace Inventory Fields:
    private ListModelList<Filter> allInstInventoryFieldListModel = new BindingListModelList(new ArrayList<Filter>(), false);

    /**
     * Call once the data binder exists. It forces a fetch for eight groups. For each group it
     * loads the model, copies the selected flags from selectedFilters onto it, renders the inline
     * grid without notifying and applies visibility. The first getter call clears the force flag,
     * so the grid update that follows reuses the model just loaded instead of fetching again.
     */
    public void initialize(AnnotateDataBinder dataBinder) {
        setAnnotateDataBinder(dataBinder);

        // Do some loading
        forceLoadTags = true;
        forceLoadDatabaseTags = true;
        forceLoadOwners = true;
        forceLoadLocations = true;
        forceLoadVersions = true;
        forceLoadMajorVersions = true;
        forceLoadEditions = true;
        forceLoadBiServices = true;

        // Order matters here: this getter call performs the forced fetch, which yields fresh
        // unselected Filters, so the selections must be copied back before the grid renders.
        updateListModelFromSelectedFilters(getAllTagListModel());
        updateTagFilterGrid(false);
        // Matches the checkbox styles to the sort mode in use, because by-popularity Filters carry
        // a weight label.
        setTagCheckboxClass(tagSortByNameRadio, tagCheckedCheckbox, popupTagCheckedCheckbox);
        updateGroupbox(tagsGroupBox, FilterTypes.TAGS);

        updateListModelFromSelectedFilters(getAllDatabaseTagListModel());
        updateDatabaseTagFilterGrid(false);
        setTagCheckboxClass(databaseTagSortByNameRadio, databaseTagCheckedCheckbox, popupDatabaseTagCheckedCheckbox);
        updateGroupbox(databaseTagsGroupBox, FilterTypes.DATABASE_TAGS);

        updateListModelFromSelectedFilters(getAllOwnerListModel());
        updateOwnerFilterGrid(false);
        updateGroupbox(ownerGroupBox, FilterTypes.OWNERS);

        updateListModelFromSelectedFilters(getAllLocationListModel());
        updateLocationFilterGrid(false);
        updateGroupbox(locationGroupBox, FilterTypes.LOCATIONS);

        updateListModelFromSelectedFilters(getAllVersionListModel());
        updateVersionFilterGrid(false);
        updateGroupbox(versionGroupBox, FilterTypes.VERSIONS);

        updateListModelFromSelectedFilters(getAllEditionListModel());
        updateEditionFilterGrid(false);
        updateGroupbox(editionGroupBox, FilterTypes.EDITIONS);

        updateListModelFromSelectedFilters(getAllBiServicesListModel());
        updateBiServicesFilterGrid(false);
        updateGroupbox(biServicesGroupBox, FilterTypes.BI_SERVICES);

        updateListModelFromSelectedFilters(getAllMajorVersionListModel());
        updateMajorVersionFilterGrid(false);
        updateGroupbox(majorVersionGroupBox, FilterTypes.MAJOR_VERSIONS);

        updateGroupbox(instInventoryFieldGroupBox, FilterTypes.INST_INVENTORY_FIELD);
        // The inventory field model has no force flag; it loads here only while it is still empty.
        allInstInventoryFieldListModel = getAllInstInventoryFieldListModel();
        // Reads as (a type list that lacks INST_INVENTORY_FIELD) or (a missing or empty model),
        // because && binds tighter than ||. For example, an enabled type list with no
        // instance-level fields still hides the group.
        if (enabledFilterTypes != null && !enabledFilterTypes.contains(FilterTypes.INST_INVENTORY_FIELD) || allInstInventoryFieldListModel == null || allInstInventoryFieldListModel.isEmpty()) {
            isInstInventoryFieldVisible = false;
        } else {
            isInstInventoryFieldVisible = true;
        }
        this.dataBinder.bindBean("isInstInventoryFieldVisible", isInstInventoryFieldVisible);



    }

    /**
     * Applies one Filter that changed outside this panel. Its group's model and selectedFilters
     * are synced through updateAllFiltersFromSpecificFilter, then the group's grid is re-rendered,
     * notifying only when updateGrid is true. A null filter is ignored. Types with no case here,
     * such as PROCESSOR_TYPE, fall to the default branch, which removes the filter from the
     * selection.
     */
    public void updateSpecificFilter(Filter filter, boolean updateGrid) {
        if (filter != null) {
            switch (filter.getType()) {
                case TAGS:
                    updateAllFiltersFromSpecificFilter(getAllTagListModel(), filter);
                    updateTagFilterGrid(updateGrid);
                    break;
                case DATABASE_TAGS:
                    updateAllFiltersFromSpecificFilter(getAllDatabaseTagListModel(), filter);
                    updateDatabaseTagFilterGrid(updateGrid);
                    break;
                case OWNERS:
                    updateAllFiltersFromSpecificFilter(getAllOwnerListModel(), filter);
                    updateOwnerFilterGrid(updateGrid);
                    break;
                case LOCATIONS:
                    updateAllFiltersFromSpecificFilter(getAllLocationListModel(), filter);
                    updateLocationFilterGrid(updateGrid);
                    break;
                case VERSIONS:
                    updateAllFiltersFromSpecificFilter(getAllVersionListModel(), filter);
                    updateVersionFilterGrid(updateGrid);
                    break;
                case EDITIONS:
                    updateAllFiltersFromSpecificFilter(getAllEditionListModel(), filter);
                    updateEditionFilterGrid(updateGrid);
                    break;
                case BI_SERVICES:
                    updateAllFiltersFromSpecificFilter(getAllBiServicesListModel(), filter);
                    updateBiServicesFilterGrid(updateGrid);
                    break;
                case MAJOR_VERSIONS:
                    updateAllFiltersFromSpecificFilter(getAllMajorVersionListModel(), filter);
                    updateMajorVersionFilterGrid(updateGrid);
                    break;
                // The inventory field grid is rebuilt first. Notification is left to
                // updateResultGridForInstInventoryField, which calls back only when updateGrid is
                // true.
                case INST_INVENTORY_FIELD:
                    updateAllFiltersFromSpecificFilter(getAllInstInventoryFieldListModel(), filter);
                    updateFilterGridInstInventoryField();
                    updateResultGridForInstInventoryField(updateGrid);
                    break;
                default: // Filter is not valid so remove it!
                    selectedFilters.remove(filter);
                    updateMajorVersionFilterGrid(updateGrid);
            }
        }
    }

    /**
     * Shows the groupbox only when its type is enabled, marks the caption open-true or open-false,
     * then passes the groupbox to loadComponent.
     */
    private void updateGroupbox(Groupbox groupbox, FilterTypes filterType) {
        groupbox.setVisible(enabledFilterTypes.contains(filterType));
        groupbox.getCaption().setSclass(groupbox.isOpen() ? OPEN_TRUE : OPEN_FALSE);
        loadComponent(groupbox);
    }

    /**
     * Binds showClearAllLink and reloads the clear-all link; it does nothing while no binder is
     * set.
     */
    private void showClearAllLink(boolean showClearAllLink) {
        if(dataBinder != null) {
            dataBinder.bindBean("showClearAllLink", showClearAllLink);
            dataBinder.loadComponent(clearAllLink);
        }
    }

    // Observer like feedback to registered components:
    private void filtersHaveBeenUpdated() {
        // Clearing the outdated flag first hides the apply banner, whether the change came from
        // auto-update or from the update link.
        setFilterOutdatedState(false);
        //If there are selected filters, then display clear button. Otherwise hide it.
        showClearAllLink(!selectedFilters.isEmpty());
        // An exception from the callback is logged and shown in an error box instead of reaching
        // the ZK event handler.
        if (onFilterUpdateMethod != null)
            try {
                onFilterUpdateMethod.call();
            } catch (Exception x) {
                logger.error(x, "Messages.exception-occurred-reacting-to-filter-update");
                WebUtil.showErrorBox(x, x.getMessage());
            }
    }

    /**
     * Builds the inline subset. With more than PARTIAL_LIST_SIZE entries it copies the first ten
     * and binds the more-button bean to true; otherwise it copies everything and binds false. For
     * example, 11 entries show 10 plus the button, while exactly 10 show all and no button. The
     * returned list holds the same Filter objects, so checks made in it reach the full model.
     */
    private ListModelList<Filter> getPartialListModel(ListModelList<Filter> fullList, String moreButtonVisiblityBinding) {
        ListModelList<Filter> returnList = new ListModelList<Filter>();
        if (PARTIAL_LIST_SIZE < fullList.getSize()) {
            for (int i = 0; i < PARTIAL_LIST_SIZE; i++)
                ((ListModelList<Filter>) returnList).add(fullList.get(i));

            dataBinder.bindBean(moreButtonVisiblityBinding, true); // See more button visible
        } else {
            returnList.addAll(fullList);
            dataBinder.bindBean(moreButtonVisiblityBinding, false); // See more button invisible
        }
        return returnList;
    }


    /**
     * Binds the full model under beanName and opens the popup at the end_before position relative
     * to the groupbox. It then reloads the popup grid so the grid shows the bound model.
     */
    private void openAndSetPopup(Groupbox gb, Grid grid, String beanName, ListModelList<Filter> listModel, Popup popup) {
        dataBinder.bindBean(beanName, listModel);
        popup.open(gb, "end_before");
        dataBinder.loadComponent(grid);
    }

    /**
     * Returns the tag model. It fetches again when the model is empty while its groupbox is open,
     * or when forceLoadTags is set. A fetch replaces the model with new unselected Filters, so
     * callers must reapply selections. Admins get all tags, users with access to all instances get
     * only tags with a positive weight, and other users get their own tags. A RestException is
     * logged and leaves the model empty.
     */
    private ListModelList<Filter> getAllTagListModel() {
        if (allTagListModel.isEmpty() && tagsGroupBox.isOpen() || forceLoadTags) {
            // Get updated list of all tags: from server!
            try {

                allTagListModel = new BindingListModelList(new ArrayList<Filter>(), false);
                List<SQLelementsWeightedTag> listOfWeightedTags = null;

                if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isAdmin()) {
                    listOfWeightedTags = WeightedTagFacade.getSqlElementsTags(true);
                } else if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isCurrentUserHasAccessToAllInstances()) {
                    List<SQLelementsWeightedTag> listOfAllTags = WeightedTagFacade.getSqlElementsTags(true);
                    listOfWeightedTags = new ArrayList<>();
                    for (SQLelementsWeightedTag sqLelementsWeightedTag : listOfAllTags) {
                        // Keeps tags whose weight is above zero and skips any tag already added,
                        // as judged by the tag's equals.
                        if (sqLelementsWeightedTag.getWeight() > 0 && !listOfWeightedTags.contains(sqLelementsWeightedTag)) {
                            listOfWeightedTags.add(sqLelementsWeightedTag);
                        }
                    }
                } else {
                    listOfWeightedTags = WeightedTagFacade.getUserTags(currentUser.getId());
                }

                // Sorting by name places same-named local and global tags next to each other. The
                // merge loop below depends on this, because it compares each tag only with the one
                // before it.
                Collections.sort(listOfWeightedTags, WeightedTagFacade.WEIGHTED_TAG_BY_NAME_COMPARATOR);

                // To check for duplicate tags
                SQLelementsWeightedTag tag = new SQLelementsWeightedTag();
                // tag holds the loop's previous entry. The entries that lose a merge are collected
                // here and removed after the loop, because removing them inside the for-each would
                // break the iteration.
                List<SQLelementsWeightedTag> removalWeightedTags = new ArrayList<SQLelementsWeightedTag>();
                for (SQLelementsWeightedTag weightedTag : listOfWeightedTags) {
                    // A case-insensitive name match with the previous tag marks a duplicate pair.
                    // If the current tag is global, it is dropped and the previous entry, found by
                    // indexOf, shows local|global. Otherwise the previous entry is dropped and the
                    // current one shows its own weight first. For example, a local prod of weight
                    // 3 and a global PROD of weight 5 become one entry showing 3|5; if both
                    // weights are zero the label is empty.
                    if (!weightedTag.getName().isEmpty() && tag.getName().equalsIgnoreCase(weightedTag.getName())) {
                        if (weightedTag.isGlobal()) {
                            removalWeightedTags.add(weightedTag);
                            int index = listOfWeightedTags.indexOf(tag);
                            int localTagWeight = listOfWeightedTags.get(index).getWeight();
                            int globalTagWeight = weightedTag.getWeight();
                            if (localTagWeight == 0 && globalTagWeight == 0) {
                                listOfWeightedTags.get(index).setDisplayWeight("");
                            } else {
                                listOfWeightedTags.get(index).setDisplayWeight(localTagWeight + "|" + globalTagWeight);
                            }
                        } else {
                            removalWeightedTags.add(tag);
                            int localTagWeight = weightedTag.getWeight();
                            int globalTagWeight = tag.getWeight();
                            if (localTagWeight == 0 && globalTagWeight == 0) {
                                weightedTag.setDisplayWeight("");
                            } else {
                                weightedTag.setDisplayWeight(localTagWeight + "|" + globalTagWeight);
                            }
                        }
                    } else {
                        // A tag with no duplicate shows its weight, so weight 4 shows 4; a weight
                        // of zero shows nothing.
                        if (weightedTag.getWeight() == 0) {
                            weightedTag.setDisplayWeight("");
                        } else {
                            weightedTag.setDisplayWeight(weightedTag.getWeight() + "");
                        }
                    }
                    tag = weightedTag;
                }
                // The popularity order is applied before removal, and removeAll keeps the relative
                // order of the entries that remain.
                if (!tagSortByNameRadio.isChecked()) {
                    Collections.sort(listOfWeightedTags, WeightedTagFacade.WEIGHTED_TAG_BY_WEIGHT_COMPARATOR);
                }
                if (!removalWeightedTags.isEmpty()) {
                    listOfWeightedTags.removeAll(removalWeightedTags);
                }
                // By-name Filters carry no weight; by-popularity Filters carry the weight and the
                // merged display label used by the count styles.
                for (SQLelementsWeightedTag weightedTag : listOfWeightedTags) {
                     if (tagSortByNameRadio.isChecked()) {
                        allTagListModel.add(new Filter(FilterTypes.TAGS, weightedTag.getName(), false));
                    } else {
                        allTagListModel.add(new Filter(FilterTypes.TAGS, weightedTag.getName(), false, weightedTag.getWeight(), weightedTag.getDisplayWeight()));
                    }
                }
            } catch (RestException ex) {
                logger.error(ex, "Labels.failed-to-fetch-tags");
            }
            // Cleared even after a failed fetch. A failure is then retried only when the model is
            // empty with the groupbox open, or on the next force.
            forceLoadTags = false;
        }
        return allTagListModel;
    }

    /**
     * Same loading and merge rules as the tag model, except that weights come from
     * getDatabaseWeight and popularity order uses the database weight comparator.
     */
    private ListModelList<Filter> getAllDatabaseTagListModel() {
        if (allDatabaseTagListModel.isEmpty() && databaseTagsGroupBox.isOpen() || forceLoadDatabaseTags) {
            // Get updated list of all tags: from server!
            try {

                allDatabaseTagListModel = new BindingListModelList(new ArrayList<Filter>(), false);
                List<SQLelementsWeightedTag> listOfWeightedTags = null;

                if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isAdmin()) {
                    listOfWeightedTags = WeightedTagFacade.getSqlElementsTags(true);
                } else if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isCurrentUserHasAccessToAllInstances()) {
                    List<SQLelementsWeightedTag> listOfAllTags = WeightedTagFacade.getSqlElementsTags(true);
                    listOfWeightedTags = new ArrayList<>();
                    for (SQLelementsWeightedTag sqLelementsWeightedTag : listOfAllTags) {
                        if (sqLelementsWeightedTag.getWeight() > 0 && !listOfWeightedTags.contains(sqLelementsWeightedTag)) {
                            listOfWeightedTags.add(sqLelementsWeightedTag);
                        }
                    }
                } else {
                    listOfWeightedTags = WeightedTagFacade.getUserTags(currentUser.getId());
                }

                Collections.sort(listOfWeightedTags, WeightedTagFacade.WEIGHTED_TAG_BY_NAME_COMPARATOR);

                // To check for duplicate tags
                SQLelementsWeightedTag tag = new SQLelementsWeightedTag();
                List<SQLelementsWeightedTag> removalWeightedDatabaseTags = new ArrayList<SQLelementsWeightedTag>();
                for (SQLelementsWeightedTag weightedTag : listOfWeightedTags) {
                    if (!weightedTag.getName().isEmpty() && tag.getName().equalsIgnoreCase(weightedTag.getName())) {
                        if (weightedTag.isGlobal()) {
                            removalWeightedDatabaseTags.add(weightedTag);
                            int index = listOfWeightedTags.indexOf(tag);
                            int localTagWeight = listOfWeightedTags.get(index).getDatabaseWeight();
                            int globalTagWeight = weightedTag.getDatabaseWeight();
                            if (localTagWeight == 0 && globalTagWeight == 0) {
                                listOfWeightedTags.get(index).setDisplayWeight("");
                            } else {
                                listOfWeightedTags.get(index).setDisplayWeight(localTagWeight + "|" + globalTagWeight);
                            }
                        } else {
                            removalWeightedDatabaseTags.add(tag);
                            int localTagWeight = weightedTag.getDatabaseWeight();
                            int globalTagWeight = tag.getDatabaseWeight();
                            if (localTagWeight == 0 && globalTagWeight == 0) {
                                weightedTag.setDisplayWeight("");
                            } else {
                                weightedTag.setDisplayWeight(localTagWeight + "|" + globalTagWeight);
                            }
                        }
                    } else {
                        if (weightedTag.getDatabaseWeight() == 0) {
                            weightedTag.setDisplayWeight("");
                        } else {
                            weightedTag.setDisplayWeight(weightedTag.getDatabaseWeight() + "");
                        }
                    }
                    tag = weightedTag;
                }
                if (!databaseTagSortByNameRadio.isChecked()) {
                    Collections.sort(listOfWeightedTags, WeightedTagFacade.WEIGHTED_TAG_BY_DATABASE_WEIGHT_COMPARATOR);
                }
                // Removal runs whenever the list is non-empty; with an empty removal list,
                // removeAll changes nothing.
                if (!listOfWeightedTags.isEmpty()) {
                    listOfWeightedTags.removeAll(removalWeightedDatabaseTags);
                }
                for (SQLelementsWeightedTag weightedTag : listOfWeightedTags) {
                    if (databaseTagSortByNameRadio.isChecked()) {
                        allDatabaseTagListModel.add(new Filter(FilterTypes.DATABASE_TAGS, weightedTag.getName(), false));
                    } else {
                        allDatabaseTagListModel.add(new Filter(FilterTypes.DATABASE_TAGS, weightedTag.getName(), false, weightedTag.getDatabaseWeight(), weightedTag.getDisplayWeight()));
                    }
                }
            } catch (RestException ex) {
                logger.error(ex, "Labels.failed-to-fetch-tags");
            }
            forceLoadDatabaseTags = false;
        }
        return allDatabaseTagListModel;
    }



    /**
     * Owners load from the instance facade. The model is re-sorted case-insensitively on every
     * call, including calls that do not fetch. A failure is logged and leaves the new model empty.
     */
    private ListModelList<Filter> getAllOwnerListModel() {
        if (allOwnerListModel.isEmpty() && ownerGroupBox.isOpen() || forceLoadOwners) {
            // Get updated list of all owners: from server!

            allOwnerListModel = new BindingListModelList(new ArrayList<Filter>(),false);

            try {
                for (String tmp : SQLelementsInstanceFacade.getInstanceOwners(true)) {
                    allOwnerListModel.add(new Filter(FilterTypes.OWNERS, tmp,  false));
                }
            } catch (InstanceException ex) {
                logger.error(ex, "Labels.failed-to-fetch-owners");
            }

            forceLoadOwners = false;
        }
        Collections.sort(allOwnerListModel, FilterListComparator);
        return allOwnerListModel;
    }

    /**
     * Same pattern as the owners, using instance locations.
     */
    private ListModelList<Filter> getAllLocationListModel() {
        if (allLocationListModel.isEmpty() && locationGroupBox.isOpen() || forceLoadLocations) {
            // Get updated list of all locations: from server!

            allLocationListModel = new BindingListModelList(new ArrayList<Filter>(),false);

            try {
                for (String tmp : SQLelementsInstanceFacade.getInstanceLocations(true)) {
                    allLocationListModel.add(new Filter(FilterTypes.LOCATIONS, tmp,  false));
                }
            } catch (InstanceException ex) {
                logger.error(ex, "Labels.failed-to-fetch-location");
            }

            forceLoadLocations = false;
        }
        Collections.sort(allLocationListModel, FilterListComparator);
        return allLocationListModel;
    }

    /**
     * Minor versions come from the data provider. On FilterDataProviderException the assignment
     * never happens, so the previous model is kept, and the force flag is still cleared.
     */
    private ListModelList<Filter> getAllVersionListModel() {
        if (allVersionListModel.isEmpty() &&  versionGroupBox.isOpen() || forceLoadVersions) {
            try {
                allVersionListModel = new BindingListModelList(dataProvider.getMinorVersions(), false);
            } catch (FilterDataProviderException ex) {
                logger.error(ex, "Labels.failed-to-fetch-location");
            }
            forceLoadVersions = false;
        }
        return allVersionListModel;
    }


    /**
     * Editions follow the version pattern: a failed fetch keeps the previous model.
     */
    private ListModelList<Filter> getAllEditionListModel() {
        if (allEditionListModel.isEmpty() && editionGroupBox.isOpen() || forceLoadEditions) {
            try {
                allEditionListModel = new BindingListModelList(dataProvider.getEditions(), false);
            } catch (FilterDataProviderException ex) {
                logger.error(ex, "Labels.failed-to-fetch-editions");
            }
            forceLoadEditions = false;
        }
        return allEditionListModel;
    }

    /**
     * Unlike the other provider-backed groups, a failure here is rethrown as a RuntimeException
     * after logging. forceLoadBiServices therefore stays set, and the next call tries again.
     */
    private ListModelList<Filter> getAllBiServicesListModel(){
        if (allBiServicesListModel.isEmpty() && biServicesGroupBox.isOpen() || forceLoadBiServices) {
            try {
                allBiServicesListModel = new BindingListModelList(dataProvider.getBiServiceTypes(), false );
            }
            catch (FilterDataProviderException ex) {
                logger.error(ex,"Labels.failed-to-fetch-bi-services");
                throw new RuntimeException(ex);
            }
            forceLoadBiServices = false;
        }
        return  allBiServicesListModel;
    }
    private ListModelList<Filter> getAllMajorVersionListModel() {
        if (allMajorVersionListModel.isEmpty() && majorVersionGroupBox.isOpen() || forceLoadMajorVersions) {
            try {
                allMajorVersionListModel = new BindingListModelList(dataProvider.getMajorVersions(), false);
            } catch (FilterDataProviderException ex) {
                logger.error(ex, "Labels.failed-to-fetch-major-versions");
            }
            forceLoadMajorVersions = false;
        }
        return allMajorVersionListModel;
    }

    /**
     * Event variant: the Filter is the data bound to the row that fired the event, taken through
     * WebUtil.getRowBindingData.
     */
    private void updateAllFiltersFromSpecificFilter(Event evt, ListModelList<Filter> listModel) {
        Filter filter = (Filter) WebUtil.getRowBindingData(evt);
        updateAllFiltersFromSpecificFilter(listModel, filter);
    }

    /**
     * Copies the filter's selected flag onto the equal model entry, then mirrors it into
     * selectedFilters. A selected filter is added, or its existing equal entry is marked selected
     * again; an unselected one is removed. Matching uses Filter.equals, so unchecking owner
     * dbadmin removes the equal dbadmin entry even if it is a different object.
     */
    private void updateAllFiltersFromSpecificFilter(ListModelList<Filter> listModel, Filter filter) {

        if (listModel.contains(filter)) { // Sync the selection state in the list model
            ((Filter) listModel.getElementAt(listModel.indexOf(filter))).setSelected(filter.isSelected());
        }

        if (filter.isSelected()) { // We need to add or update
            if (selectedFilters.contains(filter)) {
                selectedFilters.get(selectedFilters.indexOf(filter)).setSelected(true);
            } else {
                selectedFilters.add(filter);
            }
        } else { // We need to remove the item!
            if (selectedFilters.contains(filter)) {
                selectedFilters.remove(filter);
            }
        }
    }

    /**
     * Rebuilds selectedFilters from the selected flags of the eight group models. It keeps the
     * last selected PROCESSOR_TYPE filter it finds, placed first, since no model holds that type.
     * The getters called here may fetch groups that are forced, or empty with an open groupbox.
     */
    private void updateSelectedFiltersFromListModels() {


        // Remember processor specific filter first (if set)
        Filter toAdd = null;
        // Captured before the clear below, which would otherwise lose it.
        for (Filter filter : selectedFilters) {
            if(filter.getType().equals(FilterTypes.PROCESSOR_TYPE) && filter.isSelected()) {
                toAdd = filter;
            }
        }

        // Rebuild selected filter list from the list models
        selectedFilters.clear();

        if(toAdd != null) {
            selectedFilters.add(toAdd);
        }

        for (Filter filter : getAllTagListModel()) {
            if (filter.isSelected()) {
                selectedFilters.add(filter);
            }
        }
        for (Filter filter : getAllDatabaseTagListModel()) {
            if (filter.isSelected()) {
                selectedFilters.add(filter);
            }
        }
        for (Filter filter : getAllOwnerListModel()) {
            if (filter.isSelected()) {
                selectedFilters.add(filter);
            }
        }
        for (Filter filter : getAllLocationListModel()) {
            if (filter.isSelected()) {
                selectedFilters.add(filter);
            }
        }
        for (Filter filter : getAllVersionListModel()) {
            if (filter.isSelected()) {
                selectedFilters.add(filter);
            }
        }
        for (Filter filter : getAllEditionListModel()) {
            if (filter.isSelected()) {
                selectedFilters.add(filter);
            }
        }
        for (Filter filter : getAllBiServicesListModel()) {
            if (filter.isSelected()) {
                selectedFilters.add(filter);
            }
        }
        for (Filter filter : getAllMajorVersionListModel()) {
            if (filter.isSelected()) {
                selectedFilters.add(filter);
            }
        }

    }

    /**
     * Copies each selected filter's flag onto the equal entry of the model. Entries with no equal
     * selected filter keep their current flag, and filters absent from the model are ignored.
     */
    private void updateListModelFromSelectedFilters(ListModelList<Filter> listModel) {
        for (Filter filter : selectedFilters) {
            if (listModel.contains(filter)) {
                ((Filter) listModel.getElementAt(listModel.indexOf(filter))).setSelected(filter.isSelected());
            }
        }
    }

    /**
     * Each group wrapper renders its inline grid from the getter's model. The first getter call
     * does any forced fetch and clears the flag, so the second call normally returns the same
     * model.
     */
    private void updateTagFilterGrid(boolean triggerFilterUpdateEvent) {
        updateFilterGrid("partialTagListModel", getPartialListModel(getAllTagListModel(), "moreTagsAvailable"), partialTagGrid, getAllTagListModel(), clearTagFiltersLink, triggerFilterUpdateEvent);
    }

    private void updateDatabaseTagFilterGrid(boolean triggerFilterUpdateEvent) {
        updateFilterGrid("partialDatabaseTagListModel", getPartialListModel(getAllDatabaseTagListModel(), "moreDatabaseTagsAvailable"), partialDatabaseTagGrid, getAllDatabaseTagListModel(), clearDatabaseTagFiltersLink, triggerFilterUpdateEvent);
    }

    private void updateOwnerFilterGrid(boolean triggerFilterUpdateEvent) {
        updateFilterGrid("partialOwnerListModel", getPartialListModel(getAllOwnerListModel(), "moreOwnersAvailable"), partialOwnerGrid, getAllOwnerListModel(), clearOwnerFiltersLink, triggerFilterUpdateEvent);
    }

    private void updateLocationFilterGrid(boolean triggerFilterUpdateEvent) {
        updateFilterGrid("partialLocationListModel", getPartialListModel(getAllLocationListModel(), "moreLocationsAvailable"), partialLocationGrid, getAllLocationListModel(), clearLocationFiltersLink, triggerFilterUpdateEvent);
    }

    private void updateVersionFilterGrid(boolean triggerFilterUpdateEvent) {
        updateFilterGrid("partialVersionListModel", getPartialListModel(getAllVersionListModel(), "moreVersionsAvailable"), partialVersionGrid, getAllVersionListModel(), clearVersionFiltersLink, triggerFilterUpdateEvent);
    }

    private void updateEditionFilterGrid(boolean triggerFilterUpdateEvent) {
        updateFilterGrid("partialEditionListModel", getPartialListModel(getAllEditionListModel(), "moreEditionsAvailable"), partialEditionGrid, getAllEditionListModel(), clearEditionFiltersLink, triggerFilterUpdateEvent);
    }

    private void updateBiServicesFilterGrid(boolean triggerFilterUpdateEvent){
        updateFilterGrid("partialBiServicesListModel",getPartialListModel(getAllBiServicesListModel(), "moreBiServicesAvailable"),partialBiServicesGrid,getAllBiServicesListModel(),clearBiServicesFiltersLink,triggerFilterUpdateEvent);
    }

    private void updateMajorVersionFilterGrid(boolean triggerFilterUpdateEvent) {
        updateFilterGrid("partialMajorVersionListModel", getPartialListModel(getAllMajorVersionListModel(), "moreMajorVersionsAvailable"), partialMajorVersionGrid, getAllMajorVersionListModel(), clearMajorVersionFiltersLink, triggerFilterUpdateEvent);
    }

    /**
     * Shows the group's clear link only when some value is selected and notifies when asked, then
     * binds the partial model and reloads the grid and the link. Notification runs before the grid
     * reload, so the callback sees selectedFilters as the handler already updated it.
     */
    private void updateFilterGrid(String partialBeanName, ListModelList<Filter> partialListModel, Grid grid, ListModelList<Filter> fullList, A UnCheckAllLink, boolean triggerFilterUpdateEvent) {
        UnCheckAllLink.setVisible(!isNoneSelected(fullList));
        if (triggerFilterUpdateEvent) filtersHaveBeenUpdated();
        dataBinder.bindBean(partialBeanName, partialListModel);
        dataBinder.loadComponent(grid);
        dataBinder.loadComponent(UnCheckAllLink);

    }

    /**
     * Also returns true for an empty list.
     */
    private boolean isNoneSelected(ListModelList<Filter> fullList) {
        for (Filter tmp : fullList)
            if (tmp.isSelected())
                return false;


        return true;
    }

    /**
     * Unselects every value of one model and drops each from selectedFilters by equals; selections
     * in other groups are untouched.
     */
    private void clearSelectedFilters(ListModelList<Filter> listModel) {
        for (Filter filter : listModel) {
            filter.setSelected(false);
            if (selectedFilters.contains(filter)) {
                selectedFilters.remove(filter);
            }
        }
    }

    /**
     * Orders values case-insensitively, so Beta sorts after alpha. StringUtils.lowerCase passes
     * null through, and CompareToBuilder places null before non-null values.
     */
    private static final Comparator<Filter> FilterListComparator = new Comparator<Filter>() {
        @Override
        public int compare(Filter o1, Filter o2) {
            return new CompareToBuilder()
                    .append(StringUtils.lowerCase(o1.getValue()), StringUtils.lowerCase(o2.getValue()))
                    .toComparison();

        }
    };

    /**
     * Marks the filter outdated exactly when auto-update is off, and returns whether auto-update
     * is on; callers pass that result as the notify flag of a grid update. With auto-update on,
     * the banner is hidden and the callback runs. With it off, the banner is shown and nothing is
     * notified.
     */
    private boolean setFilterOutdatedState() {
        return setFilterOutdatedState(!autoUpdateCheckbox.isChecked());
    }

    /**
     * Binds filterOutDated and reloads the apply-changes layout. The return value is the checkbox
     * state, not the argument.
     */
    private boolean setFilterOutdatedState(boolean state) {
        dataBinder.bindBean("filterOutDated", state);
        dataBinder.loadComponent(applyChangesNowHlayout);
        return autoUpdateCheckbox.isChecked();
    }

    /**
     * Switching the sort mode drops the tag model so that the render below fetches it again in the
     * new order and format. That fetch needs the groupbox open, because no force flag is set here.
     * The selected tag flags are then copied back from selectedFilters, and the grid is rendered
     * again with the new checkbox styles.
     */
    @Listen("onCheck = #tagSortByNameRadio, #tagSortByPopularityRadio")
    public void onCheckTagSortByNameRadio() {
        allTagListModel = new BindingListModelList(new ArrayList<Filter>(), false);
        updateTagFilterGrid(false);


        for (Filter filter : selectedFilters) {
            if (FilterTypes.TAGS.equals(filter.getType()) && allTagListModel.contains(filter)) {
                ((Filter) allTagListModel.get(allTagListModel.indexOf(filter))).setSelected(filter.isSelected());
            }
        }
        setTagCheckboxClass(tagSortByNameRadio, tagCheckedCheckbox, popupTagCheckedCheckbox);
        updateTagFilterGrid(false);
    }

    /**
     * Same sequence for database tags, driven by the database tag radios.
     */
    @Listen("onCheck = #databaseTagSortByNameRadio, #databaseTagSortByPopularityRadio")
    public void onCheckDatabaseTagSortByNameRadio() {
        allDatabaseTagListModel = new BindingListModelList(new ArrayList<Filter>(), false);
        updateDatabaseTagFilterGrid(false);


        for (Filter filter : selectedFilters) {
            if (FilterTypes.DATABASE_TAGS.equals(filter.getType()) && allDatabaseTagListModel.contains(filter)) {
                ((Filter) allDatabaseTagListModel.get(allDatabaseTagListModel.indexOf(filter))).setSelected(filter.isSelected());
            }
        }
        setTagCheckboxClass(databaseTagSortByNameRadio, databaseTagCheckedCheckbox, popupDatabaseTagCheckedCheckbox);
        updateDatabaseTagFilterGrid(false);
    }

    /**
     * The by-name radio's state picks the style pair for the inline and popup checkbox templates;
     * any other state uses the count styles.
     */
    private void setTagCheckboxClass(Radio byNameRadio, Checkbox tagCheckbox, Checkbox popupTagCheckbox) {
        if (byNameRadio.isSelected()) {
            tagCheckbox.setClass(TAG_CHECKBOX_BY_NAME_SCLASS);
            popupTagCheckbox.setClass(POPUP_TAG_CHECKBOX_BY_NAME_SCLASS);
        } else {
            tagCheckbox.setClass(TAG_CHECKBOX_BY_COUNT_SCLASS);
            popupTagCheckbox.setClass(POPUP_TAG_CHECKBOX_BY_COUNT_SCLASS);
        }
    }

    /**
     * Turning auto-update on applies pending changes at once; turning it off does nothing until
     * the next selection.
     */
    @Listen("onClick = #autoUpdateCheckbox")
    public void onCheckAutoUpdateCheckbox() {
        if (autoUpdateCheckbox.isChecked()) {
            filtersHaveBeenUpdated();
        }
    }

    /**
     * Applies pending changes and sets the one-shot flag, so the next getAutoUpdateValue call
     * returns true even with auto-update off.
     */
    @Listen("onClick = #updateFilterLink")
    public void onClickUpdateFilterLink(Event evt) {
        updateFilteredByGridFlag = true;
        filtersHaveBeenUpdated();
    }
    // Show all:

    @Listen("onClick = #moreTagsItem")
    public void onClickMoreTagsPopupItem() {
        // Opens the full tag list. The inline grid shares the same Filter objects, so checks made
        // in the popup appear inline once the close handler re-renders.
        openAndSetPopup(tagsGroupBox, tagsPopupGrid, "fullTagListModel", getAllTagListModel(), moreTagsPopup);
    }

    @Listen("onClick = #moreDatabaseTagsItem")
    public void onClickMoreDatabaseTagsPopupItem(Event evt) {
        openAndSetPopup(databaseTagsGroupBox, databaseTagsPopupGrid, "fullDatabaseTagListModel", getAllDatabaseTagListModel(), moreDatabaseTagsPopup);
    }

    @Listen("onClick = #moreOwnerItem")
    public void onClickMoreOwnersItem() {
        openAndSetPopup(ownerGroupBox, ownerPopupGrid, "fullOwnerListModel", getAllOwnerListModel(), moreOwnerPopup);
    }

    @Listen("onClick = #morelocationItem")
    public void onClickMoreLocationItem() {
        openAndSetPopup(locationGroupBox, locationPopupGrid, "fullLocationListModel", getAllLocationListModel(), moreLocationPopup);
    }

    @Listen("onClick = #moreVersionItem")
    public void onClickMoreVersionItem() {
        openAndSetPopup(versionGroupBox, versionPopupGrid, "fullVersionListModel", getAllVersionListModel(), moreVersionPopup);
    }

    @Listen("onClick = #moreEditionItem")
    public void onClickMoreEditionItem() {
        openAndSetPopup(editionGroupBox, editionPopupGrid, "fullEditionListModel", getAllEditionListModel(), moreEditionPopup);
    }

    @Listen("onClick = #moreBiServicesItem")
    public void onClickMoreBiServicesItem() {
        openAndSetPopup(biServicesGroupBox,biServicesPopupGrid,"fullBiServicesListModel", getAllBiServicesListModel(), moreBiServicesPopup);
    }

    @Listen("onClick = #moreMajorVersionItem")
    public void onClickMoreMajorVersionItem() {
        openAndSetPopup(majorVersionGroupBox, majorVersionPopupGrid, "fullMajorVersionListModel", getAllMajorVersionListModel(), moreMajorVersionPopup);
    }

    @Listen("onClick = #closeSeeAllTagsPopup")
    public void onClickCloseSeeAllTagsPopup() {
        // Closing the popup re-renders the inline grid. It notifies only if auto-update is on;
        // otherwise it marks the filter outdated.
        updateTagFilterGrid(setFilterOutdatedState());
        moreTagsPopup.close();
    }

    @Listen("onClick = #closeSeeAllDatabaseTagsPopup")
    public void onClickCloseSeeAllDatabaseTagsPopup() {
        updateDatabaseTagFilterGrid(setFilterOutdatedState());
        moreDatabaseTagsPopup.close();
    }

    @Listen("onClick = #closeAllOwnerPopup")
    public void onClickCloseAllOwnerPopup() {
        updateOwnerFilterGrid(setFilterOutdatedState());
        moreOwnerPopup.close();
    }

    @Listen("onClick = #closeAllLocationPopup")
    public void onClickcloseAllLocationPopup() {
        updateLocationFilterGrid(setFilterOutdatedState());
        moreLocationPopup.close();
    }

    @Listen("onClick = #closeAllVersionPopup")
    public void onClickCloseAllVersionPopup() {
        updateVersionFilterGrid(setFilterOutdatedState());
        moreVersionPopup.close();
    }

    @Listen("onClick = #closeAllEditionPopup")
    public void onClickCloseAllEditionPopup() {
        updateEditionFilterGrid(setFilterOutdatedState());
        moreEditionPopup.close();
    }

    @Listen("onClick = #closeAllBiServicesPopup")
    public void onClickCloseAllBiServicesPopup() {
        updateBiServicesFilterGrid(setFilterOutdatedState());
        moreBiServicesPopup.close();
    }

    @Listen("onClick = #closeAllMajorVersionPopup")
    public void onClickCloseAllMajorVersionPopup() {
        updateMajorVersionFilterGrid(setFilterOutdatedState());
        moreMajorVersionPopup.close();
    }

    @Listen("onOpen = #tagsGroupBox")
    public void onOpenTagsGroupBox() {
        // The render goes through the getter, which fetches when the model is empty and the
        // groupbox reports open; the caption is restyled afterwards.
        updateTagFilterGrid(false);
        updateGroupbox(tagsGroupBox, FilterTypes.TAGS);
    }

    @Listen("onClick = #clearTagFiltersLink")
    public void onClickToggleCheckAllTagSelectionItem() {
        // Unselects all tags, then re-renders, either notifying or marking the filter outdated
        // depending on auto-update.
        clearSelectedFilters(getAllTagListModel());
        updateTagFilterGrid(setFilterOutdatedState());
    }

    @Listen("onClick = #tagCheckedCheckbox, #popupTagCheckedCheckbox")
    public void onClickTagCheckedCheckbox(Event evt) {
        // The clicked row's Filter is synced into the tag model and selectedFilters before the
        // grid renders.
        updateAllFiltersFromSpecificFilter(evt, getAllTagListModel());
        updateTagFilterGrid(setFilterOutdatedState());
    }

    @Listen("onOpen = #databaseTagsGroupBox")
    public void onOpenDatabaseTagsGroupBox() {
        updateDatabaseTagFilterGrid(false);
        updateGroupbox(databaseTagsGroupBox, FilterTypes.DATABASE_TAGS);
    }

    @Listen("onClick = #clearDatabaseTagFiltersLink")
    public void onClickToggleCheckAllDatabaseTagSelectionItem() {
        clearSelectedFilters(getAllDatabaseTagListModel());
        updateDatabaseTagFilterGrid(setFilterOutdatedState());
    }

    @Listen("onClick = #databaseTagCheckedCheckbox, #popupDatabaseTagCheckedCheckbox")
    public void onClickDatabaseTagCheckedCheckbox(Event evt) {
        updateAllFiltersFromSpecificFilter(evt, getAllDatabaseTagListModel());
        updateDatabaseTagFilterGrid(setFilterOutdatedState());
    }

    @Listen("onOpen = #ownerGroupBox")
    public void onOpenOwnerGroupBox() {
        updateOwnerFilterGrid(false);
        updateGroupbox(ownerGroupBox, FilterTypes.OWNERS);
    }

    @Listen("onClick = #clearOwnerFiltersLink")
    public void onClickToggleCheckAllOwnerSelectionItem() {
        clearSelectedFilters(getAllOwnerListModel());
        updateOwnerFilterGrid(setFilterOutdatedState());
    }


    @Listen("onClick = #ownerCheckedCheckbox, #popupOwnerCheckedCheckbox")
    public void onClickOwnerCheckedCheckbox(Event evt) {
        updateAllFiltersFromSpecificFilter(evt, getAllOwnerListModel());
        updateOwnerFilterGrid(setFilterOutdatedState());
    }

    @Listen("onClick = #editionCheckedCheckbox, #popupEditionCheckedCheckbox")
    public void onClickEditionCheckedCheckbox(Event evt) {
        updateAllFiltersFromSpecificFilter(evt, getAllEditionListModel());
        updateEditionFilterGrid(setFilterOutdatedState());
    }

    @Listen("onClick = #biServicesCheckedCheckbox, #popupBiServicesCheckedCheckbox")
    public void onClickBiServicesCheckedCheckbox(Event evt) {
        updateAllFiltersFromSpecificFilter(evt, getAllBiServicesListModel());
        updateBiServicesFilterGrid(setFilterOutdatedState());
    }

    @Listen("onOpen = #locationGroupBox")
    public void onOpenLocationGroupBox() {
        updateLocationFilterGrid(false);
        updateGroupbox(locationGroupBox, FilterTypes.LOCATIONS);
    }

    @Listen("onClick = #clearLocationFiltersLink")
    public void onClickToggleCheckAllLocationSelectionItem() {
        clearSelectedFilters(getAllLocationListModel());
        updateLocationFilterGrid(setFilterOutdatedState());
    }

    @Listen("onClick = #locationCheckedCheckbox, #popupLocationCheckedCheckbox")
    public void onClickLocationCheckedCheckbox(Event evt) {
        updateAllFiltersFromSpecificFilter(evt, getAllLocationListModel());
        updateLocationFilterGrid(setFilterOutdatedState());
    }

    @Listen("onOpen = #versionGroupBox")
    public void onOpenVersionGroupBox() {
        updateVersionFilterGrid(false);
        updateGroupbox(versionGroupBox, FilterTypes.VERSIONS);
    }

    @Listen("onOpen = #editionGroupBox")
    public void onOpenEditionGroupBox() {
        updateEditionFilterGrid(false);
        updateGroupbox(editionGroupBox, FilterTypes.EDITIONS);
    }

    @Listen("onOpen = #biServicesGroupBox")
    public void onOpenBiServicesGroupBox() {
        updateBiServicesFilterGrid(false);
        updateGroupbox(biServicesGroupBox, FilterTypes.BI_SERVICES);
    }


    @Listen("onClick = #clearVersionFiltersLink")
    public void onClickToggleCheckAllVersionSelectionItem() {
        clearSelectedFilters(getAllVersionListModel());
        updateVersionFilterGrid(setFilterOutdatedState());
    }

    @Listen("onClick = #clearEditionFiltersLink")
    public void onClickToggleCheckAllEditionSelectionItem() {
        clearSelectedFilters(getAllEditionListModel());
        updateEditionFilterGrid(setFilterOutdatedState());
    }

    @Listen("onClick = #clearBiServicesFiltersLink")
    public void onClickToggleCheckAllBiServicesSelectionItem() {
        clearSelectedFilters(getAllBiServicesListModel());
        updateBiServicesFilterGrid(setFilterOutdatedState());
    }

    @Listen("onClick = #versionCheckedCheckbox, #popupVersionCheckedCheckbox")
    public void onClickVersionCheckedCheckbox(Event evt) {
        updateAllFiltersFromSpecificFilter(evt, getAllVersionListModel());
        updateVersionFilterGrid(setFilterOutdatedState());
    }

    @Listen("onOpen = #majorVersionGroupBox")
    public void onOpenMajorVersionGroupBox() {
        updateMajorVersionFilterGrid(false);
        updateGroupbox(majorVersionGroupBox, FilterTypes.MAJOR_VERSIONS);
    }

    @Listen("onClick = #clearMajorVersionFiltersLink")
    public void onClickToggleCheckAllMajorVersionSelectionItem() {
        clearSelectedFilters(getAllMajorVersionListModel());
        updateMajorVersionFilterGrid(setFilterOutdatedState());
    }

    @Listen("onClick = #majorVersionCheckedCheckbox, #popupMajorVersionCheckedCheckbox")
    public void onClickMajorVersionCheckedCheckbox(Event evt) {
        updateAllFiltersFromSpecificFilter(evt, getAllMajorVersionListModel());
        updateMajorVersionFilterGrid(setFilterOutdatedState());
    }

    /**
     * Clears every group in one pass. The one-shot flag makes the next getAutoUpdateValue return
     * true, and every grid re-renders without notifying. A single filtersHaveBeenUpdated at the
     * end then notifies once, whatever the auto-update setting.
     */
    @Listen("onClick = #clearAllLink")
    public void onClickClearAllLink() {
        updateFilteredByGridFlag = true;
        showClearAllLink(false);
        clearAllFilters();
        updateTagFilterGrid(false);
        updateDatabaseTagFilterGrid(false);
        updateOwnerFilterGrid(false);
        updateLocationFilterGrid(false);
        updateVersionFilterGrid(false);
        updateMajorVersionFilterGrid(false);
        updateEditionFilterGrid(false);
        updateBiServicesFilterGrid(false);
        updateFilterGridInstInventoryField();
        loadComponent();
        filtersHaveBeenUpdated();
    }

    /**
     * Empties selectedFilters and unselects every model through its field, without fetching. Only
     * the inventory field model is read through its getter, which fetches while that model is
     * empty.
     */
    public void clearAllFilters() {
        selectedFilters.clear();
        clearSelectedFilters(allTagListModel);
        clearSelectedFilters(allDatabaseTagListModel);
        clearSelectedFilters(allOwnerListModel);
        clearSelectedFilters(allLocationListModel);
        clearSelectedFilters(allInstanceListModel);
        clearSelectedFilters(allVersionListModel);
        clearSelectedFilters(allMajorVersionListModel);
        clearSelectedFilters(allEditionListModel);
        clearSelectedFilters(allBiServicesListModel);
        clearSelectedFilters(getAllInstInventoryFieldListModel());
    }

    /**
     * Saves only a non-empty selection. The selected filters are serialized into the current
     * user's session data, then read back from there as the value of one KeyValue keyed by
     * DEFAULT_FILTER_NAME and saved as that user's favorite.
     */
    @Listen("onClick = #saveFavoriteFilterLink")
    public void saveFavoriteFilter(){
        if(!getSelectedFilters().isEmpty()) {
            FavoriteFilter favoriteFilter = new FavoriteFilter();
            favoriteFilter.setFilterName(DEFAULT_FILTER_NAME);
            favoriteFilter.setUserId(SessionUtil.getCurrentUser().getId());

            List<KeyValue> filtersList = new ArrayList<>();
            try {
                // If serialization fails, the stack trace is printed and the value read back below
                // is whatever the session already holds for that key.
                InventoryManagerSessionUtil.setCurrentUserData("instances-current-user-filter-key", FilterFacade.serializeFilterList(getSelectedFilters()));
            } catch (IOException e) {
                e.printStackTrace();
            }

            KeyValue keyValue = new KeyValue();
            keyValue.setKey(DEFAULT_FILTER_NAME);
            keyValue.setValue(getSessionFilters());
            filtersList.add(keyValue);

            favoriteFilter.setFilters(filtersList);

            try {
                FilterFacade.saveFavoriteFilter(favoriteFilter);
                WebUtil.showSuccessBox("Messages.sqlinventorymanager.save-favorite-filter-success");
            } catch (RestException e) {
                WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.save-favorite-filter-exception");
            }
        }else{
            WebUtil.showBox("Messages.sqlinventorymanager.favorite-filter-no-data", "Messages.sqlinventorymanager.cant-save-label");
        }
    }

    /**
     * Fetches the favorite saved under DEFAULT_FILTER_NAME and deserializes its first KeyValue. It
     * replaces the selection, copies the flags onto the loaded models and re-renders every group.
     * Auto-update is then switched on and the callback runs once more, in addition to the
     * notifications made by updateAllFilters.
     */
    @Listen("onClick = #loadFavoriteFilterLink")
    public void loadFavoriteFilter(){
        try {
            FavoriteFilter favoriteFilter =  FilterFacade.getFavoriteFilter(SessionUtil.getCurrentUser().getId(), DEFAULT_FILTER_NAME);

            if(favoriteFilter!=null && !favoriteFilter.getFilters().isEmpty()){
                List<Filter> loadedFilters = FilterFacade.deserializeFilterList(favoriteFilter.getFilters().get(0).getValue());
                // Clearing first keeps flags from the old selection from surviving, because
                // updateListModelFromSelectedFilters only sets flags on entries equal to the
                // loaded filters.
                clearAllFilters();
                setSelectedFilters(loadedFilters);
                updateListModelFromSelectedFilters(allTagListModel);
                updateListModelFromSelectedFilters(allDatabaseTagListModel);
                updateListModelFromSelectedFilters(allOwnerListModel);
                updateListModelFromSelectedFilters(allLocationListModel);
                updateListModelFromSelectedFilters(allVersionListModel);
                updateListModelFromSelectedFilters(allMajorVersionListModel);
                updateListModelFromSelectedFilters(allEditionListModel);
                updateListModelFromSelectedFilters(allBiServicesListModel);
                updateAllFilters();
                autoUpdateCheckbox.setChecked(true);
                filtersHaveBeenUpdated();
            }else{
                WebUtil.showBox("Messages.sqlinventorymanager.no-favorite-filter", "Messages.sqlinventorymanager.no-favorite-filter-label");
            }
        } catch (RestException e) {
            WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.load-favorite-filter-exception");
        } catch (IOException x) {
            WebUtil.showErrorBox(x, "Labels.failed-to-load-session-instance-filters");
        }
    }

    /**
     * True when auto-update is on or the one-shot flag is set. Reading it resets the flag, so a
     * second call after the update link returns the checkbox state again.
     */
    public boolean getAutoUpdateValue() {
        boolean flag;

        if(autoUpdateCheckbox.isChecked()){
            flag = true;
        }
        else{
            flag=false;
        }

        if(updateFilteredByGridFlag){
            flag = true;
            updateFilteredByGridFlag = false;
        }

        return  flag;
    }

    /**
     * Reads the serialized selection that saveFavoriteFilter stored under the same session key.
     */
    private String getSessionFilters(){
        return InventoryManagerSessionUtil.getDataForCurrentUser("instances-current-user-filter-key");
    }

    /**
     * Rebuilds the inventory field grid only when the group is opening, then restyles the caption.
     */
    @Listen("onOpen = #instInventoryFieldGroupBox")
    public void onOpenInstInventoryFieldGroupBox() {
        if(instInventoryFieldGroupBox.isOpen())
            updateFilterGridInstInventoryField();
        updateGroupbox(instInventoryFieldGroupBox, FilterTypes.INST_INVENTORY_FIELD);
    }

    @Listen("onCheck = #instInventoryFieldCheckedCheckbox, #popupInstInventoryFieldCheckedCheckbox")
    public void instInventoryFieldCheckedCheckbox(Event evt) {
        // The change is applied to selectedFilters directly, then notified or marked outdated, and
        // the visibility of the clear link is recomputed.
        updateSelectedFiltersForInstInventoryFieldAfterOnCheck(evt);
        updateResultGridForInstInventoryField(setFilterOutdatedState());
        setInstRemoveLinkVisibility();
    }

    /**
     * Last blurred value of any inventory field textbox, shared by the inline and popup boxes and
     * by every row. A blur with an unchanged value is ignored, so leaving a box with 42 twice
     * triggers only the first update.
     */
    private String oldInstTextboxValue = "";
    @Listen("onBlur = #instInventoryFieldTextbox, #popupInstInventoryFieldTextbox")
    public void instInventoryFieldTextbox(Event evt) {
        String newTextboxValue = ((Textbox)evt.getTarget()).getValue();
        if(oldInstTextboxValue.equals(newTextboxValue))
            return;
        oldInstTextboxValue = newTextboxValue;

        updateResultGridForInstInventoryField(setFilterOutdatedState());
    }

    @Listen("onCheck = #instInventoryFieldRadiogroup, #popupInstInventoryFieldRadiogroup")
    public void instInventoryFieldRadiogroup(Event evt) {
        // Radio and combobox changes only notify or mark the filter outdated; they do not change
        // selectedFilters here.
        updateResultGridForInstInventoryField(setFilterOutdatedState());
    }

    @Listen("onSelect = #instInventoryFieldCombobox, #popupInstInventoryFieldCombobox")
    public void instInventoryFieldCombobox(Event evt) {
       updateResultGridForInstInventoryField(setFilterOutdatedState());
    }

    /**
     * Unlike the other clear links, this one always notifies, whatever the auto-update setting.
     */
    @Listen("onClick = #clearInstInventoryFieldFiltersLink")
    public void onClickToggleCheckAllInstInventoryFieldSelectionItem() {
        clearSelectedFilters(getAllInstInventoryFieldListModel());
        updateResultGridForInstInventoryField(true);
        updateFilterGridInstInventoryField();
    }

    @Listen("onClick = #moreInstInventoryFieldItem")
    public void onClickMoreInstInventoryFieldItem() {
        openAndSetPopup(instInventoryFieldGroupBox, instInventoryFieldPopupGrid, "fullInstInventoryFieldListModel", getAllInstInventoryFieldListModel(), moreInstInventoryFieldPopup);
    }

    @Listen("onClick = #closeAllInstInventoryFieldPopup")
    public void onClickCloseAllInstInventoryFieldPopup() {
        // Only closes the popup; the inline field grid is not rebuilt here.
        moreInstInventoryFieldPopup.close();
    }

    /**
     * Loads only while the model is empty, with no force flag. A null result counts as no fields,
     * and only INSTANCE-level fields become Filters, each carrying its InventoryField. With no
     * instance-level fields the model stays empty, so every call queries again.
     */
    private ListModelList<Filter> getAllInstInventoryFieldListModel() {
        if (allInstInventoryFieldListModel.isEmpty()) {
            try {
                List<InventoryField> inventoryFields = InventoryFieldsFacade.getCustomInventoryFields(Integer.valueOf(DEFAULT_PAGE_NUMBER).toString(), Integer.valueOf(DEFAULT_PAGE_SIZE).toString());
                if(inventoryFields==null)inventoryFields=new ArrayList<InventoryField>();
                for(InventoryField inventoryField: inventoryFields){
                    if(inventoryField.getLevel().equals(InventoryFieldLevel.INSTANCE))
                        allInstInventoryFieldListModel.add(new Filter(FilterTypes.INST_INVENTORY_FIELD, inventoryField.getName(), false, inventoryField));
                }
            } catch (RestException ex) {
                logger.error(ex, "Labels.sql-im.failed-to-fetch-instance-custom-inventory-field");
            }
        }
        return allInstInventoryFieldListModel;
    }

    /**
     * A check adds the row's Filter without a duplicate check, and an uncheck removes one equal
     * entry. The cast through Object lets the generic Event be treated as the CheckEvent that
     * onCheck delivers.
     */
    private void updateSelectedFiltersForInstInventoryFieldAfterOnCheck(Event evt){
        Filter filter = (Filter) WebUtil.getRowBindingData(evt);

        if(((CheckEvent) (Object) evt).isChecked()){
            filter.setSelected(true);
            selectedFilters.add(filter);
        } else{
            filter.setSelected(false);
            selectedFilters.remove(filter);
        }
    }

    /**
     * Notifies when applyFilter is true; there is no separate grid to refresh here.
     */
    private void updateResultGridForInstInventoryField(boolean applyFilter){
        if(applyFilter) filtersHaveBeenUpdated();
    }

    /**
     * Swaps each model entry for the selected filter with the same value, so the grid shows the
     * selected object itself and edits made through it reach selectedFilters. Matching is by value
     * only, not by type. It then binds the partial model and updates the clear link.
     */
    private void updateFilterGridInstInventoryField() {
        ListModelList<Filter> allInstInventoryFieldListModel = getAllInstInventoryFieldListModel();

        if(selectedFilters!=null && !selectedFilters.isEmpty()) {
            for (Filter filter : allInstInventoryFieldListModel) {
                for (Filter selectedFilter : selectedFilters) {
                    if (selectedFilter.getValue().equals(filter.getValue())) {
                        int index = allInstInventoryFieldListModel.indexOf(filter);
                        allInstInventoryFieldListModel.set(index, selectedFilter);
                        break;
                    }
                }
            }
        }

        ListModelList<Filter> partialListModel = getPartialListModel(allInstInventoryFieldListModel, "moreInstInventoryFieldsAvailable");
        setInstRemoveLinkVisibility();
        dataBinder.bindBean("partialInstInventoryFieldListModel", partialListModel);
    }

    /**
     * Shows the clear link as soon as one field is selected, and hides it otherwise.
     */
    private void setInstRemoveLinkVisibility() {
        for (Filter filter : getAllInstInventoryFieldListModel()) {
            if (filter.isSelected()) {
                clearInstInventoryFieldFiltersLink.setVisible(true);
                return;
            }
        }
        clearInstInventoryFieldFiltersLink.setVisible(false);
    }
}
