package com.pelvolio.billing.anumati.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for AnuvartanamPayload.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.</p>
 *
 */
@SuppressWarnings("javadoc")
public final class AnuvartanamPayload extends GenericJson {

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
   * @return value or {@code null} for none
   */
  public String getVivaralu() {
    // Returns whatever was last set or parsed; a JSON body without the field leaves it null rather
    // than empty.
    return vivaralu;
  }

  /**
   * @param vivaralu vivaralu or {@code null} for none
   */
  public AnuvartanamPayload setVivaralu(String vivaralu) {
    // Returns this instance so setters can be chained; null clears the field and it is then left
    // out of the serialized JSON.
    this.vivaralu = vivaralu;
    return this;
  }

  @Override
  public AnuvartanamPayload set(String fieldName, Object value) {
    // Narrows the return type so chained calls keep this class; unknown field names are stored as
    // extra GenericJson entries.
    return (AnuvartanamPayload) super.set(fieldName, value);
  }

  @Override
  public AnuvartanamPayload clone() {
    return (AnuvartanamPayload) super.clone();
  }

	/**
	 * Chains like setVivaralu; this class has no getter for sanjnya, so a value set here is read
	 * back only through GenericJson.
	 */
	public AnuvartanamPayload setSanjnya(String sanjnya) {
		this.sanjnya = sanjnya;
		return this;
	}

}
