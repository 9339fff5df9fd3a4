// Stand-in for Google Maps for Android's com.google.android.gms.maps.CameraUpdate: holds the
// bounds the app asked the camera to fit.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	public final LatLngBounds bounds;

	CameraUpdate(LatLngBounds bounds) {
		this.bounds = bounds;
	}
}
