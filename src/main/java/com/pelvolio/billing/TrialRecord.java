/*
 * Holds three properties, an int, a String and a long, with plain getters and setters. The numeric
 * fields start at 0 and the string at null.
 */
package com.pelvolio.billing;

public class TrialRecord {
	private int anuvartanaRoopantaram;
	private String gurtimpu;
	private long samayam;
	public int getAnuvartanaRoopantaram() {
		return anuvartanaRoopantaram;
	}
	public String getGurtimpu() {
		return gurtimpu;
	}
	public long getSamayam() {
		return samayam;
	}
	public void setAnuvartanaRoopantaram(int anuvartanaRoopantaram) {
		this.anuvartanaRoopantaram = anuvartanaRoopantaram;
	}
	public void setGurtimpu(String gurtimpu) {
		this.gurtimpu = gurtimpu;
	}
	public void setSamayam(long samayam) {
		this.samayam = samayam;
	}
	
}
