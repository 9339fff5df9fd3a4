package com.pelvolio.billing.anuvartanam;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Builder for the anuvartanamendpoint (v1) client.
 *
 */
public final class AnuvartanamClient extends AbstractGoogleJsonClient.Builder {

	/**
	 * @param transport
	 *            HTTP transport
	 * @param jsonFactory
	 *            JSON factory
	 * @param httpRequestInitializer
	 *            HTTP request initializer or {@code null} for none
	 */
	public AnuvartanamClient(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
		super(
			transport, jsonFactory, 
			"https://endpoints.example/_ah/api/", "anuvartanamendpoint/v1/anuvartanam/",
			httpRequestInitializer, false
		);
	}

	/**
	 * Each call builds a new resource from the current builder settings, so settings changed later
	 * affect only resources built after them.
	 */
	public AnuvartanamResource getAnuvartanamResource() {
		return new AnuvartanamResource(this);
	}

	@Override
	public AnuvartanamClient setGoogleClientRequestInitializer(GoogleClientRequestInitializer httpRequestInitializer) {
		// Narrows the return type so builder calls chain on this class.
		return (AnuvartanamClient) super.setGoogleClientRequestInitializer(httpRequestInitializer);
	}

	@Override
	public AnuvartanamClient e(String value) {
		return (AnuvartanamClient) super.e(value);
	}

	@Override
	public AnuvartanamClient f(String value) {
		return (AnuvartanamClient) super.f(value);
	}

	@Override
	public AnuvartanamClient d(String value) {
		return (AnuvartanamClient) super.d(value);
	}
}
