package com.pelvolio.billing.anumati;

import com.pelvolio.billing.anumati.model.AnuvartanamPayload;
import com.google.b.a.f.al;

/**
 * Client for the anumati resources. Both request factories pass each new request through a()
 * before returning it.
 */
public class AnumatiClient extends com.google.b.a.b.d.a.a {

    static {
        // Only ensures compatibility with google-api-client versions 1.15 and above.
        al.b(
            com.google.b.a.b.a_2.a.intValue() == 1 && com.google.b.a.b.a_2.b.intValue() >= 15,
                "You are currently running with version %s of google-api-client. "
                        + "You need at least version 1.15 of google-api-client to run version "
                        + "1.18.0-rc of the anumatiendpoint library.",
                com.google.b.a.b.a_2.d);
    }


    AnumatiClient(AnumatiClientBuilder b) {
        super(b);
    }

    /**
     * Creates and initializes a PUT request on "anumati" with the given payload.
     */
    public InsertRequest insert(AnuvartanamPayload content) {
        InsertRequest result = new InsertRequest(this, content);
        // Each request is handed to a() before the caller receives it.
        a(result);
        return result;
    }

    /**
     * Creates and initializes a GET request on "anumati/{sanjnya}".
     */
    public GetRequest get(java.lang.String sanjnya) {
        GetRequest result = new GetRequest(this, sanjnya);
        a(result);
        return result;
    }

    @Override
    protected void a(com.google.b.a.b.d.c<?> request) {
        super.a(request);
    }
}
