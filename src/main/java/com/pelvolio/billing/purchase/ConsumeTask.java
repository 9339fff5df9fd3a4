/*
 * Consumes a list of purchases one at a time through the helper, on whichever thread runs this
 * task, and collects one IabResult per purchase in the same order. Once every purchase has been
 * tried, it ends the helper's asynchronous operation. Then, unless the helper was disposed, it
 * posts SingleConsumeNotifier and ListConsumeNotifier runnables to the handler, so the listeners
 * hear the outcome on the handler's thread.
 */
package com.pelvolio.billing.purchase;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Consumes each purchase in turn, then posts the results to the listeners on the given handler.
 */
class ConsumeTask implements Runnable {
    final IabHelper helper;

    private final List purchases;
    private final InventoryHelper singleListener;
    private final OnListConsumeListener listListener;
    private final Handler handler;

    ConsumeTask(IabHelper helper, List purchases, InventoryHelper singleListener, Handler handler, OnListConsumeListener listListener) {
        this.helper = helper;
        this.purchases = purchases;
        this.singleListener = singleListener;
        this.handler = handler;
        this.listListener = listListener;
    }

    @Override
    public void run() {
        ArrayList results = new ArrayList();
        // A failed consume is recorded as the exception's result and the loop goes on, so results
        // stays index-aligned with purchases.
        for(Object oPurchase : this.purchases) {
            Purchase purchase = (Purchase) oPurchase;
            try {
                this.helper.consume(purchase);
                results.add(new IabResult(IabHelper.OK, "Successful consume of sku " + purchase.getSku()));
            } catch (IabException e) {
                results.add(e.getResult());
            }
        }

        this.helper.flagEndAsync();
        if(!this.helper.disposed && this.singleListener != null) {
            this.handler.post(new SingleConsumeNotifier(this,this.singleListener, this.purchases, results));
        }

        if(!this.helper.disposed && this.listListener != null) {
            this.handler.post(new ListConsumeNotifier(this,this.listListener, this.purchases, results));
        }

    }

}
