package com.pelvolio.roundtrip;

/**
 * Row backgrounds of the directions list.
 */
final class Colors {
	/**
	 * Opaque ARGB colours: the top byte 0xff is full alpha.
	 */
	static final int copyrightColor = 0xffe0e0e0;
	static final int warningColor = 0xffffcc80;
	static final int legColor = 0xff90caf9;
	static final int stepColor = 0xffffffff;

	private Colors() {
	}
}
