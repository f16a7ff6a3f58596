/*
 * A contract for turning a pixel value and a window level into a display value, tagged with one of
 * three function kinds.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.WindowLevel;

public interface PixelDisplayValueMappingFunction
{
	static enum FunctionType
	{
		LINEAR,
		SIGMOID,
		TABULAR;
		
		private FunctionType() {
		}
	}

	public abstract FunctionType getFunctionType();

	public abstract double getDisplayValue(double pixelValue, WindowLevel windowLevel);
}
