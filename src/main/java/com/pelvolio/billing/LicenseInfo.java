/*
 * Carries eleven values through plain getters and setters with no validation or logic: six
 * strings, two ints and three longs. A new instance holds null for each string and zero for each
 * number until a setter runs. Nothing in the class ties the fields to one another, so callers must
 * fill every field they later read.
 */
package com.pelvolio.billing;

public class LicenseInfo {
	private String anuvartanam;
	private String sanketam;
	private String anumati;
	/**
	 * The int fields are stored exactly as given; no set of allowed values is enforced.
	 */
	private int konugoluSthiti;
	private int viniyogaSthiti;
	private String dhara;
	/**
	 * The three long fields are stored and returned unchanged; the class applies no unit or range
	 * to them.
	 */
	private long konnaSamayam;
	private long radduSamayam;
	private String lavadeviVivaram;
	private String saruku;
	private long sameekshaSamayam;
	
	public String getAnumati() {
		return anumati;
	}
	
	public String getAnuvartanam()
	{
		return anuvartanam;
	}
	
	public String getDhara()
	{
		return dhara;
	}
	
	public long getKonnaSamayam()
	{
		return konnaSamayam;
	}
	
	public int getKonugoluSthiti()
	{
		return konugoluSthiti;
	}
	
	public String getLavadeviVivaram()
	{
		return lavadeviVivaram;
	}
	
	public long getRadduSamayam()
	{
		return radduSamayam;
	}
	
	public long getSameekshaSamayam()
	{
		return sameekshaSamayam;
	}
	
	public String getSanketam()
	{
		return sanketam;
	}
	
	public String getSaruku(){
		return saruku;
	}
	
	public int getViniyogaSthiti(){
		return viniyogaSthiti;
	}
	
	public void setAnumati(String anumati) {
		this.anumati = anumati;
	}
	
	public void setAnuvartanam(String anuvartanam)
	{
		this.anuvartanam = anuvartanam;
	}
	
	public void setDhara(String dhara)
	{
		this.dhara = dhara;
	}
	
	public void setKonnaSamayam(long konnaSamayam)
	{
		this.konnaSamayam = konnaSamayam;
	}
	
	public void setKonugoluSthiti(int konugoluSthiti)
	{
		this.konugoluSthiti = konugoluSthiti;
	}
	
	public void setLavadeviVivaram(String lavadeviVivaram)
	{
		this.lavadeviVivaram = lavadeviVivaram;
	}
	
	public void setRadduSamayam(long radduSamayam)
	{
		this.radduSamayam = radduSamayam;
	}
	
	public void setSameekshaSamayam(long sameekshaSamayam)
	{
		this.sameekshaSamayam = sameekshaSamayam;
	}
	
	public void setSanketam(String sanketam)
	{
		this.sanketam = sanketam;
	}
	
	public void setSaruku(String saruku){
		this.saruku = saruku;
	}
	
	public void setViniyogaSthiti(int viniyogaSthiti){
		this.viniyogaSthiti = viniyogaSthiti;
	}
}
