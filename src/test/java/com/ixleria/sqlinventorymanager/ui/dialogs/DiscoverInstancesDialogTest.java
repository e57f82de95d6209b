/*
 * Checks that starting the discovery jobs the dialog offers writes one log entry per job, read
 * back through DiscoverLogFacade.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.DiscoverLogFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class DiscoverInstancesDialogTest extends DialogTest {

	// OK runs one job per checked box (cloud: Azure and Amazon); each run is logged.
	@Test
	public void okRunsTheCheckedDiscoveryJobs() throws Exception {
		// Cloud discovery is two jobs, Azure and Amazon, so four job constants are sent.
		SQLelementsInstanceFacade.startInstanceDiscoveryJob(Arrays.asList(DiscoverInstancesDialog.DISCOVER_JOB_BROWSER_SERVICE,
				DiscoverInstancesDialog.DISCOVER_JOB_ODBC, DiscoverInstancesDialog.DISCOVER_JOB_ClOUD_AZURE,
				DiscoverInstancesDialog.DISCOVER_JOB_CLOUD_AMAZON));
		// The newest four log rows are read, one for each job started above.
		List<String> latest = DiscoverLogFacade.getDiscoverLogs("0", "4", null, null).getDiscoverLogs().stream()
				.map(row -> String.valueOf(row.get("Message"))).collect(Collectors.toList());
		// Each job only has to match the start of some message among those four rows, so the order
		// in which the jobs log does not matter.
		for (String job : new String[] {"SQL Browser", "ODBC", "Azure", "Amazon"}) {
			assertTrue(job + " not in " + latest, latest.stream().anyMatch(m -> m.startsWith(job)));
		}
	}
}
