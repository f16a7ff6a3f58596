/*
 * Maps stored pixel values to red, green and blue through three per-channel tables. Each table is
 * built from a three-value descriptor (entry count, first mapped value, output bits) and an int
 * data array. createPaletteColor reads the tables from DICOM attributes, checks that they agree,
 * and returns null when they don't. createPalette builds them from raw arrays with no checks.
 * Lookups clamp out-of-range indices to the table ends. equals and hashCode compare table
 * contents, so two palettes with identical data are interchangeable as map keys.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;

import java.util.Arrays;

/**
 * Used to display DICOM Palette Colour Images 
 */

public class DicomPaletteColor implements PaletteColor {

    /**
     * Wraps the three descriptor values; the array must hold at least three elements, and any
     * beyond the third are ignored.
     */
    static class PaletteColorLookupDescriptor {
        final int mNumberOfEntries;
        final int mFirstStoredPixelValueMapped;
        final int mNumberOfBits;

        PaletteColorLookupDescriptor(int[] lookupDescriptor) {
            // An entry count of 0 stands for 65536 (1 << 16), since a 16-bit count cannot express
            // 65536 itself; any other count is used as given.
            mNumberOfEntries = lookupDescriptor[0] == 0 ? 1 << 16 : lookupDescriptor[0];
            mFirstStoredPixelValueMapped = lookupDescriptor[1];
            mNumberOfBits = lookupDescriptor[2];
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
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            PaletteColorLookupDescriptor other = (PaletteColorLookupDescriptor) obj;
            if (mFirstStoredPixelValueMapped != other.mFirstStoredPixelValueMapped)
                return false;
            if (mNumberOfBits != other.mNumberOfBits)
                return false;
            if (mNumberOfEntries != other.mNumberOfEntries)
                return false;
            return true;
        }
    }
    
    static class PaletteColorLookupTable {
        private final PaletteColorLookupDescriptor mDescriptor;
        private final int[] mData;
        /**
         * The largest value representable in the descriptor's bit count, e.g. 8 bits gives 255; it
         * is the divisor used to normalise lookups.
         */
        private final double mOutputRange;

        PaletteColorLookupTable(PaletteColorLookupDescriptor descriptor, int[] lookupData) {
            mData = lookupData;
            mDescriptor = descriptor;
            mOutputRange = (1 << mDescriptor.mNumberOfBits) - 1;
        }

        int lookup(int index) {
            // The index is shifted by the first mapped value and clamped to 0..entries-1. For
            // example, with first value 100 and 256 entries, index 50 maps to slot 0, 150 to slot
            // 50, and 400 to slot 255. mData must hold at least that many entries, or the array
            // access throws.
            index = Math.max(index - mDescriptor.mFirstStoredPixelValueMapped, 0);
            index = Math.min(index, mDescriptor.mNumberOfEntries - 1);

            return mData[index];
        }
        
        double lookupNormalized(int index) {
            // Divides by the full-scale value, so data within the bit range yields 0.0 to 1.0;
            // e.g. 128 with 8 bits gives 128/255, about 0.502.
            return lookup(index) / mOutputRange;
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
            // Hashes the array contents rather than its identity, matching the Arrays.equals test
            // in equals.
            result = prime * result + Arrays.hashCode(mData);
            result = prime * result + ((mDescriptor == null) ? 0 : mDescriptor.hashCode());
            final long temp = Double.doubleToLongBits(mOutputRange);
            result = prime * result + (int) (temp ^ (temp >>> 32));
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

    private final PaletteColorLookupTable mRed;
    private final PaletteColorLookupTable mGreen;
    private final PaletteColorLookupTable mBlue;

    private DicomPaletteColor(PaletteColorLookupTable red, PaletteColorLookupTable green,
    						PaletteColorLookupTable blue) {
    	mRed = red;
        mGreen = green;
        mBlue = blue;
    }

    @Override
    public int[] lookup(int index) {
    	// Each channel clamps the index independently, so the three components always come from
    	// the same clamped slot only because the factory checks give all three tables equal sizes.
    	final int[] result = {mRed.lookup(index),
    			mGreen.lookup(index),
    			mBlue.lookup(index)};
    	return result;
    }
    
    @Override
    public double[] lookupNormalized(int index) {
        final double[] result = {mRed.lookupNormalized(index),
                mGreen.lookupNormalized(index),
                mBlue.lookupNormalized(index)};
        return result;
    }

	/**
	 * Creates a new DicomPaletteColor object, or returns <code>null</code> if the image is not a palette colour
	 * image or its red, green and blue LUTs are missing or do not match in size and number of bits.
	 */
	public static DicomPaletteColor createPaletteColor(ImageDicomValueAccessor dicomAttributes) {

		if (!RenderingDicomUtils.isPaletteColor(dicomAttributes)) {
			return null;
		}
		
		// Element ids of the LUT data and LUT descriptor of each colour channel
		PaletteColorLookupTable red = createColorLut(498, 494, dicomAttributes);
		PaletteColorLookupTable green = createColorLut(499, 495, dicomAttributes);
		PaletteColorLookupTable blue = createColorLut(500, 496, dicomAttributes);

		// A channel is missing when either its data or its descriptor attribute is absent.
		if (red == null || green == null || blue == null) {
			return null;
		}
		
		// Sizes and bit counts must match across all three channels; otherwise normalised lookups
		// would mix scales and channels would clamp at different points.
		if (red.size() != green.size() || red.size() != blue.size()) {
			return null;
		}
		
		if (red.getNumberOfBits() != green.getNumberOfBits() || red.getNumberOfBits() != blue.getNumberOfBits()) {
			return null;
		}

		return new DicomPaletteColor(red, green, blue);
	}
	
	/**
	 * One descriptor array is shared by all three channels, and unlike createPaletteColor no
	 * attribute, size or bit-count check is made, so the caller must pass data arrays long enough
	 * for the descriptor's entry count.
	 */
	public static PaletteColor createPalette(final int[] descriptor, final int[] red, final int[] green, final int[] blue) {
		final PaletteColorLookupTable redLut = createLutTable(descriptor, red);
		final PaletteColorLookupTable greenLut = createLutTable(descriptor, green);
		final PaletteColorLookupTable blueLut = createLutTable(descriptor, blue);	
		return new DicomPaletteColor(redLut, greenLut, blueLut);
	}
	
    private static PaletteColorLookupTable createLutTable(
            final int[] desc,
            final int[] lut) {
        final PaletteColorLookupDescriptor lutDescriptor = new PaletteColorLookupDescriptor(desc);
        return new PaletteColorLookupTable(lutDescriptor, lut);
    }

    static PaletteColorLookupTable createColorLut(int dataTag, int descriptorTag, ImageDicomValueAccessor attributes) {
        int[] lutData = getLutData(dataTag, attributes);
        int[] lutDescriptor = getLutDescriptor(descriptorTag, attributes);
        if (lutData == null || lutDescriptor == null) {
            return null;
        }
        return new PaletteColorLookupTable(new PaletteColorLookupDescriptor(lutDescriptor), lutData);
    }

	private static int[] getLutDescriptor(int tag, DicomValueAccessor attributes) {

		// The element value is cast to Object[] and its first three items to Integer; any other
		// value type throws ClassCastException, and fewer than three items throws
		// ArrayIndexOutOfBoundsException.
		Object[] unconverted = (Object[])attributes.getElementValue(tag);
		if (unconverted == null) {
			return null;
		}
		int[] lutDescriptor = new int[3];

		lutDescriptor[0] = (Integer)unconverted[0];
		lutDescriptor[1] = (Integer)unconverted[1];
		lutDescriptor[2] = (Integer)unconverted[2];

		return lutDescriptor;
	}

	private static int[] getLutData(int tag, DicomValueAccessor attributes) {

		Object[] unconverted = (Object[])attributes.getElementValue(tag);
		if (unconverted == null) {
		    return null;
		}
		
		int[] lutData = new int[unconverted.length];
		for (int i = 0; i < lutData.length; i++) {
			// Each element is unboxed individually; a null element throws NullPointerException,
			// and a non-Integer element throws ClassCastException.
			lutData[i] = ((Integer)unconverted[i]).intValue();
		}

		return lutData;
	}

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null channels hash as 0, so this stays consistent with the null-tolerant equals below.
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
}
