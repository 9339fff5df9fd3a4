/*
 * Relays callbacks from the registration service onto the purchase activity's handler as numbered
 * messages, so the work runs in the handler's cases rather than inside the callback. State changes
 * post message 0, product details post message 6 or 4, restore results post message 5, and the
 * other callbacks ignore their bundle.
 */
package com.pelvolio.billing;

import android.os.Bundle;

class BillingCallbackHandler extends RegistrationServiceCallbackStub{
	final PurchaseActivity activity;
	
	BillingCallbackHandler(PurchaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStateChanged(Bundle bundle) {
		// only the first state change is handled
		if(!activity.bound){
			// Setting bound makes every later state change a no-op until handler case 8 clears the
			// flag before asking the service to clear the registration.
			activity.bound = true;
			activity.handler.sendMessage(activity.handler.obtainMessage(0, bundle));
		}	
	}

	@Override
	public void onError(Bundle bundle) {
		
	}

	@Override
	public void onProductDetails(Bundle bundle) {

		String orderId = null;
		if (bundle != null) {
			orderId = bundle.getString("orderId");
		} else {
			return;
		}

		// A null order id counts as a mismatch, so the bundle's errorMessage is shown in the
		// closing dialog that case 4 builds.
		if (orderId != null && orderId.equals(activity.productItem.getOrderId())) {			
			activity.handler.sendMessage(activity.handler.obtainMessage(6));
			
		} else {
			activity.handler
					.sendMessage(activity.handler
							.obtainMessage(
									4,
									bundle.getString("errorMessage")));
		}
	}

	@Override
	public void onPurchaseStarted(Bundle bundle) {
		
	}

	@Override
	public void onTrialExpired(Bundle bundle) {
		
	}

	@Override
	public void onRestore(Bundle bundle) {
		
		activity.handler.sendMessage(activity.handler.obtainMessage(
				5, bundle));		
	}

	@Override
	public void onInventory(Bundle bundle) {
		
	}

}
