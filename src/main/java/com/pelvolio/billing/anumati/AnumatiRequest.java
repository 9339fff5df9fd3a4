/*
 * Common base for anumati endpoint requests built on the library's JSON request type. It narrows
 * the client type returned to callers, and it routes the library's set and setDisableGZipContent
 * through its own setParameter and setPrettyPrint. Subclasses can therefore change parameter
 * handling by overriding setParameter alone.
 */
package com.pelvolio.billing.anumati;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.util.Key;

/**
 * Base class for anumatiendpoint requests; carries the common query parameters.
 */
public abstract class AnumatiRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

    public AnumatiRequest(AnumatiClient client, String requestMethod, String uriTemplate,
            Object content, Class<T> responseClass) {
        super(client, requestMethod, uriTemplate, content, responseClass);
    }

    /** Returns the client associated with this request. */
    public final AnumatiClient getClient() {
        return (AnumatiClient) super.getAbstractGoogleClient();
    }

    @Key
    private String alt;

    @Key
    private String fields;

    @Key
    private String key;

    @Key("oauth_token")
    private String oauthToken;

    @Key
    private Boolean prettyPrint;

    @Key
    private String quotaUser;

    @Key
    private String userIp;

    public AnumatiRequest<T> setPrettyPrint(boolean disableGZipContent) {
        return (AnumatiRequest<T>) super.setDisableGZipContent(disableGZipContent);
    }

    public AnumatiRequest<T> setParameter(final String parameter, final Object value ) {
        // Subclasses override setParameter and reach this through super, so set() and setParameter
        // never call each other endlessly.
        return (AnumatiRequest<T>) super.set( parameter, value );
    }

    @Override
    public AbstractGoogleJsonClient getAbstractGoogleClient() {
        return getClient();
    }

    @Override
    public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest setDisableGZipContent(boolean disableGZipContent) {
        return setPrettyPrint(disableGZipContent);
    }

    /**
     * A generic set call lands in setParameter, so for an InsertRequest it runs
     * InsertRequest.setParameter, then setQueryParameter, then this class's setParameter, and
     * finally the library's set.
     */
    @Override
    public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest set(String parameter, Object value) {
        return setParameter(parameter, value);
    }

}
