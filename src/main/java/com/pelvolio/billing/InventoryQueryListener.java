package com.pelvolio.billing;

import android.os.Message;

import com.pelvolio.billing.purchase.IabResult;
import com.pelvolio.billing.purchase.Inventory;
import com.pelvolio.billing.purchase.InventoryListener;
import com.pelvolio.billing.purchase.Purchase;

class InventoryQueryListener implements InventoryListener {
	final RegistrationService service;

	InventoryQueryListener(RegistrationService service) {
		this.service = service;
	}

	/**
	 * Reviews the current availability of subscriptions.
	 * 
	 * @param result
	 * @param inventory
	 */
	@Override
	public void onInventoryLoaded(IabResult result,
			Inventory inventory) {
		// Have we been disposed of in the meantime? If so, quit.
		if (service.billingHelper == null) {
			service.reportFailure("No helper");
			return;
		}

		// Is it a failure?
		if (result.isFailure()) {
			service.reportFailure("Failed to query inventory: " + result);
			return;
		}

		// Look up the purchase of the configured subscription
		Purchase currPurchase = inventory.getPurchase(service.regStore
				.getBillingConfig().getSaruku());

		// Check if payload matches and if user has already purchased
		// the subscription
		if (currPurchase != null && service.matchesPayload(currPurchase)
				&& currPurchase.getPurchaseState() == 0) {
			// Send the purchase on so the order can be verified
			Message msg = service.handler.obtainMessage(9, currPurchase);
			// Message 9 makes the handler pass this purchase to dispatchResponse.
			service.handler.sendMessage(msg);

		} else {
			String alertMsg;
			Message msg;

			if (currPurchase == null) {
				// No purchase found
				msg = service.handler
						.obtainMessage(10, result.getMessage());
				// With arg1 0, handler case 10 calls refreshRegistration(true) and reruns the
				// state machine, just as after a successful consume.
				msg.arg1 = 0;

			} else if (currPurchase.getPurchaseState() != 0) {
				// Purchase was refunded, canceled, etc.
				msg = service.handler
						.obtainMessage(12);

			} else {
				// The purchase belongs to another payload. Alert.
				alertMsg = service.getString(StringIds.consume_other_devices);
				// The user is alerted first; the flow then goes on exactly as in the no-purchase
				// case.
				service.showNotification(
						service.getString(StringIds.error), alertMsg, 0,
						android.R.drawable.stat_notify_error, 3);

				msg = service.handler
						.obtainMessage(10, result.getMessage());
				msg.arg1 = 0;
			}

			// Every branch assigns msg, so exactly one message goes out whichever case applied.
			service.handler.sendMessage(msg);

		}
	}
}
