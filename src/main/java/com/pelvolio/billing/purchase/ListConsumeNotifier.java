/*
 * Runnable that ConsumeTask posts to its handler; it hands the whole purchase list and the
 * matching result list, index by index, to an OnListConsumeListener on the handler's thread.
 */
package com.pelvolio.billing.purchase;

import java.util.List;

/**
 * This class is used to notify listener of consumption list result
 */
class ListConsumeNotifier implements Runnable{

    private final List purchases;
    private final List results;
    private final OnListConsumeListener listener;
    final ConsumeTask parent;

    ListConsumeNotifier(ConsumeTask task, OnListConsumeListener listener, List purchases, List results) {
        this.parent = task;
        this.listener = listener;
        this.purchases = purchases;
        this.results = results;
    }

    @Override
    public void run() {
        this.listener.onListConsumed(this.purchases, this.results);
    }
}
