package com.pelvolio.billing;

import com.google.b.a.b.d.b;

/*
 * Initializes the HTTPS requests based on if http is used or https
 */
public class RequestInitializer {

	public static <B extends b> B initRequest(B request) {
		boolean isSecure = request.b().startsWith("https:");
		request.c(new HttpsRequestInitializer(isSecure));
		
		return request;
	}

}
