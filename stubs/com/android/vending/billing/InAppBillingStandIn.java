/*
 * Stand-in for Google Play's in-app billing service (the Play Store app's side of IInAppBillingService).
 * A plain stand-in: billing is supported, nothing is owned, no product details are known, and the
 * purchase screen it hands out ends unpaid (canceled by the user). Only a test's own call (own,
 * sellOnNextFlow) gives it a purchase. A test hands it to IabHelper's bind with
 * shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, name, standIn).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingStandIn extends IInAppBillingService.Stub {
	private final Context context;
	private final ArrayList<String> ownedData = new ArrayList<String>();
	private final ArrayList<String> ownedSignatures = new ArrayList<String>();
	private String soldData;
	private String soldSignature;

	public InAppBillingStandIn(Context context) {
		this.context = context;
	}

	/** Test call: the account owns this purchase. */
	public synchronized void own(String purchaseData, String signature) {
		ownedData.add(purchaseData);
		ownedSignatures.add(signature);
	}

	/** Test call: the next purchase flow ends paid with this purchase, which is then owned. */
	public void sellOnNextFlow(String purchaseData, String signature) {
		soldData = purchaseData;
		soldSignature = signature;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// 0 for every API version and type; the Play service answers unsupported ones with a
		// nonzero code.
		return 0;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return result;
	}

	/** The result code the purchase screen closes with: canceled unless a test sold something. */
	public int flowResultCode() {
		return soldData == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
	}

	/** The data the purchase screen closes with; a sale is handed over once and is then owned. */
	public Intent flowResultData() {
		Intent data = new Intent();
		if (soldData == null) {
			data.putExtra("RESPONSE_CODE", 1);
			return data;
		}
		data.putExtra("RESPONSE_CODE", 0);
		data.putExtra("INAPP_PURCHASE_DATA", soldData);
		data.putExtra("INAPP_DATA_SIGNATURE", soldSignature);
		own(soldData, soldSignature);
		soldData = null;
		soldSignature = null;
		return data;
	}

	/**
	 * Lists every owned purchase whatever the type, never with a continuation token; the Play
	 * service lists only the asked type.
	 */
	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		for (String data : ownedData) {
			skus.add(field(data, "productId"));
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ownedSignatures));
		return result;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (int i = 0; i < ownedData.size(); i++) {
			if (purchaseToken.equals(field(ownedData.get(i), "purchaseToken"))) {
				ownedData.remove(i);
				ownedSignatures.remove(i);
				return 0;
			}
		}
		// Item not owned
		return 8;
	}

	private static String field(String json, String name) {
		try {
			return new JSONObject(json).optString(name);
		} catch (JSONException e) {
			return "";
		}
	}
}
