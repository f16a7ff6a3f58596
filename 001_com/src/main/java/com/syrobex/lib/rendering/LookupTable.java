/*
 * Holds an integer table that maps input values, shifted by an offset, to output values, and can
 * map outputs back to inputs when the table never decreases. The constructor works out the output
 * bit range and the invertibility flag once, and the lookups read them afterwards.
 */
package com.syrobex.lib.rendering;

import com.google.common.base.Optional;
import com.syrobex.lib.imaging.transform.TransformException;

import java.util.Arrays;

public class LookupTable
{

	public LookupTable(int data[], int offset)
	{
		this(data, offset, Optional.<String>absent());
	}

	public LookupTable(int data[], int offset, Optional explanation)
	{
		mData = data;
		mOffset = offset;
		// The output range is derived before the invertibility check, and lookupNormalized divides
		// by it.
		mOutputRange = findOutputRange(mData);
		mIsInvertable = checkArray(mData);
		mExplanation = explanation;
	}

	public Optional getExplanation()
	{
		return mExplanation;
	}

	public boolean isInvertable()
	{
		return mIsInvertable;
	}

	/**
	 * Out-of-range inputs clamp to the table ends; with offset 5 and 3 entries, input 2 reads
	 * entry 0 and input 100 reads entry 2.
	 */
	public int lookup(int value)
	{
		int index = Math.min(Math.max(value - mOffset, 0), mData.length - 1);
		return mData[index];
	}

	/**
	 * The table is sorted, so every entry after index is at least value; the first larger entry
	 * marks the end of the run of equal values.
	 */
	private int scanForward(int index, int value)
	{
		for(int j = index + 1; j < mData.length; j++)
			if(mData[j] > value)
				return j - 1;

		return mData.length - 1;
	}

	/**
	 * Mirror of scanForward: it returns the first index of the run of entries equal to value.
	 */
	private int scanBackward(int index, int value)
	{
		for(int j = index - 1; j >= 0; j--)
			if(mData[j] < value)
				return j + 1;

		return 0;
	}

	/**
	 * Gives the input whose output is nearest value; binarySearch is valid here only because the
	 * invertible check proved the table is non-decreasing.
	 */
	public int inverseLookup(int value) throws TransformException
	{
		if(!mIsInvertable)
			throw new TransformException("LookupTable is not invertable.");
		int index = Arrays.binarySearch(mData, value);
		if(index < 0)
		{
			// Insertion point; past the end it takes the last entry, and otherwise it steps back
			// when the lower neighbour is strictly closer. With data {0,10,20}, offset 5 and value
			// 14, i=2, then 4<6 so i=1, and the result is 6.
			int i = -index - 1;
			if(i >= mData.length)
				i = mData.length - 1;
			else
			if(i > 0 && value - mData[i - 1] < mData[i] - value)
				i--;
			return i + mOffset;
		}
		// binarySearch may land on any of several equal entries, so the result is the middle of
		// the whole run; for data {0,5,5,5,9} and value 5 that is 1+(3-1)/2=2, plus the offset.
		int forward = scanForward(index, value);
		int backward = scanBackward(index, value);
		return backward + (forward - backward) / 2 + mOffset;
	}

	public double lookupNormalized(int value)
	{
		return (double)lookup(value) / (double)mOutputRange;
	}

	/**
	 * True only for a non-empty table in which no entry is smaller than the one before it.
	 */
	private static boolean checkArray(int input[])
	{
		if(input.length < 1)
			return false;
		for(int i = 1; i < input.length; i++)
			if(input[i] - input[i - 1] < 0)
				return false;

		return true;
	}

	/**
	 * Uses the larger end value as the maximum and rounds up to a full bit mask; a maximum of 1000
	 * needs 10 bits, giving 1023.
	 */
	private static int findOutputRange(int input[])
	{
		int log = 0;
		int max = Math.max(input[0], input[input.length - 1]);
		for(int temp = max; temp != 0; temp >>>= 1)
			log++;

		int range = (1 << log) - 1;
		return range;
	}

	private final int mData[];
	private final int mOffset;
	private final int mOutputRange;
	private final boolean mIsInvertable;
	private final Optional mExplanation;

}
