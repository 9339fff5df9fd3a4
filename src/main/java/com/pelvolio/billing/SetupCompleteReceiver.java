package com.pelvolio.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

class SetupCompleteReceiver extends ServiceReceiverBase {
	SetupCompleteReceiver(RegistrationService service) {
		super(service);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts arriving without connectivity are ignored; the receiver stays registered
		// until one arrives with the network up.
		if (service.isNetworkConnected()) {

			// Unregister for connectivity changes
			service.unregisterReceiver(this);

			// Connectivity is available again; let the service continue
			Message msg = service.handler.obtainMessage(14);
			service.handler.sendMessage(msg);

		}
	}
}
