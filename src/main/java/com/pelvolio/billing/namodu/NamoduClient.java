/*
 * Configures and creates the client for the namoduendpoint service, whose resource offers only an
 * insert request that POSTs a NamoduModel. The constructor fixes where requests go, the typed
 * setters change that or add request settings, and build() returns a new NamoduResource carrying
 * them.
 */
package com.pelvolio.billing.namodu;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Builder for the namoduendpoint (v1) client.
 *
 */
public final class NamoduClient extends AbstractGoogleJsonClient.Builder {

  /** Create a new Namodu client builder. */
  public NamoduClient(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
    super(
        transport, jsonFactory, 
        "https://endpoints.example/_ah/api/", "namoduendpoint/v1/",
        httpRequestInitializer, false
    );
  }

  public NamoduResource getNamoduResource() {
    return new NamoduResource(this);
  }

  @Override
  public NamoduResource build() {
    // Each call makes a separate resource.
    return getNamoduResource();
  }

  @Override
  public NamoduClient setGoogleClientRequestInitializer(GoogleClientRequestInitializer googleClientRequestInitializer) {
    return (NamoduClient) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
  }

  @Override
  public NamoduClient setApplicationName(String value) {
    return (NamoduClient) super.setApplicationName(value);
  }

  @Override
  public NamoduClient setRootUrl(String value) {
    return (NamoduClient) super.setRootUrl(value);
  }

  @Override
  public NamoduClient setServicePath(String value) {
    return (NamoduClient) super.setServicePath(value);
  }
}
