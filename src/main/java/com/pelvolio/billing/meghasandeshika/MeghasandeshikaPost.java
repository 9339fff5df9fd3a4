package com.pelvolio.billing.meghasandeshika;

import com.pelvolio.billing.meghasandeshika.model.MeghasandeshikaModel;

/**
 * Request for {@code POST} on "meghasandeshika".
 *
 */
public class MeghasandeshikaPost extends MeghasandeshikaRequest<MeghasandeshikaModel> {

	/**
	 * Same path as the PUT request.
	 */
	private static final String REST_PATH = "meghasandeshika";

	/**
	 * Creates a request for {@code POST} on "meghasandeshika".
	 *
	 * @param content the {@link MeghasandeshikaModel}
	 */
	protected MeghasandeshikaPost(MeghasandeshikaResource resource, MeghasandeshikaModel content) {
		// The response body is parsed into a new model instance.
		super(resource, "POST", REST_PATH, content, MeghasandeshikaModel.class);
	}

	@Override
	public MeghasandeshikaPost set(String parameterName, Object value) {
		return (MeghasandeshikaPost) super.set(parameterName, value);
	}
}
