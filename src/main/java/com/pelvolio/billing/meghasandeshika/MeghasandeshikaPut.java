package com.pelvolio.billing.meghasandeshika;

import com.pelvolio.billing.meghasandeshika.model.MeghasandeshikaModel;

/**
 * Request for {@code PUT} on "meghasandeshika".
 *
 */
public class MeghasandeshikaPut extends MeghasandeshikaRequest<MeghasandeshikaModel> {

	/**
	 * Same path as the POST request.
	 */
	private static final String REST_PATH = "meghasandeshika";

	/**
	 * Creates a request for {@code PUT} on "meghasandeshika".
	 *
	 * @param content the {@link MeghasandeshikaModel}
	 */
	protected MeghasandeshikaPut(MeghasandeshikaResource resource, MeghasandeshikaModel content) {
		// The response body is parsed into a new model instance.
		super(resource, "PUT", REST_PATH, content, MeghasandeshikaModel.class);
	}

	@Override
	public MeghasandeshikaPut set(String parameterName, Object value) {
		return (MeghasandeshikaPut) super.set(parameterName, value);
	}
}
