/*
 * Runnable that ConsumeTask posts to its handler; it reports only the first purchase and the first
 * result to an InventoryHelper, so both lists must hold at least one entry.
 */
package com.pelvolio.billing.purchase;

import java.util.List;

/**
 * This class is used to notify listener of consumption result
 */
class SingleConsumeNotifier implements Runnable {
    private final List purchases;
    private final List results;
    private final InventoryHelper listener;
    final ConsumeTask parent;

    SingleConsumeNotifier(ConsumeTask task, InventoryHelper listener, List purchases, List results) {
        this.parent = task;
        this.listener = listener;
        this.purchases = purchases;
        this.results = results;
    }

    @Override
    public void run() {
        this.listener.onSingleConsumed((Purchase)this.purchases.get(0), (IabResult)this.results.get(0));
    }
}
