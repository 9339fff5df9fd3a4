package com.pelvolio.billing;

import android.widget.Toast;

/**
 * Shows each result of the registration service as a toast.
 */
class ToastingResultListener extends RegistrationCallbackStub {
	final LicenseServiceBinder binder;

	ToastingResultListener(LicenseServiceBinder binder) {
		this.binder = binder;
	}

	@Override
	public void onResult(boolean state, final String response) {
		// Some states have no message to show.
		if (response == null) {
			return;
		}
		// Service callbacks arrive off the UI thread.
		binder.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// binder.activity is read when the Runnable runs, not when the result arrived.
				Toast.makeText(binder.activity, response, Toast.LENGTH_LONG).show();
			}
		});
	}
}
