package com.pelvolio.billing.lavadevi;

import com.pelvolio.billing.lavadevi.model.LavadeviModel;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;

import java.io.IOException;

/**
 * Client for the lavadeviendpoint API.
 *
 */
public class LavadeviResource extends AbstractGoogleJsonClient {

	LavadeviResource(LavadeviClient builder) {
		super(builder);
	}

	/**
	 * Creates a request for {@code POST} on "lavadevi".
	 */
	public LavadeviPost insert(LavadeviModel content) throws IOException {
		LavadeviPost result = new LavadeviPost(this, content);
		// This only prepares the request with the client's settings; nothing is sent until the
		// caller executes it.
		initialize(result);
		return result;
	}

}
