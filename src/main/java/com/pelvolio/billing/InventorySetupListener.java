/*
 * Reacts to an IabResult. A success while the purchase helper still exists posts message 2, whose
 * handler case queries the inventory; a failure shows the iab error with the result text appended
 * after a colon.
 */
package com.pelvolio.billing;

import com.pelvolio.billing.purchase.IabResult;
import com.pelvolio.billing.purchase.OnPurchaseFinishedListener;

class InventorySetupListener implements OnPurchaseFinishedListener {
	final PurchaseActivity activity;

	InventorySetupListener(PurchaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(IabResult result) {
		if (!result.isSuccess()) {
			activity.showError(activity.getString(StringIds.iab_error) + ":"
					+ result);
			return;
		} else {
			if (activity.purchaseHelper == null) {
				activity.showError(activity.getString(StringIds.iab_error));
				return;
			} else {
				activity.handler
						.sendMessage(activity.handler
								.obtainMessage(2));
				return;
			}
		}
	}
}
