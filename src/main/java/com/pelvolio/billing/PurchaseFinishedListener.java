/*
 * Handles an inventory query result. It shows the iab error if the helper is gone or the query
 * failed. An owned purchase of the activity's product that isPurchased accepts and that is in
 * state 0 becomes productItem and posts message 3 for registration; any other outcome posts
 * message 1, which shows the trial dialog.
 */
package com.pelvolio.billing;

import com.pelvolio.billing.purchase.IabResult;
import com.pelvolio.billing.purchase.Inventory;
import com.pelvolio.billing.purchase.InventoryListener;
import com.pelvolio.billing.purchase.Purchase;

class PurchaseFinishedListener implements InventoryListener {
	final PurchaseActivity activity;
	
	PurchaseFinishedListener(PurchaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onInventoryLoaded(IabResult result,
			Inventory inv) {
		if (activity.purchaseHelper == null){
			activity.showError(activity.getString(StringIds.iab_error));
			return;
		}
		
		// Is it a failure?
		if (result.isFailure()) {
			activity.showError(activity.getString(StringIds.iab_error) + ":" +result);
			return;
		}
		
		// A null purchase falls through to message 1, together with purchases that fail
		// verification or have a nonzero state.
		Purchase purchase = inv.getPurchase(activity.productId);
		if(purchase != null && activity.isPurchased(purchase) && purchase.getPurchaseState() == 0){
			activity.productItem = purchase;
			activity.handler.sendMessage(activity.handler.obtainMessage(3));
			return;
		}else{
			activity.handler.sendMessage(activity.handler.obtainMessage(1));
		}
	}

}
