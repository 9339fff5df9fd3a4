/*
 * Plain stand-in for Google Play services' push messaging client
 * (com.google.android.gms.gcm.GoogleCloudMessaging). Push messaging is a Google host reached through
 * Play services, which this build does not have: register() finds no push service and fails the way
 * the client reports an absent service, and getMessageType() reads the type that a delivered message
 * intent carries. Only the members RegistrationService and GCMService call.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
	/** Type of a message sent by the app's server. */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static final String EXTRA_MESSAGE_TYPE = "message_type";

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		// A new object each call; Play services returns one shared instance.
		return new GoogleCloudMessaging();
	}

	/**
	 * Registers the app with the push service for the given senders. There is no push service
	 * here, so no registration id is ever handed out.
	 */
	public String register(String... senderIds) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}

	/**
	 * The type of a received message intent; an intent without a type is a plain message.
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return (type != null) ? type : MESSAGE_TYPE_MESSAGE;
	}
}
