package com.pelvolio.billing.anuvartanam;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

/**
 * Request base class.
 *
 */
public abstract class AnuvartanamRequest<T> extends AbstractGoogleJsonClientRequest<T> {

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
  public AnuvartanamRequest(
      AnuvartanamResource resource,
      String httpMethod,
      String uriTemplate,
      Object content,
      Class<T> responseClass) {
    // The resource is the owning client, so every request reuses its base URL and initializers.
    super(resource, httpMethod, uriTemplate, content, responseClass);
  }

  @Override
  public final AnuvartanamResource getAbstractGoogleClient() {
    // Safe to cast because the constructor accepts only this resource type.
    return (AnuvartanamResource) super.getAbstractGoogleClient();
  }

  @Override
  public AnuvartanamRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    // Narrows the return type so calls chain on this request class.
    return (AnuvartanamRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public AnuvartanamRequest<T> set(String parameterName, Object value) {
    // Names that match a @Key field below set that query parameter; others are added as extra
    // parameters.
    return (AnuvartanamRequest<T>) super.set(parameterName, value);
  }

  /** Standard query parameters of the API. */
  @Key
  private java.lang.String alt;

  /**
   * Limits which response fields are returned.
   */
  @Key
  private java.lang.String fields;

  @Key
  private java.lang.String key;

  /**
   * The JSON and query name differs from the field name, so the explicit key is required.
   */
  @Key("oauth_token")
  private java.lang.String oauthToken;

  /**
   * Boxed so null means the parameter is left out.
   */
  @Key
  private java.lang.Boolean prettyPrint;

  @Key
  private java.lang.String quotaUser;

  @Key
  private java.lang.String userIp;

}
