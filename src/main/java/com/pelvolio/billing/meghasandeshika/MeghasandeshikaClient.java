/*
 * Configures and creates the client for the meghasandeshikaendpoint service, whose resource offers
 * insert, get and update requests. Callers adjust options through the typed setters, which return
 * this builder so calls can be chained, and then call build() to get a MeghasandeshikaResource.
 */
package com.pelvolio.billing.meghasandeshika;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Builder for the meghasandeshikaendpoint (v1) client.
 *
 */
public final class MeghasandeshikaClient extends AbstractGoogleJsonClient.Builder {

  /** Create a new Meghasandeshika client builder. */
  public MeghasandeshikaClient(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
	super(
		transport, jsonFactory, 
		"https://endpoints.example/_ah/api/", "meghasandeshikaendpoint/v1/",
		httpRequestInitializer, false
	);
  }

  public MeghasandeshikaResource getMeghasandeshikaResource() {
    return new MeghasandeshikaResource(this);
  }

  @Override
  public MeghasandeshikaResource build() {
    return getMeghasandeshikaResource();
  }

  /**
   * Casting the parent's return keeps chained calls typed as this builder rather than the generic
   * one.
   */
  @Override
  public MeghasandeshikaClient setGoogleClientRequestInitializer(GoogleClientRequestInitializer googleClientRequestInitializer) {
    return (MeghasandeshikaClient) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
  }

  @Override
  public MeghasandeshikaClient setApplicationName(String value) {
    return (MeghasandeshikaClient) super.setApplicationName(value);
  }

  @Override
  public MeghasandeshikaClient setRootUrl(String value) {
    return (MeghasandeshikaClient) super.setRootUrl(value);
  }

  @Override
  public MeghasandeshikaClient setServicePath(String value) {
    return (MeghasandeshikaClient) super.setServicePath(value);
  }
}
