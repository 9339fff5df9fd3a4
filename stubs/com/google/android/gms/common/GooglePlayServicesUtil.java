// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (Play
// services can't be had here): a plain host stand-in that reports the services as available so the
// app's code runs; it grants nothing.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		// Always false; Play services accepts codes like SERVICE_MISSING.
		return false;
	}

	/** Not reached: the stand-in reports no error the user could recover from. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return null;
	}

	/** No Play services licence text is shipped with the stand-in. */
	public static String getOpenSourceSoftwareLicenseInfo(Context context) {
		return "";
	}
}
