/*
 * Writes a String in its EncryptionHelper-encrypted form, or as JSON null when there is nothing to
 * encrypt.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.ixleria.common.rest.EncryptionHelper;

import java.io.IOException;

/**
 * Encrypt a string
 */
public class EncryptedStringSerializer extends JsonSerializer<String> {

    @Override
    public void serialize(String value, JsonGenerator gen, SerializerProvider ser) throws IOException, JsonProcessingException {
        // Both null and "" become JSON null, so an empty string does not come back as empty after
        // a write and read.
        if (value == null || value.length() == 0) {
            gen.writeNull();
        } else {
            // Encryption failures are wrapped in an IOException so they fit the serialize
            // signature and keep the cause.
            try {
                String encrypted = EncryptionHelper.quickEncrypt(value);
                gen.writeString(encrypted);
            } catch (Exception e) {
                throw new IOException("Failed to encrypt string", e);
            }
        }
    }
}
