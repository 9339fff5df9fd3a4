package com.pelvolio.billing;

import com.pelvolio.billing.purchase.IabResult;
import com.pelvolio.billing.purchase.OnPurchaseFinishedListener;

class SetupFinishedListener implements OnPurchaseFinishedListener {
	final RegistrationService service;

	SetupFinishedListener(RegistrationService service) {
		this.service = service;
	}

	@Override
	public void onPurchaseFinished(IabResult result) {
		String failMsg = null;

		if (!result.isSuccess()) {
			failMsg = "Problem setting up in-app billing: " + result;
		}

		// Have we been disposed of in the meantime? If so, quit.
		if (service.billingHelper == null) {
			// A setup error text takes precedence over the null-helper text; either way only one
			// failure is reported, and message 8 is never sent.
			if (failMsg == null) {
				failMsg = "Problem setting up in-app billing: null helper";
			}
		}

		// Are we ok?
		if (failMsg != null) {
			service.reportFailure(failMsg);
			return;
		}

		// Billing is set up; let the service continue
		service.handler.sendMessage(service.handler
				.obtainMessage(8));
	}
}
