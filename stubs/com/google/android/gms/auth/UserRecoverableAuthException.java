// Stand-in for Google Play services' com.google.android.gms.auth.UserRecoverableAuthException, which
// google-api-client-android's GoogleAccountCredential catches (part of the sign-in stand-in).
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
