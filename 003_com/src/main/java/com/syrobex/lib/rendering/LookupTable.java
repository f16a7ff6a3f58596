package com.syrobex.lib.rendering;

import com.google.common.base.Optional;
import com.syrobex.lib.imaging.transform.TransformException;

import java.util.Arrays;

/**
 * A lookup table with integer output.
 */
public class LookupTable
{
	private final int[] mData;
	private final int mOffset;
	private final int mOutputRange;
	private final boolean mIsInvertable;
	private final Optional<String> mExplanation;

	/**
	 * Create a lookup table with the given data, using the given offset.
	 * @param data The data array.
	 * @param offset The input value that maps to the first entry of the data array.
	 */
	public LookupTable(int[] data, int offset)
	{
		this(data, offset, Optional.<String> absent());
	}

	public LookupTable(int[] data, int offset, Optional<String> explanation)
	{
		// The array is kept, not copied; changing it later leaves the cached output range and
		// invertibility stale.
		mData = data;
		mOffset = offset;
		// Called before checkArray, so an empty array fails here with an index error instead of
		// just becoming non-invertible.
		mOutputRange = findOutputRange(mData);
		mIsInvertable = checkArray(mData);
		mExplanation = explanation;
	}

	public Optional<String> getExplanation()
	{
		return mExplanation;
	}

	/**
	 * Returns true if the lookup table is invertable.
	 *
	 * @see #inverseLookup(int)
	 * @return <code>true</code> if the table is non-empty and its values never decrease.
	 */
	public boolean isInvertable()
	{
		return mIsInvertable;
	}

	/**
	 * Looks up the value in the given table, returned the defined output value. If the given input value is out of range, the minimum/maximum possible input
	 * value is used instead.
	 * @param value The input value.
	 * @return The output of the lookup, or the minimum/maximum possible output if the given input value is out of range for the lookup table.
	 */
	public int lookup(int value)
	{
		// Clamps the index into the table: with offset 100 and 10 entries, input 50 reads entry 0
		// and input 500 reads entry 9.
		int offsetValue = Math.min(Math.max(value - mOffset, 0), mData.length - 1);
		return mData[offsetValue];
	}

	private int scanForward(int startIndex, int value)
	{
		// Returns the last index of the run of entries equal to value that starts at startIndex.
		for (int j = startIndex + 1; j < mData.length; j++)
		{
			if (mData[j] > value)
			{
				return j - 1;
			}
		}
		return mData.length - 1;
	}

	private int scanBackward(int startIndex, int value)
	{
		// Returns the first index of the run of entries equal to value that ends at startIndex.
		for (int i = startIndex - 1; i >= 0; i--)
		{
			if (mData[i] < value)
			{
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Returns an input value that matches the given output value as closely as possible. If the given set of values is not monotonic, this function throws
	 * an exception.
	 *
	 * @param value The desired output value.
	 * @return The input value that most closely matches the desired output.
	 * @throws TransformException Thrown if the transform is not invertable.
	 * @see #isInvertable()
	 */
	public int inverseLookup(int value) throws TransformException
	{
		if (!mIsInvertable)
		{
			throw new TransformException("LookupTable is not invertable.");
		}
		// Binary search needs entries that never decrease, which mIsInvertable guarantees.
		int i = Arrays.binarySearch(mData, value);
		if (i < 0)
		{
			// Turns the binarySearch result into the insertion point, the first entry greater than
			// value.
			i = -i - 1;
			if (i >= mData.length)
			{
				// No exact match, value too high.
				i = mData.length - 1;
			}
			else if (i > 0 && value - mData[i - 1] < mData[i] - value)
			{
				// Pick the nearer of the two neighbouring entries.
				i--;
			}
			// Equally near neighbours resolve to the higher index.
			return i + mOffset;
		}
		// Exact match: return the middle of the run of equal entries.
		int max = scanForward(i, value);
		int min = scanBackward(i, value);
		return min + (max - min) / 2 + mOffset;
	}

	/**
	 * Looks up the value in the table and returns a normalized output value, so the range falls between 0.0 and 1.0. If the given input value is out of range,
	 * the minimum/maximum possible output value is returned instead.
	 * @param value The value to lookup.
	 * @return The normalized output.
	 */
	public double lookupNormalized(int value)
	{
		// Divides by the output range, not the largest entry, so the maximum can be below 1.0:
		// largest end value 200 gives 200/255.
		return (double) this.lookup(value) / mOutputRange;

	}

	private static boolean checkArray(int[] data)
	{
		if (data.length < 1)
		{
			return false;
		}
		for (int i = 1; i < data.length; i++)
		{
			int difference = data[i] - data[i - 1];
			if (difference < 0)
			{
				return false;
			}
		}
		return true;
	}

	private static int findOutputRange(int[] data)
	{
		// Largest value representable with the bits needed by the larger end value.
		int reqBits = 0;
		// Only the two end entries are checked, so a larger value in the middle can normalize
		// above 1.0; >>> keeps negative values from looping forever.
		for (int v = Math.max(data[0], data[data.length - 1]); v != 0; v >>>= 1)
		{
			reqBits++;
		}
		// For example, an end value of 1000 needs 10 bits, giving 1023.
		return (1 << reqBits) - 1;

	}
}
