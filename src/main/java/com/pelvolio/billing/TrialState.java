/*
 * Holds nine properties: two strings, two ints and five longs. The accessors only store and return
 * values, with no checks and no derived fields.
 */
package com.pelvolio.billing;

public class TrialState {
	private String anuvartanam;
	private long konnaSamayam;
	private int konugoluSthiti;
	private long namoduSamayam;
	private long punahSameekshaSamayam;
	private String raseeduSanjnya;
	private long sameekshaSamayam;
	private long uchitaViniyogaAvadhi;
	/**
	 * Unset numeric fields read as 0 and unset strings as null, so callers cannot tell an unset
	 * field from a stored zero.
	 */
	private int viniyogaSthiti;
	
	public String getAnuvartanam() {
		return anuvartanam;
	}
	public long getKonnaSamayam() {
		return konnaSamayam;
	}
	public int getKonugoluSthiti() {
		return konugoluSthiti;
	}
	public long getNamoduSamayam() {
		return namoduSamayam;
	}
	public long getPunahSameekshaSamayam() {
		return punahSameekshaSamayam;
	}
	public String getRaseeduSanjnya() {
		return raseeduSanjnya;
	}
	public long getSameekshaSamayam() {
		return sameekshaSamayam;
	}
	public long getUchitaViniyogaAvadhi() {
		return uchitaViniyogaAvadhi;
	}
	public int getViniyogaSthiti() {
		return viniyogaSthiti;
	}
	public void setAnuvartanam(String anuvartanam) {
		this.anuvartanam = anuvartanam;
	}
	public void setKonnaSamayam(long konnaSamayam) {
		this.konnaSamayam = konnaSamayam;
	}
	public void setKonugoluSthiti(int konugoluSthiti) {
		this.konugoluSthiti = konugoluSthiti;
	}
	public void setNamoduSamayam(long namoduSamayam) {
		this.namoduSamayam = namoduSamayam;
	}
	public void setPunahSameekshaSamayam(long punahSameekshaSamayam) {
		this.punahSameekshaSamayam = punahSameekshaSamayam;
	}
	public void setRaseeduSanjnya(String raseeduSanjnya) {
		this.raseeduSanjnya = raseeduSanjnya;
	}
	public void setSameekshaSamayam(long sameekshaSamayam) {
		this.sameekshaSamayam = sameekshaSamayam;
	}
	public void setUchitaViniyogaAvadhi(long uchitaViniyogaAvadhi) {
		this.uchitaViniyogaAvadhi = uchitaViniyogaAvadhi;
	}
	public void setViniyogaSthiti(int viniyogaSthiti) {
		this.viniyogaSthiti = viniyogaSthiti;
	}
}
