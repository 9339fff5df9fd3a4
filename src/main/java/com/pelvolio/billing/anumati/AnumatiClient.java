package com.pelvolio.billing.anumati;

import com.pelvolio.billing.anumati.model.AnuvartanamPayload;
import com.google.api.client.util.Preconditions;
import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;

import java.io.IOException;

/**
 * Client for the anumati resources. Both request factories pass each new request through initialize()
 * before returning it.
 */
public class AnumatiClient extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

    static {
        // Only ensures compatibility with google-api-client versions 1.15 and above.
        Preconditions.checkArgument(
            GoogleUtils.MAJOR_VERSION.intValue() == 1 && GoogleUtils.MINOR_VERSION.intValue() >= 15,
                "You are currently running with version %s of google-api-client. "
                        + "You need at least version 1.15 of google-api-client to run version "
                        + "1.18.0-rc of the anumatiendpoint library.",
                GoogleUtils.VERSION);
    }


    AnumatiClient(AnumatiClientBuilder builder) {
        super(builder);
    }

    /**
     * Creates and initializes a PUT request on "anumati" with the given payload.
     */
    public InsertRequest insert(AnuvartanamPayload content) throws IOException {
        InsertRequest result = new InsertRequest(this, content);
        // Each request is handed to initialize() before the caller receives it.
        initialize(result);
        return result;
    }

    /**
     * Creates and initializes a GET request on "anumati/{sanjnya}".
     */
    public GetRequest get(java.lang.String sanjnya) throws IOException {
        GetRequest result = new GetRequest(this, sanjnya);
        initialize(result);
        return result;
    }

    @Override
    protected void initialize(AbstractGoogleClientRequest<?> request) throws IOException {
        super.initialize(request);
    }
}
