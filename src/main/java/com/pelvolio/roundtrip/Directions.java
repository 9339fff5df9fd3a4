/*
 * Reads a directions JSON object from a stream with JsonReader. It keeps the "status" string and
 * each entry of the "routes" array as a Route parsed by Route.parse, and skips every other key.
 * parseStream decodes the bytes as UTF-8 and closes the reader afterwards, whether parsing
 * succeeds or throws.
 */
package com.pelvolio.roundtrip;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Directions implements Parcelable {
	public String status;
	public List<Route> routes;
	
	public static Directions parse(JsonReader reader) throws IOException {
		Directions result = new Directions();
		
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("status")) {
				result.status = reader.nextString();
			} else if (name.equals("routes")) {
				reader.beginArray();
				while (reader.hasNext()) {
					// routes stays null when the array is absent or empty; a null from Route.parse
					// is dropped by addRoute.
					result.addRoute(Route.parse(reader));
				}
				reader.endArray();
			} else {
				reader.skipValue();				
			}
		}
		reader.endObject();		
		return result;
	}
	
	public static Directions parseStream(InputStream in) throws IOException {
		JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
		try {
			return parse(reader);
		} finally {
			reader.close();
		}
	}
	
	public void addRoute(Route route) {
		if (this.routes == null) {
			this.routes = new ArrayList<Route>();
		}
		if (route != null) {
			this.routes.add(route);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	@Override
	public String toString() {
		String s = "status:" + status + "\nroutes\n";
		if (routes != null) {
			for (Route r : routes) {
				s += r.toString();
			}
		}
		return s;
	}
}
