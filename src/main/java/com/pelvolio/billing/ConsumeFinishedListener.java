/*
 * Receives the result of consuming the purchased item. On success it posts message 7, whose case
 * marks the registration done and shows the order dialog; a failed consume or a missing purchase
 * helper shows an error dialog instead.
 */
package com.pelvolio.billing;

import com.pelvolio.billing.purchase.IabResult;
import com.pelvolio.billing.purchase.InventoryHelper;
import com.pelvolio.billing.purchase.Purchase;

class ConsumeFinishedListener implements InventoryHelper {
	final PurchaseActivity activity;
	
	ConsumeFinishedListener(PurchaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSingleConsumed(Purchase info, IabResult result) {
		if (activity.purchaseHelper == null) {
			activity.showError(activity.getString(StringIds.iab_error));
			return;
		}

		if (result.isSuccess()) {
			activity.handler
					.sendMessage(activity.handler
							.obtainMessage(7));
		} else {
			activity.showError(activity.getString(StringIds.consume_error));
		}
	}
}
