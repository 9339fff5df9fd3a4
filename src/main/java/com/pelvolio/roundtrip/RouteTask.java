/*
 * Fetches directions for the map screen's points and draws them. onPreExecute looks up the map on
 * the UI thread. fetchDirections then builds a Directions API URL from the flat latLngs array and
 * parses the response in the background, unless directions were supplied. drawDirections places
 * numbered markers, draws the overview polyline, fits the camera and stores the result on
 * mapActivity. A null or unusable result ends in an error dialog whose OK button finishes the
 * screen. The task reads and writes MapActivity's googleMap, latLngs, addresses, labels,
 * addressLabels and directions.
 */
package com.pelvolio.roundtrip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.ui.IconGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class RouteTask extends AsyncTask<Bundle, Void, Directions> {

    Context context;
    SharedPreferences preferences;
    /**
     * Directions supplied by the caller. When non-null, the network request is skipped and these
     * are drawn instead.
     */
    Directions directions;
    final MapActivity mapActivity;

    public RouteTask(MapActivity mapActivity, Context context, Directions directions) {
        this.mapActivity = mapActivity;
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.directions = directions;
    }

    protected Directions fetchDirections(Bundle... params) {

        Directions directions;


        // Without a map there is nothing to draw, so the request is skipped and null is returned,
        // which leads to the error dialog.
        if (mapActivity.googleMap != null) {

            if (this.directions != null) {
                directions = this.directions;
            }
            else {

                InputStream stream = null;
                // Latitude and longitude pairs are flattened: point k sits at indexes 2k and 2k+1,
                // with the origin at 0 and 1.
                double[] latLngs = mapActivity.latLngs;


                try {

                    // URLEncoder turns the comma into %2C. The '|' separators added below are
                    // appended unencoded.
                    String origin = URLEncoder.encode(latLngs[0] + "," + latLngs[1], "UTF-8");
                    String url = "http://maps.googleapis.com/maps/api/directions/json?" +
                            "origin=" + origin;
                    // For a round trip the origin is also the destination. Otherwise the last pair
                    // in latLngs is the destination.
                    if (mapActivity.roundTrip) {
                        url += "&destination=" + origin;
                    }
                    else {
                        url += "&destination=" + URLEncoder.encode(
                                latLngs[latLngs.length - 2] + "," + latLngs[latLngs.length - 1], "UTF-8");
                    }
                    // Round trip: every pair after the origin is a waypoint. With 8 values the
                    // loop adds the pairs at 2 and 4 with a trailing '|', then the pair at 6 goes
                    // last without one. The pair at index 2 is always read, so at least two points
                    // are needed.
                    if (mapActivity.roundTrip) {
                        url += "&waypoints=optimize:true|";
                        int i = 2;
                        for (int limit = latLngs.length - 2; i < limit; i += 2) {
                            url += URLEncoder.encode(latLngs[i] + "," + latLngs[i + 1], "UTF-8") + "|";
                        }
                        url += URLEncoder.encode(latLngs[i] + "," + latLngs[i + 1], "UTF-8");
                    }
                    else if (latLngs.length > 4)
                    {
                        // Point to point with three or more points: the middle pairs become
                        // waypoints. With 8 values the limit is 4, so the loop adds the pair at 2
                        // with a '|' and the pair at 4 is added last. The pair at 6 is already the
                        // destination.
                        url += "&waypoints=optimize:true|";
                        int i = 2;
                        for (int limit = latLngs.length - 4; i < limit; i += 2) {
                            url += URLEncoder.encode(latLngs[i] + "," + latLngs[i + 1], "UTF-8") + "|";
                        }
                        url += URLEncoder.encode(latLngs[i] + "," + latLngs[i + 1], "UTF-8");
                    }

                    url += MapActivity.buildDirectionsParams(context, preferences, false);
                    url += "&sensor=true";

                    // An IOException from opening or parsing leaves directions null, which
                    // drawDirections reports with the error dialog.
                    stream = MainActivity.openStream(url);
                    directions = Directions.parseStream(stream);
                } catch (IOException e) {
                    directions = null;
                } finally {
                    // The stream is closed whether or not parsing succeeded. A failure while
                    // closing is ignored, since the result is already set.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception e) {
                        }
                    }
                }

            }
        }
        else {
            directions = null;
        }

        return directions;
    }

    protected void drawDirections(final Directions directions) {

        // The progress dialog is dismissed before any drawing, even when the result is null.
        mapActivity.progressDialog.dismiss();

        if (mapActivity.googleMap != null) {
            mapActivity.googleMap.setMyLocationEnabled(true);

            // The map_type preference is stored as a string index into MapActivity.mapTypes.
            // The default is "0".
            int mapTypeIndex = Integer.parseInt(preferences.getString("map_type", "0"));
            // A stored index outside mapTypes throws here, and a non-numeric stored value already
            // fails in parseInt.
            mapActivity.googleMap.setMapType(MapActivity.mapTypes[mapTypeIndex]);

            IconGenerator iconFactory = new IconGenerator(context);
            // The first icon uses style 5. Because setStyle(7) runs after every makeIcon call,
            // only the first marker looks different.
            iconFactory.setStyle(5);
            // Created on first use and kept on mapActivity. Each drawn address is mapped to its
            // label, and entries build up across draws.
            if (mapActivity.addressLabels == null) {
                mapActivity.addressLabels = new HashMap<String, String>();
            }

            // Route-order markers need a first route with a non-empty waypoint order. Otherwise
            // the markers are placed in input order below.
            if (directions != null && directions.routes != null &&
                    !directions.routes.isEmpty() &&
                    directions.routes.get(0).waypointOrder != null &&
                    !directions.routes.get(0).waypointOrder.isEmpty()) {

                // add all markers in route order if possible
                int number = 1;
                List<Integer> currentWaypointOrder = directions.routes.get(0).waypointOrder;
                // A copy, so the inserts below do not change the parsed route's list.
                List<Integer> markerOrder = new ArrayList<Integer>(currentWaypointOrder);
                if (!mapActivity.roundTrip) { // point to point: the last address is the destination
                    // After the +1 shift in the loop this becomes addresses.length - 1, the last
                    // address, numbered after all waypoints.
                    markerOrder.add(mapActivity.addresses.length - 2);
                }
                markerOrder.add(0, -1); // add departure as fake waypoint for label retrieval

                // Adding one turns a waypoint index into an address index with the origin at 0.
                // Example: a round trip with 4 addresses and waypoint order [2,0,1] gives
                // [-1,2,0,1], so addresses 0, 3, 1, 2 get numbers 1 to 4.
                for (int index : markerOrder) {
                    int i = index + 1;
                    String label = mapActivity.labels[i];
                    mapActivity.addressLabels.put(mapActivity.addresses[i], label);
                    Bitmap marker = iconFactory.makeIcon("" + number);
                    iconFactory.setStyle(7);

                    // The address at index i takes its coordinates from latLngs[i*2] and
                    // latLngs[i*2+1].
                    mapActivity.googleMap.addMarker(new MarkerOptions().
                            position(new LatLng(mapActivity.latLngs[i * 2], mapActivity.latLngs[i * 2 + 1])).
                            title(label).
                            snippet(mapActivity.addresses[i]).
                            icon(BitmapDescriptorFactory.fromBitmap(marker)));
                    number++;
                }
            }
            else {
                // fall back to unoptimized ordering
                int i = 0;
                // Here i moves two places per address through latLngs, so i/2 is the address
                // index. For example, the third address reads latLngs[4] and latLngs[5] and is
                // numbered 3.
                for (String address : mapActivity.addresses) {
                    String label = mapActivity.labels[i / 2];
                    mapActivity.addressLabels.put(address, label);
                    // The original label, even if null or empty, is already stored in
                    // addressLabels. Only the marker title falls back to the number.
                    if (label == null || label.isEmpty() ) {
                        label = (i / 2 + 1) + "";
                    }
                    Bitmap marker = iconFactory.makeIcon(String.valueOf(i / 2 + 1));
                    iconFactory.setStyle(7);

                    // The two i++ expressions run left to right, reading latitude then longitude,
                    // and leave i at the next pair.
                    mapActivity.googleMap.addMarker(new MarkerOptions().
                            position(new LatLng(mapActivity.latLngs[i++], mapActivity.latLngs[i++])).
                            title(label).
                            snippet(address).
                            icon(BitmapDescriptorFactory.fromBitmap(marker)));
                }
            }
        }

        // Drawing needs a first route whose overview polyline has encoded points. Anything else,
        // including null from fetchDirections, shows the error dialog.
        if (directions != null && directions.routes != null &&
                !directions.routes.isEmpty() && directions.routes.get(0).overviewPolyline != null &&
                directions.routes.get(0).overviewPolyline.points != null) {
            Route route = directions.routes.get(0);
            String message = "";
            if (route.copyright != null) {
                mapActivity.addWarning(0, route.copyright);
                message = mapActivity.getString(R.string.copyright) + " " + route.copyright;
            }
            if (route.warnings != null) {
                if (!message.isEmpty()) message += ". ";
                message += mapActivity.getString(R.string.check_warnings);
                for (String warning : route.warnings) {
                    mapActivity.addWarning(1, warning);
                }
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            // Asks the system to rebuild the options menu now that warnings may have been added.
            mapActivity.invalidateOptionsMenu();

            // PolyUtil decodes the encoded points string into the LatLng list drawn as a purple
            // polyline.
            List<LatLng> decodedPath = PolyUtil.decode(route.overviewPolyline.points);
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(decodedPath);
            polylineOptions.color(mapActivity.getResources().getColor(android.R.color.holo_purple));
            mapActivity.googleMap.addPolyline(polylineOptions);


            // fit to route bounds
            final LatLngBounds bounds = new LatLngBounds(
                        new LatLng(route.bounds.southwest.latitude, route.bounds.southwest.longitude),
                        new LatLng(route.bounds.northeast.latitude, route.bounds.northeast.longitude)
                    );

            // Fitting bounds throws while the map has no laid-out size yet. In that case
            // BoundsCameraListener applies the same bounds on the first camera change.
            try {
                mapActivity.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
            } catch (Exception e) {
                mapActivity.googleMap.setOnCameraChangeListener(new BoundsCameraListener(this, bounds));
            }

            // Stored only after a successful draw, so mapActivity.directions is unchanged when the
            // route cannot be shown.
            mapActivity.directions = directions;
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The response status, when there is a response, is appended directly to the error
            // text.
            builder.setMessage(context.getString(R.string.error_msg) + (directions != null ? directions.status : "")).setTitle(
                    R.string.error_title).setPositiveButton(mapActivity.getString(android.R.string.ok),
                    new FinishOnClickListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * Runs on the UI thread, which the map must be looked up on, before fetchDirections.
     */
    @Override
    protected void onPreExecute() {
        mapActivity.mapFragment = ((MapFragment) ((Activity) context).getFragmentManager().findFragmentById(R.id.map));
        // If getMap returns null, fetchDirections skips the request and drawDirections ends in the
        // error dialog.
        mapActivity.googleMap = mapActivity.mapFragment.getMap();
    }

    protected Directions doInBackground(Bundle... params) {

        return fetchDirections(params);
    }

    @Override
    protected void onPostExecute(Directions directions) {

        drawDirections(directions);
    }
}
