/*
 * Parses a geocoding JSON body into a status plus a map from formatted address to coordinates,
 * with one entry per usable result. Parsing fills only status and results. GeocodeTask later sets
 * the query and label, and the user's pick lands in chosenIndex. isOk gates every later use of the
 * results.
 */
package com.pelvolio.roundtrip;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class GeocodeResponse {
	/**
	 * The default is not "OK", so a body that has no status field counts as a failure.
	 */
	String status = "UNKNOWN_ERROR";
	/**
	 * This stays null when the results array is missing or empty. Two results with the same
	 * formatted address collapse into one entry, and the later entry wins.
	 */
	HashMap<String, Coordinates> results = null;
	String query = null;
	int chosenIndex = -1;
	String label;
	
	public static GeocodeResponse parse(InputStream in) throws IOException {
	    JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
	    GeocodeResponse response = new GeocodeResponse();
	    try {
	    	reader.beginObject();
	    	while (reader.hasNext()) {
	    		String name = reader.nextName();
        		if (name.equals("results")) {
        			reader.beginArray();
    		        while (reader.hasNext()) {
    		        	// The map is created lazily, only once the array holds at least one
    		        	// element.
    		        	if (response.results == null)
    		        		response.results = new HashMap<String, Coordinates>();
    		        	GeocodeResult result = GeocodeResult.parse(reader);
            			// A result that lacks an address or a location is dropped, because it
            			// could not serve as both map key and value.
            			if (result != null &&
            					result.formattedAddress != null &&
            					result.location != null)
        					response.results.put(result.formattedAddress, result.location);
    		        }
    				reader.endArray();
        		} else if (name.equals("status")) {
        			response.status = reader.nextString();
        		} else {
        			reader.skipValue();
        		}
	    	}
	    	reader.endObject();
	    	return response;
	    } finally {
	        reader.close();
	    }
	}
	
	public boolean isOk() {
		return status != null && status.equalsIgnoreCase("OK");
	}
}
