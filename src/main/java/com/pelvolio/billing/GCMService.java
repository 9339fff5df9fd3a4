package com.pelvolio.billing;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Receives the push messages that GCMBroadcastReceiver hands on and passes each server message
 * (its extras carry GCMMessage) to RegistrationService as ACTION_GCM_MSG.
 */
public class GCMService extends IntentService {

	public GCMService() {
		super("GCMService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);

		// Only data messages that carry extras are passed on. Send errors, deleted-message notices
		// and empty intents are dropped here.
		if (extras != null && !extras.isEmpty()
				&& GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			Intent serviceIntent = new Intent(this, RegistrationService.class);
			serviceIntent.setAction("com.pelvolio.billing.ACTION_GCM_MSG");
			serviceIntent.putExtras(extras);
			startService(serviceIntent);
		}

		// This runs on every path, including dropped messages, so the wake lock taken for this
		// intent is always released.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}
}
