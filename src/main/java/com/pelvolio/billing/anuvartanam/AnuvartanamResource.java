package com.pelvolio.billing.anuvartanam;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Client for the anuvartanamendpoint API.
 *
 */
public class AnuvartanamResource extends AbstractGoogleJsonClient {

	// Checks that google-api-client is at least version 1.15.
	static {
		// Fails class loading unless the library's major version is 1 and the minor is at least
		// 15, so 1.14 and 2.x are both rejected.
		Preconditions.checkArgument(GoogleUtils.MAJOR_VERSION.intValue() == 1 && GoogleUtils.MINOR_VERSION.intValue() >= 15,
				"You are currently running with version %s of google-api-client. " +
						"You need at least version 1.15 of google-api-client to run version " +
						"1.18.0-rc of the anuvartanamendpoint library.", GoogleUtils.VERSION);
	}

	/**
	 * Create a client for this API.
	 * 
	 * @param builder
	 *            builder holding the client settings
	 */
	AnuvartanamResource(AnuvartanamClient builder) {
		// The builder carries the root URL, service path and initializers that every request from
		// this resource uses.
		super(builder);
	}

	/**
	 * Creates a request for {@code GET} on "{sanjnya}".
	 *
	 * @param sanjnya
	 * sanjnya
	 * @return the request
	 */
	public AnuvartanamGet get(String sanjnya) throws IOException {
		// Throws NullPointerException before any request is built if sanjnya is null.
		AnuvartanamGet result = new AnuvartanamGet(this, sanjnya);
		// Must run before the request is returned so the client-wide request initializer can act
		// on it.
		initialize(result);
		return result;
	}

	@Override
	protected void initialize(AbstractGoogleClientRequest<?> request) throws IOException {
		super.initialize(request);
	}

}
