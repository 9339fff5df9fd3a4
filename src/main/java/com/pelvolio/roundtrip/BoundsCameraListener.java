/*
 * Camera listener that fits the map to a fixed bounds box, with 10 pixels of padding, on the first
 * camera change and then unregisters itself. RouteTask installs it when fitting the camera
 * directly fails.
 */
package com.pelvolio.roundtrip;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

class BoundsCameraListener implements GoogleMap.OnCameraChangeListener {

    final RouteTask task;
    /**
     * Southwest and northeast corners of the route that the camera is fitted to. Set once at
     * construction.
     */
    private final LatLngBounds bounds;

    BoundsCameraListener(RouteTask task, LatLngBounds bounds) {
        this.task = task;
        this.bounds = bounds;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Move camera.
        task.mapActivity.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
        // Remove listener to prevent position reset on camera move.
        task.mapActivity.googleMap.setOnCameraChangeListener(null);
    }
}
