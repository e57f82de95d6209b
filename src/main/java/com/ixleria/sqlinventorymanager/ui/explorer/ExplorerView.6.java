package com.ixleria.sqlinventorymanager.ui.explorer;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mazz.i18n.LoggerFactory;
import org.zkoss.json.JSONArray;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

public class ExplorerView extends SelectorComposer<Window> {

    protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ExplorerView.class);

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
    protected Groupbox majorVersionGroupBox;

    @Wire
    protected Grid partialMajorVersionGrid;

    @Wire
    protected A toggleCheckAllMajorVersionSelectionItem;

    @Wire
    protected Combobox groupByCombobox;

    @Wire
    protected Radio tagSortByNameRadio;

    @Wire
    protected Radio databaseTagSortByNameRadio;

    private User currentUser;

    @SuppressWarnings("FieldCanBeLocal")
    private boolean updateFilteredByGridFlag = true;

    /**
     * Binding list models are created without live copies, so the getters replace them wholesale
     * on reload.
     */
    public ListModelList<SQLelementsQueryFacade.GroupBy> groupByValuesModel =
			new BindingListModelList<>(getAllGroupByValues(), false);

    public ListModelList<ExplorerView.SelectedEntry> allInstanceListModel =
			new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

    public ListModelList<ExplorerView.SelectedEntry> allOwnerListModel =
			new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

    public ListModelList<ExplorerView.SelectedEntry> allLocationListModel =
			new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

    public ListModelList<ExplorerView.SelectedEntry> allTagListModel =
			new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

    public ListModelList<ExplorerView.SelectedEntry> allDatabaseTagListModel =
			new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

    public ListModelList<ExplorerView.SelectedEntry> allMajorVersionListModel =
			new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);


    protected boolean forceLoadTags = false;

    protected boolean forceLoadDatabaseTags = false;

    protected boolean forceLoadOwners = false;

    protected boolean forceLoadLocations = false;

    protected boolean forceLoadInstances = false;

    protected boolean forceLoadMajorVersions = false;

	protected AnnotateDataBinder binder = null;

    /**
     * Used to order owners and locations.
     */
    public static final Comparator<SelectedEntry> SelectedEntryListComparator;

    /**
     * The partial list is computed first, and that may trigger a lazy load of the full list before
     * the toggle is checked.
     */
    public void updateMajorVersionSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
        updateToggleAndGrid("partialMajorVersionListModel", getPartialMajorVersionListModel(), partialMajorVersionGrid, getAllMajorVersionListModel(), toggleCheckAllMajorVersionSelectionItem, refreshResultGrid, updateGrid);
    }

    public void updateMajorVersionSelectionToggle(boolean refreshResultGrid) {
        updateMajorVersionSelectionToggle(refreshResultGrid, false);
    }

    protected ListModelList<ExplorerView.SelectedEntry> getPartialMajorVersionListModel() {
        return getPartialListModel(getAllMajorVersionListModel(), "moreMajorVersionsAvailable");
    }

    protected ListModelList<ExplorerView.SelectedEntry> getAllMajorVersionListModel() {
        // The list loads lazily: only when it is empty and its group box is open, or when a reload
        // is forced. A closed box with an empty list stays empty.
        if ((allMajorVersionListModel.isEmpty() && majorVersionGroupBox.isOpen()) || forceLoadMajorVersions) {
            // The model is replaced rather than cleared, so anything bound to the old instance
            // must be rebound.
            allMajorVersionListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

            try {
                for (String tmp : SQLelementsInstanceFacade.getInstanceMajorVersions(true, true, false,false)) {
                    allMajorVersionListModel.add(new ExplorerView.SelectedEntry(tmp, false));
                }
            } catch (InstanceException ex) {
                logger.error(ex, "Labels.failed-to-fetch-major-versions");
            }

            // The force flag is reset even after a failed fetch, so the next call will not retry
            // unless forced again.
            forceLoadMajorVersions = false;
            // Saved selections for the current user are reapplied after each reload, so checked
            // entries survive a refresh.
            updateArrayListFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-major-version-key"), allMajorVersionListModel);
        }

        return allMajorVersionListModel;
    }

    /**
     * Clears one filter type, then updates its toggle and grid without reloading results. Types
     * missing from the switch are ignored.
     */
    public void clearAllFilter(FilterTypes filterTypes) {
        switch (filterTypes) {
            case INSTANCES:
                setChecked(getAllInstanceListModel(), false);
                updateInstanceSelectionToggle(false, true);
                break;
            case EDITIONS:
                setChecked(getAllEditionListModel(), false);
                updateEditionSelectionToggle(false, true);
                break;
            case TAGS:
                setChecked(getAllTagListModel(), false);
                updateTagSelectionToggle(false, true);
                break;
            case DATABASE_TAGS:
                setChecked(getAllDatabaseTagListModel(), false);
                updateDatabaseTagSelectionToggle(false, true);
                break;
            case LOCATIONS:
                setChecked(getAllLocationListModel(), false);
                updateLocationSelectionToggle(false, true);
                break;
            case OWNERS:
                setChecked(getAllOwnerListModel(), false);
                updateOwnerSelectionToggle(false, true);
                break;
            case VERSIONS:
                setChecked(getAllVersionListModel(), false);
                updateVersionSelectionToggle(false, true);
                break;
            case MAJOR_VERSIONS:
                setChecked(getAllMajorVersionListModel(), false);
                updateMajorVersionSelectionToggle(false, true);
                break;
            case DATABASE:
                clearDatabaseFilter();
                updateDatabaseDetails(false);
                break;
            case LISTENER:
                clearListenerFilter();
                updateListenerDetails(false);
                break;
            case DB_INVENTORY_FIELD:
                removeAllDbInventoryFieldFilters();
                break;
            case INST_INVENTORY_FIELD:
                removeAllInstInventoryFieldFilters();
                break;
        }
    }

    /**
     * Same as clearAllFilter but keyed by group-by value. Group-by values without a case do
     * nothing.
     */
    public void clearSpecificFilter(SQLelementsQueryFacade.GroupBy groupBy) {
        switch (groupBy) {
            case INSTANCE:
                setChecked(getAllInstanceListModel(), false);
                updateInstanceSelectionToggle(false, true);
                break;
            case OWNER:
                setChecked(getAllOwnerListModel(), false);
                updateOwnerSelectionToggle(false, true);
                break;
            case LOCATION:
                setChecked(getAllLocationListModel(), false);
                updateLocationSelectionToggle(false, true);
                break;
            case TAG:
                setChecked(getAllTagListModel(), false);
                updateTagSelectionToggle(false, true);
                break;
            case DATABASE_TAG:
                setChecked(getAllDatabaseTagListModel(), false);
                updateDatabaseTagSelectionToggle(false, true);
                break;
            case VERSION:
                setChecked(getAllVersionListModel(), false);
                updateVersionSelectionToggle(false, true);
                break;
            case MAJOR_VERSION:
                setChecked(getAllMajorVersionListModel(), false);
                updateMajorVersionSelectionToggle(false, true);
                break;
            case DATABASE:
                clearDatabaseFilter();
                updateDatabaseDetails(false);
                break;
        }
    }

    @Listen("onClick = #clearAllLink")
    public void onClickClearAllLink(Event evt) {
        // The flag is set before the filters are cleared so that the grid refresh below reflects
        // the cleared state.
        updateFilteredByGridFlag = true;
        // Each filter type is cleared with no grid refresh. A single fetch runs at the end instead
        // of one per filter.
        for (FilterTypes tmp : FilterTypes.values()) {
            clearAllFilter(tmp);
        }
        // Clearing all filters also empties the navigation history.
        InventoryManagerSessionUtil.setCurrentUserData("explorer-view-steps-key", JSONArray.toJSONString(new ArrayList<String>()));
        fetchAndUpdateGrid();
    }

    protected void updateNavigation(String navValue) {
        // a navigation step is "<group-by key>:-:<value>"
        String[] tmpValue = navValue.split(":-:");
        // A value without the separator still gives one element, so tmpValue[0] always exists. The
        // null test never fires; only the empty check matters.
        if (tmpValue[0] == null || tmpValue[0].isEmpty()) {
           return;
        }

        // Unknown group-by keys, or keys with no matching filter type, end navigation here without
        // changing the combobox.
        FilterTypes tmp = translateFromGroupBy(SQLelementsQueryFacade.GroupBy.fromString(tmpValue[0]));
        if (tmp == null) {
            return;
        }

        // This assumes the combobox items are in the same order as groupByValuesModel, and that it
        // has no more items than the model.
        for (int i = 0; i < groupByCombobox.getItemCount(); i++) {
            if (groupByValuesModel.get(i).getI18nKey().equals(tmpValue[0])) {
                groupByCombobox.setSelectedIndex(i);
                break;
            }
        }

        setViewCombobox();
        // A step with no value part clears to an empty value.
        updateFilterList(tmp, (tmpValue.length > 1) ? tmpValue[1] : "", true);
    }

    protected String getPreviousStep() {
        String lastStep = "";
        List<String> history = getNavigationHistory();
        if (history.size() > 0) {
            lastStep = history.get(history.size() - 1);
        }

        // This pops the last step: the stored history is rewritten without it. On an empty history
        // it stores an empty list and returns "".
        InventoryManagerSessionUtil.setCurrentUserData("explorer-view-steps-key", JSONArray.toJSONString(history.subList(0, Math.max(0, history.size() - 1))));

        return lastStep;
    }

    protected List<String> getNavigationHistory() {
        return getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-view-steps-key"));
    }

    protected void addToNavigationHistory(String item, String value) {
        addToNavigationHistory(item + ":-:" + value);
    }

    /**
     * The history is stored per user in the session as a JSON array of "key:-:value" strings.
     */
    protected void addToNavigationHistory(String step) {
        List<String> totalHistory = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-view-steps-key"));

        // only the most recent steps are kept
        int currentLength = totalHistory.size();
        // Keep at most five steps: with five or more stored, the oldest is dropped before
        // appending. Five stored steps give subList(1, 5), four steps, plus the new one, five
        // again.
        if (5 <= currentLength) {
            totalHistory = totalHistory.subList(1, 5);
        } else
            totalHistory = totalHistory.subList(0, currentLength);


        totalHistory.add(step);

        InventoryManagerSessionUtil.setCurrentUserData("explorer-view-steps-key", JSONArray.toJSONString(totalHistory));
    }

    public void updateListModel(Event evt, ListModelList<ExplorerView.SelectedEntry> listModel) {
        SelectedEntry selectedEntry = (SelectedEntry) WebUtil.getRowBindingData(evt);
        updateListModel(selectedEntry, listModel);
    }

    protected void updateListModel(SelectedEntry selectedEntry, ListModelList<ExplorerView.SelectedEntry> listModel) {
        // Only entries already in the model are updated. Matching depends on SelectedEntry
        // equality, and the stored entry takes the incoming selection flag.
        if (listModel.contains(selectedEntry)) {
            listModel.getElementAt(listModel.indexOf(selectedEntry)).setIsSelected(selectedEntry.getIsSelected());
        }
    }

    public void updateToggleAndGrid(String partialBeanName, ListModelList<ExplorerView.SelectedEntry> partialListModel, Grid grid, ListModelList<ExplorerView.SelectedEntry> fullList, A checkAllItem, boolean refreshResultGrid, boolean updateGrid) {
        // checkedState is true only when nothing is selected, so the "check all" link is hidden
        // when the list has no selection. It is also true for an empty list.
        if (checkedState(fullList)) {
            checkAllItem.setVisible(false);
        } else {
            checkAllItem.setVisible(true);
        }

        if (refreshResultGrid) {
            fetchAndUpdateGrid();
        }

        // The partial list must be rebound on every call, because the getters may have replaced
        // the full list.
        binder.bindBean(partialBeanName, partialListModel);
        if (updateGrid) {
            binder.loadComponent(grid);
        }
        binder.loadComponent(checkAllItem);
    }

    public boolean checkedState(ListModelList<SelectedEntry> fullList) {
        for (SelectedEntry tmp : fullList) {
            if (tmp.getIsSelected())
                return false;
        }

        return true;
    }

    /**
     * This toggles the whole list. If any entry is selected, all are cleared; otherwise all are
     * selected.
     */
    public void setCheckedState(ListModelList<SelectedEntry> fullList) {
        for (SelectedEntry tmp : fullList) {
            if (tmp.getIsSelected()) {
                setChecked(fullList, false);
                return;
            }
        }
        setChecked(fullList, true);
    }

    public void setChecked(ListModelList<SelectedEntry> listModel, boolean state) {
        for (SelectedEntry tmp : listModel) {
            tmp.setIsSelected(state);
        }
    }

    protected ListModelList<ExplorerView.SelectedEntry> getPartialListModel(ListModelList<ExplorerView.SelectedEntry> fullList, final String moreButtonVisiblityBinding) {
        final ListModelList<ExplorerView.SelectedEntry> returnList;

        returnList = new ListModelList<>();

        // Lists longer than ten show only the first ten entries and turn on the "more" binding.
        // For example, 14 entries give 10 shown and the flag set to true. Ten or fewer are all
        // shown and the flag is false.
        if (10 < fullList.getSize()) {
            for (int i = 0; i < 10; i++) {
                returnList.add(fullList.get(i));
            }

            binder.bindBean(moreButtonVisiblityBinding, true);
        } else {
            returnList.addAll(fullList);
            binder.bindBean(moreButtonVisiblityBinding, false);
        }

        return returnList;
    }

    protected ListModelList<ExplorerView.SelectedEntry> getPartialTagListModel() {
        return getPartialListModel(getAllTagListModel(), "moreTagsAvailable");
    }

    protected ListModelList<ExplorerView.SelectedEntry> getAllTagListModel() {
        if ((allTagListModel.isEmpty() && tagsGroupBox.isOpen()) || forceLoadTags) {
            try {
                allTagListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

                List<SQLelementsWeightedTag> listOfWeightedTags = null;

                if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isAdmin()) {
                    // Admins get every instance tag as returned. Users with access to all
                    // instances get only tags with positive weight, without repeats. Everyone else
                    // gets only their own tags.
                    listOfWeightedTags = WeightedTagFacade.getSqlElementsExplorerInstanceTags(true);
                } else if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isCurrentUserHasAccessToAllInstances()) {
                    List<SQLelementsWeightedTag> listOfAllTags = WeightedTagFacade.getSqlElementsExplorerInstanceTags(true);
                    listOfWeightedTags =  new ArrayList<>();
                    for (SQLelementsWeightedTag sqLelementsWeightedTag : listOfAllTags) {
                        if (sqLelementsWeightedTag.getWeight() > 0 && !listOfWeightedTags.contains(sqLelementsWeightedTag)) {
                            listOfWeightedTags.add(sqLelementsWeightedTag);
                        }
                    }
                } else {
                    // currentUser must already be set on this path, or getId fails.
                    listOfWeightedTags = WeightedTagFacade.getUserTags(currentUser.getId());
                }

                // The sort order follows the radio button. The weight column below is also filled
                // only when sorting by weight.
                if (tagSortByNameRadio.isChecked()) {
                    Collections.sort(listOfWeightedTags, WeightedTagFacade.WEIGHTED_TAG_BY_NAME_COMPARATOR);
                } else {
                    Collections.sort(listOfWeightedTags, WeightedTagFacade.WEIGHTED_TAG_BY_WEIGHT_COMPARATOR);
                }

                // drop case-insensitive duplicates of adjacent tags, preferring to keep the non-global one
                SQLelementsWeightedTag tag = new SQLelementsWeightedTag();
                List<SQLelementsWeightedTag> removalWeightedTags = new ArrayList<>();

                for (SQLelementsWeightedTag weightedTag : listOfWeightedTags) {
                    // The seed tag is a fresh SQLelementsWeightedTag, so the first comparison runs
                    // against its default name. Blank names never count as duplicates.
                    if (!weightedTag.getName().isEmpty() && tag.getName().equalsIgnoreCase(weightedTag.getName()) ) {
                        // Of two adjacent names equal ignoring case, the global one is removed. If
                        // both are non-global, the earlier one is removed.
                        if (weightedTag.isGlobal()) {
                            removalWeightedTags.add(weightedTag);
                        } else {
                            removalWeightedTags.add(tag);
                        }
                    }
                    
                    // Only neighbours are compared, so duplicates are caught only when the sort
                    // leaves them next to each other.
                    tag = weightedTag;
                }

                if (!removalWeightedTags.isEmpty()) {
                    listOfWeightedTags.removeAll(removalWeightedTags);
                }

                for (SQLelementsWeightedTag weightedTag : listOfWeightedTags) {
                    if (tagSortByNameRadio.isChecked()) {
                        allTagListModel.add(new ExplorerView.SelectedEntry(weightedTag.getName(), false));
                    } else {
                        // A weight of zero or below is shown as blank.
                        allTagListModel.add(new ExplorerView.SelectedEntry(weightedTag.getName(), false, weightedTag.getWeight() > 0 ? Integer.toString(weightedTag.getWeight()) : ""));
                    }
                }

            } catch (RestException ex) {
                logger.error(ex, "Labels.failed-to-fetch-tags");
            }
            forceLoadTags = false;
            // Tag selections are restored ignoring case, which matches the case-insensitive
            // deduplication above.
            updateArrayListFromStringCaseInsensitive(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-tags-key"), allTagListModel);

        }

        return allTagListModel;
    }

    protected ListModelList<ExplorerView.SelectedEntry> getPartialDatabaseTagListModel() {
        return getPartialListModel(getAllDatabaseTagListModel(), "moreDatabaseTagsAvailable");
    }

    protected ListModelList<ExplorerView.SelectedEntry> getAllDatabaseTagListModel() {
        if ((allDatabaseTagListModel.isEmpty() && databaseTagsGroupBox.isOpen()) || forceLoadDatabaseTags) {
            try {
                allDatabaseTagListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

                List<SQLelementsWeightedTag> listOfWeightedDatabaseTags = null;

                if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isAdmin()) {
                    listOfWeightedDatabaseTags = WeightedTagFacade.getSqlElementsExplorerDatabaseTags(true);
                } else if (com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isCurrentUserHasAccessToAllInstances()) {
                    List<SQLelementsWeightedTag> listOfAllTags = WeightedTagFacade.getSqlElementsExplorerDatabaseTags(true);
                    listOfWeightedDatabaseTags = new ArrayList<>();
                    for (SQLelementsWeightedTag sqLelementsWeightedTag : listOfAllTags) {
                        if (sqLelementsWeightedTag.getWeight() > 0 && !listOfWeightedDatabaseTags.contains(sqLelementsWeightedTag)) {
                            listOfWeightedDatabaseTags.add(sqLelementsWeightedTag);
                        }
                    }
                } else {
                    listOfWeightedDatabaseTags = WeightedTagFacade.getUserTags(currentUser.getId());
                }

                if (databaseTagSortByNameRadio.isChecked()) {
                    Collections.sort(listOfWeightedDatabaseTags, WeightedTagFacade.WEIGHTED_TAG_BY_NAME_COMPARATOR);
                } else {
                    Collections.sort(listOfWeightedDatabaseTags, WeightedTagFacade.WEIGHTED_TAG_BY_WEIGHT_COMPARATOR);
                }

                // drop case-insensitive duplicates of adjacent tags, preferring to keep the non-global one
                SQLelementsWeightedTag tag = new SQLelementsWeightedTag();
                List<SQLelementsWeightedTag> removalWeightedDatabaseTags = new ArrayList<>();

                for (SQLelementsWeightedTag weightedTag : listOfWeightedDatabaseTags) {
                    if (!weightedTag.getName().isEmpty() && tag.getName().equalsIgnoreCase(weightedTag.getName()) ) {
                        if (weightedTag.isGlobal()) {
                            removalWeightedDatabaseTags.add(weightedTag);
                        } else {
                            removalWeightedDatabaseTags.add(tag);
                        }
                    }
                    
                    tag = weightedTag;
                }

                // This tests the tag list rather than the removal list. removeAll with an empty
                // collection changes nothing, so the result is the same.
                if (!listOfWeightedDatabaseTags.isEmpty()) {
                    listOfWeightedDatabaseTags.removeAll(removalWeightedDatabaseTags);
                }

                for (SQLelementsWeightedTag weightedTag : listOfWeightedDatabaseTags) {
                    if (databaseTagSortByNameRadio.isChecked()) {
                        allDatabaseTagListModel.add(new ExplorerView.SelectedEntry(weightedTag.getName(), false));
                    } else {
                        allDatabaseTagListModel.add(new ExplorerView.SelectedEntry(weightedTag.getName(), false, weightedTag.getWeight() > 0 ? Integer.toString(weightedTag.getWeight()) : ""));
                    }
                }

            } catch (RestException ex) {
                logger.error(ex, "Labels.failed-to-fetch-tags");
            }
            forceLoadDatabaseTags = false;
            // This session key is spelled "databse" and must match the key used when the selection
            // is saved.
            updateArrayListFromStringCaseInsensitive(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-databse-tags-key"), allDatabaseTagListModel);

        }

        return allDatabaseTagListModel;
    }

    protected ListModelList<ExplorerView.SelectedEntry> getPartialOwnerListModel() {
        return getPartialListModel(getAllOwnerListModel(), "moreOwnersAvailable");
    }

    protected ListModelList<ExplorerView.SelectedEntry> getAllOwnerListModel() {
        if ((allOwnerListModel.isEmpty() && ownerGroupBox.isOpen()) || forceLoadOwners) {
            allOwnerListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

            try {
                for (String tmp : SQLelementsInstanceFacade.getInstanceOwners(true)) {
                    allOwnerListModel.add(new ExplorerView.SelectedEntry(tmp, false));
                }
            } catch (InstanceException ex) {
                logger.error(ex, "Labels.failed-to-fetch-owners");
            }

            forceLoadOwners = false;
            updateArrayListFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-owners-key"), allOwnerListModel);
        }

        // Owners are re-sorted on every call, even without a reload. The sort works in place on
        // the existing model.
        Collections.sort(allOwnerListModel, SelectedEntryListComparator);

        return allOwnerListModel;
    }

    protected ListModelList<ExplorerView.SelectedEntry> getPartialLocationListModel() {
        return getPartialListModel(getAllLocationListModel(), "moreLocationsAvailable");
    }

    protected ListModelList<ExplorerView.SelectedEntry> getAllLocationListModel() {
        if ((allLocationListModel.isEmpty() && locationGroupBox.isOpen()) || forceLoadLocations) {
            allLocationListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

            try {
                for (String tmp : SQLelementsInstanceFacade.getInstanceLocations(true)) {
                    allLocationListModel.add(new ExplorerView.SelectedEntry(tmp, false));
                }
            } catch (InstanceException ex) {
                logger.error(ex, "Labels.failed-to-fetch-location");
            }

            forceLoadLocations = false;
            updateArrayListFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-location-key"), allLocationListModel);
        }

        // Locations are likewise re-sorted on every call.
        Collections.sort(allLocationListModel, SelectedEntryListComparator);

        return allLocationListModel;
    }

    protected ListModelList<ExplorerView.SelectedEntry> getPartialInstanceListModel() {
        return getPartialListModel(getAllInstanceListModel(), "moreInstanceAvailable");
    }

    protected ListModelList<ExplorerView.SelectedEntry> getAllInstanceListModel() {
        if ((allInstanceListModel.isEmpty() && instanceGroupBox.isOpen()) || forceLoadInstances) {
            try {
                allInstanceListModel = new BindingListModelList<>(new ArrayList<SelectedEntry>(), false);

                // Instances are shown by SQL Server name. If two share a name, both rows appear.
                for (SQLelementsInstance coreInstance : SQLelementsInstanceFacade.getRegisteredInstances()) {
                    allInstanceListModel.add(new ExplorerView.SelectedEntry(coreInstance.getSqlServerName(), false));
                }
            } catch (InstanceException ex) {
                logger.error(ex, "Labels.failed-to-fetch-instances");
            }

            forceLoadInstances = false;
            updateArrayListFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-instance-key"), allInstanceListModel);

        }

        return allInstanceListModel;
    }
}
