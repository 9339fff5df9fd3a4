package com.pelvolio.billing.anumati;

import com.pelvolio.billing.anumati.model.AnuvartanamPayload;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * GET request on "anumati/{sanjnya}".
 */
public class GetRequest extends AnumatiRequest<AnuvartanamPayload> {

    final AnumatiClient client;

    protected GetRequest(AnumatiClient client, java.lang.String sanjnya) {
        super(client, "GET", "anumati/{sanjnya}", null, AnuvartanamPayload.class);
        this.client = client;
        // sanjnya is required; Preconditions.checkNotNull rejects a missing value with this message, so a GetRequest is
        // never built without it.
        this.sanjnya = Preconditions.checkNotNull(sanjnya, "Required parameter sanjnya must be specified.");
    }


    /**
     * Fills the {sanjnya} segment of the URI template.
     */
    @Key
    private java.lang.String sanjnya;

    public  GetRequest setPathParameter( final String parameter, final Object value ) {
        return (GetRequest) super.setParameter( parameter, value );
    }

    @Override
    public AnumatiRequest setParameter( final String parameter, final Object value ) {
        // Routes back through super.setParameter, so path and ordinary parameters share one code
        // path.
        return setPathParameter( parameter, value );
    }

}
