package com.pelvolio.billing;

import android.os.Message;
import android.util.Log;

import com.pelvolio.billing.iab.BillingResult;
import com.pelvolio.billing.iab.InventoryHelper;
import com.pelvolio.billing.iab.Purchase;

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
	public void onConsumeFinished(Purchase purchase, BillingResult result) {
		if (service.billingHelper == null) {
			RegistrationService.reportFailure(service, "null helper");
			return;
		}

		if (!result.isSuccess()) {
			Log.e("RegistrationSvc", "error while consuming");
		}

		// Send message to re-dispatch changes
		Message msg = service.handler.obtainMessage(10, result.getMessage());
		msg.arg1 = result.isSuccess() ? 0 : 11;

		service.handler.sendMessage(msg);

	}
}
