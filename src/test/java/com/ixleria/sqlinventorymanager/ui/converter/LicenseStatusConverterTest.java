/*
 * Checks the label LicenseStatusConverter.coerceToUi gives for each license status code, and the
 * empty string it gives for null details.
 */
package com.ixleria.sqlinventorymanager.ui.converter;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.sqlinventorymanager.facade.LicenseDetails;

import org.junit.Test;

public class LicenseStatusConverterTest {

	/**
	 * Builds LicenseDetails from JSON holding only Status, ignoring other properties, and converts
	 * it with no component passed.
	 */
	private static Object shown(int status) throws Exception {
		LicenseDetails details = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
				.readValue("{\"Status\":" + status + "}", LicenseDetails.class);
		return new LicenseStatusConverter().coerceToUi(details, null);
	}

	@Test
	public void statusCodesMapToTheirLabels() throws Exception {
		assertEquals("OK", shown(0));
		assertEquals("License expired", shown(1));
		assertEquals("Instance count exceeded", shown(2));
		assertEquals("Invalid license key", shown(-1));
		assertEquals("", new LicenseStatusConverter().coerceToUi(null, null));
	}
}
