/*
 * Callback handed only the IabResult once a purchase finishes, with no Purchase.
 */
package com.pelvolio.billing.purchase;

public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(IabResult result);
}
