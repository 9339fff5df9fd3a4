/*
 * Checks the result of the purchase flow before handing the purchase to registration. The helper
 * must still exist, the result must succeed, the purchase state must be 0 and isPurchased must
 * accept it; each failed check shows its own error and stops. A passing purchase opens a progress
 * dialog, and it becomes productItem and posts message 3 only when its SKU equals productId.
 */
package com.pelvolio.billing;

import android.app.ProgressDialog;

import com.pelvolio.billing.purchase.IabResult;
import com.pelvolio.billing.purchase.Purchase;
import com.pelvolio.billing.purchase.PurchaseListener;

class PurchaseFlowListener implements PurchaseListener {
	final PurchaseActivity activity;
	
	PurchaseFlowListener(PurchaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPurchase(IabResult result,
			Purchase info) {
		if (activity.purchaseHelper == null){
			activity.showError(activity.getString(StringIds.iab_error));
			return;
		}
		
		if (result.isFailure()) {
			activity.showError(activity.getString(StringIds.iab_error) + ":" +result);
			return;
		}
		
		if(info.getPurchaseState() != 0){
			activity.showError(activity.getString(StringIds.iab_error));
			return;
		}
		
		if (!activity.isPurchased(info)) {
			activity.showError(activity.getString(StringIds.purchase_auth_failed));
			return;
		}
		
		activity.progressDialog = ProgressDialog.show(activity.activity,
				activity.getString(StringIds.thanks), activity
						.getString(StringIds.processing));

		if(info.getSku().equals(activity.productId)){
			activity.productItem = info;
			activity.handler.sendMessage(activity.handler.obtainMessage(3));
			return;
		}else{
			activity.showError(activity.getString(StringIds.sku_mismatch));
			return;
		}
	}
}
