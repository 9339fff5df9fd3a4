// Stand-in for Google Maps for Android's com.google.android.gms.maps.model.CameraPosition: only
// handed to GoogleMap.OnCameraChangeListener.
package com.google.android.gms.maps.model;

public final class CameraPosition {
}
