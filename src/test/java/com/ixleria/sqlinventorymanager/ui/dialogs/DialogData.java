package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.core.facade.UserFacade;
import com.ixleria.core.user.User;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.common.Products;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;

import stubs.service.Estate;

/** Entities of the dialog tests' own, so no test depends on or changes what another test reads. */
final class DialogData {

	private DialogData() {
	}

	/** A registered instance added as the add-instance wizard adds it (validation skipped). */
	static int newInstance(String name) throws Exception {
		SQLelementsInstance template = new SQLelementsInstance();
		template.setSqlServerName("");
		template.setOwner("testdlg-owner");
		template.setLocation("testdlg-location");
		template.setSkipValidation(true);
		SQLelementsBulkInstance bulk = new SQLelementsBulkInstance();
		bulk.setSqlServerNames(Arrays.asList(name));
		bulk.setSqlElementsInstance(template);
		return SQLelementsInstanceFacade.addInstances(bulk).get(0).getId();
	}

	/** A discovered (not yet registered) instance that answers, copied from seed instance 8. */
	static void newDiscoveredInstance(String name) {
		Estate estate = ServiceStandIn.start().estate;
		synchronized (estate) {
			Map<String, Object> row = new LinkedHashMap<>(estate.byId("instances", 8));
			row.put("SQLServerName", name);
			estate.insert("instances", row);
		}
	}

	/** A database of the instance (seed database 1 copied under a new name). */
	static int newDatabase(int instanceId, String name) {
		Estate estate = ServiceStandIn.start().estate;
		synchronized (estate) {
			Map<String, Object> row = new LinkedHashMap<>(estate.byId("databases", 1));
			row.put("Name", name);
			row.put("InstanceId", instanceId);
			return ((Number) estate.insert("databases", row).get("Id")).intValue();
		}
	}

	/** A product user added through the core service; returns the user's id. */
	static int newUser(String name) throws Exception {
		User user = new User();
		user.setUsername(name);
		user.setEnabled(true);
		return UserFacade.createUser(user, Products.SQL_INVENTORY_MANAGER.getProductCode(), new String[] {"User"}).getUser().getId();
	}

	/** A combobox (outside any page) with one item of the given value, selected. */
	static Combobox combo(Object value) {
		return select(new Combobox(), value);
	}

	/** Adds an item of the given value to the box and selects it. */
	static <C extends Combobox> C select(C combobox, Object value) {
		Comboitem item = new Comboitem(String.valueOf(value));
		item.setValue(value);
		combobox.appendChild(item);
		combobox.setSelectedItem(item);
		return combobox;
	}

	/** A plain (not virtualization host) server, copied from seed server 3; returns its ID. */
	static int newServer(String name) {
		Estate estate = ServiceStandIn.start().estate;
		synchronized (estate) {
			Map<String, Object> row = new LinkedHashMap<>(estate.table("servers").get(2));
			int id = estate.table("servers").stream().mapToInt(s -> ((Number) s.get("ID")).intValue()).max().orElse(0) + 1;
			row.put("ID", id);
			row.put("Name", name);
			row.put("VhsId", 0);
			estate.table("servers").add(row);
			return id;
		}
	}
}
