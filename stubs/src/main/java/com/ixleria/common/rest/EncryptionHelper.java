// Stand-in for the outside framework class com.ixleria.common.rest.EncryptionHelper (not served).
package com.ixleria.common.rest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reversible encoding of stored credentials: Base64 of the UTF-8 text. Null stays null.
 */
public class EncryptionHelper {

	public static String quickEncrypt(String text) {
		return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String quickDecrypt(String text) {
		return text == null ? null : new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
