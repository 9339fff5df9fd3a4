package com.pelvolio.roundtrip;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Travel mode, avoid options, alternatives and map type, as MapActivity.buildDirectionsParams and
 * RouteTask read them from the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * The activity-level preference call is deprecated, and its warning is suppressed only here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
