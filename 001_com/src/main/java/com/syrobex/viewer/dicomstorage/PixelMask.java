/*
 * Looks up pixel values in a flag table shifted by an offset; for example, with offset 100 and 50
 * flags, value 120 reads flags[20], while 99 or 150 give false.
 */
package com.syrobex.viewer.dicomstorage;

class PixelMask {

	private final int offset;
	private final boolean[] flags;

	public PixelMask(int offset, boolean[] flags) {
		this.offset = offset;
		this.flags = flags;
	}

	public boolean isSet(int value) {
		int adjustedValued = value - offset;
		return adjustedValued < 0 || adjustedValued >= flags.length ? false : flags[adjustedValued];
	}
}
