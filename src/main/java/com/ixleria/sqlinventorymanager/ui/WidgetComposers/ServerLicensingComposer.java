/*
 * Shows the current user's SQL Server instances as a paged, multi-select listbox of licensing
 * details, with row gear buttons, bulk actions, instance refresh and PDF, XLS or XML export. The
 * dashboard base class fetches a list from getDataURI, deserializes it with getModelType and hands
 * it to setWidgetData. setWidgetData copies each instance into a LicenseInfo row and rebinds the
 * listbox model. Selection events swap the row gear images and toggle the bulk-actions header. The
 * gear button last clicked is kept in refreshButton, so refreshData must follow a clickButton call
 * to act on that row rather than on the whole selection.
 */
package com.ixleria.sqlinventorymanager.ui.WidgetComposers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.dashboard.Composers.DashboardBaseWidgetComposer;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.dashboard.ui.widget.DashboardWidget;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.Group;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.UserGroups;
import com.ixleria.sqlinventorymanager.helpers.InstanceHelper;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.explorer.ExplorerView;
import com.ixleria.sqlinventorymanager.ui.instances.InstanceViewReport;
import com.ixleria.sqlinventorymanager.ui.instances.actions.RefreshInstanceAction;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import net.sf.jasperreports.engine.JRException;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Spinner;

public class ServerLicensingComposer extends DashboardBaseWidgetComposer  {

	private static final long serialVersionUID = 1L;

	protected static final Logger logger = LoggerFactory.getLogger(ExplorerView.class);

	private static final String INSTANCES_REPORT_NAME = "Instances";
	private static final String INSTANCES_REPORT_TYPE_PDF = "PDF";
	private static final String INSTANCES_REPORT_TYPE_XLS = "XLS";
	private static final String INSTANCES_REPORT_TYPE_XML = "XML";

	private static final String GRAY_GEAR_IMAGE = "/images/gray-gear-16x16.png";
	private static final String GRAY_GEAR_BULK_IMAGE = "/images/gray-gear-bulk-16x16.png";

	/**
	 * The gear button is the first child of the Hbox in the second cell of each row; these three
	 * indexes reach it.
	 */
	private static final int LISTCELL_POSITION = 1;
	private static final int HBOX_POSITION = 0;
	private static final int BUTTON_POSITION = 0;

	/**
	 * Selection thresholds: the bulk-actions header and bulk gear images appear only from two
	 * selected rows upward.
	 */
	private static final int ONE_SELECTED_ITEM = 1;
	private static final int TWO_SELECTED_ITEMS = 2;

	@Wire
	private Listbox licenseinfoListbox;

	@Wire
	private Label instanseSubTitle;

	@Wire
	private Spinner displayPageSizeBox;

	@Wire(".grid-paging")
	private Paging paging;

	@Wire
	private Menuitem bulkActionHeaderMenuitem;
	
	/**
	 * Gear button clicked most recently; refreshData walks up from it to find the row the action
	 * applies to.
	 */
	private Button refreshButton;

	/**
	 * Row beans built by setWidgetData; the model wraps this list and the listbox and export both
	 * read from that model.
	 */
	private List<LicenseInfo> licenseinfoList;
	private ListModelList<LicenseInfo> licenseinfoModel;
	private List<InstanceViewInstance> instanceList;
	private LicenseInfo licenseInfo;
	/**
	 * Translated instance-count subtitle, shown above the list and reused as the subtitle of
	 * exported reports.
	 */
	private String subTitlePart;

	/**
	 * Default rows per page; setWidgetData applies it to the listbox and the spinner, and
	 * pagination overwrites it.
	 */
	int pageSize = 5;
	
	@Override
	public void doAfterCompose(DashboardWidget widget) throws Exception {
		// The session flag read here is the one autoAddInstanceGroupForUser sets to true, so group
		// assignment and the first data load run once per session. The paging bar is attached on
		// every compose.
		super.doAfterCompose(widget);
		
		if(SessionUtil.getSessionVariable("") == null) {
			autoAddInstanceGroupForUser();
			loadWidgetData();
		}
		licenseinfoListbox.setPaginal(paging);
	}

	/**
	 * One listbox row: display strings already formatted by InstanceHelper, raw numeric licensing
	 * values, and the instance id used to rebuild row data.
	 */
	public class LicenseInfo {

		private String serverName;
		private String version;
		private String edition;
		private String host;
		private String cpuName;
		private String logicalProcessor;
		private String physicalProcessor;
		private Integer cores;
		private Float coreFactor;
		private Float possibleCoreLicenses;
		private Boolean fullyLicensedSA;
		private Date lastChanged;

		private String virtual;
		private int id;

		public String getServerName() {
			return serverName;
		}

		public void setServerName(String serverName) {
			this.serverName = serverName;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getEdition() {
			return edition;
		}

		public void setEdition(String edition) {
			this.edition = edition;
		}

		public String getHost() {
			return host;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public String getCpuName() {
			return cpuName;
		}

		public void setCpuName(String cpuName) {
			this.cpuName = cpuName;
		}

		public String getLogicalProcessor() {
			return logicalProcessor;
		}

		public void setLogicalProcessor(String logicalProcessor) {
			this.logicalProcessor = logicalProcessor;
		}

		public String getPhysicalProcessor() {
			return physicalProcessor;
		}

		public void setPhysicalProcessor(String physicalProcessor) {
			this.physicalProcessor = physicalProcessor;
		}

		public String getVirtual() {
			return virtual;
		}

		public void setVirtual(String virtual) {
			this.virtual = virtual;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public Integer getCores() {
			return cores;
		}

		public void setCores(Integer cores) {
			this.cores = cores;
		}

		public Float getCoreFactor() {
			return coreFactor;
		}

		public void setCoreFactor(Float coreFactor) {
			this.coreFactor = coreFactor;
		}

		public Float getPossibleCoreLicenses() {
			return possibleCoreLicenses;
		}

		public void setPossibleCoreLicenses(Float possibleCoreLicenses) {
			this.possibleCoreLicenses = possibleCoreLicenses;
		}

		public Boolean getFullyLicensedSA() {
			return fullyLicensedSA;
		}

		public void setFullyLicensedSA(Boolean fullyLicensedSA) {
			this.fullyLicensedSA = fullyLicensedSA;
		}

		public Date getLastChanged() {
			return lastChanged;
		}

		public void setLastChanged(Date lastChanged) {
			this.lastChanged = lastChanged;
		}

	}

	@Listen("onClick = #createPDFMenuitem")
	public void onClickCreatePDFMenuitem(Event event) {
		exportFile(event);
	}

	@Listen("onClick = #createXLSMenuitem")
	public void onClickCreateXLSMenuitem(Event event) {
		exportFile(event);
	}

	@Listen("onClick = #createXMLMenuitem")
	public void onClickCreateXMLMenuitem(Event event) {
		exportFile(event);
	}
	

	/**
	 * Shared by the three export menu items, whose value picks the format. A value matching none
	 * of them builds the report but writes no file.
	 */
	private void exportFile(Event event) {
		InstanceViewReport report = new InstanceViewReport(
				ELFunctions.getLabel("Labels.sqlinventorymanager.sql-server-licensing"),
				subTitlePart + "\\n\\n", 
				INSTANCES_REPORT_NAME );
		// Passes the whole model, so the export holds every row and not only the current page or
		// the selection.
		report.setDataMapForLicenseinfo((List) licenseinfoListbox.getListModel());

		try {
			if (event != null && event.getTarget() != null && event.getTarget() instanceof Menuitem) {
				Menuitem menuitem = (Menuitem) event.getTarget();

				switch (menuitem.getValue()) {
				case INSTANCES_REPORT_TYPE_PDF:
					report.generatePDF();
				break;
				case INSTANCES_REPORT_TYPE_XLS:
					report.generateXLSReport();
				break;
				case INSTANCES_REPORT_TYPE_XML:
					report.generateXMLReport();
				break;
				default:
					break;
				}
			}
		} catch (JRException | IOException | TransformerException | ParserConfigurationException ex ) {
			logger.error(ex, "Labels.failed-to-export-report");
			WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
		}
	}

	/**
	 * Fires on Enter in the spinner or on the apply link; the spinner must hold a value, because
	 * it is unboxed into an int.
	 */
	@Listen("onOK = #displayPageSizeBox; onClick = #applyPageSizeLink; onOK = #applyPageSizeLink")
	public void pagination() {
		pageSize = (Integer) displayPageSizeBox.getValue();
		licenseinfoListbox.setPageSize(pageSize);
	}

	/**
	 * The selector matches only the gear button inside each row's Hbox.
	 */
	@Listen("onClick = listbox#licenseinfoListbox > listitem > listcell > hbox > button")
	public void clickButton(MouseEvent event) {
		refreshButton = (Button)event.getTarget();
		// The button sits in Hbox, then Listcell, then Listitem, so three getParent calls reach
		// the row.
		Listitem listitem = (Listitem) refreshButton.getParent().getParent().getParent();

		// Clicking the gear on a selected row offers the bulk header according to the selection
		// size. On an unselected row the action covers that row alone, so the header is hidden.
		if( listitem == null  || listitem.isSelected() ) {
			showActionMenupopup();
		} else {
			bulkActionHeaderMenuitem.setVisible(false);
		}
	}

	@Listen("onClick = #refreshMenuitem")
	public void refreshData(Event event) {
		RefreshInstanceAction refreshInstanceAction = new RefreshInstanceAction();
		List<Integer> listId = new LinkedList<>();
		Listitem listitem = null;

		if(refreshButton != null) {
			listitem = (Listitem) refreshButton.getParent().getParent().getParent();
		}
		// Gear clicked on an unselected row: refresh only that row.
		if( listitem != null && listitem.isSelected() == false) {
			Listcell listcell = (Listcell) (listitem.getLastChild());
			listId.add(Integer.parseInt((listcell.getLabel())));
		} else {
			// refresh every selected instance
			Set<Listitem> selectedItems =  licenseinfoListbox.getSelectedItems();
			for (Listitem listItemComp : selectedItems) {
				List<Component> listcells = listItemComp.getChildren();
				Listcell lastListcell = (Listcell) listcells.get(listcells.size()-1);
				listId.add(Integer.parseInt(lastListcell.getLabel()));
			}
		}
		refreshInstanceAction.performActionRefresh(listId);
	}

	@Listen("onSelect = #licenseinfoListbox")
	public void checkItem(SelectEvent<Listitem, String> event) {
		showActionMenupopup();
		Listitem changedItems = (Listitem) event.getReference();
		if (changedItems == null) {
			// no single item changed: reset the gear image of every deselected item
			hideBulkImages();
		} else if (changedItems.isSelected()) {
			showBulkImages();
		}  else {
			hideBulkImage(changedItems);
		}
	}

	/**
	 * Deselected rows are all items minus the selected set. Each one walks its cells until the
	 * second and resets that gear to the plain gray image.
	 */
	private void hideBulkImages() {
		List<Listitem> Listitems = licenseinfoListbox.getItems();
		Set<Listitem> selectedItems =  licenseinfoListbox.getSelectedItems();
		List<Listitem> deselectedItems =  new LinkedList<Listitem>(Listitems);
		deselectedItems.removeAll(selectedItems);
		for (Listitem listItemComp : deselectedItems) {
			List<Component> listcells = listItemComp.getChildren();
			int count=0;
			for(Component listcellComp : listcells) {
				if(count == LISTCELL_POSITION) {
					Listcell listcell = (Listcell) listcellComp;
					Hbox hbox = (Hbox) listcell.getChildren().get(HBOX_POSITION);
					Button button = (Button) hbox.getChildren().get(BUTTON_POSITION);
					button.setImage(GRAY_GEAR_IMAGE);
					break;
				}
				count++;
			}
		}
	}

	/**
	 * Only buttons still showing the plain gray gear are switched, so the images of rows that are
	 * already bulk stay as they are. With a single selected row nothing changes.
	 */
	private void showBulkImages() {
		Set<Listitem> selectedItems =  licenseinfoListbox.getSelectedItems();
		//  multiple selected items
		if (selectedItems.size() > TWO_SELECTED_ITEMS - 1) {
			for (Listitem listItemComp : selectedItems) {
				Listcell listcell = (Listcell) listItemComp.getChildren().get(LISTCELL_POSITION);
				Hbox hbox = (Hbox) listcell.getChildren().get(HBOX_POSITION);
				Button button = (Button) hbox.getChildren().get(BUTTON_POSITION);

				if ( button.getImage().equals(GRAY_GEAR_IMAGE) ) {
					button.setImage(GRAY_GEAR_BULK_IMAGE);
				}
			}
		}
	}

	/**
	 * When the selection drops to one row or none, the remaining rows go back to the plain gear.
	 * For example, going from two selected rows to one resets both the row that stays and the one
	 * removed.
	 */
	private void hideBulkImage(Listitem changedItems) {
		Set<Listitem> selectedItems =  licenseinfoListbox.getSelectedItems();

		//  has at most one selected item
		if (selectedItems.size() < TWO_SELECTED_ITEMS ) {
			for (Listitem listItemComp : selectedItems) {
				Listcell listcell = (Listcell) listItemComp.getChildren().get(LISTCELL_POSITION);
				Hbox hbox = (Hbox) listcell.getChildren().get(HBOX_POSITION);
				Button button = (Button) hbox.getChildren().get(BUTTON_POSITION);
				button.setImage(GRAY_GEAR_IMAGE);
			}
		}

		// un-checking particular item should be updated individually as well
		Listcell deselectedItem = (Listcell) changedItems.getChildren().get(LISTCELL_POSITION);
		Hbox hbox = (Hbox) deselectedItem.getChildren().get(HBOX_POSITION);
		Button button = (Button) hbox.getChildren().get(BUTTON_POSITION);
		button.setImage(GRAY_GEAR_IMAGE);

	}

	/**
	 * With zero or one selected row the header is hidden. With three rows it shows the
	 * bulk-actions label with the count 3 filled in.
	 */
	private void showActionMenupopup() {
		Set<Listitem> selectedItems =  licenseinfoListbox.getSelectedItems();
		if (selectedItems.size() == 0 || selectedItems.size() == ONE_SELECTED_ITEM) {
			bulkActionHeaderMenuitem.setVisible(false);
		} else {
			bulkActionHeaderMenuitem.setVisible(true);
			bulkActionHeaderMenuitem.setLabel(ELFunctions.getLabelWithParams("Labels.bulk-actions-x-instances",selectedItems.size()));
		}
	}


	@Override
	public TypeReference<List<InstanceViewInstance>> getModelType() {
		return new TypeReference<List<InstanceViewInstance>>() {
		};
	}


	@SuppressWarnings("unchecked")
	@Override
	public void setWidgetData(Object obj) {
		instanceList = new ArrayList<InstanceViewInstance>();
		if (obj != null) {
			instanceList = (List<InstanceViewInstance>) obj;
		}
		licenseinfoList = new LinkedList<LicenseInfo>();
		subTitlePart =  ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.instance-list-title-without-databases",
				instanceList.size() , ELFunctions.getLabel("Labels.sqlinventorymanager.nav-bar-instances-label"));

		instanseSubTitle.setValue(subTitlePart);

		for (InstanceViewInstance instance : instanceList) {
			licenseInfo = new LicenseInfo();
			licenseInfo.setServerName(instance.getName());
			// String properties go through InstanceHelper for display. Cores, core factor,
			// possible licenses, SA flag and date are copied unchanged.
			licenseInfo.setVersion(InstanceHelper.getFormattedInstancePropertyString(instance.getDispSqlVersion()));
			licenseInfo.setEdition(InstanceHelper.getFormattedInstancePropertyString(instance.getSqlEdition()));
			licenseInfo.setHost(InstanceHelper.getFormattedInstancePropertyString(instance.getHostName()));
			licenseInfo.setCpuName(InstanceHelper.getFormattedInstancePropertyString(instance.getHostCpuName()));
			licenseInfo.setLogicalProcessor(InstanceHelper.getFormattedInstancePropertyString(instance.getHostLogicalCores()));
			licenseInfo.setPhysicalProcessor(InstanceHelper.getFormattedInstancePropertyString(instance.getHostPhysicalCores()));
			licenseInfo.setVirtual(InstanceHelper.getFormattedInstancePropertyString(instance.isHostVirtual()));
			licenseInfo.setCoreFactor(instance.getCoreFactor());
			licenseInfo.setCores(instance.getCores());
			licenseInfo.setPossibleCoreLicenses(instance.getPossibleCoreLicenses());
			licenseInfo.setFullyLicensedSA(instance.getFullyLicensedSA());
			licenseInfo.setLastChanged(instance.getLastChanged());
			licenseInfo.setId(instance.getId());
			licenseinfoList.add(licenseInfo);
		}

		this.licenseinfoModel = new ListModelList<LicenseInfo>(this.licenseinfoList);
		// Multiple selection on the model backs the bulk actions and the selection-driven gear
		// images.
		licenseinfoModel.setMultiple(true);
		licenseinfoListbox.setModel(licenseinfoModel);
		// ZK does not toggle row selection for clicks on these tags, so clicking the gear button
		// or links inside a row leaves the selection as it is.
		licenseinfoListbox.setNonselectableTags("<div><tr><td><a><img><span>");
		licenseinfoListbox.setPageSize(this.pageSize);
		// Keeps the spinner in step with the page size actually applied.
		displayPageSizeBox.setValue(this.pageSize);

	}
	
	@Override
    public String getEventName() {
        // Combines the widget config id with the class name, e.g. id 7 gives "7:" followed by this
        // class's full name, so each widget instance gets its own event name.
        return String.format("%d:%s",config.getId(),
        		ServerLicensingComposer.class.getName());
    }

    @Override
    public String getDataURI() {
    	// The REST base URL of the product is joined to the configured data path.
    	String dataUri =  String.format("%s%s", config.getProduct().getRestUrl(), config.getDataURI());
		
		
		// if user is Instance user/guest then check whether user has access to any instances, if not pass
		// the userId in the URL for filtering instances
		if(!(SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances())) {
			// The parameter starts with "&", so the configured data URI must already carry a query
			// string.
			dataUri+= "&userId="+SessionUtil.getCurrentUser().getId();
		}
        return dataUri;
    }
    
    /**
     * Adds the current user to the instances of the groups returned for them. Only the first
     * UserGroups entry is read, and the add call is skipped when it holds no groups.
     */
    public void autoAddInstanceGroupForUser() {
		try {
			User currentUser = SessionUtil.getCurrentUser();

			SQLInventoryManagerRestClient sqlimRestClient = new SQLInventoryManagerRestClient();
			List<UserGroups> ls = sqlimRestClient.getGroupsForUser(currentUser.getId(), currentUser.getUsername());
			List<String> listGroupId = new ArrayList<String>();

			if(ls.size() > 0 && ls.get(0).getGroups() != null && ls.get(0).getGroups().size() > 0) {
				for(Group gr : ls.get(0).getGroups()) {
					listGroupId.add(String.valueOf(gr.getGroupId()));
				}
			}
			if(listGroupId.size() > 0) {
				sqlimRestClient.addUserInstanceOfGroup(String.valueOf(currentUser.getId()), listGroupId, config.getProduct().getRestUrl());
			}
			// The flag is set even when no groups were found, so the lookup is not repeated this
			// session. After a REST or encoding failure it stays unset, and the next compose tries
			// again.
			SessionUtil.setSessionVariable("", true);
		} catch (RestException | UnsupportedEncodingException e) {
			logger.error("Messages.exception-occurred-setting-product-configuration",e.getMessage());
		}
    }
}
