/*
 * Drives the wizard step that lists virtualization hosts in a client-side grid and lets the user
 * add, edit or delete one. The grid reports a row selection or a paging change as one comma-joined
 * string. getData splits that string into the shared map and the param fields, and Edit, Delete
 * and Next all read that map. renderGrid fetches a page through the REST client and keeps its rows
 * in results, which the search box and the dialogs use. On its first call renderGrid creates the
 * grid; after that it only updates the grid's store. The composer also registers itself on the
 * desktop so current() can return it.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.ccl.IxleriaSearch;
import com.ixleria.ccl.IxleriaWizard;
import com.ixleria.ccl.IxleriaWizardStepBaseComposer;
import com.ixleria.sqlinventorymanager.facade.Computer;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.ComputerSencha;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Window;

public class HostServerStepComposer extends IxleriaWizardStepBaseComposer {
	private static final long serialVersionUID = 1L;
	protected static final Logger logger = LoggerFactory.getLogger(HostServerStepComposer.class);
	
	@Wire
	protected Div vmConfigurationSenchaGrid;
	
	@Wire	
	protected Button btnNew;
	
	@Wire	
	protected Button btnEdit;
	
	@Wire	
	protected Button btnDelete;
	
	@Wire	
	protected IxleriaSearch databaseSearch;
	
	/**
	 * Last page fetched by renderGrid.
	 */
	public List<Computer> computerList = new ArrayList<Computer>();
	
	/**
	 * Current selection and paging state; every getData call clears and refills it. Edit passes it
	 * whole to the dialog, and Delete reads its Id.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * Copies of the selected row's fields, set at the end of getData.
	 */
	public String paramHost ="";
	public String paramServerId ="";
	public String paramServerName ="";
	public String paramType ="";
	/**
	 * Rows of the last fetched page, refilled in place by setDataSuggestSearch. The same list
	 * object is handed to dialogs and filtered by search.
	 */
	public List<Computer> results = new ArrayList<Computer>();
	/**
	 * Search matches, cleared at the start of each search.
	 */
	public List<Computer> hostServers = new ArrayList<Computer>();
	/**
	 * True until the first renderGrid call creates the grid; later calls only update its store.
	 */
	private boolean fgRender = true;

	/**
	 * The host server step last shown on this desktop, whose selection and host list its
	 * dialogs and the link-instances step read.
	 */
	public static HostServerStepComposer current() {
		// Reads the attribute doAfterCompose sets under the class name; a later compose on the
		// same desktop replaces it.
		return (HostServerStepComposer) Executions.getCurrent().getDesktop().getAttribute(HostServerStepComposer.class.getName());
	}

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// Stored under the class name so current() can find this instance from other components on
		// the desktop.
		comp.getDesktop().setAttribute(HostServerStepComposer.class.getName(), this);
		// Nothing is selected yet, so Edit and Delete start disabled.
		controlItem();
		
		renderGrid();
	}

	public void onClickNext(Event event) throws Exception {
		// With no hosts listed, Next does nothing.
		if (results.size() > 0) {
			if(map.size() == 0) {
				// With no row selected, the first listed host is selected by building the same
				// comma-joined form the grid sends. The trailing comma is needed because getData
				// only stores a field when it reaches a comma.
				String data = results.get(0).getDnsHostName()+","+results.get(0).getName()+","+results.get(0).getTypeHost()+","+results.get(0).getId()+",";
				getData(event,"next", data);
			}
			setState(state);
			gotoNextStep();
			
			// The wizard object is looked up in the shared state under manageVMConfigurationObject
			// so the panel title can be reset.
			IxleriaWizard ixleriaWizard = (IxleriaWizard) state.get("manageVMConfigurationObject");
			ixleriaWizard.getWizardPanel().setTitle("VM Configuration");
		} 
	}
	
	@Override
	public void onClickBack(Event event) throws Exception {
		
		setState(state);
		super.onClickBack(event);
		IxleriaWizard ixleriaWizard = (IxleriaWizard) state.get("manageVMConfigurationObject");
		ixleriaWizard.getWizardPanel().setTitle("VM Configuration");
		
	}
	
	@Override
	public void onClickSubmit(Event event) throws Exception {
		super.onClickSubmit(event);
	}


	public void onClickCancel(Event event) throws Exception {
		setState(state);
		
		// The wizard is cancelled and the step detached only after the user confirms.
		if (WebUtil.showConfirmationBoxWithWarning("Messages.Main.are-you-sure-you-want-to-close-the-wizard",
				"Messages.close-wizard")) {
			cancel(null);
			getSelf().detach();
		}
		
	}
	
	@Listen("onClick = #btnNew")
	public void hostServerNewDialog(Event event) {
		// Only one host dialog may be open at a time; the check looks for a component with id
		// hostServerDialog on the desktop.
		if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "hostServerDialog") != null) {
			return;
		}
		// A fresh local map hides the field, so the dialog gets no Id and sets serverID to "0".
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("vmConfigurationSenchaGrid", vmConfigurationSenchaGrid.getUuid());
		map.put("listComputer", results);
		// The local map has no paging or order entries yet, so these lines store null. The
		// dialog's renderGrid then falls back to page 1 and empty order strings.
		map.put("offset", (String)map.get("offset")); 
		map.put("orderName", (String)map.get("orderName"));
		map.put("orderType", (String)map.get("orderType"));
		Window window = (Window) Executions.createComponents("dialogs/hostServerDialog.zul", null, map);
		window.doHighlighted();
		// Buttons are disabled again, so a row must be selected again after the dialog opens.
		controlItem();
		
	}
	@Listen("onClick = #btnEdit")
	public void hostServerEditDialog(Event event) {
		if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "hostServerDialog") != null) {
			return;
		}
		// Reuses the field map from the last grid selection, so the dialog gets that row's Id,
		// Name, Type and address. The three puts below write back the values already there.
		map.put("vmConfigurationSenchaGrid", vmConfigurationSenchaGrid.getUuid());
		map.put("listComputer", results);
		map.put("offset", (String)map.get("offset")); 
		map.put("orderName", (String)map.get("orderName"));
		map.put("orderType", (String)map.get("orderType"));
		Window window = (Window) Executions.createComponents("dialogs/hostServerDialog.zul", null, map);
		window.doHighlighted();
		controlItem();
		
	}
	
	@Listen("onClick = #btnDelete")
	public void hostServerDeleteDialog(Event event) {
		if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "hostServerDialog") != null) {
			return;
		}
		ObjectMapper objectMapper = new ObjectMapper();
			objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
			 try {
					//confirm message delete host
					 boolean confirm = WebUtil.showConfirmationBox("Messages.sql-im.delete-instance-host-confirmation","Messages.tag-remove-confirmation-title");
					 // Declining leaves the selection and grid unchanged.
					 if(!confirm) {
						 return;
					 }
					
					String arrayToJson = "";
					// Deletes the host whose Id the last selection stored. renderGrid then
					// refetches the page and steps back a page if the current one is now empty.
					ComputerDetailsFacade.deleteInstanceHost((String)map.get("Id"));
					renderGrid();
					controlItem();
				} catch (Exception e) {
					e.printStackTrace();
				}
		
	}
	
	
	@Listen("onOpenDialogHostServer = #vmConfigurationSenchaGrid")
	public void onOpenDialogHostServer(Event event) {
		if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "hostServerDialog") != null) {
			return;
		}
		// Only records the selected row in map and the param fields and sets Edit and Delete; no
		// dialog is opened here.
		getData(event,"","");
	}
	
	@Listen("onPaging = #vmConfigurationSenchaGrid")
	public void onPaging(Event event) {
		// With all ten fields present, page size, offset and order arrive in positions 7 to 10.
		// The page size is saved as a user preference before renderGrid, which reads it back.
		getData(event,"","");
		InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key",
				(String)map.get("perPage"));
		renderGrid();
	}
	
	public void  getData(Event event, String key, String getdata) {
		String data = "";
		// Fields missing from the new data end up absent, rather than kept from the previous
		// selection.
		map.clear();
		char[] charData = null;
		
		// The "next" key parses the string built by onClickNext instead of the event's data.
		if(key.equals("next")) {
			charData = getdata.toCharArray();
		} else {
			charData = ((String)event.getData()).toCharArray();
		}
		
		int j = 0; 
		// Characters after the last comma are dropped, so every field, the last included, must end
		// with a comma.
		for(int i = 0; i < charData.length; i++) {
			if(charData[i] != ',') {
				data +=String.valueOf(charData[i]);
			 } else {
				 ++j;
				 // cases fall through so each field also fills the keys after it
				 switch(j) {
					// Cases fall through. For "h,n,t,5,", comma 1 writes h to all ten keys, comma
					// 2 writes n from Name on, comma 3 writes t from Type on, and comma 4 writes 5
					// from Id on. The result is DnsHostName h, Name n, Type t, and 5 for Id and
					// every key after it. A comma past the tenth matches no case and stores
					// nothing.
					case 1:
					map.put("DnsHostName", data);
					case 2:
					map.put("Name", data);
					case 3:
					map.put("Type", data);
					case 4:
					map.put("Id", data);
					case 5:
					map.put("UserName", data);
					case 6:
					map.put("Password", data);
					case 7:
					map.put("perPage", data);
					case 8:
					map.put("offset", data);
					case 9:
					map.put("orderName", data);
					case 10:
					map.put("orderType", data);
					break;
				 }
				 data = "";
			 }
		}
		
		//render buttons editable
		if(charData != null && charData.length > 0 && !map.get("Id").equals("0")) {
			btnEdit.setDisabled(false);
			btnDelete.setDisabled(false);
		} else {
			btnEdit.setDisabled(true);
			btnDelete.setDisabled(true);
		}
		paramHost = (String)map.get("DnsHostName");
		paramServerId = (String)map.get("Id");
		paramServerName = (String)map.get("Name");
		paramType = (String)map.get("Type");
		
	}
	//for suggest search value grid
	@Listen("onSearch = #databaseSearch")
	public void selectInstanceNames() {
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
		hostServers.clear();
		// Refetches the page first, which also refreshes results, so the filter below only covers
		// the current page.
		renderGrid();
		Integer itemsPerPage = InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20");
		int offset = Integer.parseInt(map.get("offset") == null ? "1" : (String)map.get("offset"));
		String orderName = map.get("orderName") == null ? "" : (String)map.get("orderName");
		String orderType = map.get("orderType") == null ? "" : (String)map.get("orderType");
		
	      try {
				
				//Get data from server 
				ComputerSencha cs = new ComputerSencha();
				String arrayToJson = "";
				if(!"".equals(databaseSearch.getValue())) {
					for(Computer computer : results) {
						 
						// Case-sensitive prefix match against the trimmed text; for example, "SQL"
						// matches "SQL01" but not "sql01".
						if((computer.getName()).startsWith((databaseSearch.getValue().trim())))
							hostServers.add(computer);
					}
						arrayToJson = objectMapper.writeValueAsString(hostServers);
						// Matches are sent as a plain array and the grid is created again. The
						// empty-search branch instead updates the store and includes a total.
						Clients.evalJavaScript("renderVmConfigurationSenchaGrid("+vmConfigurationSenchaGrid.getUuid()+","+arrayToJson+","+itemsPerPage+")");
				} else
				{ 
					// An empty search restores the full page with its total.
					if(results.size() >0) {
						cs.setTotal(results.get(0).getTotal());
					}
				
					cs.setCpList(results);
					arrayToJson = objectMapper.writeValueAsString(cs);
					
					Clients.evalJavaScript("updateStoreVmConfigurationSenchaGrid("+arrayToJson+","+offset+","+itemsPerPage+","+objectMapper.writeValueAsString(orderName)+","+objectMapper.writeValueAsString(orderType)+")");
				}
				// The selection is cleared after every search.
				controlItem();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	public List<Computer> getComputerList() {
		return computerList;
	}

	public void setComputerList(List<Computer> computerList) {
		this.computerList = computerList;
	}
	
	public void renderGrid() {

		ObjectMapper objectMapper = new ObjectMapper();
		Integer itemsPerPage = InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20");
		int offset = Integer.parseInt(map.get("offset") == null ? "1" : (String)map.get("offset"));
		String orderName = map.get("orderName") == null ? "" : (String)map.get("orderName");
		String orderType = map.get("orderType") == null ? "" : (String)map.get("orderType");
		objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
		 try {
				//Get data from server 
				ComputerSencha cs = new ComputerSencha();
				computerList = new SQLInventoryManagerRestClient().getVirtualComputerDetailsSencha(itemsPerPage, offset, orderName, orderType);
				
				 // An empty page is fetched again one page back, for example offset 3 then offset
				 // 2 after deleting the only row on page 3. The lowered offset is also the one
				 // sent to the grid.
				 if(computerList.size() == 0) {
					 --offset;
					 computerList = new SQLInventoryManagerRestClient().getVirtualComputerDetailsSencha(itemsPerPage, offset, orderName, orderType);
				 }
				// Refreshes results and the search suggestions from whichever page was kept.
				setDataSuggestSearch(computerList);
				
				if(computerList.size() >0) {
					cs.setTotal(computerList.get(0).getTotal());
				}
				cs.setCpList(computerList);
				
				String arrayToJson = objectMapper.writeValueAsString(cs);
				
				// The first call creates the grid in the wired div. Later calls refresh its store
				// with offset and order so the pager stays in step.
				if(fgRender) {
					fgRender = false;
					Clients.evalJavaScript("renderVmConfigurationSenchaGrid("+vmConfigurationSenchaGrid.getUuid()+","+arrayToJson+","+itemsPerPage+")");
				} else {
					Clients.evalJavaScript("updateStoreVmConfigurationSenchaGrid("+arrayToJson+","+offset+","+itemsPerPage+","+objectMapper.writeValueAsString(orderName)+","+objectMapper.writeValueAsString(orderType)+")");	
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}
	
	public void controlItem() {
		btnEdit.setDisabled(true);
		btnDelete.setDisabled(true);
	}
	public void setDataSuggestSearch(List<Computer> computerList){
    	// Cleared and refilled rather than replaced, so the list object already handed to dialogs
    	// holds the new page.
    	results.clear();
    	
    	//create list of instance names
    	List<String> instanceNames = new ArrayList<String>();
    	for (Computer com1: computerList) {
    		results.add(com1);
    		instanceNames.add(com1.getName());
    		}
    	//set data
    	databaseSearch.setModel(instanceNames);
    	
    	}
}
