/*
 * Gives the billing tests an RSA key pair made fresh on each run, plus helpers. They export its
 * public key, sign and build purchase JSON, route IabHelper's bind intent to a chosen billing
 * service object, and wait on the main looper.
 */
package com.pelvolio.billing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;
import com.pelvolio.billing.purchase.IabHelper;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/** The tests' own signing key, signed purchases, and the billing stand-in handed to IabHelper's bind. */
public final class BillingKeys {
	/**
	 * Generated once when the class loads, and any failure becomes an AssertionError.
	 */
	static final KeyPair KEYS;

	static {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			KEYS = generator.generateKeyPair();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static String publicKey() {
		return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
	}

	public static String sign(String data) throws Exception {
		// Signs the UTF-8 bytes with SHA1withRSA and Base64-encodes the result, so a check against
		// publicKey() accepts exactly this data string.
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(KEYS.getPrivate());
		signature.update(data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	public static String purchase(String sku, String payload, int state, String token) throws Exception {
		// The order id is derived from the token, so purchases with different tokens get different
		// order ids, and purchaseTime is always 1.
		return new JSONObject().put("orderId", "order-" + token).put("productId", sku).put("purchaseTime", 1L)
				.put("purchaseState", state).put("developerPayload", payload).put("purchaseToken", token).toString();
	}

	/** Hands a fresh billing stand-in to IabHelper's bind, as Android would on a device with Play. */
	public static <T extends InAppBillingStandIn> T handOverPlay(Context app, T play) {
		// Robolectric hands over play only for an intent that matches IabHelper's own bind intent
		// in action and package.
		Intent bind = new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.BIND_PACKAGE);
		shadowOf((android.app.Application) app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(IabHelper.BIND_PACKAGE, "InAppBillingService"), play);
		return play;
	}

	/** Runs the main looper until the condition holds; background threads work meanwhile. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 500 rounds of about 10 ms, roughly five seconds, before the final check.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle runs whatever was posted after the last round.
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
