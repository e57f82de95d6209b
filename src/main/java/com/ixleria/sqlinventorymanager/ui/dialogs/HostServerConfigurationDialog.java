/*
 * Runs a modal dialog that adds or edits one virtualization host. It fills its fields from the
 * arguments it was created with, then sends the matching host record as JSON to a client-side form
 * through renderForm. The form reports back through events on handleActionOnSenchaForm; each event
 * carries URL-encoded fields joined by commas, which field decodes. A test event calls the REST
 * client and shows the result on the page. A save event works out the record id, saves through the
 * facade, refreshes the page's grid and closes the dialog. serverID decides which record is shown
 * and saved; it is set at compose time and may be replaced before saving.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.ccl.IxleriaDropdownList;
import com.ixleria.ccl.IxleriaTextbox;
import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.Computer;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.ComputerSencha;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

public class HostServerConfigurationDialog extends ModalDialogTemplate {
	protected static final Logger logger = LoggerFactory.getLogger(HostServerConfigurationDialog.class);
	
	private static final long serialVersionUID = 1L;
	public static final String ZUL_URL = "dialogs/hostServerDialog.zul";
	
	@Wire
	protected Button testButton;
	
	@Wire
	protected Button cancelButton;
	@Wire
	protected Button saveButton;
	
	@Wire
	protected IxleriaTextbox serverAddress;
	
	@Wire
	protected IxleriaTextbox serverName;
	
	@Wire
	protected IxleriaTextbox usernameTextBox;
	
	@Wire
	protected IxleriaTextbox passwordTextBox;
	
	@Wire
	protected Label messgaeCheckConnect;
	
	@Wire
	protected Hlayout messageContainer;
	
	@Wire
	protected Image successIcon;
	
	@Wire
	protected Image failIcon;
	
	@Wire
	protected IxleriaDropdownList typeCombobox;
	
	@Wire
	protected Div handleActionOnSenchaForm;
	
	/**
	 * Decoded first field of the last save event, which is the address findServerIdExist matched
	 * against.
	 */
	private String senchaServerAddress;
	
	protected HashMap<String, Object> args;
	
	/**
	 * Host list taken from the listComputer argument. doAfterCompose reads it without a null
	 * check, so that argument must be present. The list is searched by id when rendering and by
	 * address when saving.
	 */
	private List<Computer> computers;
	/**
	 * Id of the record being edited, held as a string. It is "0" when the Id argument is absent
	 * and is passed to the save call as is, unless the address matches an existing host.
	 */
	private String serverID;
	private List dataList = new ArrayList();
	public List<Computer> computerList = new ArrayList<Computer>();
	
	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		
		// Arguments come from the map the opening step gave to Executions.createComponents; any
		// absent key gives a null value here.
		args = (HashMap<String, Object>) Executions.getCurrent().getArg();
			
			serverAddress.setValue((String)args.get("DnsHostName")); 
			serverName.setValue((String)args.get("Name")); 
			computers = (List<Computer>) args.get("listComputer");
			
			if(args.get("Id") != null) {
				serverID = (String) args.get( "Id");
			} else {
				serverID = "0";
			}
						
			usernameTextBox.setValue((String)args.get("UserName")); 
			passwordTextBox.setValue((String)args.get("Password"));
					
			// Only these two types are offered. testConnect passes true for the decoded type
			// "vCenter" and false for anything else.
			List<String> typeList = new ArrayList<String>();
			typeList.add("Hyper-V");
			typeList.add("vCenter");
			ListModel<String> listModel = new ListModelList<String>(typeList, false);
			
			typeCombobox.setModel(listModel);
			if(args.get("Type") != null) {
				typeCombobox.setValue((String)args.get("Type"));
			} else {
				// With no Type argument the first entry, Hyper-V, is selected.
				typeCombobox.setValue(listModel.getElementAt(0));
			}
			
			// Runs last, so serverID is already set when the form looks up the host.
			renderSenchaForm(comp);
	}
	
	@Listen("onHandleTestDialog = #handleActionOnSenchaForm")
	public void testConnect(Event event) {
		String data = event.getData().toString();
		boolean checkConnect = false;
		try {
			// The field calls below use indexes 0, 2, 3 and 4, so the data needs at least five
			// segments. A RestException or decoding failure leaves checkConnect false, and the
			// failure message is shown.
			if(data.split(",").length >0) {
				checkConnect =  new SQLInventoryManagerRestClient().getConnectVirtualConfig(field(data, 0),field(data, 2),field(data, 3),field(data, 4).equals("vCenter") ? true : false);
			}
		} catch (RestException e) {
			logger.error("Get Connect Virtual Config ",e.getMessage());
		} catch (UnsupportedEncodingException e) {
			logger.error("Get Connect Virtual Config ",e.getMessage());
		}
		String notification;
		if(checkConnect) {
			notification = "Successfully conected to "+field(data, 0);
			// jsStringLiteral quotes and escapes the message so it embeds as one JS string
			// argument; 'a' is passed on success and 'b' on failure.
			Clients.evalJavaScript("checkConnectedToServer("+jsStringLiteral(notification)+",'a')");
		} else {
			notification = "Failed to connect to "+field(data, 0)+". Check credentials and try again or click."+" Save to manually add host.";
			Clients.evalJavaScript("checkConnectedToServer("+jsStringLiteral(notification)+",'b')");
		}
		
	}
	
	/**
	 * The form sends its fields URL-encoded and joined by commas, so a comma in a value does not
	 * split it.
	 */
	private static String field(String data, int index) {
		// The index must still exist after String.split, which drops trailing empty segments.
		// URLDecoder also turns '+' into a space, so "a%2Cb+c" decodes to "a,b c".
		return URLDecoder.decode(data.split(",")[index], StandardCharsets.UTF_8);
	}

	/**
	 * Jackson writes the value as a quoted, escaped JSON string that the page evaluates as a
	 * JavaScript string literal. For example, He said "hi" becomes "He said \"hi\"".
	 */
	private static String jsStringLiteral(String value) {
		try {
			return new ObjectMapper().writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	@Listen("onClick = #cancelButton")
	public void cancelDialog() {
		((Window) getSelf()).detach();
	}
	
	@Listen("onHandleActionSave = #handleActionOnSenchaForm")
	public void saveData(Event event) {
		String data = event.getData().toString();
		// Decoded outside the try, so a malformed event fails before anything is saved.
		senchaServerAddress = field(data, 0);
		// Must run before the save. If a listed host has this address, ignoring case, its id
		// replaces serverID, so the save updates that record instead of adding a second one.
		findServerIdExist(senchaServerAddress);
		try {
			if(data.split(",").length >0) {
				ComputerDetailsFacade.saveVirtualServerDetails(field(data, 0), field(data, 1), field(data, 2), field(data, 3), field(data, 4),serverID);
			}
		} catch (RestException e) {
			logger.error("Save Virtual Config ",e.getMessage());
		} catch (UnsupportedEncodingException e) {
			logger.error("Save Virtual Config ",e.getMessage());
		} 
		// Refreshes the page's grid before the dialog is detached, using the paging and order
		// values from args.
		renderGrid();
		Clients.evalJavaScript("closeSenchaWindowAfterCloseDialog()");
		((Window) getSelf()).detach();
	}
	 
	private void findServerIdExist(String serverAddress) {
		// The first case-insensitive match wins; with no match, serverID keeps its compose-time
		// value.
		for(Computer comp : computers) {
			if(comp.getDnsHostName().equalsIgnoreCase(serverAddress)) {
				serverID = String.valueOf(comp.getId());
				return;
			}
		}
	}
	
	@Listen("onHandleCloseDialog = #handleActionOnSenchaForm")
	public void closeDialog() {
		((Window) getSelf()).detach();
	}

	
	public void renderSenchaForm(Window comp) {
			ObjectMapper objectMapper = new ObjectMapper();
			String arrayToJson = "";
			Computer computer = new Computer();
			// When no host has the parsed id, an empty Computer is sent. Integer.parseInt throws
			// if serverID is not numeric.
			for(Computer comp2 : computers) {
				
				if(comp2.getId() == Integer.parseInt(serverID)) {
					computer = comp2;
					break;
				}
			}
			
			try {
				arrayToJson = objectMapper.writeValueAsString(computer);
				Clients.evalJavaScript("renderForm("+comp.getUuid()+","+arrayToJson+")");
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
	}
	public void renderGrid() {
		ObjectMapper objectMapper = new ObjectMapper();
		Integer itemsPerPage = InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20");
		// Paging and sort values come from args; when absent they default to page 1 and empty
		// order strings.
		int offset = Integer.parseInt(args.get("offset") == null ? "1" : (String)args.get("offset"));
		String orderName = args.get("orderName") == null ? "" : (String)args.get("orderName");
		String orderType = args.get("orderType") == null ? "" : (String)args.get("orderType");
		objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
		 try {
				//Get data from server 
				ComputerSencha cs = new ComputerSencha();
				computerList = new SQLInventoryManagerRestClient().getVirtualComputerDetailsSencha(itemsPerPage, offset, orderName, orderType);
				if(computerList.size() >0) {
					// The grid total is taken from the first row of the fetched page; an empty
					// page leaves it unset.
					cs.setTotal(computerList.get(0).getTotal());
				}
				cs.setCpList(computerList);
				// An empty host list received in args is filled with this page.
				if(computers.size() == 0) {
					computers.addAll(computerList);
				}
				// Order strings go through writeValueAsString so they reach the page as quoted JS
				// strings, while offset and itemsPerPage are passed as plain numbers.
				String arrayToJson = objectMapper.writeValueAsString(cs);
				//interface server data to sencha
				Clients.evalJavaScript("updateStoreVmConfigurationSenchaGrid("+arrayToJson+","+offset+","+itemsPerPage+","+objectMapper.writeValueAsString(orderName)+","+objectMapper.writeValueAsString(orderType)+")");
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}
}
