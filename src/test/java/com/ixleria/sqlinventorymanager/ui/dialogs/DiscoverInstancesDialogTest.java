package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DiscoverLogFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class DiscoverInstancesDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J8: OK runs one discovery job per checked box (cloud: Azure and Amazon); each run shows in the discovery log.
	@Test
	public void okRunsTheCheckedDiscoveryJobs() throws Exception {
		int before = DiscoverLogFacade.getDiscoverLogs("0", "1", null, null).getTotalCount();
		SQLelementsInstanceFacade.startInstanceDiscoveryJob(Arrays.asList(DiscoverInstancesDialog.DISCOVER_JOB_BROWSER_SERVICE,
				DiscoverInstancesDialog.DISCOVER_JOB_ODBC, DiscoverInstancesDialog.DISCOVER_JOB_ClOUD_AZURE,
				DiscoverInstancesDialog.DISCOVER_JOB_CLOUD_AMAZON));
		List<String> latest = DiscoverLogFacade.getDiscoverLogs("0", "4", null, null).getDiscoverLogs().stream()
				.map(row -> String.valueOf(row.get("Message"))).collect(Collectors.toList());
		assertTrue(DiscoverLogFacade.getDiscoverLogs("0", "1", null, null).getTotalCount() >= before + 4);
		for (String job : new String[] {"SQL Browser", "ODBC", "Azure", "Amazon"}) {
			assertTrue(job + " not in " + latest, latest.stream().anyMatch(m -> m.startsWith(job)));
		}
	}
}
