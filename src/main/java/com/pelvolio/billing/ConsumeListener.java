/*
 * Receives the outcome of consuming a single purchase and forwards it to the service's handler as
 * message 10, with arg1 set to 0 on success and 11 on failure.
 */
package com.pelvolio.billing;

import android.os.Message;
import android.util.Log;

import com.pelvolio.billing.purchase.IabResult;
import com.pelvolio.billing.purchase.InventoryHelper;
import com.pelvolio.billing.purchase.Purchase;

class ConsumeListener implements InventoryHelper {
	final RegistrationService service;

	/**
	 * Handles the result of inventory consume call
	 * 
	 * @param service
	 */
	ConsumeListener(RegistrationService service) {
		this.service = service;
	}

	@Override
	public void onSingleConsumed(Purchase purchase, IabResult result) {
		// A missing billing helper is reported as a failure and ends the callback, so no message
		// reaches the handler.
		if (service.billingHelper == null) {
			service.reportFailure("null helper");
			return;
		}

		if (!result.isSuccess()) {
			Log.e("RegistrationSvc", "error while consuming");
		}

		// Send message to re-dispatch changes
		Message msg = service.handler.obtainMessage(10, result.getMessage());
		// ServiceHandler acts on message 10 only when arg1 is 0, so a failed consume is logged but
		// changes no state.
		msg.arg1 = result.isSuccess() ? 0 : 11;

		service.handler.sendMessage(msg);

	}
}
