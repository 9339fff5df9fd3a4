/*
 * Holds int constants named after views such as a web view, buttons and a text view. They are
 * plain compile-time ints, so a value that does not match the id of the view it names finds no
 * view, or the wrong one, when used in a lookup.
 */
package com.pelvolio.billing;

public final class ViewIds {
	public static final int webView1 = 2131361811;
	public static final int button1 = 2131361810;
	public static final int checkBox1 = 2131361809;
	public static final int textView1 = 2131361808;
	
	public static final int scrollView1 = 2131361798;
	
	public static final int terrain = 2131361797;
	public static final int satellite = 2131361796;
	public static final int normal = 2131361795;
	public static final int none = 2131361794;
	public static final int hybrid = 2131361793;
	public static final int msgView = 2131361819;
	public static final int regButton = 2131361820;
}
