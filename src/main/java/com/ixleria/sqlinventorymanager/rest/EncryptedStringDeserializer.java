/*
 * Reads a JSON node's text and returns EncryptionHelper's decryption of it.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixleria.common.rest.EncryptionHelper;

import java.io.IOException;

/**
 * Decrypt a string
 */
public class EncryptedStringDeserializer extends JsonDeserializer<String> {

    @Override
    public String deserialize(JsonParser parser, DeserializationContext context) throws JsonProcessingException, IOException {
        ObjectCodec oc = parser.getCodec();
        JsonNode node = oc.readTree(parser);
        String value = node.textValue();

        // Any decryption failure is rethrown as an IOException, which the deserialize signature
        // allows, so Jackson reports it as a read error with the original cause attached.
        try {
            String decrypted = EncryptionHelper.quickDecrypt(value);
            return decrypted;
        } catch (Exception e) {
            throw new IOException("Failed to decrypt password", e);
        }
    }
}
