package com.pelvolio.billing.anumati;

import com.google.b.a.c.t;
import com.google.b.a.c.z;

/**
 * Builder for {@link AnumatiClient}.
 */
public final class AnumatiClientBuilder extends com.google.b.a.b.d.a.b {

    /**
     * The root URL and service path are joined to form the base of every request; both can be
     * replaced with setRootUrl and setServicePath.
     */
    private static final String DEFAULT_ROOT_URL = "https://billing-backend.example/_ah/api/";
    private static final String DEFAULT_SERVICE_PATH = "anumatiendpoint/v1/";

    /**
     * @param transport   HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer
     */
    public AnumatiClientBuilder(
            z transport, com.google.b.a.d.d jsonFactory, t
                httpRequestInitializer) {
        // The final argument is passed as false.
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

    public AnumatiClientBuilder setGoogleClientRequestInitializer(
            com.google.b.a.b.d.e googleClientRequestInitializer) {
        // Each setter delegates to the superclass and casts the result back, so calls can be
        // chained on this builder type.
        return (AnumatiClientBuilder) super.b(googleClientRequestInitializer);
    }

    public AnumatiClientBuilder setApplicationName(String applicationName) {
        return (AnumatiClientBuilder) super.e(applicationName);
    }

    public AnumatiClientBuilder setRootUrl(String rootUrl) {
        return (AnumatiClientBuilder) super.f(rootUrl);
    }

    @Override
    public com.google.b.a.b.d.a.b b(com.google.b.a.b.d.e googleClientRequestInitializer) {
        // The single-letter overrides send superclass calls through the typed setters. The setters
        // call super directly, so the two never loop.
        return setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }

    public AnumatiClientBuilder setServicePath(String servicePath) {
        return (AnumatiClientBuilder) super.d(servicePath);
    }

    @Override
    public com.google.b.a.b.d.a.b d(String servicePath) {
        return setServicePath(servicePath);
    }

    @Override
    public com.google.b.a.b.d.a.b e(String applicationName) {
        return setApplicationName(applicationName);
    }

    @Override
    public com.google.b.a.b.d.a.b f(String rootUrl) {
        return setRootUrl(rootUrl);
    }

}
