// Small working replacement for the Google Maps Android utility library's
// com.google.maps.android.PolyUtil: the encoded polyline algorithm format (each coordinate times
// 1e5, delta from the previous point, zig-zag signed, in 5-bit chunks offset by 63).
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolyUtil {
	private PolyUtil() {
	}

	public static List<LatLng> decode(String encoded) {
		List<LatLng> path = new ArrayList<LatLng>();
		int index = 0;
		long lat = 0;
		long lng = 0;
		while (index < encoded.length()) {
			long[] value = new long[1];
			index = readValue(encoded, index, value);
			lat += value[0];
			index = readValue(encoded, index, value);
			lng += value[0];
			path.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return path;
	}

	public static String encode(List<LatLng> path) {
		StringBuilder result = new StringBuilder();
		long lastLat = 0;
		long lastLng = 0;
		for (LatLng point : path) {
			long lat = Math.round(point.latitude * 1e5);
			long lng = Math.round(point.longitude * 1e5);
			writeValue(lat - lastLat, result);
			writeValue(lng - lastLng, result);
			lastLat = lat;
			lastLng = lng;
		}
		return result.toString();
	}

	// Reads one signed value starting at index into value[0] and returns the index after it.
	private static int readValue(String encoded, int index, long[] value) {
		long result = 0;
		int shift = 0;
		int chunk;
		do {
			chunk = encoded.charAt(index++) - 63;
			result |= (long) (chunk & 0x1f) << shift;
			shift += 5;
		} while (chunk >= 0x20);
		value[0] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
		return index;
	}

	private static void writeValue(long value, StringBuilder result) {
		value = value < 0 ? ~(value << 1) : (value << 1);
		while (value >= 0x20) {
			result.append((char) ((0x20 | (value & 0x1f)) + 63));
			value >>= 5;
		}
		result.append((char) (value + 63));
	}
}
