/*
 * Checks CSV instance import as a two-stage exchange with the service. uploadSqlInstancesCsv
 * returns an id, and uploadSqlInstancesCsvStatus reports the state for that id, which is compared
 * against ImportState ids. Rows that name known instances stop at VALIDATED with warnings until
 * uploadSqlInstancesCsvForce is called for the same id.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.UploadInstancesResponse;
import com.ixleria.sqlinventorymanager.ui.dialogs.ImportInstanceDialog.ImportState;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ImportInstanceDialogTest extends DialogTest {

	/**
	 * The CSV text is sent as UTF-8 bytes together with the file type string.
	 */
	private static String upload(String csv, String fileType) throws Exception {
		return SQLelementsInstanceFacade.uploadSqlInstancesCsv(csv.getBytes(StandardCharsets.UTF_8), fileType);
	}

	private static UploadInstancesResponse status(String uuid) throws Exception {
		return SQLelementsInstanceFacade.uploadSqlInstancesCsvStatus(uuid);
	}

	// the rows are registered with owner and location (the radio's type goes along); known instances wait for
	// the forced import; a file without instances fails.
	@Test
	public void importRegistersTheRowsAndKnownOnesNeedTheForcedImport() throws Exception {
		// This file has a header row, and its single row is imported straight away. With the "AWS"
		// type the instance is stored as a cloud instance.
		assertEquals(ImportState.IMPORTED.id, status(upload("InstanceName,Owner,Location\nTESTDLG-CSV\\AWS,csv-owner,csv-loc\n", "AWS")).getState());
		assertEquals("csv-loc", SQLelementsInstanceFacade.getSqlElementsInstance("TESTDLG-CSV\\AWS").getLocation());
		assertTrue(SQLelementsInstanceFacade.getSqlElementsInstance("TESTDLG-CSV\\AWS").isCloudInstance());

		newInstance("TESTDLG-CSV\\KNOWN");
		// This file has no header row, yet its line is still read as the known instance and its
		// new owner.
		String uuid = upload("TESTDLG-CSV\\KNOWN,new-owner\n", "Private");
		assertEquals(ImportState.VALIDATED.id, status(uuid).getState());
		assertTrue(status(uuid).isHasWarnings());
		// Forcing the same upload id completes the import and overwrites the owner.
		SQLelementsInstanceFacade.uploadSqlInstancesCsvForce(uuid);
		assertEquals(ImportState.IMPORTED.id, status(uuid).getState());
		assertEquals("new-owner", SQLelementsInstanceFacade.getSqlElementsInstance("TESTDLG-CSV\\KNOWN").getOwner());

		// A header with no rows gives FAILED, with at least one error listed.
		UploadInstancesResponse failed = status(upload("InstanceName,Owner\n", "Private"));
		assertEquals(ImportState.FAILED.id, failed.getState());
		assertFalse(failed.getErrorList().isEmpty());
	}
}
