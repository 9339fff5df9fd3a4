/*
 * Parses one purchase data JSON string into plain fields that the getters return unchanged; the
 * item type comes from the caller and is not read from the JSON.
 */
package com.pelvolio.billing.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, parsed from the purchase data JSON that the billing service returns.
 */
public class Purchase {
    String itemType;
    String orderId;
    String sku;
    long purchaseTime;
    int purchaseState;
    String developerPayload;
    String token;

    /**
     * The opt getters turn a missing key into a default, an empty string for text and 0 for
     * purchaseTime and purchaseState, so only malformed JSON throws JSONException.
     */
    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.orderId = o.optString("orderId");
        // The JSON key productId is kept as the sku.
        this.sku = o.optString("productId");
        this.purchaseTime = o.optLong("purchaseTime");
        this.purchaseState = o.optInt("purchaseState");
        this.developerPayload = o.optString("developerPayload");
        this.token = o.optString("purchaseToken");
    }

    public String getItemType() {
        return this.itemType;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getSku() {
        return this.sku;
    }

    public long getPurchaseTime() {
        return this.purchaseTime;
    }

    public int getPurchaseState() {
        return this.purchaseState;
    }

    public String getDeveloperPayload() {
        return this.developerPayload;
    }

    public String getPurchaseToken() {
        return this.token;
    }
}
