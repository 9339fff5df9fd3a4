/*
 * Callback handed the IabResult of an inventory load and the loaded Inventory.
 */
package com.pelvolio.billing.purchase;

public interface InventoryListener {
    void onInventoryLoaded(IabResult result, Inventory inventory);
}
