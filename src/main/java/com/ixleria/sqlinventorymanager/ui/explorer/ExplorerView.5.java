package com.ixleria.sqlinventorymanager.ui.explorer;

import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.A;
import org.zkoss.zul.Caption;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * Event handlers and helpers that manage the explorer's group boxes, check-all toggles,
 * checkbox selections and the database and listener filter inputs.
 */
public class ExplorerView extends SelectorComposer<Window> {

	@Wire
	protected Caption tagsCaption;
	@Wire
	protected Caption ownersCaption;
	@Wire
	protected Caption locationCaption;
	@Wire
	protected Caption instanceCaption;
	@Wire
	protected Caption versionCaption;
	@Wire
	protected Caption majorVersionCaption;
	@Wire
	protected Grid partialTagGrid;
	@Wire
	protected Grid partialDatabaseTagGrid;
	@Wire
	protected Grid partialOwnerGrid;
	@Wire
	protected Grid partialLocationGrid;
	@Wire
	protected Grid partialInstanceGrid;
	@Wire
	protected Grid partialVersionGrid;
	@Wire
	protected A toggleCheckAllInstanceSelectionItem;
	@Wire
	protected A toggleCheckAllLocationSelectionItem;
	@Wire
	protected A toggleCheckAllOwnerSelectionItem;
	@Wire
	protected A toggleCheckAllTagSelectionItem;
	@Wire
	protected A toggleCheckAllDatabaseTagSelectionItem;
	@Wire
	protected A toggleCheckAllVersionSelectionItem;
	@Wire
	protected Vlayout partialTagContainerVlayout;
	@Wire 
	protected Vlayout partialDatabaseTagContainerVlayout;
	@Wire
	protected Vlayout partialOwnerContainerVlayout;
	@Wire
	protected Vlayout partialLocationContainerVlayout;
	@Wire
	protected Vlayout partialInstanceContainerVlayout;
	@Wire
	protected Vlayout partialVersionContainerVlayout;
	@Wire
	protected Vlayout partialMajorVersionContainerVlayout;
	@Wire
	protected A clearAllLink;
	@Wire
	protected Textbox filterDatabaseValue;
	@Wire
	protected A removeDatabaseFilterLink;
	@Wire
	protected Caption databaseCaption;
	@Wire
	protected Vlayout partialDatabaseContainerVlayout;
	@Wire
	protected Textbox filterListenerValue;
	@Wire
	protected A removeListenerFilterLink;
	@Wire
	protected Caption listenerCaption;
	@Wire
	protected Vlayout partialListenerContainerVlayout;
	
	/**
	 * Every handler dereferences this binder, so it must be assigned before any event reaches the
	 * composer.
	 */
	protected AnnotateDataBinder binder = null;
	
	@Listen("onOpen = #databaseTagsGroupBox")
	public void onOpenDatabaseTagsGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenDatabaseTagsGroupBox(tmp);
	}
	
	/**
	 * The open state is stored per user as the string "true" or "false", so it can be restored
	 * when the group box is rebuilt. Toggle text is refreshed before the container is reloaded so
	 * the reload shows the updated label.
	 */
	protected void onOpenTagsGroupBox(Groupbox groupbox) {
		tagsCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-tags-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateTagSelectionToggle(false);
		
		binder.loadComponent(partialTagContainerVlayout);
	}
	
	protected void onOpenDatabaseTagsGroupBox(Groupbox groupbox) {
		tagsCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-database-tags-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateDatabaseTagSelectionToggle(false);
		
		binder.loadComponent(partialDatabaseTagContainerVlayout);
	}	
	
	/**
	 * Check-all first changes the checked state of the full model. The grid is then redrawn with
	 * updateGrid=true, because every visible checkbox may have changed.
	 */
	@Listen("onClick = #toggleCheckAllTagSelectionItem")
	public void onClickToggleCheckAllTagSelectionItem(Event evt) {
		setCheckedState(getAllTagListModel());
		
		//redraw the grid only when needed
		updateTagSelectionToggle(setFilterOutdatedState(), true);
	}
	
	@Listen("onClick = #toggleCheckAllDatabaseTagSelectionItem")
	public void onClickToggleCheckAllDatabaseTagSelectionItem(Event evt) {
		setCheckedState(getAllDatabaseTagListModel());
		
		//redraw the grid only when needed
		updateDatabaseTagSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	/**
	 * Regular and popup tag checkboxes share this handler. Unlike owner, location, instance,
	 * version and major version, tags always rebuild the filter grid after a click.
	 */
	@Listen("onClick = #tagCheckedCheckbox, #popupTagCheckedCheckbox")
	public void onClickTagCheckedCheckbox(Event evt) {
		
		updateTagDetails(evt);
		
		//update grid - always required
		updateTagFilterGrid();
	}
	
	@Listen("onClick = #databaseTagCheckedCheckbox, #popupDatabaseTagCheckedCheckbox")
	public void onClickDatabaseTagCheckedCheckbox(Event evt) {
		updateDatabaseTagDetails(evt);
		
		//update grid - always required
		updateDatabaseTagFilterGrid();		
	}
	
	
	/**
	 * Event-driven update. The refresh decision comes from setFilterOutdatedState(), which is
	 * evaluated after the list model has changed.
	 */
	public void updateTagDetails(Event evt) {
		updateListModel(evt, getAllTagListModel());
		updateTagSelectionToggle(setFilterOutdatedState());
	}

	public void updateDatabaseTagDetails(Event evt) {
		updateListModel(evt, getAllDatabaseTagListModel());
		updateDatabaseTagSelectionToggle(setFilterOutdatedState());
	}	
	
	/**
	 * Used for programmatic changes. The caller decides whether the result grid refreshes, and the
	 * filter grid is left untouched.
	 */
	public void updateTagDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllTagListModel());
		
		//no need for updating the grid
		updateTagSelectionToggle(refresh);
	}
	
	public void updateDatabaseTagDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllDatabaseTagListModel());
		
		//no need for updating the grid
		updateDatabaseTagSelectionToggle(refresh);
	}
	
	/**
	 * Builds a fresh partial model from the full database tag list on every click, so the grid
	 * always reflects the current checked state.
	 */
	private void updateDatabaseTagFilterGrid() {
		updateFilterGrid("partialTagDatabaseListModel", getPartialListModel(getAllDatabaseTagListModel(), "moreDatabaseTagsAvailable"), partialDatabaseTagGrid, getAllDatabaseTagListModel(), clearAllLink);
	}
	
	private void updateTagFilterGrid() {
		updateFilterGrid("partialTagListModel", getPartialListModel(getAllTagListModel(), "moreTagsAvailable"), partialTagGrid, 
				getAllTagListModel(), clearAllLink);	
	}
	
	/**
	 * Shows the clear-all link only while at least one entry in the full list is checked. The
	 * partial model is bound before the grid is loaded, so the grid renders the new rows rather
	 * than the previous bean.
	 */
	private void updateFilterGrid(String partialBeanName, ListModelList<SelectedEntry> partialListModel, Grid grid, ListModelList<SelectedEntry> fullList, A unCheckAllLink) {
		unCheckAllLink.setVisible( !isNoneSelected(fullList) );
		
		binder.bindBean(partialBeanName, partialListModel);
		
		//refresh grid
		binder.loadComponent(grid);
		
		//update clear all label
		binder.loadComponent(unCheckAllLink);
	}
	
	
	/**
	 * An empty list counts as none selected, so with no entries the clear-all link is hidden.
	 */
	private boolean isNoneSelected(ListModelList<SelectedEntry> fullList) {
		for (SelectedEntry tmp: fullList) {
			if (tmp.isSelected) {
				return false;
			}
		}
		
		return true;
	}	

	/**
	 * The two-argument form is the one that can also redraw the partial grid. The one-argument
	 * overloads below always pass false for updateGrid.
	 */
	public void updateTagSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
		updateToggleAndGrid("partialTagListModel", getPartialTagListModel(), partialTagGrid, getAllTagListModel(), toggleCheckAllTagSelectionItem,
				refreshResultGrid, updateGrid);
	}	
	
	public void updateDatabaseTagSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
		updateToggleAndGrid("partialTagDatabaseListModel", getPartialDatabaseTagListModel(), partialDatabaseTagGrid, getAllDatabaseTagListModel(), toggleCheckAllDatabaseTagSelectionItem,
				refreshResultGrid, updateGrid);
	}		
	
	public void updateTagSelectionToggle(boolean refreshResultGrid) {
		updateTagSelectionToggle(refreshResultGrid, false);
	}
	
	public void updateDatabaseTagSelectionToggle(boolean refreshResultGrid) {
		updateDatabaseTagSelectionToggle(refreshResultGrid, false);
	}	
	
	@Listen("onOpen = #ownerGroupBox")
	public void onOpenOwnerGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenOwnerGroupBox(tmp);
	}
	
	protected void onOpenOwnerGroupBox(Groupbox groupbox) {
		ownersCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-owners-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateOwnerSelectionToggle(false);
		
		binder.loadComponent(partialOwnerContainerVlayout);
	}	

	@Listen("onClick = #toggleCheckAllOwnerSelectionItem")
	public void onClickToggleCheckAllOwnerSelectionItem(Event evt) {
		setCheckedState(getAllOwnerListModel());
		
		//redraw the grid only when needed
		updateOwnerSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	@Listen("onClick = #ownerCheckedCheckbox")
	public void onClickOwnerCheckedCheckbox(Event evt) {
		
		updateOwnerDetails(evt);
	}
	
	/**
	 * Only the popup variant passes updateGrid=true. The inline checkbox already shows its own
	 * state, so a redraw is needed only when the change came from the popup.
	 */
	@Listen("onClick = #popupOwnerCheckedCheckbox")
	public void onClickPopupOwnerCheckedCheckbox(Event evt) {
		
		updateOwnerDetails(evt);
		// setFilterOutdatedState() is called once in updateOwnerDetails and again here, and its
		// result decides whether the result grid refreshes.
		updateOwnerSelectionToggle(setFilterOutdatedState(), true);
	}	

	public void updateOwnerDetails(Event evt) {
		updateListModel(evt, getAllOwnerListModel());
		updateOwnerSelectionToggle(setFilterOutdatedState());
	}
	
	public void updateOwnerDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllOwnerListModel());
		
		//no need for updating the grid
		updateOwnerSelectionToggle(refresh);
	}

	public void updateOwnerSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
		updateToggleAndGrid("partialOwnerListModel", getPartialOwnerListModel(), partialOwnerGrid, getAllOwnerListModel(), toggleCheckAllOwnerSelectionItem,
				refreshResultGrid, updateGrid);
	}	
	
	public void updateOwnerSelectionToggle(boolean refreshResultGrid) {
		updateOwnerSelectionToggle(refreshResultGrid, false);
	}	
	
	
	@Listen("onOpen = #locationGroupBox")
	public void onOpenLocationGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenLocationGroupBox(tmp);
	}
	
	public void onOpenLocationGroupBox(Groupbox groupbox) {
		locationCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-location-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateLocationSelectionToggle(false);
		
		binder.loadComponent(partialLocationContainerVlayout);
	}	

	@Listen("onClick = #toggleCheckAllLocationSelectionItem")
	public void onClickToggleCheckAllLocationSelectionItem(Event evt) {
		setCheckedState(getAllLocationListModel());
		
		//redraw the grid only when needed
		updateLocationSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	@Listen("onClick = #locationCheckedCheckbox")
	public void onClickLocationCheckedCheckbox(Event evt) {
		
		updateLocationDetails(evt);
	}

	/**
	 * Redraws the grid only for popup clicks; inline location clicks leave it as is.
	 */
	@Listen("onClick = #popupLocationCheckedCheckbox")
	public void onClickPopupLocationCheckedCheckbox(Event evt) {
		
		updateLocationDetails(evt);
		updateLocationSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	public void updateLocationDetails(Event evt) {
		updateListModel(evt, getAllLocationListModel());
		updateLocationSelectionToggle(setFilterOutdatedState());
	}
	
	public void updateLocationDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllLocationListModel());
		
		//no need for updating the grid
		updateLocationSelectionToggle(refresh);		
	}	

	public void updateLocationSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
		updateToggleAndGrid("partialLocationListModel", getPartialLocationListModel(), partialLocationGrid, getAllLocationListModel(), toggleCheckAllLocationSelectionItem,
				refreshResultGrid, updateGrid);
	}	
	
	public void updateLocationSelectionToggle(boolean refreshResultGrid) {
		updateLocationSelectionToggle(refreshResultGrid, false);
	}	
	
	
	@Listen("onOpen = #instanceGroupBox")
	public void onOpenInstanceGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenInstanceGroupBox(tmp);
	}
	
	public void onOpenInstanceGroupBox(Groupbox groupbox) {
		instanceCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-instance-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateInstanceSelectionToggle(false);
		
		binder.loadComponent(partialInstanceContainerVlayout);
	}	

	@Listen("onClick = #toggleCheckAllInstanceSelectionItem")
	public void onClickToggleCheckAllInstanceSelectionItem(Event evt) {
		setCheckedState(getAllInstanceListModel());
		
		//redraw the grid only when needed
		updateInstanceSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	
	@Listen("onOpen = #databaseGroupBox")
	public void onOpenDatabaseGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenDatabaseGroupBox(tmp);
	}
	
	/**
	 * The stored filter is copied back into the textbox before the remove link is evaluated.
	 * Otherwise a rebuilt, empty textbox would hide the link while a filter is still active.
	 */
	private void onOpenDatabaseGroupBox(Groupbox groupbox) {
		databaseCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-database-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//restore the value in the filter (persisted in InventoryManagerSessionUtil) after groupbox rebuild
		setFilterDatabaseValueAfterRefresh();
		
		//update grid and toggle text
		updateDatabaseDetails(false);
		binder.loadComponent(partialDatabaseContainerVlayout);
	}
	
	
	/**
	 * A null or empty stored value leaves the textbox unchanged; it is not cleared.
	 */
	private void setFilterDatabaseValueAfterRefresh() {
		String dbValue = InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-database-version-key");
		
		if (dbValue != null && !dbValue.isEmpty()) {
			filterDatabaseValue.setValue(dbValue);
		}
	}
	
	/**
	 * The filter is cleared before the refresh decision, so the remove link is hidden and the
	 * refresh sees the empty filter.
	 */
	@Listen("onClick = #removeDatabaseFilterLink")
	public void removeDatabaseFilter() {

		//reset filter
		clearDatabaseFilter();
		
		//update grid and refresh
		updateDatabaseDetails(setFilterOutdatedState());
	}
	
	/**
	 * Tolerates an unwired textbox. The value is set to an empty string, not null, so the isEmpty
	 * checks elsewhere keep working.
	 */
	private void clearDatabaseFilter() {
		if (filterDatabaseValue == null) {
			return;
		}
		
		filterDatabaseValue.setValue("");
	}	
	
	/**
	 * Runs on both Enter and focus loss, so one edit can arrive twice; the equality check below
	 * keeps the second arrival from triggering another refresh.
	 */
	@Listen("onOK = #filterDatabaseValue; onBlur = #filterDatabaseValue")
	public void onEnterDatabaseValue() {
		//no need to refresh if the value is the same
		if (getFilterDatabaseValue().equals(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-database-version-key"))) {
			return;
		}
		updateDatabaseDetails(setFilterOutdatedState());
	}	
	
	/**
	 * The remove-filter link is always re-evaluated. The costly fetch runs only when
	 * refreshResultGrid is true; the open handlers pass false.
	 */
	private void updateDatabaseDetails(boolean refreshResultGrid) {
		initializeRemoveDatabaseFilterLink();
		
		//refresh
		if (refreshResultGrid) {
			fetchAndUpdateGrid();
		}
	}

	/**
	 * The link is visible exactly when the textbox holds a non-empty filter.
	 */
	private void initializeRemoveDatabaseFilterLink() {
		if (getFilterDatabaseValue().isEmpty()) {
			removeDatabaseFilterLink.setVisible(false);
		}
		else {
			removeDatabaseFilterLink.setVisible(true);
		}
	}

	
	@Listen("onOpen = #listenerGroupBox")
	public void onOpenListenerGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenListenerGroupBox(tmp);
	}

	/**
	 * Mirrors the database filter group: restore the textbox from the session, update the link
	 * visibility, then reload the container.
	 */
	private void onOpenListenerGroupBox(Groupbox groupbox) {
		listenerCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
				
		InventoryManagerSessionUtil.setCurrentUserData("explorer-listener-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//restore the value in the filter (persisted in InventoryManagerSessionUtil) since groupbox rebuild
		setFilterListenerValueAfterRefresh();
		
		//update grid and toggle text
		updateListenerDetails(false);
		binder.loadComponent(partialListenerContainerVlayout);		
	}
	
	
	/**
	 * A null or empty stored listener filter leaves the textbox unchanged.
	 */
	private void setFilterListenerValueAfterRefresh() {
		String dbValue = InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-listener-key");
		
		if (dbValue != null && !dbValue.isEmpty()) {
			filterListenerValue.setValue(dbValue);
		}	
	}
	
	@Listen("onClick = #removeListenerFilterLink")
	public void removeListenerFilter() {

		//reset filter
		clearListenerFilter();
		
		//update grid and refresh
		updateListenerDetails(setFilterOutdatedState());
	}
	
	/**
	 * Sets the value to an empty string, not null, so the later isEmpty check hides the remove
	 * link.
	 */
	private void clearListenerFilter() {
		if (filterListenerValue == null) {
			return;
		}
		
		filterListenerValue.setValue("");
	}
	
	/**
	 * Same double trigger as the database filter: Enter followed by blur delivers two events for
	 * one edit.
	 */
	@Listen("onOK = #filterListenerValue; onBlur = #filterListenerValue")
	public void onEnterListenerValue() {
		//no need to refresh if the value is the same
		if (getFilterListenerValue().equals(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-listener-key"))) {
			return;
		}
		updateListenerDetails(setFilterOutdatedState());
	}
	
	/**
	 * The fetch runs only when refreshResultGrid is true; on group box open only the link state
	 * changes.
	 */
	private void updateListenerDetails(boolean refreshResultGrid) {
		initializeRemoveListenerFilterLink();

		//refresh
		if (refreshResultGrid) {
			fetchAndUpdateGrid();
		}
	}
	
	private void initializeRemoveListenerFilterLink() {
		if (getFilterListenerValue().isEmpty()) {
			removeListenerFilterLink.setVisible(false);
		}
		else {
			removeListenerFilterLink.setVisible(true);
		}
	}
	
	@Listen("onClick = #instanceCheckedCheckbox")
	public void onClickInstanceCheckedCheckbox(Event evt) {
		
		updateInstanceDetails(evt);
	}

	/**
	 * Redraws the grid only for popup clicks; inline instance clicks leave it as is.
	 */
	@Listen("onClick = #popupInstanceCheckedCheckbox")
	public void onClickPopupInstanceCheckedCheckbox(Event evt) {
		
		updateInstanceDetails(evt);
		updateInstanceSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	public void updateInstanceDetails(Event evt) {
		updateListModel(evt, getAllInstanceListModel());
		updateInstanceSelectionToggle(setFilterOutdatedState());
	}
	
	public void updateInstanceDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllInstanceListModel());
		
		//no need for updating the grid
		updateInstanceSelectionToggle(refresh);		
	}	

	public void updateInstanceSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
		updateToggleAndGrid("partialInstanceListModel", getPartialInstanceListModel(), partialInstanceGrid, getAllInstanceListModel(), toggleCheckAllInstanceSelectionItem,
				refreshResultGrid, updateGrid);
	}	
	
	public void updateInstanceSelectionToggle(boolean refreshResultGrid) {
		updateInstanceSelectionToggle(refreshResultGrid, false);
	}	
	
	
	@Listen("onOpen = #versionGroupBox")
	public void onOpenVersionGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenVersionGroupBox(tmp);
	}

	public void onOpenVersionGroupBox(Groupbox groupbox) {
		versionCaption.setSclass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-version-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateVersionSelectionToggle(false);
		
		binder.loadComponent(partialVersionContainerVlayout);
	}	

	@Listen("onClick = #toggleCheckAllVersionSelectionItem")
	public void onClickToggleCheckAllVersionSelectionItem(Event evt) {
		setCheckedState(getAllVersionListModel());
		
		//redraw the grid only when needed
		updateVersionSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	@Listen("onClick = #versionCheckedCheckbox")
	public void onClickVersionCheckedCheckbox(Event evt) {
		
		updateVersionDetails(evt);
	}	

	/**
	 * Redraws the grid only for popup clicks; inline version clicks leave it as is.
	 */
	@Listen("onClick = #popupVersionCheckedCheckbox")
	public void onClickPopupVersionCheckedCheckbox(Event evt) {
		
		updateVersionDetails(evt);
		updateVersionSelectionToggle(setFilterOutdatedState(), true);
	}		
	
	public void updateVersionDetails(Event evt) {
		updateListModel(evt, getAllVersionListModel());
		updateVersionSelectionToggle(setFilterOutdatedState());
	}
	
	public void updateVersionDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllVersionListModel());
		
		//no need for updating the grid
		updateVersionSelectionToggle(refresh);		
	}	

	public void updateVersionSelectionToggle(boolean refreshResultGrid, boolean updateGrid) {
		updateToggleAndGrid("partialVersionListModel", getPartialVersionListModel(), partialVersionGrid, getAllVersionListModel(), toggleCheckAllVersionSelectionItem,
				refreshResultGrid, updateGrid);
	}	
	
	public void updateVersionSelectionToggle(boolean refreshResultGrid) {
		updateVersionSelectionToggle(refreshResultGrid, false);
	}	
	
	
	@Listen("onOpen = #majorVersionGroupBox")
	public void onOpenMajorVersionGroupBox(Event evt) {
		Groupbox tmp = (Groupbox) evt.getTarget();
		
		onOpenMajorVersionGroupBox(tmp);
	}

	/**
	 * Follows the same restore, toggle and reload sequence as the other group boxes, under its own
	 * session key.
	 */
	public void onOpenMajorVersionGroupBox(Groupbox groupbox) {
		majorVersionCaption.setClass(groupbox.isOpen() ? "open-true" : "open-false");
		
		InventoryManagerSessionUtil.setCurrentUserData("explorer-major-version-groupbox-state-key", Boolean.toString(groupbox.isOpen()) );
		
		//update grid and toggle text
		updateMajorVersionSelectionToggle(false);

		binder.loadComponent(partialMajorVersionContainerVlayout);
	}	

	@Listen("onClick = #toggleCheckAllMajorVersionSelectionItem")
	public void onClickToggleCheckAllMajorVersionSelectionItem(Event evt) {
		setCheckedState(getAllMajorVersionListModel());
		
		//redraw the grid only when needed
		updateMajorVersionSelectionToggle(setFilterOutdatedState(), true);
	}	
	
	@Listen("onClick = #majorVersionCheckedCheckbox")
	public void onClickMajorVersionCheckedCheckbox(Event evt) {
		
		updateMajorVersionDetails(evt);
	}
	
	/**
	 * Redraws the grid only for popup clicks; inline major version clicks leave it as is.
	 */
	@Listen("onClick = #popupMajorVersionCheckedCheckbox")
	public void onClickPopupMajorVersionCheckedCheckbox(Event evt) {
		
		updateMajorVersionDetails(evt);
		updateMajorVersionSelectionToggle(setFilterOutdatedState(), true);
	}		
	
	public void updateMajorVersionDetails(Event evt) {
		updateListModel(evt, getAllMajorVersionListModel());
		updateMajorVersionSelectionToggle(setFilterOutdatedState());
	}
	
	public void updateMajorVersionDetails(SelectedEntry selectedEntry, boolean refresh) {
		updateListModel(selectedEntry, getAllMajorVersionListModel());
		
		//no need for updating the grid
		updateMajorVersionSelectionToggle(refresh);		
	}	

}
