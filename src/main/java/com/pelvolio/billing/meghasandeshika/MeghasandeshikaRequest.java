package com.pelvolio.billing.meghasandeshika;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

/**
 * Request base class.
 *
 */
public abstract class MeghasandeshikaRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  /**
   * Create a request for the given method.
   *
   * @param resource
   *            client the request belongs to
   * @param httpMethod
   *            HTTP Method
   * @param uriTemplate
   *            URI template for the path relative to the base URL
   * @param content
   *            data model object or {@code null} for none
   * @param responseClass
   *            response class to parse into
   */
  public MeghasandeshikaRequest(
      MeghasandeshikaResource resource,
      String httpMethod,
      String uriTemplate,
      Object content,
      Class<T> responseClass) {
    super(resource, httpMethod, uriTemplate, content, responseClass);
  }

  /**
   * Safe cast because the constructor accepts only this resource type.
   */
  @Override
  public final MeghasandeshikaResource getAbstractGoogleClient() {
    return (MeghasandeshikaResource) super.getAbstractGoogleClient();
  }

  @Override
  public MeghasandeshikaRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    return (MeghasandeshikaRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public MeghasandeshikaRequest<T> set(String parameterName, Object value) {
    return (MeghasandeshikaRequest<T>) super.set(parameterName, value);
  }

  /** Standard query parameters of the API. */
  @Key
  private java.lang.String alt;

  @Key
  private java.lang.String fields;

  @Key
  private java.lang.String key;

  /**
   * The wire name differs from the field name, so the key is explicit.
   */
  @Key("oauth_token")
  private java.lang.String oauthToken;

  /**
   * Boxed so null omits the parameter.
   */
  @Key
  private java.lang.Boolean prettyPrint;

  @Key
  private java.lang.String quotaUser;

  @Key
  private java.lang.String userIp;

}
