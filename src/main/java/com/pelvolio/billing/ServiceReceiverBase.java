package com.pelvolio.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the service for subclasses; on its own it ignores every broadcast.
 */
class ServiceReceiverBase extends BroadcastReceiver {
	final RegistrationService service;

	/**
	 * Base receiver class bound to the registration service
	 * 
	 * @param service
	 */
	ServiceReceiverBase(RegistrationService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Do nothing. Subclasses override this behavior
	}
}
