package com.ixleria.sqlinventorymanager.ui.explorer;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade.GroupBy;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade.ViewBy;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import java.util.ArrayList;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Window;

public class ExplorerView extends SelectorComposer<Window> {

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
	protected Popup moreTagsPopup;
	@Wire
	protected Popup moreDatabaseTagsPopup;
	@Wire
	protected Grid tagsPopupGrid;
	@Wire
	protected Grid databaseTagsPopupGrid;
	
	@Wire 
	protected Popup moreOwnerPopup;
	@Wire
	protected Grid ownerPopupGrid;

	@Wire 
	protected Popup moreLocationPopup;
	@Wire
	protected Grid locationPopupGrid;

	@Wire 
	protected Popup moreInstancePopup;
	@Wire
	protected Grid instancePopupGrid;

	@Wire 
	protected Popup moreVersionPopup;
	@Wire
	protected Grid versionPopupGrid;

	@Wire 
	protected Popup moreMajorVersionPopup;
	@Wire
	protected Grid majorVersionPopupGrid;

	@Wire
	protected Combobox viewByCombobox;
	@Wire
	protected Combobox groupByCombobox;
	
	@Wire
	protected Checkbox autoUpdateCheckbox;

	@Wire
	protected Label showTop100Link;

	@Wire
	protected Label showTop500Link;

	@Wire
	protected Label showAllEntriesLink;
	
	private boolean updateFilteredByGridFlag = true;
	private boolean updateFilterLinkFlag = false;
	private volatile int initSemaphore = 0; 
		
	public ListModelList<SQLelementsQueryFacade.ViewBy> viewByValuesModel = new BindingListModelList<SQLelementsQueryFacade.ViewBy>(getAllViewByValues(), false);

	public ListModelList<SQLelementsQueryFacade.GroupBy> groupByValuesModel = new BindingListModelList<SQLelementsQueryFacade.GroupBy>(getAllGroupByValues(), false);
	
	public ListModelList<SelectedEntry> allTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(),false);
	public ListModelList<SelectedEntry> allDatabaseTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(),false);
		
	protected boolean forceLoadTags = false;
	protected boolean forceLoadDatabaseTags = false;
	protected boolean forceLoadOwners = false;
	protected boolean forceLoadLocations = false;
	protected boolean forceLoadInstances = false;
	protected boolean forceLoadVersions = false;
	protected boolean forceLoadMajorVersions = false;

	protected AnnotateDataBinder binder = null;

	@Listen("onClick = #showTop100Link")
	public void onClickShowTop100Link(Event evt) {
		// Nothing is saved or refetched when 100 is already the limit.
		if(getShowNumberOfEntries() == 100) { return ; }
		setShowNumberOfEntriesAndUpdate(showTop100Link, 100);
	}

	/**
	 * The preference is stored as text with "100" as default; a non-numeric stored value makes
	 * parseInt throw NumberFormatException.
	 */
	protected int getShowNumberOfEntries() {
		String showTop = InventoryManagerSessionUtil.getUserPreference("sql-elements-explorer-max-number-of-result-set-key", "100");
		int showTopInt = Integer.parseInt(showTop);
		return showTopInt;
	}

	/**
	 * The chosen link gets the "H5" style and the other two "link", so exactly one appears active;
	 * any label other than the 500 and all-entries links is treated as the top-100 link.
	 */
	protected void setShowNumberOfEntriesAndUpdate(Label selectedLink, Integer value) {
		InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-explorer-max-number-of-result-set-key", value.toString());
		if(showAllEntriesLink.equals(selectedLink)) {
			showAllEntriesLink.setSclass("H5");
			showTop500Link.setSclass("link");
			showTop100Link.setSclass("link");
		}
		else if(showTop500Link.equals(selectedLink)) {
			showAllEntriesLink.setSclass("link");
			showTop500Link.setSclass("H5");
			showTop100Link.setSclass("link");
		}
		else {
			showAllEntriesLink.setSclass("link");
			showTop500Link.setSclass("link");
			showTop100Link.setSclass("H5");
		}
		fetchAndUpdateGrid();
	}

	/**
	 * Order matters: the old filter for this grouping is cleared before the navigation entry is
	 * recorded and the screen updated, and the view combobox is refreshed last against the new
	 * group-by.
	 */
	public void updateScreenAndDataWithNavigation(SQLelementsQueryFacade.GroupBy groupBy, String value) {
		clearSpecificFilter(groupBy);
		addToNavigationHistory(groupBy.toString(), value);
		updateScreenAndDataWithoutNavigation(groupBy, value);
		setViewCombobox();
	}

	/**
	 * Each case moves the group-by combobox to the next level down (database below instance,
	 * instance below the others) and, when the filter list is empty, sets the matching forceLoad
	 * flag so the details update loads it before selecting the value.
	 */
	public void updateScreenAndDataWithoutNavigation(SQLelementsQueryFacade.GroupBy groupBy, String value) {
		switch (groupBy) {
		case INSTANCE:
			// Grouping by database is skipped when the view already counts databases, since that
			// view has DATABASE removed from its group-by choices.
			if(!ViewBy.DATABASE_COUNT.equals(viewByCombobox.getSelectedItem().getValue())) {
				groupByCombobox.setSelectedIndex(GroupBy.DATABASE.ordinal());
			}
			if(getAllInstanceListModel().isEmpty()) {
				forceLoadInstances = true;
			}
			updateInstanceDetails(getSelectedEntry(getAllInstanceListModel(), value), true);
			break;
		case OWNER:
			groupByCombobox.setSelectedIndex(GroupBy.INSTANCE.ordinal());
			if(getAllOwnerListModel().isEmpty()) {
				forceLoadOwners = true;
			}
			updateOwnerDetails(getSelectedEntry(getAllOwnerListModel(), value), true);
			break;
		case LOCATION:
			groupByCombobox.setSelectedIndex(GroupBy.INSTANCE.ordinal());
			if(getAllLocationListModel().isEmpty()) {
				forceLoadLocations = true;
			}
			updateLocationDetails(getSelectedEntry(getAllLocationListModel(), value), true);
			break;
		case TAG:
			groupByCombobox.setSelectedIndex(GroupBy.INSTANCE.ordinal());
			if(getAllTagListModel().isEmpty()) {
				forceLoadTags = true;
			}
			updateTagDetails(getSelectedEntry(getAllTagListModel(), value), true);
			break;
		case DATABASE_TAG:
			groupByCombobox.setSelectedIndex(GroupBy.INSTANCE.ordinal());
			if(getAllDatabaseTagListModel().isEmpty()) {
				forceLoadDatabaseTags = true;
			}
			updateDatabaseTagDetails(getSelectedEntry(getAllDatabaseTagListModel(), value), true);
			break;
		case VERSION:
			groupByCombobox.setSelectedIndex(GroupBy.INSTANCE.ordinal());
			if(getAllVersionListModel().isEmpty()) {
				forceLoadVersions = true;
			}
			updateVersionDetails(getSelectedEntry(getAllVersionListModel(), value), true);
			break;
		case MAJOR_VERSION:
			groupByCombobox.setSelectedIndex(GroupBy.INSTANCE.ordinal());
			if(getAllMajorVersionListModel().isEmpty()) {
				forceLoadMajorVersions = true;
			}
			updateMajorVersionDetails(getSelectedEntry(getAllMajorVersionListModel(), value), true);
			break;
		default: return;
		}
	}

	/**
	 * Marks the first entry whose name equals the value as selected; with no match a new,
	 * unselected entry is returned rather than null, and a null value matches nothing.
	 */
	public SelectedEntry getSelectedEntry(ListModelList<SelectedEntry> list, String value) {
		for (SelectedEntry tmp : list) {
			if (tmp.getName().equals(value)) {
				tmp.setIsSelected(true);
				return tmp;
			}
		}
		return new SelectedEntry();
	}

	@Listen("onCheck = #tagSortByNameRadio")
	public void onCheckTagSortByNameRadio(Event evt) {
		// Replacing the list with an empty model makes the next toggle reload the tags in the
		// newly chosen sort order.
		allTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
		updateTagSelectionToggle(false);
	}

	@Listen("onCheck = #databaseTagSortByNameRadio")
	public void onCheckDatabaseTagSortByNameRadio(Event evt) {
		allDatabaseTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
		updateDatabaseTagSelectionToggle(false);
	}

	@Listen("onCheck = #tagSortByPopularityRadio")
	public void onCheckTagSortByPopularityRadio(Event evt) {
		allTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
		updateTagSelectionToggle(false);
	}

	@Listen("onCheck = #databaseTagSortByPopularityRadio")
	public void onCheckDatabaseTagSortByPopularityRadio(Event evt) {
		allDatabaseTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
		updateDatabaseTagSelectionToggle(false);
	}

	@Listen("onClick = #autoUpdateCheckbox")
	public void onCheckAutoUpdateCheckbox(Event evt) {
		// The flag is updated before the fetch so the refresh already applies filters as they
		// change.
		updateFilteredByGridFlag = autoUpdateCheckbox.isChecked();

		Checkbox tmp = (Checkbox)evt.getTarget();
		if(tmp != null && tmp.isChecked()) {
			fetchAndUpdateGrid();
		}
		// tmp is dereferenced here even though the fetch above is guarded by a null check.
		InventoryManagerSessionUtil.setCurrentUserData("explorer-apply-filter-as-it-changes-key", Boolean.toString(tmp.isChecked()));
	}
	
	/**
	 * Restores the saved view-by selection only while the combobox has items and nothing is
	 * selected yet; an unknown or missing saved name falls back to index 0.
	 */
	private void reinitViewByCombobox(){
		String savedViewByName = InventoryManagerSessionUtil.getDataForCurrentUser("explorer-view-by-key");
		int currentIndex = viewByValuesModel.getInnerList().indexOf(ViewBy.fromString(savedViewByName));
		
		if (viewByCombobox.getItemCount() > 0 && viewByCombobox.getSelectedIndex() < 0) {
			viewByCombobox.setSelectedIndex(savedViewByName != null && currentIndex != -1 ? currentIndex : 0);
		}
		viewEventCounter++;

		setGroupCombobox();
	}
		
	@Listen("onInitRenderLater = #groupByCombobox,#viewByCombobox")
	public void onInitRenderLaterFilterComboboxes(Event evt) {
		// A value of -1 marks initialisation as finished, so later render events stop counting.
		if (initSemaphore >= 0)
			initSemaphore++;
		
		if (evt.getTarget().getId().equals("viewByCombobox"))
			reinitViewByCombobox();
		else
			reinitGroupByCombobox();			
		
		// The counter rises once per onInitRenderLater event on either combobox and is set to -1
		// after the first full load, so the initial grid fetch happens exactly once, on the fourth
		// event; the != -1 test adds nothing once the == 4 test holds.
		if (initSemaphore == 4 && initSemaphore != -1) {
			fetchAndUpdateGrid();
			initSemaphore = -1;
		}
	}
	
	/**
	 * Same restore rule as for view-by, using the saved group-by name.
	 */
	private void reinitGroupByCombobox(){
		String savedGroupByName = InventoryManagerSessionUtil.getDataForCurrentUser("explorer-group-by-key");
		int currentIndex = groupByValuesModel.getInnerList().indexOf(GroupBy.fromString(savedGroupByName));
		if (groupByCombobox.getItemCount() > 0 && groupByCombobox.getSelectedIndex() < 0) {
			groupByCombobox.setSelectedIndex(savedGroupByName != null && currentIndex != -1 ? currentIndex : 0);
		}
		viewEventCounter++;
		setViewCombobox();
	}
	
	@Listen("onClick = #updateFilterLink")
	public void onClickUpdateFilterLink(Event evt) {
		updateFilteredByGridFlag = true;
		updateFilterLinkFlag = true;
		fetchAndUpdateGrid();
	}

	/**
	 * Paging is reset because the result set changes shape with the view-by value, and the
	 * group-by choices must be rebuilt before the grid is fetched.
	 */
	@Listen("onChange = #viewByCombobox")
	public void onChangeViewByCombobox(Event evt) {
		viewEventCounter++;
		setPaginating(false);
		setGroupCombobox();
		fetchAndUpdateGrid();
	}


	/**
	 * Counts nested combobox updates; setGroupCombobox and setViewCombobox call into each other
	 * through reinit and change handlers, and once the counter passes 2 the next call resets it to
	 * 0 and returns without work, which breaks the mutual refresh loop.
	 */
	private int viewEventCounter = 0;
	/**
	 * Rebuilds the group-by choices to match the selected view-by value and stores the group-by
	 * that stays valid in session data under "explorer-group-by-key".
	 */
	protected void setGroupCombobox() {
		// Resets and skips when more than two updates have run since the last reset; an extra
		// increment anywhere shifts which call gets skipped.
		if(viewEventCounter >2) {
			viewEventCounter = 0;
			return;
		}

		Comboitem viewByComboboxItemSelected = viewByCombobox.getSelectedItem();
		
		if (viewByComboboxItemSelected != null && viewByComboboxItemSelected.getValue() != null) {

			// reset group by values for the view by selection
			groupByValuesModel = new BindingListModelList<SQLelementsQueryFacade.GroupBy>(getAllGroupByValues(), false);
			
			// Availability-group views only allow grouping by database, so every other value is
			// removed and DATABASE is stored as the session choice.
			if (ViewBy.DB_ON_AVAILABILITY_GROUP.equals(viewByComboboxItemSelected.getValue())) {			
				groupByValuesModel.remove(GroupBy.INSTANCE);
				groupByValuesModel.remove(GroupBy.OWNER);
				groupByValuesModel.remove(GroupBy.LOCATION);
				groupByValuesModel.remove(GroupBy.TAG);
				groupByValuesModel.remove(GroupBy.VERSION);
				groupByValuesModel.remove(GroupBy.MAJOR_VERSION);
				groupByValuesModel.remove(GroupBy.DATABASE_TAG);
				groupByValuesModel.remove(GroupBy.OS);
				groupByValuesModel.remove(GroupBy.CPU);
				groupByValuesModel.remove(GroupBy.MODEL);
				groupByValuesModel.remove(GroupBy.WINDOWS_CLUSTERED);
				
				groupByValuesModel.addToSelection(GroupBy.DATABASE);
				
				InventoryManagerSessionUtil.setCurrentUserData("explorer-group-by-key", GroupBy.DATABASE.toString());
			} 
			else if(ViewBy.PHYSICAL_SERVERS.equals(viewByComboboxItemSelected.getValue()) ){
				groupByValuesModel.remove(GroupBy.INSTANCE);
				groupByValuesModel.remove(GroupBy.OWNER);
				groupByValuesModel.remove(GroupBy.LOCATION);
				groupByValuesModel.remove(GroupBy.TAG);
				groupByValuesModel.remove(GroupBy.VERSION);
				groupByValuesModel.remove(GroupBy.MAJOR_VERSION);
				groupByValuesModel.remove(GroupBy.DATABASE_TAG);
				groupByValuesModel.remove(GroupBy.DATABASE);
				
				groupByValuesModel.addToSelection(GroupBy.OS);
				groupByValuesModel.addToSelection(GroupBy.CPU);
				groupByValuesModel.addToSelection(GroupBy.MODEL);
				groupByValuesModel.addToSelection(GroupBy.WINDOWS_CLUSTERED);
				
				InventoryManagerSessionUtil.setCurrentUserData("explorer-group-by-key", GroupBy.OS.toString());
			} else { // Modify group-by values depending on view-by selection
				groupByValuesModel.remove(GroupBy.OS);
				groupByValuesModel.remove(GroupBy.CPU);
				groupByValuesModel.remove(GroupBy.MODEL);
				groupByValuesModel.remove(GroupBy.WINDOWS_CLUSTERED);
				if(ViewBy.INSTANCE_COUNT.equals(viewByComboboxItemSelected.getValue())) {
					groupByValuesModel.remove(GroupBy.DATABASE);
					groupByValuesModel.remove(GroupBy.INSTANCE);
				} else if (ViewBy.DATABASE_COUNT.equals(viewByComboboxItemSelected.getValue())) {
					groupByValuesModel.remove(GroupBy.DATABASE);
				}
				
				// The current selection is compared case-insensitively against the remaining
				// choices; if it survives it is saved, otherwise the saved session value is kept
				// when still valid, and only then does the first remaining choice replace it.
				Comboitem groupByComboboxItemSelected = groupByCombobox.getSelectedItem();
				
				boolean groupByValueSelectionAvailableForViewBy = false;
				boolean groupByValueInCurruntSessionAvailableForViewBy = false;
				
				for (GroupBy availableGroupBy : groupByValuesModel) {
					
					if (groupByComboboxItemSelected != null && availableGroupBy.toString().toLowerCase().equals(groupByComboboxItemSelected.getValue().toString().toLowerCase())) {
						groupByValueSelectionAvailableForViewBy = true;
					}
					
					if (InventoryManagerSessionUtil.userDataContains("explorer-group-by-key") && InventoryManagerSessionUtil.getDataForCurrentUser("explorer-group-by-key").toLowerCase().equals(availableGroupBy.toString().toLowerCase())) {
						groupByValueInCurruntSessionAvailableForViewBy = true;
					}
				}
				
				if (groupByComboboxItemSelected != null && groupByComboboxItemSelected.getValue() != null && groupByValueSelectionAvailableForViewBy) {				
					InventoryManagerSessionUtil.setCurrentUserData("explorer-group-by-key", groupByComboboxItemSelected.getValue().toString());
				} else if (!groupByValueInCurruntSessionAvailableForViewBy) {				
					// Assumes at least one group-by value remains after the removals; an empty
					// model would throw here.
					InventoryManagerSessionUtil.setCurrentUserData("explorer-group-by-key", groupByValuesModel.get(0).toString());
				}
			}

			// The model is rebound under the same bean name and the combobox reloaded because a
			// new list instance was assigned above, which the binder would not see otherwise.
			binder.bindBean("groupByValuesModel", groupByValuesModel);
			binder.loadComponent(groupByCombobox);
		}

		viewEventCounter++;
	}

	@Listen("onChange = #groupByCombobox")
	public void onChangeGroupByCombobox(Event evt) {
		viewEventCounter++;
		setPaginating(false);
		setViewCombobox();
		fetchAndUpdateGrid();
	}

	/**
	 * Refreshes the view-by model after a group-by change and saves the selected view-by under
	 * "explorer-view-by-key"; shares the viewEventCounter guard with setGroupCombobox.
	 */
	protected void setViewCombobox() {
		if(viewEventCounter >2) {
			viewEventCounter = 0;
			return;
		}

		Comboitem groupByComboboxItemSelected = groupByCombobox.getSelectedItem();
		
		if (groupByComboboxItemSelected != null && groupByComboboxItemSelected.getValue() != null) {
			
			// reset view by values for group by values
			viewByValuesModel = new BindingListModelList<SQLelementsQueryFacade.ViewBy>(getAllViewByValues(), false);

			Comboitem viewByComboboxItemSelected = viewByCombobox.getSelectedItem();
			
			if (viewByComboboxItemSelected != null && viewByComboboxItemSelected.getValue() != null) {
				InventoryManagerSessionUtil.setCurrentUserData("explorer-view-by-key", viewByComboboxItemSelected.getValue().toString());
			}

			binder.bindBean("viewByValuesModel", viewByValuesModel);
			binder.loadComponent(viewByCombobox);
		}

		viewEventCounter++;
	}
	
	@Listen("onClick = #moreTagsItem")
	public void onClickMoreTagsPopupItem(Event evt) {
		openAndSetPopup(tagsGroupBox, tagsPopupGrid, "fullTagListModel", getAllTagListModel(), moreTagsPopup);
	}
	
	@Listen("onClick = #moreDatabaseTagsItem")
	public void onClickMoreDatabaseTagsPopupItem(Event evt) {
		openAndSetPopup(databaseTagsGroupBox, databaseTagsPopupGrid, "fullDatabaseTagListModel", getAllDatabaseTagListModel(), moreDatabaseTagsPopup);
	}

	/**
	 * The grid is refetched before the popup closes so selections made in the popup take effect.
	 */
	@Listen("onClick = #closeSeeAllTagsPopup")
	public void onClickCloseSeeAllTagsPopup(Event evt) {
		fetchAndUpdateGrid();
		moreTagsPopup.close();
	}

	@Listen("onClick = #closeSeeAllDatabaseTagsPopup")
	public void onClickCloseSeeAllDatabaseTagsPopup(Event evt) {
		fetchAndUpdateGrid();
		moreDatabaseTagsPopup.close();
	}
	
	@Listen("onClick = #moreOwnerItem")
	public void onClickMoreOwnersItem(Event evt) {
		openAndSetPopup(ownerGroupBox, ownerPopupGrid, "fullOwnerListModel", getAllOwnerListModel(), moreOwnerPopup);
	}

	@Listen("onClick = #closeAllOwnerPopup")
	public void onClickCloseAllOwnerPopup(Event evt) {
		fetchAndUpdateGrid();
		moreOwnerPopup.close();
	}

	@Listen("onClick = #morelocationItem")
	public void onClickMoreLocationItem(Event evt) {
		openAndSetPopup(locationGroupBox, locationPopupGrid, "fullLocationListModel", getAllLocationListModel(), moreLocationPopup);
	}

	@Listen("onClick = #closeAllLocationPopup")
	public void onClickcloseAllLocationPopup(Event evt) {
		fetchAndUpdateGrid();
		moreLocationPopup.close();
	}

	@Listen("onClick = #moreinstanceItem")
	public void onClickMoreInstancesItem(Event evt) {
		openAndSetPopup(instanceGroupBox, instancePopupGrid, "fullInstanceListModel", getAllInstanceListModel(), moreInstancePopup);
	}

	@Listen("onClick = #closeAllInstancePopup")
	public void onClickCloseAllInstancePopup(Event evt) {
		fetchAndUpdateGrid();
		moreInstancePopup.close();
	}

	@Listen("onClick = #moreVersionItem")
	public void onClickMoreVersionItem(Event evt) {
		openAndSetPopup(versionGroupBox, versionPopupGrid, "fullVersionListModel", getAllVersionListModel(), moreVersionPopup);
	}

	@Listen("onClick = #closeAllVersionPopup")
	public void onClickCloseAllVersionPopup(Event evt) {
		fetchAndUpdateGrid();
		moreVersionPopup.close();
	}

	@Listen("onClick = #moreMajorVersionItem")
	public void onClickMoreMajorVersionItem(Event evt) {
		openAndSetPopup(majorVersionGroupBox, majorVersionPopupGrid, "fullMajorVersionListModel", getAllMajorVersionListModel(), moreMajorVersionPopup);
	}

	@Listen("onClick = #closeAllMajorVersionPopup")
	public void onClickCloseAllMajorVersionPopup(Event evt) {
		fetchAndUpdateGrid();
		moreMajorVersionPopup.close();
	}

	/**
	 * The popup is opened at the end of the group box before its grid is loaded, so the grid
	 * renders inside an already attached popup.
	 */
	public void openAndSetPopup(Groupbox gb, Grid grid, String beanName, ListModelList<SelectedEntry> listModel, Popup popup) {
		binder.bindBean(beanName, listModel);
		popup.open(gb, "end_before");
		binder.loadComponent(grid);
	}

	@Listen("onOpen = #tagsGroupBox")
	public void onOpenTagsGroupBox(Event evt) {
		Groupbox tmp = (Groupbox)evt.getTarget();
		onOpenTagsGroupBox(tmp);
	}
}
