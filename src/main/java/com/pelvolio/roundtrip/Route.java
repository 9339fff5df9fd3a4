/*
 * One route from a directions JSON response, read key by key from a streaming JsonReader. parse
 * consumes exactly one object. It hands bounds, the polyline and each leg to their own parsers,
 * and skips unknown keys so the reader stays aligned. The list fields stay null unless their JSON
 * array has at least one element.
 */
package com.pelvolio.roundtrip;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Route {

    String summary;
    String copyright;
    List<String> warnings;
    RouteBounds bounds;
    EncodedPolyline overviewPolyline;
    List<Leg> legs;
    /**
     * Visit order of the request's intermediate waypoints as zero-based indexes; RouteTask shifts
     * each by one to reach its address arrays.
     */
    List<Integer> waypointOrder;

    public static Route parse(JsonReader reader) throws IOException {

        Route route = new Route();

        reader.beginObject();
        while (reader.hasNext()) {

            String name = reader.nextName();
            if (name.equals("copyrights")) {
                route.copyright = reader.nextString();
            } else if (name.equals("warnings")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    // Lists are created lazily inside the loop, so an empty array leaves the field
                    // null rather than empty. Callers must test for null.
                    if (route.warnings == null) {
                        route.warnings = new ArrayList<String>();
                    }
                    route.warnings.add(reader.nextString());
                }
                reader.endArray();
            } else if (name.equals("bounds")) {
                route.bounds = RouteBounds.parse(reader);
            } else if (name.equals("overview_polyline")) {
                route.overviewPolyline = EncodedPolyline.parse(reader);
            } else if (name.equals("waypoint_order")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    if (route.waypointOrder == null) {
                        route.waypointOrder = new ArrayList<Integer>();
                    }
                    route.waypointOrder.add(reader.nextInt());
                }
                reader.endArray();
            } else if (name.equals("summary")) {
                route.summary = reader.nextString();
            } else if (name.equals("legs")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    if (route.legs == null) {
                        route.legs = new ArrayList<Leg>();
                    }
                    route.legs.add(Leg.parse(reader));
                }
                reader.endArray();
            } else {
                // An unknown key's whole value is skipped, including nested objects, so the reader
                // sits at the next name.
                reader.skipValue();
            }
        }

        reader.endObject();

        return route;
    }

    @Override
    public String toString() {

        // Needs overviewPolyline and legs to be set. If either was absent from the JSON, this
        // throws NullPointerException.
        String value = "\t" + "summary" + ":" + summary + "\n" +
                "\t" + "overview_polyline" + ":" + overviewPolyline.toString() + "\n";
        for (Leg leg : legs) {
            value += "\t" + leg.toString();
        }
        return value;
    }
}
