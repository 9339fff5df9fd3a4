// Stand-in for Google Play services' sign-in failure com.google.android.gms.auth.GoogleAuthException,
// which google-api-client-android's GoogleAccountCredential catches (part of the sign-in stand-in).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
	public GoogleAuthException(String message) {
		super(message);
	}
}
