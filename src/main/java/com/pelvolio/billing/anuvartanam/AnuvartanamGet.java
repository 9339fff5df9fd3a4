package com.pelvolio.billing.anuvartanam;

import com.pelvolio.billing.anuvartanam.model.AnuvartanamModel;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * Request for {@code GET} on "{sanjnya}".
 *
 */
public class AnuvartanamGet extends AnuvartanamRequest<AnuvartanamModel> {

	/**
	 * Relative to the service path, so the value alone forms the last path segment.
	 */
	private static final String REST_PATH = "{sanjnya}";

	/**
	 * Creates a request for {@code GET} on "{sanjnya}".
	 *
	 * @param sanjnya
	 * sanjnya
	 */
	protected AnuvartanamGet(AnuvartanamResource resource, String sanjnya) {
		// A GET has no body, so content is null.
		super(resource, "GET", REST_PATH, null, AnuvartanamModel.class);
		// Assigned after super; the @Key field expands {sanjnya} in the path when the URL is
		// built.
		this.sanjnya = Preconditions.checkNotNull(sanjnya, "Required parameter sanjnya must be specified.");
	}

	/**
	 * The field name must match the template variable for the path to expand.
	 */
	@Key
	private String sanjnya;

	@Override
	public AnuvartanamGet set(String parameterName, Object value) {
		return (AnuvartanamGet) super.set(parameterName, value);
	}

}
