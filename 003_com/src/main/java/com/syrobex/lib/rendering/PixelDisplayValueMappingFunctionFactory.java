package com.syrobex.lib.rendering;

import com.google.common.base.Optional;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.tools.lib.math.DoubleRange;
import com.syrobex.tools.lib.math.RangeUtilities;

/**
 * A simple utility class used to build common {@link PixelDisplayValueMappingFunction} implementations.
 */
public class PixelDisplayValueMappingFunctionFactory
{
	/**
	 * Creates a linear mapping function where the extreme values of the given {@link WindowLevel} are mapped to the
	 * extreme values of the output range.
	 * @return The pixel value mapping function.
	 */
	public static PixelDisplayValueMappingFunction createLinearFunction()
	{
		return new PixelDisplayValueMappingFunction()
		{

			@Override
			public double getDisplayValue(double pixelValue, WindowLevel windowLevel)
			{
				// A zero width would divide by zero in normalize, so the function steps at the
				// centre instead.
				if (windowLevel.getWidth() == 0d)
				{
					// A pixel exactly at the centre maps to 0.
					return pixelValue <= windowLevel.getCentre() ? 0d : 1d;
				}
				else
				{
					return RangeUtilities.clamp(RangeUtilities.normalize(pixelValue, windowLevel.toRange()), 0d, 1d);
				}
			}

			@Override
			public FunctionType getFunctionType()
			{
				return FunctionType.LINEAR;
			}
		};
	}

	/**
	 * Creates a sigmoid pixel value mapping function.
	 * @return A sigmoid pixel value mapping function.
	 */
	public static PixelDisplayValueMappingFunction createSigmoidFunction()
	{
		return new PixelDisplayValueMappingFunction()
		{

			@Override
			public double getDisplayValue(double pixelValue, WindowLevel windowLevel)
			{
				if (windowLevel.getWidth() == 0d)
				{
					return pixelValue <= windowLevel.getCentre() ? 0d : 1d;
				}
				else
				{
					// Shifting by 0.5 centres the curve on the window centre, so it outputs 0.5
					// there.
					return applySigmoid(RangeUtilities.normalize(pixelValue, windowLevel.toRange()) - 0.5d);
				}
			}

			private double applySigmoid(double normalizedValue)
			{
				// With the factor 4, window edges (inputs of -0.5 and 0.5) give about 0.12 and
				// 0.88, not 0 and 1, and nothing is clamped.
				return 1d / (1d + Math.exp(-4 * normalizedValue));
			}

			@Override
			public FunctionType getFunctionType()
			{
				return FunctionType.SIGMOID;
			}
		};
	}

	/**
	 * Creates a tabular pixel value mapping function.
	 * @param lookupTable The lookup table to use.
	 * @param lookupTableIndex The index of the given lookup table.
	 * @param realPixelValueRange The real pixel value range that the given window level represents.
	 * @return The tabular pixel value mapping function.
	 */
	public static TabularPixelDisplayValueMappingFunction createTabularFunction(LookupTable lookupTable, int lookupTableIndex, DoubleRange realPixelValueRange)
	{
		return new TabularPixelDisplayValueMappingFunction(lookupTable, lookupTableIndex, realPixelValueRange);
	}

	/**
	 * A tabular pixel value mapping function with extra queries about the lookup table it uses.
	 */
	public static class TabularPixelDisplayValueMappingFunction implements PixelDisplayValueMappingFunction
	{
		private final LookupTable mLookupTable;
		private final int mLookupTableIndex;
		private final DoubleRange mRealPixelValueRange;

		public TabularPixelDisplayValueMappingFunction(LookupTable lookupTable, int lookupTableIndex, DoubleRange realPixelValueRange)
		{
			mLookupTable = lookupTable;
			mLookupTableIndex = lookupTableIndex;
			mRealPixelValueRange = realPixelValueRange;
		}

		@Override
		public double getDisplayValue(double pixelValue, WindowLevel windowLevel)
		{
			double workingValue;
			// A zero-width window picks one end of the real range, mirroring the step in the other
			// functions.
			if (windowLevel.getWidth() == 0d)
			{
				workingValue = pixelValue <= windowLevel.getCentre() ? mRealPixelValueRange.getMinimum() : mRealPixelValueRange.getMaximum();
			}
			else
			{
				// This is not clamped; values outside the window go past the real range and rely
				// on the table's own clamping in lookup.
				workingValue = RangeUtilities.denormalize(RangeUtilities.normalize(pixelValue, windowLevel.toRange()), mRealPixelValueRange);
			}
			long roundedValue = Math.round(workingValue);
			// The narrowing cast wraps values beyond the int range instead of clamping them.
			return mLookupTable.lookupNormalized((int) roundedValue);
		}

		@Override
		public FunctionType getFunctionType()
		{
			return FunctionType.TABULAR;
		}

		public int getLookupTableIndex()
		{
			return mLookupTableIndex;
		}

		public Optional<String> getLookupTableExplanation()
		{
			return mLookupTable.getExplanation();
		}
	}
}
