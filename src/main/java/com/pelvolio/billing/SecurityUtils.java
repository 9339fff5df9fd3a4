package com.pelvolio.billing;

public class SecurityUtils {

	/**
	 * Decodes cipher text using simple XOR
	 * 
	 * @param ciphertext
	 * @param password
	 * @return
	 */
	public static String decodeXor(String ciphertext, String password) {
		byte[] ciphertextBytes = com.google.api.client.util.Base64.decodeBase64(ciphertext);
		// getBytes uses the default charset, so encoding and decoding must run under the same
		// charset.
		byte[] passBytes = password.getBytes();
		byte[] bytes = new byte[ciphertextBytes.length];
		int j = 0;

		for (int i = 0; i < ciphertextBytes.length; i++) {
			// The password repeats cyclically; with a 3-byte password, byte 3 uses password byte 0
			// again. A non-empty input needs a non-empty password.
			bytes[i] = (byte) (ciphertextBytes[i] ^ passBytes[j]);

			// Increase j and reset at the end of password
			j++;
			if (j >= passBytes.length) {
				j = 0;
			}
		}

		String decoded = new String(bytes);
		return decoded;
	}

	/**
	 * Encodes plain text using simple XOR
	 * 
	 * @param plaintext
	 * @param password
	 * @return
	 */
	public static String encodeXor(String plaintext, String password) {
		byte[] ciphertextBytes;
		byte[] plaintextBytes = plaintext.getBytes();
		byte[] passBytes = password.getBytes();
		byte[] bytes = new byte[plaintextBytes.length];

		int j = 0;

		// Encode using simple XOR
		for (int i = 0; i < plaintextBytes.length; i++) {
			bytes[i] = (byte) (plaintextBytes[i] ^ passBytes[j]);

			// Increase j and reset at the end of password
			j++;
			if (j >= passBytes.length) {
				j = 0;
			}
		}

		ciphertextBytes = bytes;
		// XOR with the same key stream restores the bytes, so decodeXor inverts this; Base64 keeps
		// the binary result as text.
		return com.google.api.client.util.Base64.encodeBase64String(ciphertextBytes);
	}

	/**
	 * Checks if the device id is in proper IMEI format
	 * 
	 * @param deviceId
	 * @return
	 */
	public static boolean isValidImei(String deviceId) {
		if ((deviceId == null) || (deviceId.equals("000000000000000"))) {
			return false;
		}
		try {
			// Validate the length
			if (deviceId.length() < 14)
				return false;

			// Must parse as a hexadecimal number
			Long.parseLong(deviceId, 16);
			return true;
		} catch (NumberFormatException e) {
		}

		return false;
	}

	/**
	 * Verifies if the device is a default emulator
	 * 
	 * @return
	 */
	public static boolean isEmulator(String product, String brand,
			String model) {

		// product must be non-null; brand may be null. The pattern matches any product containing
		// "sdk".
		return product.endsWith("google_sdk") ||
				"goldfish".equalsIgnoreCase(brand) || product.matches(".*_?sdk_?.*");
	}

	/**
	 * Checks if the device id is valid: at least 8 letters or digits
	 * 
	 * @param deviceId
	 * @return
	 */
	public static boolean isValidDeviceId(String deviceId) {
		boolean result = true;

		// Validate the length
		if ((deviceId == null) || (deviceId.equalsIgnoreCase("unknown"))
				|| (deviceId.length() < 8))
			return false;

		// Validate that it is a letter / number
		for (int i = 0; i < deviceId.length(); i++) {
			// Every character is checked with no early exit; letters from any script count.
			result &= Character.isLetterOrDigit(deviceId.charAt(i));
		}

		return result;
	}

}
