package com.pelvolio.billing.meghasandeshika.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for MeghasandeshikaModel.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the meghasandeshikaendpoint.</p>
 *
 */
@SuppressWarnings("javadoc")
public final class MeghasandeshikaModel extends GenericJson {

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

  /**
   * Narrows the return type for chaining; unknown names become extra JSON entries.
   */
  @Override
  public MeghasandeshikaModel set(String name, Object value) {
    return (MeghasandeshikaModel) super.set(name, value);
  }

  @Override
  public MeghasandeshikaModel clone() {
    return (MeghasandeshikaModel) super.clone();
  }

	public String getSanjnya() {
		return sanjnya;
	}

	public String getVivaralu() {
		return vivaralu;
	}

	/**
	 * Chains; null removes the field from the serialized body.
	 */
	public MeghasandeshikaModel setSanjnya(String sanjnya) {
		this.sanjnya = sanjnya;
		return this;
	}

	/**
	 * Chains; null removes the field from the serialized body.
	 */
	public MeghasandeshikaModel setVivaralu(String vivaralu) {
		this.vivaralu = vivaralu;
		return this;
	}

}
