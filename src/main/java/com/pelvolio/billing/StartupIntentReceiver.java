package com.pelvolio.billing;

import android.content.Context;
import android.content.Intent;

public class StartupIntentReceiver extends android.content.BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent intent2 = new Intent(context, RegistrationService.class);
		if (intent.getAction() != null) {
			intent2.setAction(intent.getAction());
		}
		context.startService(intent2);
	}
}
