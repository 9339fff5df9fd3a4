/*
 * Callback handed an IabResult together with the Purchase it concerns.
 */
package com.pelvolio.billing.purchase;

public interface PurchaseListener {
    void onPurchase(IabResult result, Purchase purchase);
}
