/*
 * Tests the data and volume ordering of the computer details dialog. ComputerDetailsFacade fetches
 * one computer's details from the service, and COMPUTER_VOLUME_COMPARATOR is applied to volumes
 * built locally from JSON.
 */
package com.ixleria.sqlinventorymanager.ui.computerdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.ComputerDetails;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.ComputerVolume;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ComputerDetailsDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	/**
	 * Builds a ComputerVolume from JSON holding only DriveLetter, or from an empty object when
	 * letter is null so the drive letter stays unset; unknown properties are ignored.
	 */
	private static ComputerVolume volume(String letter) throws Exception {
		String json = letter == null ? "{}" : "{\"DriveLetter\":\"" + letter + "\"}";
		return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(json, ComputerVolume.class);
	}

	@Test
	public void dialogGetsTheServersVolumesAndInstances() throws Exception {
		// Computer id 1 must have the expected name, at least one network adapter, a C: volume and
		// an instance of its own name that has aliases.
		ComputerDetails details = ComputerDetailsFacade.getComputerDetails(1);
		assertEquals("SQLPROD01", details.getComputer().getName());
		assertTrue(details.getNetworkAdapterCount() > 0);
		assertTrue(details.getComputerVolumes().stream().anyMatch(v -> "C:".equals(v.getDriveLetter())));
		assertTrue(details.getComputerInstances().stream().anyMatch(i -> "SQLPROD01".equals(i.getSQLServerName()) && !i.getAliases().isEmpty()));
	}

	@Test
	public void volumesSortByDriveLetterIgnoringCaseWithNoLetterFirst() throws Exception {
		ComputerVolume d = volume("d:");
		ComputerVolume c = volume("C:");
		ComputerVolume none = volume(null);
		List<ComputerVolume> volumes = new ArrayList<>(Arrays.asList(d, c, none));
		// Input order is d:, C:, none; the expected result is the volume with no letter first,
		// then C:, then d:.
		volumes.sort(ComputerDetailsDialog.COMPUTER_VOLUME_COMPARATOR);
		assertEquals(Arrays.asList(none, c, d), volumes);
	}
}
