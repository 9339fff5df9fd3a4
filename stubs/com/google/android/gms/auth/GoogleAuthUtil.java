// Stand-in for Google Play services' sign-in service com.google.android.gms.auth.GoogleAuthUtil, as
// google-api-client-android's GoogleAccountCredential calls it. A plain host stand-in: there is no
// sign-in here, so no token is ever issued and every request for one fails.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		throw new GoogleAuthException("Sign-in is not available");
	}

	/**
	 * Empty; Play services invalidates the token.
	 */
	public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
	}
}
