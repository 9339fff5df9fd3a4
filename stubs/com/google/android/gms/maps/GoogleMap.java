// Stand-in for Google Maps for Android's com.google.android.gms.maps.GoogleMap (a renderer that
// can't be had here): draws nothing, keeps what the app sets so a test can look at it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	public CameraUpdate camera;
	public int mapType = 1;

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	/**
	 * Dropped, never called; Maps calls it as the camera moves.
	 */
	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
	}
}
