package com.pelvolio.billing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.api.client.util.Base64;
import com.google.gson.Gson;
import com.pelvolio.billing.anuvartanam.model.AnuvartanamModel;
import com.pelvolio.billing.lavadevi.model.LavadeviModel;
import com.pelvolio.billing.meghasandeshika.model.MeghasandeshikaModel;
import com.pelvolio.billing.namodu.model.NamoduModel;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * The registration service's store: the user's trial state, the pending record, the billing
 * configuration and the licence status that the server's answers carry, the account, the device
 * checks and the registration data files.
 */
class RegistrationManager {
	private final Context context;
	private final String deviceId;
	private String email;
	private String statusMessage;
	/**
	 * This is never null: loadFromJson replaces it only with a record that parsed.
	 */
	private Record record = new Record();

	/**
	 * What the registration file holds (toJson / loadFromJson).
	 */
	private static class Record {
		/**
		 * Each part stays null until the matching server answer sets it, and hasNoRegistrationData
		 * tests all five.
		 */
		TrialState userInfo;
		TrialRecord pendingInfo;
		BillingConfig billingConfig;
		DeviceInfo deviceInfo;
		LicenseInfo licenseInfo;
		int version;
	}

	RegistrationManager(Context context) {
		this.context = context;
		// This can be null. getEncodedKey and listDataFiles then return no key and no files.
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	TrialState getUserInfo() {
		return record.userInfo;
	}

	void setUserInfo(TrialState userInfo) {
		record.userInfo = userInfo;
	}

	TrialRecord getPendingInfo() {
		return record.pendingInfo;
	}

	BillingConfig getBillingConfig() {
		return record.billingConfig;
	}

	/**
	 * The device registration answer: the device record.
	 */
	void setLicenseStatus(NamoduModel model) {
		// A null model leaves the record as it is. A model without vivaralu sets the part to null,
		// because Gson returns null for null JSON.
		if (model != null)
			record.deviceInfo = new Gson().fromJson(model.getVivaralu(), DeviceInfo.class);
	}

	/**
	 * The purchase information answer: the billing configuration.
	 */
	void setLicenseStatus(AnuvartanamModel model) {
		// Only the billing configuration is replaced; the other parts of the record keep their
		// values.
		if (model != null)
			record.billingConfig = new Gson().fromJson(model.getVivaralu(), BillingConfig.class);
	}

	/**
	 * The push registration answer: the pending record with the token and the app version.
	 */
	void setLicenseStatus(MeghasandeshikaModel model) {
		// The same null rules apply as for the device answer.
		if (model != null)
			record.pendingInfo = new Gson().fromJson(model.getVivaralu(), TrialRecord.class);
	}

	/**
	 * The purchase registration answer: the licence record.
	 */
	void setLicenseStatus(LavadeviModel model) {
		// The same null rules apply as for the device answer.
		if (model != null)
			record.licenseInfo = new Gson().fromJson(model.getVivaralu(), LicenseInfo.class);
	}

	int getVersion() {
		return record.version;
	}

	void setVersion(int version) {
		record.version = version;
	}

	/**
	 * The message set for the error state; on a device that is not supported, that it is not.
	 */
	String getStatusMessage() {
		// The unsupported-device text is used only when no message was set. A set message wins
		// even on a device that is not registered.
		if (statusMessage == null && !isRegistered())
			return context.getString(StringIds.unsupported_device);
		return statusMessage;
	}

	void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	String toJson() {
		return new Gson().toJson(record);
	}

	void loadFromJson(String json) {
		Record loaded = new Gson().fromJson(json, Record.class);
		// Gson returns null for empty input, so an empty file keeps the current record instead of
		// wiping it. Malformed JSON throws before the record is touched.
		if (loaded != null)
			record = loaded;
	}

	/**
	 * The account: the one the user chose (userEmailKey), else the device's Google account.
	 */
	void findGoogleAccount() {
		// A stored choice wins over the device's accounts.
		email = RegistrationHelper.getPreferences(context).getString(RegistrationHelper.userEmailKey, null);
		if (email == null) {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			// When the device has several Google accounts, the first one listed is used.
			if (accounts.length > 0)
				email = accounts[0].name;
		}
	}

	String getEmail() {
		return email;
	}

	/**
	 * The key the server knows this device by.
	 */
	String getAppKey() {
		return deviceId;
	}

	/**
	 * The app key in a form fit for file names; null without a key.
	 */
	String getEncodedKey() {
		if (deviceId == null)
			return null;
		// This is URL-safe base64 without padding, so the name holds no '/' that would split a
		// file path.
		return Base64.encodeBase64URLSafeString(deviceId.getBytes());
	}

	String getDeviceSummary() {
		String device = "Device: " + Build.MANUFACTURER + " " + Build.MODEL;
		return (email != null) ? "Account: " + email + ", " + device : device;
	}

	byte[] getSignatureBytes() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures != null && info.signatures.length > 0)
				return info.signatures[0].toByteArray();
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The caller gets an empty array rather than null when the package or its signatures can't
		// be read.
		return new byte[0];
	}

	NamoduModel buildRegistrationRequest() {
		NamoduModel request = new NamoduModel();
		request.setSanjnya(getAppKey());
		request.setVivaralu(new Gson().toJson(RegistrationHelper.readDeviceInfo(context), DeviceInfo.class));
		return request;
	}

	/**
	 * True while the device may be registered: the server has not refused it, it is no emulator
	 * and it has a valid device id.
	 */
	boolean isRegistered() {
		// The default is true, so a device counts as supported until markUnsupported stores false.
		if (!RegistrationHelper.getPreferences(context).getBoolean(RegistrationUtil.isSupportedDevice, true))
			return false;
		if (SecurityUtils.isEmulator(Build.PRODUCT, Build.BRAND, Build.MODEL))
			return false;
		// An id in either format passes.
		return SecurityUtils.isValidImei(deviceId) || SecurityUtils.isValidDeviceId(deviceId);
	}

	void markUnsupported() {
		// commit() puts the flag on disk before this method returns.
		RegistrationHelper.getPreferences(context).edit().putBoolean(RegistrationUtil.isSupportedDevice, false).commit();
	}

	File getDataDir() {
		return context.getFilesDir();
	}

	/**
	 * Names of the data files that start with prefix and end with suffix; none without a prefix.
	 */
	String[] listDataFiles(final String prefix, final String suffix) {
		if (prefix == null)
			return new String[0];
		String[] names = getDataDir().list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith(prefix) && name.endsWith(suffix);
			}
		});
		// File.list returns null when the directory can't be read.
		if (names == null)
			return new String[0];
		// The names are sorted so callers always see them in the same order.
		Arrays.sort(names);
		return names;
	}

	void deleteDataFiles() {
		// An empty suffix matches every file that starts with the key. Without a key, nothing is
		// deleted.
		for (String name : listDataFiles(getEncodedKey(), "")) {
			new File(getDataDir(), name).delete();
		}
	}

	boolean hasNoRegistrationData() {
		return record.userInfo == null && record.pendingInfo == null && record.billingConfig == null
				&& record.deviceInfo == null && record.licenseInfo == null;
	}
}
