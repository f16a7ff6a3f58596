/*
 * Builds an RGB palette from three per-channel lookup tables and maps a stored pixel value to red,
 * green and blue outputs, either raw or scaled to 0.0–1.0. createPaletteColor reads each channel's
 * data and descriptor element values from an ImageDicomValueAccessor through createColorLut. It
 * returns null unless the image is palette color and all three tables exist with matching entry
 * count and bit depth. createPalette builds the same structure from raw arrays without those
 * checks. Equality and hashing compare the three tables by their data contents, descriptor and
 * output range.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;

import java.util.Arrays;

public class DicomPaletteColor implements PaletteColor {

	private final PaletteColorLookupTable mRed;
	private final PaletteColorLookupTable mGreen;
	private final PaletteColorLookupTable mBlue;

	private DicomPaletteColor(PaletteColorLookupTable red, PaletteColorLookupTable green, PaletteColorLookupTable blue) {
		mRed = red;
		mGreen = green;
		mBlue = blue;
	}

	@Override
	public int[] lookup(int input) {
		// Every channel is looked up with the same input, so the result is always ordered red,
		// green, blue.
		return new int[] { mRed.lookup(input), mGreen.lookup(input), mBlue.lookup(input) };
	}

	@Override
	public double[] lookupNormalized(int input) {
		return new double[] { mRed.lookupNormalized(input), mGreen.lookupNormalized(input), mBlue.lookupNormalized(input) };
	}

	public static DicomPaletteColor createPaletteColor(ImageDicomValueAccessor imageData) {

		// A non-palette image yields null rather than an exception, so callers must check the
		// result for null.
		if (!RenderingDicomUtils.isPaletteColor(imageData)) {
			return null;
		}

		// Element ids of the red, green and blue palette lookup data and descriptors
		PaletteColorLookupTable red = createColorLut(498, 494, imageData);
		PaletteColorLookupTable green = createColorLut(499, 495, imageData);
		PaletteColorLookupTable blue = createColorLut(500, 496, imageData);

		// A missing channel, or channels that disagree in entry count or bit depth, give null.
		// size() compares descriptor entry counts, not data array lengths.
		if (red == null || blue == null || green == null) {
			return null;
		} else if (red.size() != green.size() || red.size() != blue.size()) {
			return null;
		} else if (red.getNumberOfBits() != green.getNumberOfBits() || red.getNumberOfBits() != blue.getNumberOfBits()) {
			return null;
		}

		return new DicomPaletteColor(red, green, blue);
	}

	/**
	 * No null or consistency checks happen here, and all three channels are built from the same
	 * descriptor array.
	 */
	public static PaletteColor createPalette(int[] descriptor, int[] redData, int[] greenData, int[] blueData) {
		PaletteColorLookupTable red = createLutTable(descriptor, redData);
		PaletteColorLookupTable green = createLutTable(descriptor, greenData);
		PaletteColorLookupTable blue = createLutTable(descriptor, blueData);

		DicomPaletteColor dicomPaletteColor = new DicomPaletteColor(red, green, blue);

		return dicomPaletteColor;
	}

	private static PaletteColorLookupTable createLutTable(int[] descriptorElementValue, int[] valueElementValue) {
		PaletteColorLookupDescriptor descriptor = new PaletteColorLookupDescriptor(descriptorElementValue);
		PaletteColorLookupTable lut = new PaletteColorLookupTable(descriptor, valueElementValue);

		return lut;
	}

	static PaletteColorLookupTable createColorLut(int dataTag, int descTag, ImageDicomValueAccessor imageData) {
		int[] data = getLutData(dataTag, imageData);
		int[] desc = getLutDescriptor(descTag, imageData);

		// An empty data array is rejected because lookup always reads at least index 0.
		if (data == null || desc == null || data.length == 0) {
			return null;
		}

		PaletteColorLookupDescriptor descriptor = new PaletteColorLookupDescriptor(desc);
		PaletteColorLookupTable lut = new PaletteColorLookupTable(descriptor, data);

		return lut;
	}

	private static int[] getLutDescriptor(int tag, DicomValueAccessor imageData) {
		// The element value must be an Object[] holding Integer entries; any other type fails with
		// a ClassCastException.
		Object[] descriptors = (Object[]) imageData.getElementValue(tag);
		// Only the first three entries are read, and fewer than three means no usable descriptor.
		if (descriptors == null || descriptors.length < 3) {
			return null;
		}
		return new int[] { ((Integer) descriptors[0]).intValue(), ((Integer) descriptors[1]).intValue(),
				((Integer) descriptors[2]).intValue() };
	}

	private static int[] getLutData(int tag, DicomValueAccessor imageData) {
		// Each entry is unboxed from Integer into a new primitive array of the same length.
		Object[] values = (Object[]) imageData.getElementValue(tag);
		if (values == null) {
			return null;
		}
		int[] dicomPaletteLookupData = new int[values.length];
		for (int index = 0; index < dicomPaletteLookupData.length; index++) {
			dicomPaletteLookupData[index] = ((Integer) values[index]).intValue();
		}
		return dicomPaletteLookupData;
	}

	/**
	 * The channels are hashed in blue, green, red order, and each table hashes its data by
	 * content, which keeps hashCode consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mBlue == null) ? 0 : mBlue.hashCode());
		result = prime * result + ((mGreen == null) ? 0 : mGreen.hashCode());
		result = prime * result + ((mRed == null) ? 0 : mRed.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		DicomPaletteColor other = (DicomPaletteColor) obj;
		if (mBlue == null) {
			if (other.mBlue != null) {
				return false;
			}
		} else if (!mBlue.equals(other.mBlue)) {
			return false;
		}
		
		if (mGreen == null) {
			if (other.mGreen != null) {
				return false;
			}
		} else if (!mGreen.equals(other.mGreen)) {
			return false;
		}
		
		if (mRed == null) {
			if (other.mRed != null) {
				return false;
			}
		} else if (!mRed.equals(other.mRed)) {
			return false;
		}
		
		return true;
	}

	private static class PaletteColorLookupDescriptor {

		/**
		 * Values come in order from the descriptor array: entry count, first mapped stored value,
		 * and bits per output entry.
		 */
		private final int mNumberOfEntries;
		private final int mFirstStoredPixelValueMapped;
		private final int mNumberOfBits;

		private PaletteColorLookupDescriptor(int[] elementValue) {
			// A stored count of 0 is read as 65536 entries, so size() never returns 0 for that
			// case.
			mNumberOfEntries = elementValue[0] == 0 ? 65536 : elementValue[0];
			mFirstStoredPixelValueMapped = elementValue[1];
			mNumberOfBits = elementValue[2];
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + mFirstStoredPixelValueMapped;
			result = prime * result + mNumberOfBits;
			result = prime * result + mNumberOfEntries;
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			PaletteColorLookupDescriptor other = (PaletteColorLookupDescriptor) obj;
			if (mFirstStoredPixelValueMapped != other.mFirstStoredPixelValueMapped) {
				return false;
			}
			if (mNumberOfBits != other.mNumberOfBits) {
				return false;
			}
			if (mNumberOfEntries != other.mNumberOfEntries) {
				return false;
			}
			return true;
		}
	}

	private static class PaletteColorLookupTable {

		private final int[] mData;
		private final PaletteColorLookupDescriptor mDescriptor;
		private final double mOutputRange;

		private PaletteColorLookupTable(PaletteColorLookupDescriptor descriptor, int[] data) {
			mData = data;
			mDescriptor = descriptor;
			// The output range is the largest value that fits in the given number of bits; for
			// example, 8 bits gives 255 and 16 bits gives 65535.
			mOutputRange = (1 << mDescriptor.mNumberOfBits) - 1;
		}

		/**
		 * Converts a value of the stored pixels to the frame buffer integer The
		 * intRegion produced by this class is used as a lookup applied to each
		 * color frame buffer (Red, Green, Blue).
		 */
		int lookup(int input) {
			// Taking the smaller of the descriptor count and the array length keeps the index
			// inside mData even when the descriptor claims more entries than were stored.
			int lastIndex = Math.min(mDescriptor.mNumberOfEntries, mData.length) - 1;
			// The input is offset by the first mapped value and then clamped to [0, lastIndex].
			// For example, with a first value of 100 and 256 entries, input 50 maps to index 0,
			// input 150 to index 50, and input 400 to index 255.
			int index = Math.max(Math.min(input - mDescriptor.mFirstStoredPixelValueMapped, lastIndex), 0);

			return mData[index];
		}

		/**
		 * Converts a value of the stored pixels to the frame buffer normalized
		 * to 0.0 to 1.0 inclusive. The intRegion produced by this class is used
		 * as a lookup applied to each color frame buffer (Red, Green, Blue).
		 */
		double lookupNormalized(int input) {
			// The raw entry is divided by the output range; for example, entry 128 in an 8-bit
			// table gives 128 / 255 ≈ 0.502.
			return lookup(input) / mOutputRange;
		}

		int getNumberOfBits() {
			return mDescriptor.mNumberOfBits;
		}

		int size() {
			return mDescriptor.mNumberOfEntries;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + Arrays.hashCode(mData);
			result = prime * result + ((mDescriptor == null) ? 0 : mDescriptor.hashCode());
			long temp;
			temp = Double.doubleToLongBits(mOutputRange);
			result = prime * result + (int) (temp ^ (temp >>> 32));
			return result;
		}
		
		/**
		 * Two tables are equal only if their data arrays match element by element, their
		 * descriptors are equal and their output ranges have identical bit patterns.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			PaletteColorLookupTable other = (PaletteColorLookupTable) obj;
			if (!Arrays.equals(mData, other.mData)) {
				return false;
			}
			if (mDescriptor == null) {
				if (other.mDescriptor != null) {
					return false;
				}
			} else if (!mDescriptor.equals(other.mDescriptor)) {
				return false;
			}
			if (Double.doubleToLongBits(mOutputRange) != Double.doubleToLongBits(other.mOutputRange)) {
				return false;
			}
			return true;
		}

	}

}
