package com.pelvolio.billing;

import com.google.api.client.googleapis.services.AbstractGoogleClient;

/*
 * Initializes the HTTPS requests based on if http is used or https
 */
public class RequestInitializer {

	public static <B extends AbstractGoogleClient.Builder> B initRequest(B builder) {
		// Only a root URL starting with lowercase "https:" counts as secure; any other gets GZip
		// disabled.
		boolean isSecure = builder.getRootUrl().startsWith("https:");
		builder.setGoogleClientRequestInitializer(new HttpsRequestInitializer(isSecure));
		
		return builder;
	}

}
