package com.pelvolio.billing.namodu;

import com.pelvolio.billing.namodu.model.NamoduModel;
import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Client for the namoduendpoint API.
 *
 */
public class NamoduResource extends AbstractGoogleJsonClient {

  // Checks that google-api-client is at least version 1.15.
  static {
    // Throws at class load unless the major version is 1 and the minor is at least 15.
    Preconditions.checkArgument(GoogleUtils.MAJOR_VERSION.intValue() == 1 && GoogleUtils.MINOR_VERSION.intValue() >= 15,
        "You are currently running with version %s of google-api-client. " +
            "You need at least version 1.15 of google-api-client to run version " +
            "1.18.0-rc of the namoduendpoint library.", GoogleUtils.VERSION);
  }

  /**
   * Create a client for this API.
   * @param builder the client settings
   */
  NamoduResource(NamoduClient builder) {
    super(builder);
  }

  /**
   * Creates a request for {@code POST} on "namodu".
   *
   * @param content the {@link com.pelvolio.billing.namodu.model.NamoduModel}
   * @return the request
   */
  public NamoduPost insert(NamoduModel content) throws IOException {
    // A null model gives a POST with no body.
    NamoduPost result = new NamoduPost(this, content);
    // Applies the client request initializer before the caller can execute the request.
    initialize(result);
    return result;
  }

  @Override
  protected void initialize(AbstractGoogleClientRequest<?> request) throws IOException {
    super.initialize(request);
  }

}
