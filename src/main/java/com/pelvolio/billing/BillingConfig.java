package com.pelvolio.billing;

/**
 * Billing configuration sent by the server (the JSON in an AnuvartanamModel's vivaralu): the product,
 * its encoded public key, the bounds of the interval between registration checks and the number of
 * failed checks allowed before the app is blocked.
 */
public class BillingConfig {
	/**
	 * Gson fills these fields by name from the server's JSON. A key missing from the JSON leaves
	 * null, or zero for the numbers.
	 */
	private String saruku;
	private String bahyaSanketam;
	private long kaPuVyavadhi;
	private long gaPuVyavadhi;
	private int gaPuSankhya;
	
	public String getSaruku() {
		return saruku;
	}
	public String getBahyaSanketam() {
		return bahyaSanketam;
	}
	public long getKaPuVyavadhi() {
		return kaPuVyavadhi;
	}
	public long getGaPuVyavadhi() {
		return gaPuVyavadhi;
	}
	public int getGaPuSankhya() {
		return gaPuSankhya;
	}
}
