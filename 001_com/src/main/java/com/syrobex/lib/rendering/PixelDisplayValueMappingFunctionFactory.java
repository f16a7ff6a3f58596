/*
 * Creates window-level mapping functions of three kinds. Linear and sigmoid are stateless
 * anonymous classes, and the tabular kind pushes the windowed value through a LookupTable. Each
 * maps a pixel value to a display value that callers read as a 0..1 intensity, and each treats a
 * zero window width as a hard threshold at the centre.
 */
package com.syrobex.lib.rendering;

import com.google.common.base.Optional;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.tools.lib.math.DoubleRange;
import com.syrobex.tools.lib.math.RangeUtilities;

public class PixelDisplayValueMappingFunctionFactory
{
	/**
	 * Maps the pixel's place within the window onto a fixed real pixel range, then reads the
	 * normalized output of the lookup table at that rounded value.
	 */
	public static class TabularPixelDisplayValueMappingFunction implements PixelDisplayValueMappingFunction
	{

		public double getDisplayValue(double pixelValue, WindowLevel windowLevel)
		{
			double realPixelValue;
			// With zero width there is no range to normalize against, so values at or below the
			// centre take the range minimum and the rest take the maximum.
			if(windowLevel.getWidth() == 0.0D)
				realPixelValue = pixelValue <= windowLevel.getCentre() ? mRealPixelValueRange.getMinimum() : mRealPixelValueRange.getMaximum();
			else
			{
				// The fraction from RangeUtilities.normalize is re-expressed inside
				// mRealPixelValueRange; it is not clamped here, but LookupTable.lookup clamps the
				// index to the table ends.
				double normalizedPixelValue = RangeUtilities.normalize(pixelValue, windowLevel.toRange());
				realPixelValue = RangeUtilities.denormalize(normalizedPixelValue, mRealPixelValueRange);
			}
			// Rounded, not truncated, so 12.6 reads entry 13.
			int lookupValue = (int)Math.round(realPixelValue);
			return mLookupTable.lookupNormalized(lookupValue);
		}

		public PixelDisplayValueMappingFunction.FunctionType getFunctionType()
		{
			return PixelDisplayValueMappingFunction.FunctionType.TABULAR;
		}

		public int getLookupTableIndex()
		{
			return mLookupTableIndex;
		}

		public Optional getLookupTableExplanation()
		{
			return mLookupTable.getExplanation();
		}

		private final LookupTable mLookupTable;
		private final int mLookupTableIndex;
		private final DoubleRange mRealPixelValueRange;

		public TabularPixelDisplayValueMappingFunction(LookupTable lookupTable, int lookupTableIndex, DoubleRange realPixelValueRange)
		{
			mLookupTable = lookupTable;
			mLookupTableIndex = lookupTableIndex;
			mRealPixelValueRange = realPixelValueRange;
		}
	}

	public PixelDisplayValueMappingFunctionFactory()
	{
	}

	/**
	 * Each call returns a new stateless instance.
	 */
	public static PixelDisplayValueMappingFunction createLinearFunction()
	{
		return new PixelDisplayValueMappingFunction() {

			public PixelDisplayValueMappingFunction.FunctionType getFunctionType()
			{
				return PixelDisplayValueMappingFunction.FunctionType.LINEAR;
			}

			public double getDisplayValue(double pixelValue, WindowLevel windowLevel)
			{
				// A zero width would make normalization divide by zero, so the window becomes a
				// step at the centre: centre or below gives 0, above gives 1.
				if(windowLevel.getWidth() == 0.0D)
					return pixelValue <= windowLevel.getCentre() ? 0.0D : 1.0D;
				// Clamped so values outside the window saturate at black or white.
				return RangeUtilities.clamp(RangeUtilities.normalize(pixelValue, windowLevel.toRange()), 0.0D, 1.0D);
			}

		};
	}

	/**
	 * Unlike the linear function, the result is not clamped; it only approaches 0 and 1 outside
	 * the window.
	 */
	public static PixelDisplayValueMappingFunction createSigmoidFunction()
	{
		return new PixelDisplayValueMappingFunction() {

			public PixelDisplayValueMappingFunction.FunctionType getFunctionType()
			{
				return PixelDisplayValueMappingFunction.FunctionType.SIGMOID;
			}

			public double getDisplayValue(double pixelValue, WindowLevel windowLevel)
			{
				if(windowLevel.getWidth() == 0.0D)
					return pixelValue <= windowLevel.getCentre() ? 0.0D : 1.0D;
				// Shifted by 0.5 so the window centre maps to applySigmoid(0) = 0.5.
				double normalizedDistance = RangeUtilities.normalize(pixelValue, windowLevel.toRange());
				return applySigmoid(normalizedDistance - 0.5D);
			}

			// Slope factor 4: a normalized value of 1.0 gives 1/(1+e^-2) ≈ 0.881, and 0.0 gives
			// about 0.119.
			private double applySigmoid(double value)
			{
				return 1.0D / (1.0D + Math.exp(-4D * value));
			}

		};
	}

	/**
	 * Kept public so callers can get the concrete type, which exposes the table index and
	 * explanation.
	 */
	public static TabularPixelDisplayValueMappingFunction createTabularFunction(LookupTable lookupTable, int lookupTableIndex, DoubleRange realPixelValueRange)
	{
		return new TabularPixelDisplayValueMappingFunction(lookupTable, lookupTableIndex, realPixelValueRange);
	}
}
