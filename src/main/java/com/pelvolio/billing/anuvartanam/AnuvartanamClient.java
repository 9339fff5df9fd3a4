/*
 * Configures and creates the client for the anuvartanamendpoint service. The constructor fixes
 * where requests go. The typed setters change that or add request settings. build() then passes
 * this builder to a new AnuvartanamResource, which issues the requests.
 */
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

	public AnuvartanamResource getAnuvartanamResource() {
		return new AnuvartanamResource(this);
	}

	@Override
	public AnuvartanamResource build() {
		// Each call yields a new resource built from the settings this builder holds at that
		// moment.
		return getAnuvartanamResource();
	}

	@Override
	public AnuvartanamClient setGoogleClientRequestInitializer(GoogleClientRequestInitializer googleClientRequestInitializer) {
		return (AnuvartanamClient) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
	}

	@Override
	public AnuvartanamClient setApplicationName(String value) {
		return (AnuvartanamClient) super.setApplicationName(value);
	}

	@Override
	public AnuvartanamClient setRootUrl(String value) {
		return (AnuvartanamClient) super.setRootUrl(value);
	}

	@Override
	public AnuvartanamClient setServicePath(String value) {
		return (AnuvartanamClient) super.setServicePath(value);
	}
}
