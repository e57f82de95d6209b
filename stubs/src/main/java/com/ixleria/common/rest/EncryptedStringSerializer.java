// Stand-in for the outside framework class com.ixleria.common.rest.EncryptedStringSerializer (not served).
package com.ixleria.common.rest;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes a string encrypted with EncryptionHelper; null and "" are written as null.
 */
public class EncryptedStringSerializer extends JsonSerializer<String> {

	@Override
	public void serialize(String value, JsonGenerator gen, SerializerProvider provider) throws IOException {
		if (value == null || value.isEmpty()) {
			gen.writeNull();
		} else {
			gen.writeString(EncryptionHelper.quickEncrypt(value));
		}
	}
}
