/*
 * Maps a pixel value to colour components, either as raw integers or as normalized doubles.
 */
package com.syrobex.lib.rendering;

public interface PaletteColor
{
	public abstract int[] lookup(int value);

	public abstract double[] lookupNormalized(int value);
}
