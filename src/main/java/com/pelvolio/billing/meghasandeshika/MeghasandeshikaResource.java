package com.pelvolio.billing.meghasandeshika;

import com.pelvolio.billing.meghasandeshika.model.MeghasandeshikaModel;
import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Client for the meghasandeshikaendpoint API.
 *
 */
public class MeghasandeshikaResource extends AbstractGoogleJsonClient {

  // Checks that google-api-client is at least version 1.15.
  static {
    // Rejects any google-api-client outside 1.15 to 1.x when the class loads, before any request
    // exists.
    Preconditions.checkArgument(GoogleUtils.MAJOR_VERSION.intValue() == 1 && GoogleUtils.MINOR_VERSION.intValue() >= 15,
        "You are currently running with version %s of google-api-client. " +
            "You need at least version 1.15 of google-api-client to run version " +
            "1.18.0-rc of the meghasandeshikaendpoint library.", GoogleUtils.VERSION);
  }

  /**
   * Create a client for this API.
   * @param builder the client settings
   */
  MeghasandeshikaResource(MeghasandeshikaClient builder) {
    // Settings are read from the builder; the resource keeps no link back to it.
    super(builder);
  }

  /**
   * Creates a request for {@code POST} on "meghasandeshika".
   *
   * @param content the {@link com.pelvolio.billing.meghasandeshika.model.MeghasandeshikaModel}
   * @return the request
   */
  public MeghasandeshikaPost insert(MeghasandeshikaModel content) throws IOException {
    // The model is sent as the JSON body; a null model yields a POST with no body.
    MeghasandeshikaPost result = new MeghasandeshikaPost(this, content);
    initialize(result);
    return result;
  }

  /**
   * Creates a request for {@code GET} on "meghasandeshika/{sanjnya}".
   *
   * @param sanjnya
   * sanjnya
   * @return the request
   */
  public MeghasandeshikaGet get(String sanjnya) throws IOException {
    // A null sanjnya throws NullPointerException here, not at execute time.
    MeghasandeshikaGet result = new MeghasandeshikaGet(this, sanjnya);
    initialize(result);
    return result;
  }

  /**
   * Creates a request for {@code PUT} on "meghasandeshika".
   *
   * @param content the {@link com.pelvolio.billing.meghasandeshika.model.MeghasandeshikaModel}
   * @return the request
   */
  public MeghasandeshikaPut update(MeghasandeshikaModel content) throws IOException {
    // POST and PUT share the path "meghasandeshika"; only the HTTP method tells insert from
    // update.
    MeghasandeshikaPut result = new MeghasandeshikaPut(this, content);
    initialize(result);
    return result;
  }

  @Override
  protected void initialize(AbstractGoogleClientRequest<?> request) throws IOException {
    // Every factory method calls this before returning, so the request initializer sees each
    // request.
    super.initialize(request);
  }

}
