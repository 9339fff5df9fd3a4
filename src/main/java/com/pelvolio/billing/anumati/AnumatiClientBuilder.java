/*
 * Configures and creates AnumatiClient instances for the anumati endpoint service. The constructor
 * sets the default root URL and service path, and the setters can replace these along with the
 * application name and request initializer. build and buildClient then pass this builder to the
 * client constructor, which reads its settings.
 */
package com.pelvolio.billing.anumati;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

/**
 * Builder for {@link AnumatiClient}.
 */
public final class AnumatiClientBuilder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    private static final String DEFAULT_ROOT_URL = "https://billing-backend.example/_ah/api/";
    private static final String DEFAULT_SERVICE_PATH = "anumatiendpoint/v1/";

    /**
     * @param transport   HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer
     */
    public AnumatiClientBuilder(
            HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory, HttpRequestInitializer
                httpRequestInitializer) {
        // The final false is the library's legacyDataWrapper flag, so JSON responses are parsed
        // directly rather than from inside a data wrapper.
        super(
            transport, jsonFactory,
            DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH,
            httpRequestInitializer,
            false);
    }

    /** Builds a new instance of {@link AnumatiClient}. */
    public AnumatiClient buildClient() {
        return new AnumatiClient(this);
    }

    @Override
    public AnumatiClient build() {
        return buildClient();
    }

    public AnumatiClientBuilder setGoogleClientRequestInitializer(
            com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
        // Each setter calls the library setter and casts the result back; the cast holds because
        // the library returns this builder, so chained calls keep the AnumatiClientBuilder type.
        return (AnumatiClientBuilder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }

    public AnumatiClientBuilder setApplicationName(String applicationName) {
        return (AnumatiClientBuilder) super.setApplicationName(applicationName);
    }

    public AnumatiClientBuilder setRootUrl(String rootUrl) {
        return (AnumatiClientBuilder) super.setRootUrl(rootUrl);
    }

    public AnumatiClientBuilder setServicePath(String servicePath) {
        return (AnumatiClientBuilder) super.setServicePath(servicePath);
    }

}
