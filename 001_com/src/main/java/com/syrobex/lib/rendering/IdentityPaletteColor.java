/*
 * A greyscale palette that returns the input intensity unchanged for all three channels. The
 * output range is used only when normalizing, and it alone decides equality and the hash code.
 */
package com.syrobex.lib.rendering;

/**
 * Represents an image colourmap for which colour R = G = B = input, for use with
 * greyscale images.
 */
public class IdentityPaletteColor implements PaletteColor {

	private final int mOutputRange;
	
	public IdentityPaletteColor(int outputRange) {
		mOutputRange = outputRange;
	}

	public int[] lookup(int mappedIntensity) {
		return new int[] {mappedIntensity, mappedIntensity, mappedIntensity};
	}

	public double[] lookupNormalized(int mappedIntensity) {
		// Example: 128 with range 255 gives about 0.502; with range 0 this double division yields
		// infinity or NaN instead of throwing.
		double normalized = (double) mappedIntensity / mOutputRange;
		return new double[] {normalized, normalized, normalized};
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mOutputRange;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IdentityPaletteColor other = (IdentityPaletteColor) obj;
		if (mOutputRange != other.mOutputRange)
			return false;
		return true;
	}
}
