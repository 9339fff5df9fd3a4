/*
 * Reads and writes the default shared preferences for the chosen e-mail and EULA acceptance, and
 * declares the key for the registration status. It builds intents for the intro screen, the
 * licence screen and the registration service, and gathers platform device fields into a
 * DeviceInfo, which buildDeviceReport turns into one labelled line per field.
 */
package com.pelvolio.billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Preferences and intents shared by the licence gate, the registration screens and the service.
 */
public class RegistrationHelper {
	public static final String userEmailKey = "userEmail";
	public static final String regStatusKey = "regStatus";
	static final String eulaAcceptedKey = "eulaAccepted";

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean isEulaAccepted(Context context) {
		return getPreferences(context).getBoolean(eulaAcceptedKey, false);
	}

	public static void setEulaAccepted(Context context, boolean accepted) {
		// commit() writes synchronously, so a check made right after sees the new value.
		getPreferences(context).edit().putBoolean(eulaAcceptedKey, accepted).commit();
	}

	public static Intent newIntroIntent(Context context) {
		return new Intent(context, IntroActivity.class);
	}

	public static Intent newRegisterIntent(Context context) {
		return new Intent(context, LicenseActivity.class);
	}

	/**
	 * Binds the service's default binder (no ACTION_BIND_SVC_INT action).
	 */
	public static Intent newBindIntent(Context context) {
		return new Intent(context, RegistrationService.class);
	}

	/**
	 * The device fields of DeviceInfo, read from the platform.
	 */
	public static DeviceInfo readDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();
		info.setAndroidSankhya(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		info.setOsVersion(Build.VERSION.RELEASE);
		info.setParikaraDharaSankhya(Build.DEVICE);
		info.setParikaraSankhya(Build.MODEL);
		info.setSamanu(Build.MANUFACTURER);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Diagonal in inches from each side's pixels over its dots per inch: 1080 px at 400 dpi is
		// 2.7 in, 1920 px at 400 dpi is 4.8 in, and hypot gives about 5.51 in.
		info.setTeraKolata(Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi));
		info.setTeraSpashtata(metrics.widthPixels + "x" + metrics.heightPixels);
		// An empty string, not null, when the user has chosen no account.
		info.setUpayogi(getPreferences(context).getString(userEmailKey, ""));
		info.setVelimudra(Build.FINGERPRINT);
		return info;
	}

	/**
	 * A text with the device fields, for the feedback mail.
	 */
	public static String buildDeviceReport(Context context) {
		// Reads the platform and preferences afresh on each call, so the report shows the current
		// account choice.
		DeviceInfo info = readDeviceInfo(context);
		StringBuilder sb = new StringBuilder();
		sb.append("Android ID: ").append(info.getAndroidSankhya()).append('\n');
		sb.append("OS version: ").append(info.getOsVersion()).append('\n');
		sb.append("Device: ").append(info.getParikaraDharaSankhya()).append('\n');
		sb.append("Model: ").append(info.getParikaraSankhya()).append('\n');
		sb.append("Manufacturer: ").append(info.getSamanu()).append('\n');
		// Locale.US keeps a dot as the decimal sign in any device locale; 5.507 prints as 5.5.
		sb.append("Screen size: ").append(String.format(java.util.Locale.US, "%.1f", info.getTeraKolata())).append('\n');
		sb.append("Screen resolution: ").append(info.getTeraSpashtata()).append('\n');
		sb.append("User: ").append(info.getUpayogi()).append('\n');
		sb.append("Build: ").append(info.getVelimudra()).append('\n');
		return sb.toString();
	}
}
