/*
 * Finishes PurchaseActivity when the trial dialog's OK button is pressed.
 */
package com.pelvolio.billing;

import android.content.DialogInterface;

class PurchaseDismissListener implements DialogInterface.OnClickListener {
	final PurchaseActivity purchaseActivity;

	PurchaseDismissListener(PurchaseActivity activity) {
		purchaseActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		purchaseActivity.finish();
	}
}
