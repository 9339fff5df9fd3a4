package com.pelvolio.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

class SetupCompleteReceiver extends ServiceReceiverBase {
	final RegistrationService service2;

	SetupCompleteReceiver(RegistrationService service) {
		super(service);
		service2 = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (service2.isNetworkConnected()) {

			// Unregister for connectivity changes
			service2.unregisterReceiver(this);

			// Connectivity is available again; let the service continue
			Message msg = service2.handler.obtainMessage(14);
			service2.handler.sendMessage(msg);

		}
	}
}
