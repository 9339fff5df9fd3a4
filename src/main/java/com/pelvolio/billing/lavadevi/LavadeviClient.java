/*
 * A builder that fixes the lavadeviendpoint v1 root and service path on the Google API client base
 * and builds a LavadeviResource whose requests go to that path.
 */
package com.pelvolio.billing.lavadevi;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Builder for the lavadeviendpoint (v1) client.
 *
 */
public final class LavadeviClient extends AbstractGoogleJsonClient.Builder {

	public LavadeviClient(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
		super(
			transport, jsonFactory,
			"https://endpoints.example/_ah/api/", "lavadeviendpoint/v1/",
			httpRequestInitializer, false
		);
	}

	public LavadeviResource getLavadeviResource() {
		return new LavadeviResource(this);
	}

	@Override
	public LavadeviResource build() {
		// build() and getLavadeviResource() each create a new client on every call.
		return getLavadeviResource();
	}
}
