/*
 * Builds the GET request that fetches one MeghasandeshikaModel by its sanjnya, with that value
 * filling the path template.
 */
package com.pelvolio.billing.meghasandeshika;

import com.pelvolio.billing.meghasandeshika.model.MeghasandeshikaModel;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * Request for {@code GET} on "meghasandeshika/{sanjnya}".
 *
 */
public class MeghasandeshikaGet extends MeghasandeshikaRequest<MeghasandeshikaModel> {

  private static final String REST_PATH = "meghasandeshika/{sanjnya}";

  /**
   * Creates a request for {@code GET} on "meghasandeshika/{sanjnya}".
   *
   * @param sanjnya
   * sanjnya
   */
  protected MeghasandeshikaGet(MeghasandeshikaResource resource, String sanjnya) {
    super(resource, "GET", REST_PATH, null, MeghasandeshikaModel.class);
    // A null sanjnya fails here with a NullPointerException, before any HTTP call. Setting the
    // field after super is fine because the template is expanded from the keyed fields only when
    // the request URL is built.
    this.sanjnya = Preconditions.checkNotNull(sanjnya, "Required parameter sanjnya must be specified.");
  }

  @Key
  private String sanjnya;

  @Override
  public MeghasandeshikaGet set(String parameterName, Object value) {
    return (MeghasandeshikaGet) super.set(parameterName, value);
  }

}
