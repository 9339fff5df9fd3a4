package com.pelvolio.billing.namodu.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for NamoduModel: the JSON body sent to and read from the namoduendpoint.
 *
 */
public final class NamoduModel extends GenericJson {

	@Key
	private String sanjnya;

	@Key
	private String vivaralu;

	public String getVivaralu() {
		return vivaralu;
	}

	public NamoduModel setSanjnya(String sanjnya) {
		this.sanjnya = sanjnya;
		return this;
	}

	public NamoduModel setVivaralu(String vivaralu) {
		this.vivaralu = vivaralu;
		return this;
	}

}
