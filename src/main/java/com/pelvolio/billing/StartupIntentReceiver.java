/*
 * Forwards every broadcast it receives to RegistrationService as a startService call. The action
 * is copied when one is present, so the service can see which broadcast woke it.
 */
package com.pelvolio.billing;

import android.content.Context;
import android.content.Intent;

public class StartupIntentReceiver extends android.content.BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, RegistrationService.class);
		if (intent.getAction() != null) {
			serviceIntent.setAction(intent.getAction());
		}
		context.startService(serviceIntent);
	}
}
