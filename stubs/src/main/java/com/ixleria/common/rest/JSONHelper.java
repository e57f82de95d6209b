// Stand-in for the outside framework class com.ixleria.common.rest.JSONHelper (not served).
package com.ixleria.common.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * JSON through one shared Jackson mapper; unknown properties are skipped when reading.
 */
public class JSONHelper {

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T deserializeFromJson(String json, TypeReference<T> type) throws IOException {
		return MAPPER.readValue(json, type);
	}

	public static <T> T deserializeFromJson(InputStream json, TypeReference<T> type) throws IOException {
		return MAPPER.readValue(json, type);
	}

	public static String serializeToJson(Object value) throws IOException {
		return MAPPER.writeValueAsString(value);
	}
}
