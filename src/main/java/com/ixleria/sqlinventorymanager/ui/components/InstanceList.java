/*
 * Shows inventory instances in a ZK Listbox whose columns, sort comparators, paging and display
 * flags are all fed through an AnnotateDataBinder. Callers pass InstanceViewInstance objects. Each
 * is wrapped in a ListInstance, the wrappers go into a BindingListModelList bound as
 * "instancesModel", and loadComponent pushes the bound beans into the listbox. Most setters change
 * a field or listbox property, bind the matching bean and then reload. Until setAnnotateDataBinder
 * supplies a binder, every update method binds nothing and a reload only resets the page-size box.
 * Selection queries map the selected rows back to ids, names, view objects or freshly fetched
 * instances, and the event handlers swap action icons, store the page size, save the licensing
 * flag and forward hot-fix link clicks.
 */
package com.ixleria.sqlinventorymanager.ui.components;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.common.InstanceStatus;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.HtmlMacroComponent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ext.Paginal;

public class InstanceList extends HtmlMacroComponent {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Mold name that setMold and setAnnotateDataBinder compare against to decide whether the
	 * listbox should use the external gridPager.
	 */
	private static final String PAGING_MOLD = "paging";
	
	/**
	 * Icon names handed to the image URL helpers in instanceListboxOnSelect: this one for
	 * unselected rows at "small" size, the next for selected rows with no size.
	 */
	private static final String ACTION_ICON_SINGLE = "gray-gear";
	private static final String ACTION_ICON_SELECTED = "cog-icon-wht";
	
	@Wire
	private Div containerDiv; 
	
	@Wire
	private Listbox instanceListbox;
	
	@Wire
	private Image actionIconImage;
	
	@Wire
	private Intbox pageSizeIntbox;
	
	@Wire
	private A applyPageSizeLink;
	
	/**
	 * Attached to the listbox as its paginal only when the paging mold is chosen while a binder is
	 * present.
	 */
	@Wire
	private Paginal gridPager;
	
	/**
	 * Reset from the stored user preference on every loadComponent, so a value typed here lasts
	 * only if onChangeItemsPerPage has stored it.
	 */
	@Wire
	private Intbox itemsPerPage;
	
	/**
	 * Text is rebuilt by updateListTitle each time the model is replaced.
	 */
	@Wire
    protected Label totalServers; 
	
	/**
	 * Callback that hotFixesLinkClick invokes with the ListInstance of the row whose hot-fix link
	 * was clicked.
	 */
	public interface OnHotFixesLinkClickListener {
		void onClick(ListInstance listInstance);
	}
	
	/**
	 * While null, hot-fix link clicks are ignored.
	 */
	private OnHotFixesLinkClickListener onHotFixesLinkClickListener;
	
	public void setOnHotFixesLinkClickListener(OnHotFixesLinkClickListener onHotFixesLinkClickListener) {
		this.onHotFixesLinkClickListener = onHotFixesLinkClickListener;
	}
	
	/**
	 * Columns a caller can ask for through setColumns; each update...Bindings method binds a
	 * "show...Column" flag that is true when the list contains its constant.
	 */
	public enum InstanceListColumns {
		STATUS_ICON,
		NAME,
		ACTION_MENU,
		STATUS,
		RESPONSE_TIME,
		VERSION,
		EDITION,
		NUMBER_OF_DBS,
		SIZE_OF_DBS,
		OWNER,
		LOCATION,
		CLUSTERED,
		DISCOVERED,
		DISCOVERY_METHODS,
		HOST_NAME,
		HOST_CPU_NAME,
		HOST_IS_VIRTUAL,
		HOST_LOGICAL_CORES,
		HOST_PHYSICAL_CORES,
		CORE_PER_PROCESSOR,
		DECOMISSION_DATE,
		NUMBER_OF_CORES,
		CORE_FACTOR,
		POSSIBLE_CORE_LICENSES,
		FULLY_LICENSED_SA,
		LAST_CHANGED,
		UPDATE_AVAILABLE,
		SUPPORTED,
		SUPPORT_STATUS,
		BI_SERVICE_NAME,
		BI_SERVICE_SERVER,
		BI_SERVICE_TYPE,
		BI_SERVICE_STATUS,
		INSTANCETYPE
	}

	/**
	 * Returns the wired listbox itself, so changes made through it skip the binder updates that
	 * this component's own setters perform.
	 */
	public Listbox getInstanceListBox() {
		return instanceListbox;
	}
	
	/**
	 * List of wrappers built by setInstanceViewInstances; getListInstances returns the model's
	 * inner list instead, which is the one sortInstancesModel reorders.
	 */
	public List<ListInstance> getInstances(){
		return instances;
	}
	
	/**
	 * Width goes to the macro, its container div and the listbox so the three stay the same size,
	 * then the reload refreshes the bound values.
	 */
	@Override
	public void setWidth(String width) {
		super.setWidth(width);
		containerDiv.setWidth(width);
		instanceListbox.setWidth(width);
		loadComponent();
	}
	
	@Override
	public void setHeight(String height) {
		super.setHeight(height);
		containerDiv.setHeight(height);
		instanceListbox.setHeight(height);
		loadComponent();
	}
	
	public String getMold() {
		return instanceListbox.getMold();
	}
	
	/**
	 * Choosing the paging mold also binds pagingMold and, when a binder exists, attaches
	 * gridPager; any other mold binds false.
	 */
	public void setMold(String mold) {
		instanceListbox.setMold(mold);
		updatePagingMoldBindings(PAGING_MOLD.equals(mold));
		loadComponent();
	}

	/**
	 * Null until setAnnotateDataBinder; each update method checks it, so setters called earlier
	 * only change fields and listbox properties.
	 */
	private AnnotateDataBinder dataBinder;
	public AnnotateDataBinder getAnnotateDataBinder() {
		return dataBinder;
	}
	
	/**
	 * Reads the box, which the last loadComponent filled from the stored preference (20 when none
	 * is stored).
	 */
	public int getPageSize(){
		return itemsPerPage.getValue();
	}
	
	/**
	 * pageSize must not be null, because its toString is stored as the preference.
	 */
	public void setPageSize(Integer pageSize){
		itemsPerPage.setValue(pageSize);
		// Stored under the same preference key that loadComponent reads back, so this value
		// feeds the items-per-page box on reload.
		InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key", pageSize.toString());
		loadComponent();
	}
	
	/**
	 * The arguments are only fallbacks: when a visible header has a non-natural sort direction,
	 * that header's direction and comparator replace them. For example, a header sorted
	 * "descending" gives ascending false and the header's descending comparator.
	 */
	public void sortInstancesModel(boolean ascending, Comparator<ListInstance> comparator) {
		Listheader listheader = getSortedHeader();
		if(listheader != null && listheader.isVisible()){
			// Any direction other than "ascending" counts as descending here.
			ascending = (listheader.getSortDirection().equals("ascending"));
			comparator = ascending ? listheader.getSortAscending(): listheader.getSortDescending() ;
		}
		instancesModel.sort(comparator, ascending );
	}
	
	/**
	 * Walks the header children in order and returns the first one whose sort direction is not
	 * "natural", or null when every header is unsorted. A hidden header can be returned, and
	 * sortInstancesModel then falls back to its arguments.
	 */
	public Listheader getSortedHeader(){
		Listhead listhead = instanceListbox.getListhead();
		for(Component c : WebUtil.getChildrenByClass(listhead, Listheader.class)){
			Listheader hdr= (Listheader)c;
			if(!hdr.getSortDirection().equals("natural")){
				return hdr;
			}
		}
		
		return null;
	}
	
	/**
	 * The binder is stored first because each update call below binds nothing while it is null.
	 * The columns list must already be set, since setColumns does not rebind on its own.
	 */
	public void setAnnotateDataBinder(AnnotateDataBinder annotateDataBinder) {
		dataBinder = annotateDataBinder;
		updatePagingMoldBindings(PAGING_MOLD.equals(getMold()));
		// Binds every column flag and comparator pair from the current columns list and reloads
		// once itself.
		updateColumns();
		updateInstancesModel();
		loadComponent();
	}
	
	public boolean getCheckmark() {
		return instanceListbox.isCheckmark();
	}
	
	/**
	 * updateInstancesModel calls this with whether any rows exist, so a caller's choice is
	 * overwritten each time the data changes.
	 */
	public void setCheckmark(boolean checkmark) {
		instanceListbox.setCheckmark(checkmark);
		updateCheckmarkColumnBindings();
		loadComponent();
	}
	
	public boolean getMultiple() {
		return instanceListbox.isMultiple();
	}
	
	/**
	 * The model also gets the flag so that its selection rules match the listbox.
	 */
	public void setMultiple(boolean multiple) {
		instanceListbox.setMultiple(multiple);
		instancesModel.setMultiple(multiple);
		loadComponent();
	}
	
	/**
	 * Never null: the setter maps null to false.
	 */
	protected Boolean selectAllEnabled = false;
	
	public Boolean isSelectAllEnabled() {
		return selectAllEnabled;
	}
	
	public void setSelectAllEnabled(Boolean selectAllEnabled) {
		if (selectAllEnabled != null) {
			this.selectAllEnabled = selectAllEnabled;
		} else {
			this.selectAllEnabled = false;
		}
		updateSelectAllBindings();
		loadComponent();
	}
	
	private List<InstanceListColumns> columns = new ArrayList<InstanceListColumns>();
	
	public List<InstanceListColumns> getColumns() {
		return columns;
	}
	
	/**
	 * Keeps the caller's list reference and binds nothing; the change shows only after the next
	 * updateColumns or setAnnotateDataBinder. Null becomes an empty list, which hides every
	 * optional column.
	 */
	public void setColumns(List<InstanceListColumns> columns) {
		if (columns == null) {
			this.columns = new ArrayList<InstanceListColumns>();
		} else {
			this.columns = columns;
		}
	}
	/**
	 * The name is shown as a link by default and the version is not.
	 */
	private boolean showNameAsLink = true;
	private boolean showVersionAsLink = false;
	
	public boolean isShowVersionAsLink() {
		return showVersionAsLink;
	}
	
	public boolean isShowNameAsLink() {
		return showNameAsLink;
	}
	
	public void setShowNameAsLink(boolean showNameAsLink) {
		this.showNameAsLink = showNameAsLink;
		updateNameAsLinkBindings();
		loadComponent();
	}
	
	
	public void setShowVersionAsLink(boolean showVersionAsLink) {
		this.showVersionAsLink = showVersionAsLink;
		updateVersionAsLinkBindings();
		loadComponent();
	}
	
	private List<InstanceViewInstance> instanceViewInstances = new ArrayList<InstanceViewInstance>();
	
	public List<InstanceViewInstance> getInstanceViewInstances() {
		return instanceViewInstances;
	}
	
	/**
	 * clear runs first and empties the previously held view list in place, so the caller must pass
	 * a list other than the one already held or it will be emptied before it is read. A null list
	 * leaves the listbox with no rows.
	 */
	public void setInstanceViewInstances(List<InstanceViewInstance> instanceViewInstances, InstanceStatus status) throws InstanceException {
		clear();
		
		this.instanceViewInstances = instanceViewInstances;
		this.instances = new ArrayList<ListInstance>();
		if(instanceViewInstances != null) {
			for(InstanceViewInstance ivi : instanceViewInstances) {
				// With a status, each wrapper is built with that status; without one, the
				// status-less constructor is used. Each wrapper gets this component as its owner.
				ListInstance instance = status != null ? new ListInstance(ivi, status, this) : new ListInstance(ivi, this);
				instances.add(instance);
			}
		}
		
		// Rebuilds the model over the new wrappers, rebinds it, updates the title and turns the
		// checkmark on when there are rows.
		updateInstancesModel();
		loadComponent();
	}
	
	public void setInstanceViewInstances(List<InstanceViewInstance> instanceViewInstances) throws InstanceException {
		setInstanceViewInstances(instanceViewInstances, null);
	}
	
	public String getEmptyMessage() {
		return instanceListbox.getEmptyMessage();
	}
	
	public void setEmptyMessage(String emptyMessage) {
		instanceListbox.setEmptyMessage(emptyMessage);
		loadComponent();
	}
	/**
	 * Counts the listbox's selected items, not the model's.
	 */
	public int getSelectedCount() {
		return instanceListbox.getSelectedCount();
	}
	
	private List<ListInstance> instances = new ArrayList<ListInstance>();
	/**
	 * Unchecked cast of the model's inner list, so it reflects any sort applied through
	 * sortInstancesModel.
	 */
	public List<ListInstance> getListInstances() {
		return (List<ListInstance>)this.instancesModel.getInnerList();
	}
	/**
	 * Replaced wholesale by updateInstancesModel on every data change; this initial empty model is
	 * never bound.
	 */
	private ListModelList<ListInstance> instancesModel = new BindingListModelList<ListInstance>(new ArrayList<ListInstance>(), false);

	/**
	 * The macro URI must be set before compose, which builds the template and wires the fields.
	 */
	public InstanceList() {
		setMacroURI("components/instanceList.zul");
		compose();
		
		// Set after compose because the listbox exists only from then on. Clicks on these tags
		// inside a row do not toggle selection, so links and images can act without changing it.
		instanceListbox.setNonselectableTags("<div><tr><td><a><img>");
		
	}
	
	/**
	 * Each typed view below goes through getGenericSelectedInstances with the class that picks
	 * which branch converts the selected rows.
	 */
	public List<InstanceViewInstance> getSelectedInstanceViewInstances() {
		return this.<InstanceViewInstance>getGenericSelectedInstances(InstanceViewInstance.class);
	}
	
	public List<SQLelementsInstance> getSelectedSqlElementsInstances() {
		return this.<SQLelementsInstance>getGenericSelectedInstances(SQLelementsInstance.class);
	}
	
	public List<Integer> getSelectedInstanceIds() {
		return this.<Integer>getGenericSelectedInstances(Integer.class);
	}
	
	public List<String> getSelectedInstanceNames() {
		return this.<String>getGenericSelectedInstances(String.class);
	}
	
	/**
	 * Empties both lists in place (the view list is the one the caller handed in) and then
	 * rebuilds an empty model, so the title reads 0 and the checkmark is turned off.
	 */
	public void clear() {
		instances.clear();
		if (instanceViewInstances != null) {
			instanceViewInstances.clear();
		}
		updateInstancesModel();
		loadComponent();
	}
	
	public void addOnSelectEventListener(EventListener<Event> eventListener) {
		instanceListbox.addEventListener(Events.ON_SELECT, eventListener);
	}
	
	public void addActionIconImageOnClickEventListener(EventListener<Event> eventListener) {
		actionIconImage.addEventListener(Events.ON_CLICK, eventListener);
	}
	
	/**
	 * Compares against getSelectedInstanceIds, which for BI service rows yields the BI service id,
	 * so an instance id equal to a selected BI service id also returns true.
	 */
	public boolean isInstanceSelected(int instanceId) {
		for (Integer id : getSelectedInstanceIds()) {
			if (instanceId == id) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Binds every column flag and comparator pair in one pass and reloads only once at the end,
	 * because the individual update methods do not reload.
	 */
	public void updateColumns() {
		updateSelectAllBindings();
		updateCheckmarkColumnBindings();
		updateStatusIconColumnBindings();
		updateNameColumnBindings();
		updateNameAsLinkBindings();
		updateActionMenuColumnBindings();
		updateStatusColumnBindings();
		updateBiServiceStatusColumnBindings();
		updateResponseTimeColumnBindings();
		updateVersionColumnBindings();
		updateVersionAsLinkBindings();
		updateEditionColumnBindings();
		updateBiServiceNameColumnBindings();
		updateBiServiceServerColumnBindings();
		updateBiServiceTypeColumnBindings();
		updateNumberOfDBsColumnBindings();
		updateSizeOfDBsColumnBindings();
		updateOwnerColumnBindings();
		updateLocationColumnBindings();
		updateClusteredColumnBindings();
		updateDiscoveredColumnBindings();
		updateDiscoveryMethodsColumnBindings();
		updateHostNameColumnBindings();
		updateHostCpuNameColumnBindings();
		updateHostIsVirtualCoresColumnBindings();
		updateHostLogicalCoresColumnBindings();
		updateHostPhysicalCoresColumnBindings();
		updateDecomissionDateColumnBindings();
		updateCorePerProcessorColumnBindings();
		updateNumberOfCoresColumnBindings();
		updateCoreFactorColumnBindings();
		updatePossibleCoreLicensesColumnBindings();
		updateFullyLicensedSAColumnBindings();
		updateLastChangedColumnBindings();
		updateUpdateAvailableColumnBindings();
		updateSupportedColumnBindings();
		updateSupportStatusColumnBindings();
		updateInstanceTypeColumnBindings();
		
		loadComponent();
	}

	/**
	 * Selection on the old model is cleared before it is dropped, and the new model copies the
	 * listbox's multiple flag so both agree. setCheckmark at the end also reloads the listbox.
	 */
	private void updateInstancesModel() {		
		instancesModel.clearSelection();
		instancesModel = new BindingListModelList<ListInstance>(instances, false);
        instancesModel.setMultiple(getMultiple());
		if (dataBinder != null) {
			dataBinder.bindBean("instancesModel", instancesModel);
		}
		updateListTitle(instances);
		setCheckmark(!instances.isEmpty());
	}
	
	/**
	 * With no binder, nothing happens here, and the pager is not attached even for the paging
	 * mold. Switching to another mold leaves an attached pager in place.
	 */
	private void updatePagingMoldBindings(boolean pagingMold) {
		if (dataBinder != null) {
			dataBinder.bindBean("pagingMold", pagingMold);
			if(pagingMold){
				instanceListbox.setPaginal(gridPager);
			}

		}
	}
	
	private void updateCheckmarkColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showCheckmarkColumn", getCheckmark());
		}
	}
	
	private void updateSelectAllBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("selectAllEnabled",selectAllEnabled);
		}
	}
	
	private void updateStatusIconColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showStatusIconColumn", columns.contains(InstanceListColumns.STATUS_ICON));
		}
	}
	
	private void updateNameColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showNameColumn", columns.contains(InstanceListColumns.NAME));
			dataBinder.bindBean("nameSortAsc", ListInstance.NAME_COMPARATOR_ASC);
			dataBinder.bindBean("nameSortDesc", ListInstance.NAME_COMPARATOR_DESC);
		}
	}
	
	private void updateNameAsLinkBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showNameAsLink", this.showNameAsLink);
		}
	}
	
	private void updateVersionAsLinkBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showVersionAsLink", this.showVersionAsLink);
		}
	}
	
	private void updateActionMenuColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showActionMenuColumn", columns.contains(InstanceListColumns.ACTION_MENU));
		}
	}
	
	private void updateStatusColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showStatusColumn", columns.contains(InstanceListColumns.STATUS));
			dataBinder.bindBean("statusSortAsc", ListInstance.STATUS_COMPARATOR_ASC);
			dataBinder.bindBean("statusSortDesc", ListInstance.STATUS_COMPARATOR_DESC);
		}
	}
	
	private void updateBiServiceStatusColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showBiServiceStatusColumn", columns.contains(InstanceListColumns.BI_SERVICE_STATUS));
			dataBinder.bindBean("biServiceStatusSortAsc", ListInstance.BI_SERVICE_STATUS_COMPARATOR_ASC);
			dataBinder.bindBean("biServiceStatusSortDesc", ListInstance.BI_SERVICE_STATUS_COMPARATOR_DESC);
		}
	}
	
	private void updateResponseTimeColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showResponseTimeColumn", columns.contains(InstanceListColumns.RESPONSE_TIME));
			dataBinder.bindBean("responseTimeSortAsc", ListInstance.RESPONSE_TIME_COMPARATOR_ASC);
			dataBinder.bindBean("responseTimeSortDesc", ListInstance.RESPONSE_TIME_COMPARATOR_DESC);
		}
	}
	
	private void updateVersionColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showVersionColumn", columns.contains(InstanceListColumns.VERSION));
			dataBinder.bindBean("versionSortAsc", ListInstance.VERSION_COMPARATOR_ASC);
			dataBinder.bindBean("versionSortDesc", ListInstance.VERSION_COMPARATOR_DESC);
		}
	}
	
	private void updateEditionColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showEditionColumn", columns.contains(InstanceListColumns.EDITION));
			dataBinder.bindBean("editionSortAsc", ListInstance.EDITION_COMPARATOR_ASC);
			dataBinder.bindBean("editionSortDesc", ListInstance.EDITION_COMPARATOR_DESC);
		}
	}
	
	private void updateBiServiceNameColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showBiServiceNameColumn", columns.contains(InstanceListColumns.BI_SERVICE_NAME));
			dataBinder.bindBean("biServiceNameSortAsc", ListInstance.BI_SERVICE_NAME_COMPARATOR_ASC);
			dataBinder.bindBean("biServiceNameSortDesc", ListInstance.BI_SERVICE_NAME_COMPARATOR_DESC);
		}
	}
	
	private void updateBiServiceServerColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showBiServiceServerColumn", columns.contains(InstanceListColumns.BI_SERVICE_SERVER));
			// The BI service server column is sorted with the name comparators.
			dataBinder.bindBean("biServiceServerSortAsc", ListInstance.NAME_COMPARATOR_ASC);
			dataBinder.bindBean("biServiceServerSortDesc", ListInstance.NAME_COMPARATOR_DESC);
		}
	}
	
	private void updateBiServiceTypeColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showBiServiceTypeColumn", columns.contains(InstanceListColumns.BI_SERVICE_TYPE));
			dataBinder.bindBean("biServiceTypeSortAsc", ListInstance.BI_SERVICE_TYPE_COMPARATOR_ASC);
			dataBinder.bindBean("biServiceTypeSortDesc", ListInstance.BI_SERVICE_TYPE_COMPARATOR_DESC);
		}
	}
	
	private void updateNumberOfDBsColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showNumberOfDBsColumn", columns.contains(InstanceListColumns.NUMBER_OF_DBS));
			dataBinder.bindBean("numberOfDBsSortAsc", ListInstance.NUMBER_OF_DBS_COMPARATOR_ASC);
			dataBinder.bindBean("numberOfDBsSortDesc", ListInstance.NUMBER_OF_DBS_COMPARATOR_DESC);
		}
	}
	
	private void updateSizeOfDBsColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showSizeOfDBsColumn", columns.contains(InstanceListColumns.SIZE_OF_DBS));
			dataBinder.bindBean("sizeOfDBsSortAsc", ListInstance.SIZE_OF_DBS_COMPARATOR_ASC);
			dataBinder.bindBean("sizeOfDBsSortDesc", ListInstance.SIZE_OF_DBS_COMPARATOR_DESC);
		} 
	}
	
	private void updateOwnerColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showOwnerColumn", columns.contains(InstanceListColumns.OWNER));
			dataBinder.bindBean("ownerSortAsc", ListInstance.OWNER_COMPARATOR_ASC);
			dataBinder.bindBean("ownerSortDesc", ListInstance.OWNER_COMPARATOR_DESC);
		}
	}
	
	private void updateLocationColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showLocationColumn", columns.contains(InstanceListColumns.LOCATION));
			dataBinder.bindBean("locationSortAsc", ListInstance.LOCATION_COMPARATOR_ASC);
			dataBinder.bindBean("locationSortDesc", ListInstance.LOCATION_COMPARATOR_DESC);
		}
	}
	
	private void updateClusteredColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showClusteredColumn", columns.contains(InstanceListColumns.CLUSTERED));
			dataBinder.bindBean("clusteredSortAsc", ListInstance.CLUSTERED_COMPARATOR_ASC);
			dataBinder.bindBean("clusteredSortDesc", ListInstance.CLUSTERED_COMPARATOR_DESC);
		}
	}
	
	private void updateDiscoveredColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showDiscoveredColumn", columns.contains(InstanceListColumns.DISCOVERED));
			dataBinder.bindBean("discoveredSortAsc", ListInstance.DISCOVERED_COMPARATOR_ASC);
			dataBinder.bindBean("discoveredSortDesc", ListInstance.DISCOVERED_COMPARATOR_DESC);
		}
	}
	
	private void updateDiscoveryMethodsColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showDiscoveryMethodsColumn", columns.contains(InstanceListColumns.DISCOVERY_METHODS));
			dataBinder.bindBean("discoveryMethodsSortAsc", ListInstance.DISCOVERY_METHODS_COMPARATOR_ASC);
			dataBinder.bindBean("discoveryMethodsSortDesc", ListInstance.DISCOVERY_METHODS_COMPARATOR_DESC);
		}
	}
	
	private void updateHostNameColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showHostNameColumn", columns.contains(InstanceListColumns.HOST_NAME));
			dataBinder.bindBean("hostNameSortAsc", ListInstance.HOST_NAME_COMPARATOR_ASC);
			dataBinder.bindBean("hostNameSortDesc", ListInstance.HOST_NAME_COMPARATOR_DESC);
		}
	}
	
	private void updateHostCpuNameColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showHostCpuNameColumn", columns.contains(InstanceListColumns.HOST_CPU_NAME));
			dataBinder.bindBean("hostCpuNameSortAsc", ListInstance.HOST_CPU_NAME_COMPARATOR_ASC);
			dataBinder.bindBean("hostCpuNameSortDesc", ListInstance.HOST_CPU_NAME_COMPARATOR_DESC);
		}
	}
	
	private void updateHostIsVirtualCoresColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showHostIsVirtualColumn", columns.contains(InstanceListColumns.HOST_IS_VIRTUAL));
			dataBinder.bindBean("hostIsVirtualSortAsc", ListInstance.HOST_IS_VIRTUAL_COMPARATOR_ASC);
			dataBinder.bindBean("hostIsVirtualSortDesc", ListInstance.HOST_IS_VIRTUAL_COMPARATOR_DESC);
		}
	}
	
	private void updateHostLogicalCoresColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showHostLogicalCoresColumn", columns.contains(InstanceListColumns.HOST_LOGICAL_CORES));
			dataBinder.bindBean("hostLogicalCoresSortAsc", ListInstance.HOST_LOGICAL_CORES_COMPARATOR_ASC);
			dataBinder.bindBean("hostLogicalCoresSortDesc", ListInstance.HOST_LOGICAL_CORES_COMPARATOR_DESC);
		}
	}
	
	private void updateHostPhysicalCoresColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showHostPhysicalCoresColumn", columns.contains(InstanceListColumns.HOST_PHYSICAL_CORES));
			dataBinder.bindBean("hostPhysicalCoresSortAsc", ListInstance.HOST_PHYSICAL_CORES_COMPARATOR_ASC);
			dataBinder.bindBean("hostPhysicalCoresSortDesc", ListInstance.HOST_PHYSICAL_CORES_COMPARATOR_DESC);
		}
	}
	
	private void updateNumberOfCoresColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showNumberOfCoresColumn", columns.contains(InstanceListColumns.NUMBER_OF_CORES));
			dataBinder.bindBean("numberOfCoresSortAsc", ListInstance.NUMBER_OF_CORES_COMPARATOR_ASC);
			dataBinder.bindBean("numberOfCoresSortDesc", ListInstance.NUMBER_OF_CORES_COMPARATOR_DESC);
		}
	}
	
	private void updateCoreFactorColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showCoreFactorColumn", columns.contains(InstanceListColumns.CORE_FACTOR));
			dataBinder.bindBean("coreFactorSortAsc", ListInstance.CORE_FACTOR_COMPARATOR_ASC);
			dataBinder.bindBean("coreFactorSortDesc", ListInstance.CORE_FACTOR_COMPARATOR_DESC);
		}
	}
	
	private void updatePossibleCoreLicensesColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showPossibleCoreLicensesColumn", columns.contains(InstanceListColumns.POSSIBLE_CORE_LICENSES));
			dataBinder.bindBean("possibleCoreLicensesSortAsc", ListInstance.POSSIBLE_CORE_LICENSES_COMPARATOR_ASC);
			dataBinder.bindBean("possibleCoreLicensesSortDesc", ListInstance.POSSIBLE_CORE_LICENSES_COMPARATOR_DESC);
		}
	}
	
	private void updateFullyLicensedSAColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showFullyLicensedSAColumn", columns.contains(InstanceListColumns.FULLY_LICENSED_SA));
			// The disable flag is the inverse of the session's admin check at binding time, so
			// non-admin users get the column disabled.
			dataBinder.bindBean("disableFullyLicensedSAColumn", !SessionUtil.isAdmin());
			dataBinder.bindBean("fullyLicensedSASortAsc", ListInstance.FULLY_LICENSED_SA_ASC);
			dataBinder.bindBean("fullyLicensedSASortDesc", ListInstance.FULLY_LICENSED_SA_DESC);
		}
	}
	
	private void updateLastChangedColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showLastChangedColumn", columns.contains(InstanceListColumns.LAST_CHANGED));
			dataBinder.bindBean("lastChangedSortAsc", ListInstance.LAST_CHANGED_ASC);
			dataBinder.bindBean("lastChangedSortDesc", ListInstance.LAST_CHANGED_DESC);
		}
	}
	
	private void updateCorePerProcessorColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showCorePerProcessorColumn", columns.contains(InstanceListColumns.CORE_PER_PROCESSOR));
			dataBinder.bindBean("corePerProcessorSortAsc", ListInstance.CORE_PER_PROCESSOR_COMPARATOR_ASC);
			dataBinder.bindBean("corePerProcessorSortDesc", ListInstance.CORE_PER_PROCESSOR_COMPARATOR_DESC);
		}
	}
	
	private void updateDecomissionDateColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showDecomissionDateColumn", columns.contains(InstanceListColumns.DECOMISSION_DATE));
			dataBinder.bindBean("decomissionDateSortAsc", ListInstance.DECOMISSION_DATE_COMPARATOR_ASC);
			dataBinder.bindBean("decomissionDateSortDesc", ListInstance.DECOMISSION_DATE_COMPARATOR_DESC);
		}
	}
	
	/**
	 * Only visibility is bound for the instance type column; it gets no sort comparators.
	 */
	private void updateInstanceTypeColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showInstanceTypeColumn", columns.contains(InstanceListColumns.INSTANCETYPE));
		}
	}	
	
	private void updateUpdateAvailableColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showUpdateAvailableColumn", columns.contains(InstanceListColumns.UPDATE_AVAILABLE));
			dataBinder.bindBean("updateAvailableSortAsc", ListInstance.UPDATE_AVAILABLE_COMPARATOR_ASC);
			dataBinder.bindBean("updateAvailableSortDesc", ListInstance.UPDATE_AVAILABLE_COMPARATOR_DESC);
		}
	}
	private void updateSupportedColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showSupportedColumn", columns.contains(InstanceListColumns.SUPPORTED));
			dataBinder.bindBean("supportedSortAsc", ListInstance.SUPPORTED_COMPARATOR_ASC);
			dataBinder.bindBean("supportedSortDesc", ListInstance.SUPPORTED_COMPARATOR_DESC);
		}
	}
	
	private void updateSupportStatusColumnBindings() {
		if (dataBinder != null) {
			dataBinder.bindBean("showSupportStatusColumn", columns.contains(InstanceListColumns.SUPPORT_STATUS));
			dataBinder.bindBean("supportStatusSortAsc", ListInstance.SUPPORT_STATUS_COMPARATOR_ASC);
			dataBinder.bindBean("supportStatusSortDesc", ListInstance.SUPPORT_STATUS_COMPARATOR_DESC);
		}
	}

	/**
	 * Only the listbox subtree is reloaded from the binder, and the page-size box is reset first,
	 * even while no binder is present.
	 */
	private void loadComponent() {
		// Every reload resets the items-per-page box from the stored preference, default 20,
		// which is where setPageSize stores its value.
		itemsPerPage.setValue(InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20"));
		if (dataBinder != null) {
			dataBinder.loadComponent(instanceListbox);
		}
	}
	
	@SuppressWarnings("unchecked")
	private <T> List<T> getGenericSelectedInstances(Class<T> returnType) {
		List<T> selectedInstances = new ArrayList<T>();
		
		for (Listitem listItem : instanceListbox.getSelectedItems()) {
			// BI services are identified by their service id, other instances by their instance id
			Integer selectedInstanceId;
			// For example, a row with BI service id 7 yields 7, and a row with BI service id 0
			// yields its instance id.
			if(((ListInstance)listItem.getValue()).getBiServiceId() > 0){
				selectedInstanceId = ((ListInstance)listItem.getValue()).getBiServiceId();
			}
			else{
				selectedInstanceId = ((ListInstance)listItem.getValue()).getId();
			}
			// Only Integer, String, InstanceViewInstance and SQLelementsInstance are handled; any
			// other type yields an empty list.
			if (returnType == Integer.class) {
				selectedInstances.add(returnType.cast(selectedInstanceId));
			} else if (returnType == String.class) {
				// Name lookup matches the selected row's own ListInstance, so BI service rows and
				// other instances both yield their own name.
				for (ListInstance li : instances) {
					if (li == (ListInstance)listItem.getValue()) {
						selectedInstances.add(returnType.cast(li.getName()));
						break;
					}
				}
			} else if (returnType == InstanceViewInstance.class) {
				// Reads the view list held from setInstanceViewInstances, so rows match only
				// objects passed in that call.
				for (InstanceViewInstance ivi : instanceViewInstances) {
					// A BI service row matches only on the BI service id and any other row only on
					// the instance id; the first match wins.
					if (((ListInstance)listItem.getValue()).getBiServiceId() > 0 ? selectedInstanceId.equals(ivi.getBiServiceId()) : selectedInstanceId.equals(ivi.getId())) {
						selectedInstances.add(returnType.cast(ivi));
						break;
					}
				}
			} else if (returnType == SQLelementsInstance.class) {
				// The list holds no SQLelementsInstance, so the row's instance is fetched by its id.
				try {
					// Looks up by the row's instance id even for BI service rows, with one facade
					// call per selected row. A RestException is rethrown unchecked, which ends the
					// loop and discards the items already collected.
					selectedInstances.add(returnType.cast(SQLelementsInstanceFacade.getSqlElementsInstance(((ListInstance)listItem.getValue()).getId())));
				} catch (RestException x) {
					throw new RuntimeException(x);
				}
			}
		}
		
		return selectedInstances;
	}
	
	/**
	 * Uses the singular label only for exactly one instance; any other count, including 0, takes
	 * the plural label. For example, 3 rows give "3 " followed by the plural label.
	 */
	private void updateListTitle(List<ListInstance> instanceList) {
    	if( instanceList.size() == 1){
            totalServers.setValue(  instanceList.size() + " " + ELFunctions.getLabel("Labels.sql-im.instance"));	
    	}
		else{
            totalServers.setValue(  instanceList.size() + " " + ELFunctions.getLabel("Labels.sql-im.total-instances"));	
		}
    }
	
	/**
	 * The checkbox's parent must be a Listcell bound to a ListInstance. The instance is fetched
	 * fresh by id, given the checkbox's checked state as its flag and saved, and then the refresh
	 * event is fired. Facade errors propagate to the event handling.
	 */
	@Listen("onClick = .fullyLicensedWithSACheckBox")
	public void selectAllInstancesOnClick(Event evt) throws RestException, InstanceException{	
		Listcell listitem = ((Listcell)evt.getTarget().getParent());
		ListInstance listInstance = (ListInstance)WebUtil.getRowBindingByComponent(listitem);
		Checkbox element = ((Checkbox)evt.getTarget());
		
		SQLelementsInstance instance = SQLelementsInstanceFacade.getSqlElementsInstance(listInstance.getId());
		if(element.isChecked()){
			instance.setFullyLicensedWithSA(true);
		}
		else{
			instance.setFullyLicensedWithSA(false);
		}
		SQLelementsInstanceFacade.updateInstance(instance);
		WebUtil.triggerInstanceRefreshEvent();
	}
	
	/**
	 * An empty box (null value) stores nothing, so the previously stored page size stays in force.
	 */
	@Listen("onChange = #itemsPerPage")
	public void onChangeItemsPerPage(final Event event) {
		 if (itemsPerPage.getValue() != null) {
			 InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key", itemsPerPage.getValue().toString());
		 }
	}
	
	/**
	 * After any selection change, every row with a bound ListInstance gets its action icon reset:
	 * selected rows get the white cog and the others the gray gear at small size. Each row is
	 * reloaded on its own so the binder shows the new URL.
	 */
	@Listen("onSelect = #instanceListbox")
	public void instanceListboxOnSelect() {			
		boolean multipleInstancesSelected = instanceListbox.getSelectedCount() > 1;
		
		for (Listitem listitem : instanceListbox.getItems()) {
			ListInstance listInstance = (ListInstance)WebUtil.getRowBindingByComponent(listitem);
			if (listInstance != null) {
				boolean isIconSelected = false;	
							
				if (listitem.isSelected()) {
					isIconSelected = true;
				}			
				
				if (isIconSelected) {
					listInstance.setActionIconUrl(com.ixleria.sqlinventorymanager.server.web.ELFunctions.getImageURLWithoutSize(ACTION_ICON_SELECTED));
				} else {
					listInstance.setActionIconUrl(com.ixleria.sqlinventorymanager.server.web.ELFunctions.getImageURL(ACTION_ICON_SINGLE, "small"));
				}
				
				if (dataBinder != null) {
					dataBinder.loadComponent(listitem);
				}
			}
		}
	}
	
	/**
	 * Matches hotFixes elements placed directly in a listcell. Going up two parents from the
	 * target reaches the listitem only with that nesting.
	 */
	@Listen("onClick = #instanceListbox > listitem > listcell > .hotFixes")
	public void hotFixesLinkClick(MouseEvent event) {
		if (onHotFixesLinkClickListener != null) {
			Listitem listItem = (Listitem) event.getTarget().getParent().getParent();
			
			if (listItem != null) {
				ListInstance listInstance = (ListInstance) listItem.getValue();
				onHotFixesLinkClickListener.onClick(listInstance);
			}
		}
	}
}
