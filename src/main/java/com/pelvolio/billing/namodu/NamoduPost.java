package com.pelvolio.billing.namodu;

import com.pelvolio.billing.namodu.model.NamoduModel;

/**
 * Request for {@code POST} on "namodu".
 *
 */
public class NamoduPost extends NamoduRequest<NamoduModel> {

	/**
	 * Appended to the service path, giving ".../namoduendpoint/v1/namodu".
	 */
	private static final String REST_PATH = "namodu";

	/**
	 * Creates a request for {@code POST} on "namodu".
	 *
	 * @param content the {@link NamoduModel}
	 */
	protected NamoduPost(NamoduResource resource, NamoduModel content) {
		// The response is parsed as the same model type that is sent.
		super(resource, "POST", REST_PATH, content, NamoduModel.class);
	}

	@Override
	public NamoduPost set(String parameterName, Object value) {
		return (NamoduPost) super.set(parameterName, value);
	}
}
