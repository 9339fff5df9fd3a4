/*
 * A POST request on the lavadevi path that sends a LavadeviModel as its JSON body and parses the
 * answer into one.
 */
package com.pelvolio.billing.lavadevi;

import com.pelvolio.billing.lavadevi.model.LavadeviModel;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;

/**
 * Request for {@code POST} on "lavadevi".
 *
 */
public class LavadeviPost extends AbstractGoogleJsonClientRequest<LavadeviModel> {

	protected LavadeviPost(LavadeviResource resource, LavadeviModel content) {
		super(resource, "POST", "lavadevi", content, LavadeviModel.class);
	}
}
