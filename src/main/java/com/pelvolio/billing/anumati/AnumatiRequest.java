package com.pelvolio.billing.anumati;

import com.google.b.a.b.d.a.a;
import com.google.b.a.f.ad;

/**
 * Base class for anumatiendpoint requests; carries the common query parameters.
 */
public abstract class AnumatiRequest<T> extends com.google.b.a.b.d.a.c<T> {

    public AnumatiRequest(AnumatiClient cli, String requestMethod, String uriTemplate,
            Object content, Class<T> responseClass) {
        super(cli, requestMethod, uriTemplate, content, responseClass);
    }

    /** Returns the client associated with this request. */
    public final AnumatiClient getClient() {
        // The cast is valid because every constructor takes an AnumatiClient.
        return (AnumatiClient) super.b();
    }

    @ad
    private String alt;

    @ad
    private String fields;

    @ad
    private String key;

    /**
     * Sent under the name oauth_token instead of the field name.
     */
    @ad(a = "oauth_token")
    private String oauthToken;

    @ad
    private Boolean prettyPrint;

    @ad
    private String quotaUser;

    @ad
    private String userIp;

    public AnumatiRequest<T> setPrettyPrint(boolean prettyPrint) {
        return (AnumatiRequest<T>) super.b(prettyPrint);
    }

    public AnumatiRequest<T> setParameter(final String parameter, final Object value ) {
        // Subclasses override setParameter and reach this through super, so c() and setParameter
        // never call each other endlessly.
        return (AnumatiRequest<T>) super.c( parameter, value );
    }

    @Override
    public a b() {
        // Narrows the superclass accessor so callers get the AnumatiClient type.
        return getClient();
    }

    @Override
    public com.google.b.a.b.d.a.c b(boolean prettyPrint) {
        return setPrettyPrint(prettyPrint);
    }

    @Override
    public com.google.b.a.b.d.a.c c(String parameter, Object value) {
        return setParameter(parameter, value);
    }

}
