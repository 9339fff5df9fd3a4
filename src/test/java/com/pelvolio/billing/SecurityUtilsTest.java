/*
 * Checks that decodeXor undoes encodeXor with a key shorter than the text, that a key differing in
 * one letter does not, and pins one fixed encoding.
 */
package com.pelvolio.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SecurityUtilsTest {

	@Test
	public void xorEncodingRoundTripsWithAShorterKey() {
		String plain = "com.pelvolio.roundtrip:user@example.com";
		String cipher = SecurityUtils.encodeXor(plain, "key");
		assertNotEquals(plain, cipher);
		assertEquals("Cgca", SecurityUtils.encodeXor("abc", "key"));
		assertEquals(plain, SecurityUtils.decodeXor(cipher, "key"));
		assertNotEquals(plain, SecurityUtils.decodeXor(cipher, "kez"));
	}
}
