/*
 * Collects static helpers for registration: three string keys, classifiers for integer state
 * codes, and a builder for a Google account credential.
 */
package com.pelvolio.billing;

import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

public class RegistrationUtil {
	public static String userAcceptance;
	public static String isSupportedDevice;
	public static String regSaveError;
	
	static {
		userAcceptance = "userAcceptence";
		isSupportedDevice = "IsSupportedDevice";
		regSaveError = "regSaveErr";
	}

	/**
	 * State codes 1 and 2 count as pending, 4 and 15 as unregistered, and 3 and 16 as licensed.
	 * Any other code matches none of the three checks.
	 */
	public static boolean isPendingState(int state) {
		return ((state == 1) || (state == 2)) ? true : false;
	}
	
	public static boolean isUnregisteredState(int state) {
		return ((state == 4) || (state == 15)) ? true : false;
	}
	
	public static boolean isLicensedState(int state) {
		return ((state == 3) || (state == 16)) ? true : false;
	}
	
	/**
	 * The audience is a fixed prefix followed by a value from SecurityUtils.decodeXor. This
	 * class's simple name is passed as its second argument, so renaming the class changes that
	 * argument.
	 */
	public static GoogleAccountCredential getCredential(Context context) {
		String id = RegistrationUtil.class.getSimpleName();
		return GoogleAccountCredential.usingAudience(context, "server:client_id:" + SecurityUtils.decodeXor("", id));
	}
}
