package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.core.tags.Tag;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInstanceConnectionStatus;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class FinishStepComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static List<SQLInstanceConnectionStatus> submit(String names) throws Exception {
		SQLelementsInstance template = new SQLelementsInstance();
		template.setSqlServerName("");
		template.setOwner("wizard-owner");
		template.setLocation("wizard-location");
		template.setComments("wizard-comment");
		template.setAttemptLogin(false);
		template.setSkipValidation(true);
		SQLelementsBulkInstance bulk = new SQLelementsBulkInstance();
		bulk.setSqlServerNames(Arrays.asList(names.split(";")));
		bulk.setSqlElementsInstance(template);
		return SQLelementsInstanceFacade.addInstances(bulk);
	}

	// J2: Submit registers every ';'-separated name with the entered details and tags each registered one.
	@Test
	public void submitRegistersEachNameWithItsDetailsAndTags() throws Exception {
		List<SQLInstanceConnectionStatus> statuses = submit("TESTDLG-WIZ\\A;TESTDLG-WIZ\\B");
		assertEquals(2, statuses.size());
		for (SQLInstanceConnectionStatus status : statuses) {
			assertEquals(1, status.getErrorCode());
			assertTrue(status.getErrorMsg().isEmpty());
			InventoryManagerTagFacade.addTagsToInstance(status.getId(), Arrays.asList(new Tag("testdlg-wizard")));
			SQLelementsInstance added = SQLelementsInstanceFacade.getSqlElementsInstance(status.getId());
			assertEquals("wizard-owner", added.getOwner());
			assertEquals("wizard-location", added.getLocation());
			assertEquals("wizard-comment", added.getComments());
			List<String> tags = WeightedTagFacade.getInstanceTags(status.getId()).stream().map(SQLelementsWeightedTag::getName)
					.collect(Collectors.toList());
			assertTrue(tags.contains("testdlg-wizard"));
		}
		assertTrue(SQLelementsInstanceFacade.getRegisteredInstances().stream().anyMatch(i -> "TESTDLG-WIZ\\B".equals(i.getSqlServerName())));
	}

	// J2: a name that is registered already comes back as a failure with a message (shown in the status window).
	@Test
	public void anAlreadyRegisteredNameIsReportedAsFailed() throws Exception {
		DialogData.newInstance("TESTDLG-WIZ\\TWICE");
		SQLInstanceConnectionStatus status = submit("TESTDLG-WIZ\\TWICE").get(0);
		assertEquals(1, status.getErrorCode());
		assertTrue(status.getErrorMsg().contains("already registered"));
	}
}
