/*
 * PUT request that sends an AnuvartanamPayload to the anumati resource and parses the reply as
 * one; AnumatiClient.insert creates and initializes it.
 */
package com.pelvolio.billing.anumati;

import com.pelvolio.billing.anumati.model.AnuvartanamPayload;

/**
 * PUT request on the "anumati" resource with an {@link AnuvartanamPayload} body.
 */
public class InsertRequest extends AnumatiRequest<AnuvartanamPayload> {

    final AnumatiClient client;

    protected InsertRequest(AnumatiClient client, com.pelvolio.billing.anumati.model.AnuvartanamPayload content) {
        super(client, "PUT", "anumati", content, AnuvartanamPayload.class);
        this.client = client;
    }

    public  InsertRequest setQueryParameter( final String parameter, final Object value ) {
        return (InsertRequest) super.setParameter( parameter, value );
    }

    @Override
    public AnumatiRequest setParameter( final String parameter, final Object value ) {
        return setQueryParameter( parameter, value );
    }

}
