/*
 * Callback handed consumed purchases with their results, matched by list position.
 */
package com.pelvolio.billing.purchase;

import java.util.List;

public interface OnListConsumeListener {
    void onListConsumed(List<Purchase> purchases, List<IabResult> results);
}
