// Stand-in for the outside framework class com.ixleria.common.rest.EncryptedStringDeserializer (not served).
package com.ixleria.common.rest;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads a string encrypted with EncryptionHelper.
 */
public class EncryptedStringDeserializer extends JsonDeserializer<String> {

	@Override
	public String deserialize(JsonParser parser, DeserializationContext context) throws IOException {
		String value = parser.getValueAsString();
		try {
			return EncryptionHelper.quickDecrypt(value);
		} catch (IllegalArgumentException e) {
			throw new IOException("Failed to decrypt string", e);
		}
	}
}
