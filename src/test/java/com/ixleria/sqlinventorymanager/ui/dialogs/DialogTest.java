package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixleria.core.facade.UserFacade;
import com.ixleria.core.user.User;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.common.Products;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;

import stubs.service.Estate;

/** Starts the service; makes entities of the dialog tests' own, which no other test reads. */
public abstract class DialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	protected static Estate estate() {
		// Each call goes through start() to reach the estate the tests share.
		return ServiceStandIn.start().estate;
	}

	/** A registered instance, added as the add-instance wizard adds it (validation skipped). */
	protected static int newInstance(String name) throws Exception {
		SQLelementsInstance template = new SQLelementsInstance();
		// The template name stays empty; the name comes from the bulk list.
		template.setSqlServerName("");
		template.setOwner("testdlg-owner");
		template.setLocation("testdlg-location");
		template.setSkipValidation(true);
		SQLelementsBulkInstance bulk = new SQLelementsBulkInstance();
		bulk.setSqlServerNames(Arrays.asList(name));
		bulk.setSqlElementsInstance(template);
		return SQLelementsInstanceFacade.addInstances(bulk).get(0).getId();
	}

	protected static boolean registered(String name) throws Exception {
		return SQLelementsInstanceFacade.getRegisteredInstances().stream().anyMatch(i -> name.equals(i.getSqlServerName()));
	}

	/** A discovered (not registered) instance that answers, copied from seed instance 8. */
	protected static void newDiscoveredInstance(String name) {
		copy("instances", 8, "SQLServerName", name);
	}

	/** A database of the instance, copied from seed database 1. */
	protected static int newDatabase(int instanceId, String name) {
		Map<String, Object> row = copy("databases", 1, "Name", name);
		row.put("InstanceId", instanceId);
		return ((Number) row.get("Id")).intValue();
	}

	/**
	 * Copies a seed row under the given name and returns what insert returns. The LinkedHashMap
	 * copy keeps the seed row unchanged, and the lock keeps the read and insert together.
	 */
	private static Map<String, Object> copy(String table, int id, String nameColumn, String name) {
		synchronized (estate()) {
			Map<String, Object> row = new LinkedHashMap<>(estate().byId(table, id));
			row.put(nameColumn, name);
			return estate().insert(table, row);
		}
	}

	/** A plain server (not a virtualization host), copied from seed server 3; returns its ID. */
	protected static int newServer(String name) {
		synchronized (estate()) {
			// Index 2 is the third row, seed server 3.
			Map<String, Object> row = new LinkedHashMap<>(estate().table("servers").get(2));
			// Next id is the highest + 1, e.g. ids 1 to 7 give 8. It is computed under the lock so
			// two calls cannot take the same one.
			int id = estate().table("servers").stream().mapToInt(s -> ((Number) s.get("ID")).intValue()).max().getAsInt() + 1;
			row.put("ID", id);
			row.put("Name", name);
			row.put("VhsId", 0);
			estate().table("servers").add(row);
			return id;
		}
	}

	/** A product user added through the core service; returns his id. */
	protected static int newUser(String name) throws Exception {
		User user = new User();
		user.setUsername(name);
		user.setEnabled(true);
		// Created for this product code with the role "User".
		return UserFacade.createUser(user, Products.SQL_INVENTORY_MANAGER.getProductCode(), new String[] {"User"}).getUser().getId();
	}

	/** The box with an item of the value added and selected. */
	protected static <C extends Combobox> C select(C combobox, Object value) {
		// The label is the value's text; the value itself is kept so the selection returns the
		// same object.
		Comboitem item = new Comboitem(String.valueOf(value));
		item.setValue(value);
		combobox.appendChild(item);
		combobox.setSelectedItem(item);
		return combobox;
	}

	protected static Combobox combo(Object value) {
		return select(new Combobox(), value);
	}

	/** Runs a dialog's input check and expects it to fail with the message of the key. */
	protected static void rejected(Runnable check, String messageKey) {
		// Only a WrongValueException counts as a rejection; any other exception ends the test as
		// an error, and a normal return fails it.
		try {
			check.run();
			fail("accepted, expected " + messageKey);
		} catch (WrongValueException e) {
			// Compared with the text the key resolves to, not with the key.
			assertEquals(ELFunctions.getMessage(messageKey), e.getMessage());
		}
	}
}
