package com.pelvolio.billing.namodu;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

/**
 * Request base class.
 *
 */
public abstract class NamoduRequest<T> extends AbstractGoogleJsonClientRequest<T> {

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
  public NamoduRequest(
      NamoduResource resource,
      String httpMethod,
      String uriTemplate,
      Object content,
      Class<T> responseClass) {
    super(resource, httpMethod, uriTemplate, content, responseClass);
  }

  @Override
  public final NamoduResource getAbstractGoogleClient() {
    // Safe cast because the constructor accepts only this resource type.
    return (NamoduResource) super.getAbstractGoogleClient();
  }

  @Override
  public NamoduRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    return (NamoduRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public NamoduRequest<T> set(String parameterName, Object value) {
    return (NamoduRequest<T>) super.set(parameterName, value);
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
