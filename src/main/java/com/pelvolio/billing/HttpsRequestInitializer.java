package com.pelvolio.billing;

import com.google.b.a.b.d.c;
import com.google.b.a.b.d.e;

class HttpsRequestInitializer implements e {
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
	public void a(c<?> req) {
		if (!secure) {
			req.c(true);
		}
	}

}
