package com.pelvolio.billing;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;

class HttpsRequestInitializer implements GoogleClientRequestInitializer {
	private final boolean secure;

	/**
	 * Creates a request initializer
	 * 
	 * @param secure
	 *            Flag if request is to be sent over SSL
	 */
	HttpsRequestInitializer(boolean secure) {
		this.secure = secure;
	}

	@Override
	public void initialize(AbstractGoogleClientRequest<?> req) {
		// Only plain HTTP requests get GZip content disabled; requests over SSL keep the client's
		// default.
		if (!secure) {
			req.setDisableGZipContent(true);
		}
	}

}
