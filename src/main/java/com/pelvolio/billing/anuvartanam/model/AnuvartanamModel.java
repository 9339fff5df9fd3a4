package com.pelvolio.billing.anuvartanam.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for AnuvartanamModel.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the anuvartanamendpoint.</p>
 *
 */
@SuppressWarnings("javadoc")
public final class AnuvartanamModel extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String sanjnya;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String vivaralu;

  @Override
  public AnuvartanamModel set(String fieldName, Object value) {
    return (AnuvartanamModel) super.set(fieldName, value);
  }

  @Override
  public AnuvartanamModel clone() {
    return (AnuvartanamModel) super.clone();
  }

	/**
	 * Null when the response omitted the field.
	 */
	public String getSanjnya() {
		return sanjnya;
	}

	/**
	 * Null when the response omitted the field.
	 */
	public String getVivaralu() {
		return vivaralu;
	}

}
