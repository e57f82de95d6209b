/*
 * Runs a modal dialog that sets or clears the virtualization host linked to one SQL instance's
 * server. The dropdown is filled from the results held by HostServerStepComposer, and its initial
 * values come from the argument map. On save, a "Yes" choice matches the chosen name against the
 * virtual computers returned by the REST client and stores that computer's id for "serverId"; any
 * other choice stores "0". The save then empties LinkInstancesStepComposer's listMapData,
 * re-renders the client-side grid of linked instances and closes the dialog. The dialog registers
 * itself on the desktop so that current() can return it.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.ccl.IxleriaDropdownList;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.Computer;
import com.ixleria.sqlinventorymanager.facade.ComputerDetails;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.LinkInstance;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

public class LinkInstanceConfigurationDialog extends ModalDialogTemplate {

	private static final long serialVersionUID = 1L;

	protected static final Logger logger = LoggerFactory.getLogger(HostServerConfigurationDialog.class);

	public static final String ZUL_URL = "dialogs/linkInstanceDialog.zul";

	@Wire
	protected Button cancelButton;

	@Wire
	protected Button saveButton;

	@Wire
	protected IxleriaDropdownList virtualizationCombobox;

	@Wire
	protected IxleriaDropdownList virtualMachineCombobox;

	@Wire
	protected IxleriaDropdownList typeCombobox;
	
	@Wire
	protected Radio linkedYes;
	
	@Wire
	protected Radio linkedNo;

	@Wire
	private Window linkInstanceDialog;

	/**
	 * This is the map passed when the dialog was created. Besides the setup in doAfterCompose,
	 * saveData reads "serverId" from it and renderGrid reads "idDiv".
	 */
	protected HashMap<String, Object> args;

	/**
	 * Built during field initialization, before doAfterCompose runs, from the results of this
	 * desktop's HostServerStepComposer; if that cannot be read, the error is logged and the model
	 * is empty.
	 */
	public ListModelList<String> modelVirtualization = new BindingListModelList<>(getVirtualization(), false);

	/**
	 * "1" after a save, "0" after a cancel.
	 */
	public String fgEditInstance = "0";

	/**
	 * The link dialog last opened on this desktop, whose flag the link-instances step reads, or
	 * null when none was.
	 */
	public static LinkInstanceConfigurationDialog current() {
		return (LinkInstanceConfigurationDialog) Executions.getCurrent().getDesktop().getAttribute(LinkInstanceConfigurationDialog.class.getName());
	}

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		// The dialog is stored under the class name, so a newer dialog on the same desktop
		// replaces the older one for current().
		comp.getDesktop().setAttribute(LinkInstanceConfigurationDialog.class.getName(), this);

		args = (HashMap<String, Object>) Executions.getCurrent().getArg();

		virtualMachineCombobox.setValue((String) args.get("virtualMac"));
		
		// The argument map must contain "type" and "virtualization"; an empty string falls back to
		// the value held by HostServerStepComposer.
		if (args.get("type").equals("")) {
			typeCombobox.setValue(HostServerStepComposer.current().paramType);			
		} else {
			typeCombobox.setValue((String) args.get("type"));
		}

		// The type box stays disabled, so its value changes only through onSelectVirtualization.
		typeCombobox.setDisabled(true);
		
		if (args.get("virtualization").equals("")) {
			virtualizationCombobox.setValue(HostServerStepComposer.current().paramServerName);
		} else {
			virtualizationCombobox.setValue((String) args.get("virtualization"));
		}		
	
		virtualizationCombobox.setModel(modelVirtualization);

		// title

		linkInstanceDialog.setTitle(ELFunctions.getMessageWithParams("Labels.sqlinventorymanager.edit-instance-link_instance", new Object[] { (String) args.get("instanceName") }));

	}

	@Listen("onClick = #cancelButton")
	public void cancelDialog() {
		fgEditInstance = "0";
		((Window) getSelf()).detach();

	}

	@Listen("onClick = #saveButton")
	public void saveData() {

		try {

			// Only linkedYes is read. Any state where it is unchecked takes the unlink branch.
			if (linkedYes.isChecked()) {

				// If no item is selected, the text typed or set in the combobox is used instead.
				Comboitem listitem = virtualizationCombobox.getSelectedItem();
				String itemName = listitem != null ? (String) listitem.getValue() : virtualizationCombobox.getValue();

				SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();

				// The match uses a fresh REST list, not the HostServerStepComposer results that
				// fill the dropdown. If no name matches, nothing is saved, but the grid is still
				// refreshed and the flag is set to "1".
				List<Computer> computerList = client.getVirtualComputerDetails();

				for (int i = 0; i < computerList.size(); i++) {
					Computer cp = computerList.get(i);

					if (itemName != null && itemName.equals(cp.getName())) {

						// The first computer whose name equals the chosen text supplies the id,
						// passed as a string.
						ComputerDetailsFacade.saveInstanceHost(Integer.toString(cp.getId()), (String) args.get("serverId"));

						break;
					}
				}				

			} else {

				ComputerDetailsFacade.saveInstanceHost("0", (String) args.get("serverId"));
			}

			// The step's list is cleared only when no RestException occurred earlier in the try
			// block.
			LinkInstancesStepComposer.current().listMapData = new ArrayList<>();

		} catch (RestException e) {
			// After a RestException is logged, the grid refresh, flag update and detach still run.
			logger.error("Save Virtual Config ", new Object[] { e.getMessage() });
		}

		renderGrid();

		fgEditInstance = "1";

		((Window) getSelf()).detach();
	}

	@Listen("onSelect = #virtualizationCombobox")
	public void onSelectVirtualization() {

		Comboitem listitem = virtualizationCombobox.getSelectedItem();
		// An onSelect event is expected to leave an item selected, because listitem is used
		// without a null check.
		String itemName = listitem.getValue();

		List<Computer> computerList = new ArrayList<Computer>();

		// Relies on the results list held by HostServerStepComposer; the type is set from
		// the last computer with the selected name.
		computerList = HostServerStepComposer.current().results;

		for (int i = 0; i < computerList.size(); i++) {

			Computer cp = computerList.get(i);

			if (itemName.equals(cp.getName())) {
				typeCombobox.setValue(cp.getTypeHost());
			}

		}

	}

	/**
	 * This is called during field initialization to build modelVirtualization. Any exception,
	 * including current() returning null, is logged and yields a partial or empty list.
	 */
	public List<String> getVirtualization() {

		List<String> returnVirtualization = new ArrayList<String>();

		try {

			List<Computer> computerList = new ArrayList<Computer>();

			computerList = HostServerStepComposer.current().results;

			for (int i = 0; i < computerList.size(); i++) {
				Computer cp = computerList.get(i);
				returnVirtualization.add(cp.getName());
			}

		} catch (Exception e) {
			logger.error("Virtual Config ", new Object[] { e.getMessage() });
		}

		return returnVirtualization;
	}

	private void renderGrid() {

		List linkInstanceList = new ArrayList();
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.enable(SerializationFeature.INDENT_OUTPUT);

		try {

			SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();

			List<Computer> computerList = client.getVirtualComputerDetails();

			// Only "managed" instances are listed. Each one also triggers a separate
			// ComputerDetailsFacade lookup for its host.
			List<InstanceViewInstance> instances = InstanceViewFacade.getInstanceViewInstances("managed", null);

			for (Iterator it = instances.iterator(); it.hasNext();) {

				LinkInstance linkInstance = new LinkInstance();
				InstanceViewInstance ct = (InstanceViewInstance) it.next();

				ComputerDetails cd = ComputerDetailsFacade.getComputerDetails(ct.getHostId());

				// An instance enters the grid only when its host is virtual and its instance host
				// id is neither null nor 0.
				if (ct.isHostVirtual() != null) {
					if (ct.isHostVirtual()) {
						if (ct.getInstanceHostId() != null) {
							if (ct.getInstanceHostId().intValue() != 0) {
								// A non-empty search list restricts the grid to instances whose id
								// appears in it. An empty search list lets every qualifying
								// instance through.
								if (LinkInstancesStepComposer.current().linkInstanceListSearch.size() > 0) {
									for (int z = 0; z < LinkInstancesStepComposer.current().linkInstanceListSearch.size(); z++) {

										LinkInstance linkInstances = (LinkInstance) LinkInstancesStepComposer.current().linkInstanceListSearch.get(z);

										if (linkInstances.getInstanceID().equals(ct.getId().toString())) {

											linkInstance.setInstanceName(ct.getName());
											linkInstance.setInstanceID(ct.getId().toString());

											// The host fields are set on each pass. A computer
											// whose id equals vhsId sets "Yes" and stops the loop;
											// otherwise each pass resets to "No". For example,
											// with ids 3 and 7 and vhsId 7, the first pass sets
											// "No" and the second sets "Yes" and breaks. If the
											// computer list is empty, only the name and id are
											// set.
											for (int i = 0; i < computerList.size(); i++) {

												Computer cp = computerList.get(i);

												linkInstance.setServerID(Integer.toString(ct.getHostId().intValue()));
												linkInstance.setVirtualMac(ct.getHostName());
												linkInstance.setComputerName(cd.getComputer().getName());

												if (ct.getVhsId() != null) {

													if (cp.getId() == ct.getVhsId().intValue()) {
														linkInstance.setLinked("Yes");
														linkInstance.setVirtualization(cp.getName());
														linkInstance.setUserAdded(cp.getUserAdd());
														linkInstance.setType(cp.getTypeHost());
														break;
													} else {
														linkInstance.setLinked("No");
														linkInstance.setVirtualization("");
														linkInstance.setUserAdded("");
														linkInstance.setType("");
													}
												} else {
													linkInstance.setLinked("No");
													linkInstance.setVirtualization("");
													linkInstance.setUserAdded("");
													linkInstance.setType("");
												}

											}

											linkInstanceList.add(linkInstance);
											// Stopping at the first matching search entry adds
											// each instance at most once.
											break;
										}
									}
								} else {

									linkInstance.setInstanceName(ct.getName());
									linkInstance.setInstanceID(ct.getId().toString());

									for (int i = 0; i < computerList.size(); i++) {

										Computer cp = computerList.get(i);

										linkInstance.setServerID(Integer.toString(ct.getHostId().intValue()));
										linkInstance.setVirtualMac(ct.getHostName());
										linkInstance.setComputerName(cd.getComputer().getName());

										if (ct.getVhsId() != null) {

											if (cp.getId() == ct.getVhsId().intValue()) {
												linkInstance.setLinked("Yes");
												linkInstance.setVirtualization(cp.getName());
												linkInstance.setUserAdded(cp.getUserAdd());
												linkInstance.setType(cp.getTypeHost());
												break;
											} else {
												linkInstance.setLinked("No");
												linkInstance.setVirtualization("");
												linkInstance.setUserAdded("");
												linkInstance.setType("");
											}
										} else {
											linkInstance.setLinked("No");
											linkInstance.setVirtualization("");
											linkInstance.setUserAdded("");
											linkInstance.setType("");
										}

									}

									linkInstanceList.add(linkInstance);
								}
							}
						}
					}
				}
			}

			String arrayToJson = null;

			arrayToJson = objectMapper.writeValueAsString(linkInstanceList);

			// The page size comes from the user preference, with "20" as the default.
			Integer itemsPerPage = InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20");

			// idDiv is spliced in without quoting, so it must already be a valid JavaScript
			// expression. The JSON goes in as an array literal.
			Clients.evalJavaScript("renderVmConfigurationLinkInstanceSenchaGrid(" + (String) args.get("idDiv") + "," + arrayToJson + "," + itemsPerPage + ")");

		} catch (Exception e) {
			// Any failure here is only printed, and the grid is not re-rendered.
			e.printStackTrace();

		}
	}

}
