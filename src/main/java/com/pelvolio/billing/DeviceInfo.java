/*
 * Holds nine device properties: eight strings and one double. The fields only have plain getters
 * and setters, with no validation or derived values.
 */
package com.pelvolio.billing;

public class DeviceInfo {
	private String androidSankhya;
	private String osVersion;
	private String parikaraDharaSankhya;
	private String parikaraSankhya;
	private String samanu;
	/**
	 * This is the only numeric field. It is 0.0 until set, whereas every string field starts as
	 * null.
	 */
	private double teraKolata;
	private String teraSpashtata;
	private String upayogi;
	private String velimudra;
	
	public String getAndroidSankhya() {
		return androidSankhya;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public String getParikaraDharaSankhya() {
		return parikaraDharaSankhya;
	}
	public String getParikaraSankhya() {
		return parikaraSankhya;
	}
	public String getSamanu() {
		return samanu;
	}
	public double getTeraKolata() {
		return teraKolata;
	}
	public String getTeraSpashtata() {
		return teraSpashtata;
	}
	public String getUpayogi() {
		return upayogi;
	}
	public String getVelimudra() {
		return velimudra;
	}
	public void setAndroidSankhya(String androidSankhya) {
		this.androidSankhya = androidSankhya;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public void setParikaraDharaSankhya(String parikaraDharaSankhya) {
		this.parikaraDharaSankhya = parikaraDharaSankhya;
	}
	public void setParikaraSankhya(String parikaraSankhya) {
		this.parikaraSankhya = parikaraSankhya;
	}
	public void setSamanu(String samanu) {
		this.samanu = samanu;
	}
	public void setTeraKolata(double teraKolata) {
		this.teraKolata = teraKolata;
	}
	public void setTeraSpashtata(String teraSpashtata) {
		this.teraSpashtata = teraSpashtata;
	}
	public void setUpayogi(String upayogi) {
		this.upayogi = upayogi;
	}
	public void setVelimudra(String velimudra) {
		this.velimudra = velimudra;
	}
}
