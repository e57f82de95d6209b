package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.DiscoverLogFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoverLogs;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

public class DiscoveryStatusDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static List<String> messages(DiscoverLogs logs) {
		return logs.getDiscoverLogs().stream().map(row -> String.valueOf(row.get("Message")).toLowerCase()).collect(Collectors.toList());
	}

	// J9: the log is paged on the service with the page size of the dialog and sorted by the clicked header.
	@Test
	public void logIsPagedAndSortedByTheService() throws Exception {
		DiscoverLogs first = DiscoverLogFacade.getDiscoverLogs("0", "3", "ASC", "Message");
		DiscoverLogs second = DiscoverLogFacade.getDiscoverLogs("1", "3", "ASC", "Message");
		assertTrue(first.getTotalCount() > 3);
		assertEquals(3, first.getDiscoverLogs().size());
		List<String> both = messages(first);
		both.addAll(messages(second));
		assertEquals(both.stream().sorted().collect(Collectors.toList()), both);
		List<String> descending = messages(DiscoverLogFacade.getDiscoverLogs("0", "3", "DESC", "Message"));
		assertTrue(descending.get(0).compareTo(both.get(0)) >= 0);
		Map<String, Object> newest = DiscoverLogFacade.getDiscoverLogs("0", "8", null, null).getDiscoverLogs().get(0);
		assertTrue(newest.containsKey("Date"));
	}
}
