/*
 * Opens driving directions for one route leg in the external maps app when its row is tapped. It
 * builds a URL from the leg's start and end addresses plus MapActivity's preference-based
 * parameters.
 */
package com.pelvolio.roundtrip;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class OpenInMapsListener implements View.OnClickListener {
	final RouteAdapter adapter;
	private final Leg leg;

	OpenInMapsListener(RouteAdapter adapter, Leg leg) {
		this.adapter = adapter;
		this.leg = leg;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// Both addresses are URL-encoded because they are placed directly into query
			// parameters.
			String from = URLEncoder.encode(leg.startAddress, "UTF-8");
			String to = URLEncoder.encode(leg.endAddress, "UTF-8");
			String url = "http://maps.google.com/maps?";
			url += "saddr=" + from + "&";
			url += "daddr=" + to;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(adapter.activity);
			// Extra direction options are derived from the default shared preferences of the
			// adapter's activity.
			url += MapActivity.buildDirectionsParams(adapter.activity, prefs, true);
			url += "&sensor=true";
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// An explicit component is named, so the intent goes to that maps activity rather than
			// to a chooser.
			intent.setClassName("com.google.android.apps.maps",
			  "com.google.android.maps.MapsActivity");
			adapter.activity.startActivity(intent);
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
	}
}
