package com.pelvolio.billing.purchase;

import android.os.Handler;

/**
 * Queries the inventory off the caller's thread, then posts the result to the listener on the given
 * handler.
 */
class InventoryTask implements Runnable {
    final IabHelper helper;

    private final InventoryListener listener;
    private final Handler handler;

    InventoryTask(IabHelper helper, InventoryListener listener, Handler handler) {
        this.helper = helper;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Starts as success. Only an IabException replaces it, and in that case inventory stays
        // null.
        IabResult result = new IabResult(IabHelper.OK, "Inventory loaded.");
        Inventory inventory = null;
        try {
            inventory = this.helper.queryInventory(true, null);
        } catch (IabException e) {
            result = e.getResult();
        }

        // As in ConsumeTask: the async flag is cleared first, and the listener is skipped once the
        // helper is disposed.
        this.helper.flagEndAsync();
        if(!this.helper.disposed && this.listener != null) {
            final IabResult finalResult = result;
            final Inventory finalInventory = inventory;
            // The listener runs on the handler's thread, not on the thread that ran the query.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    InventoryTask.this.listener.onInventoryLoaded(finalResult, finalInventory);
                }
            });
        }
    }
}
