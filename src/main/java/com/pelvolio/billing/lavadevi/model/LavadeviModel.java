package com.pelvolio.billing.lavadevi.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for LavadeviModel: the JSON body sent to and read from the lavadeviendpoint.
 *
 */
public final class LavadeviModel extends GenericJson {

	@Key
	private String sanjnya;

	@Key
	private String vivaralu;

	public String getVivaralu() {
		return vivaralu;
	}

	/**
	 * The setters return this so calls can be chained.
	 */
	public LavadeviModel setSanjnya(String sanjnya) {
		this.sanjnya = sanjnya;
		return this;
	}

	public LavadeviModel setVivaralu(String vivaralu) {
		this.vivaralu = vivaralu;
		return this;
	}

}
