/*
 * Finishes PurchaseActivity when a dialog using this listener is cancelled.
 */
package com.pelvolio.billing;

import android.content.DialogInterface;

class PurchaseCancelListener implements DialogInterface.OnCancelListener {
	final PurchaseActivity purchaseActivity;

	PurchaseCancelListener(PurchaseActivity activity) {
		purchaseActivity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		purchaseActivity.finish();
	}
}
