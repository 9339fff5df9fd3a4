/*
 * Groups three int constants named after activity screens, kept as compile-time constants.
 */
package com.pelvolio.billing;

public final class LayoutIds {
	public static final int activity_eula = 2130903041;
	public static final int activity_intro = 2130903042;
	public static final int activity_register  = 2130903045;
	
}
