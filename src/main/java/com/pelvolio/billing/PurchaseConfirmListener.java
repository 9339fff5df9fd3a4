/*
 * Launches the purchase flow for the activity's productId with request code 12321. The service's
 * device key is passed as the last argument, and isPurchased compares a purchase's developer
 * payload against that same key. Any exception, including one from an unset helper or service, is
 * shown through showError.
 */
package com.pelvolio.billing;

import android.content.DialogInterface;

class PurchaseConfirmListener implements DialogInterface.OnClickListener {
	final PurchaseActivity purchaseActivity;
	
	PurchaseConfirmListener(PurchaseActivity activity) {
		purchaseActivity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		try {
			String accountName = purchaseActivity.billingService.getDeviceKey();
			com.pelvolio.billing.purchase.PurchaseListener purchaseListener = purchaseActivity.purchaseListener;
			purchaseActivity.purchaseHelper.launchPurchaseFlow(purchaseActivity.activity, purchaseActivity.productId, 12321, purchaseListener, accountName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			purchaseActivity.showError(e.getMessage());
		}
	}
}
