package com.ixleria.sqlinventorymanager;

import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers instances of a test's own (as the add-instance wizard does, validation skipped), so a test changes
 * nothing another test reads; and finds an instance in a view of the instances page.
 */
public final class OwnInstances {

	private static final AtomicInteger COUNTER = new AtomicInteger();

	private OwnInstances() {
	}

	public static String uniqueName(String prefix) {
		// The atomic counter keeps names unique across threads within one JVM run.
		return "testinst-" + prefix + "-" + COUNTER.incrementAndGet();
	}

	/** Registers a new managed instance with the given owner and location; returns its id. */
	public static int register(String prefix, String owner, String location) throws Exception {
		SQLelementsInstance template = new SQLelementsInstance();
		template.setSkipValidation(true);
		template.setOwner(owner);
		template.setLocation(location);
		SQLelementsBulkInstance bulk = new SQLelementsBulkInstance();
		bulk.setSqlServerNames(Arrays.asList(uniqueName(prefix)));
		bulk.setSqlElementsInstance(template);
		// One name is sent, so the first result is the instance just registered.
		return SQLelementsInstanceFacade.addInstances(bulk).get(0).getId();
	}

	public static int register(String prefix) throws Exception {
		return register(prefix, null, null);
	}

	/** The row of the instance in the view (all rows, unfiltered), or null. */
	public static InstanceViewInstance inView(String viewKey, int id) throws Exception {
		// Only the rows this call returns are searched.
		List<InstanceViewInstance> rows = InstanceViewFacade.getInstanceViewInstancesSencha(viewKey, 9999, 1, "", "", null);
		for (InstanceViewInstance row : rows) {
			// A null result means the id was not among those rows.
			if (row.getId() == id) {
				return row;
			}
		}
		return null;
	}
}
