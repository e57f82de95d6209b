/*
 * Checks that the discovery log from DiscoverLogFacade comes back in pages of three rows, ordered
 * by the requested column. It reads only the Message column of each row, in lower case, so the
 * order checks ignore case.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.*;

import com.ixleria.sqlinventorymanager.facade.DiscoverLogFacade;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class DiscoveryStatusDialogTest extends DialogTest {

	/**
	 * Fetches one page of three rows sorted on Message in the given direction and returns each
	 * row's Message in lower case. String.valueOf turns a missing value into the text "null"
	 * instead of failing.
	 */
	private static List<String> messages(String page, String direction) throws Exception {
		return DiscoverLogFacade.getDiscoverLogs(page, "3", direction, "Message").getDiscoverLogs().stream()
				.map(row -> String.valueOf(row.get("Message")).toLowerCase()).collect(Collectors.toList());
	}

	// the log is paged by the service with the dialog's page size and sorted by the clicked header.
	@Test
	public void logIsPagedAndSortedByTheService() throws Exception {
		// Page 1 can only hold rows if more than three exist. Direction and column are left null
		// here because only the total count is read.
		assertTrue(DiscoverLogFacade.getDiscoverLogs("0", "3", null, null).getTotalCount() > 3);
		List<String> ascending = messages("0", "ASC");
		ascending.addAll(messages("1", "ASC"));
		// Pages 0 and 1 together must give six rows, and those rows must already be in sorted
		// order across the page boundary.
		assertEquals(6, ascending.size());
		assertEquals(ascending.stream().sorted().collect(Collectors.toList()), ascending);
		// In descending order, the first row must sort at or after the sixth ascending row.
		assertTrue(messages("0", "DESC").get(0).compareTo(ascending.get(5)) >= 0);
	}
}
