package com.pelvolio.billing.purchase;

/**
 * Listener that notifies when a consume operation completes.
 */
public interface InventoryHelper {
    /**
     * Receives the first consumed purchase with its result, on the handler's thread.
     */
    void onSingleConsumed(Purchase purchase, IabResult result);
}
