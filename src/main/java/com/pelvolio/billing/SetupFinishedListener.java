package com.pelvolio.billing;

import com.pelvolio.billing.iab.BillingResult;
import com.pelvolio.billing.iab.SetupFinishedCallback;

class SetupFinishedListener implements SetupFinishedCallback {
	final RegistrationService service;

	SetupFinishedListener(RegistrationService service) {
		this.service = service;
	}

	@Override
	public void onSetupFinished(BillingResult result) {
		String failMsg = null;

		if (!result.isSuccess()) {
			failMsg = "Problem setting up in-app billing: " + result;
		}

		// Have we been disposed of in the meantime? If so, quit.
		if (service.billingHelper == null) {
			if (failMsg == null) {
				failMsg = "Problem setting up in-app billing: null helper";
			}
		}

		// Are we ok?
		if (failMsg != null) {
			RegistrationService.reportFailure(service, failMsg);
			return;
		}

		// Billing is set up; let the service continue
		service.handler.sendMessage(service.handler
				.obtainMessage(8));
	}
}
