package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.UploadInstancesResponse;
import com.ixleria.sqlinventorymanager.ui.dialogs.ImportInstanceDialog.ImportState;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImportInstanceDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static UploadInstancesResponse upload(String csv, String fileType) throws Exception {
		String uuid = SQLelementsInstanceFacade.uploadSqlInstancesCsv(csv.getBytes(StandardCharsets.UTF_8), fileType);
		return SQLelementsInstanceFacade.uploadSqlInstancesCsvStatus(uuid);
	}

	private static SQLelementsInstance registered(String name) throws Exception {
		return SQLelementsInstanceFacade.getRegisteredInstances().stream().filter(i -> name.equals(i.getSqlServerName()))
				.findFirst().orElse(null);
	}

	// J3: the rows of the file are registered with their owner and location; the radio's type goes along.
	@Test
	public void importRegistersTheInstancesOfTheFile() throws Exception {
		UploadInstancesResponse response = upload("InstanceName,Owner,Location\nTESTDLG-CSV\\AWS1,csv-owner,csv-location\n", "AWS");
		assertEquals(ImportState.IMPORTED.id, response.getState());
		SQLelementsInstance instance = registered("TESTDLG-CSV\\AWS1");
		assertEquals("csv-owner", instance.getOwner());
		assertEquals("csv-location", instance.getLocation());
		assertTrue(instance.isCloudInstance());
	}

	// J3: known instances wait for a confirmation (VALIDATED with warnings), the forced import then finishes;
	// a file without instances fails with errors.
	@Test
	public void knownInstancesNeedTheForcedImportAndEmptyFilesFail() throws Exception {
		DialogData.newInstance("TESTDLG-CSV\\KNOWN");
		String uuid = SQLelementsInstanceFacade.uploadSqlInstancesCsv("TESTDLG-CSV\\KNOWN,new-owner\n".getBytes(StandardCharsets.UTF_8), "Private");
		UploadInstancesResponse response = SQLelementsInstanceFacade.uploadSqlInstancesCsvStatus(uuid);
		assertEquals(ImportState.VALIDATED.id, response.getState());
		assertTrue(response.isHasWarnings());
		SQLelementsInstanceFacade.uploadSqlInstancesCsvForce(uuid);
		assertEquals(ImportState.IMPORTED.id, SQLelementsInstanceFacade.uploadSqlInstancesCsvStatus(uuid).getState());
		assertEquals("new-owner", registered("TESTDLG-CSV\\KNOWN").getOwner());

		UploadInstancesResponse failed = upload("InstanceName,Owner\n", "Private");
		assertEquals(ImportState.FAILED.id, failed.getState());
		assertTrue(failed.isHasErrors());
		assertFalse(failed.getErrorList().isEmpty());
	}
}
