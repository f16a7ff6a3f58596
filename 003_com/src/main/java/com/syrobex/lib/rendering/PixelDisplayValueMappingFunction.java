package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.WindowLevel;

/**
 * An interface for functions that map pixel values to display values, taking into account window level.
 *
 * @see PixelDisplayValueMappingFunctionFactory
 */
public interface PixelDisplayValueMappingFunction
{
	public enum FunctionType
	{
		LINEAR, SIGMOID, TABULAR
	}

	/**
	 * Identifies which mapping kind an instance is; TABULAR ones are
	 * TabularPixelDisplayValueMappingFunction.
	 */
	FunctionType getFunctionType();

	/**
	 * Calculates the display value (normalized to be inside [0, 1]), given a pixel value, using the given
	 * {@link WindowLevel} information as well.
	 *
	 * @param pixelValue The pixel value to map.
	 * @param windowLevel The window level to apply.
	 * @return The normalized display value.
	 */
	double getDisplayValue(double pixelValue, WindowLevel windowLevel);
}
