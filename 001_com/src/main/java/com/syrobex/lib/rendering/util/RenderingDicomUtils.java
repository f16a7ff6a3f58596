/*
 * Builds the rendering inputs that are derived from DICOM image attributes: stored and padding
 * pixel ranges, the modality transform from stored to real pixel values, the VOI mapping function,
 * lookup tables, the default colour-map inversion and the palette colour.
 * createPixelValueTransform picks identity for palette colour, then a modality LUT, then rescale
 * slope and intercept. getRealPixelValueRange and isSignedModalityLutTransformOutputRange both
 * push sample stored values through that transform. The VOI side,
 * createPixelDisplayValueMappingFunction, uses those results to build a tabular function and
 * otherwise falls back to a sigmoid or linear function. All LUTs are read through
 * createLookupTable from a descriptor and a data element.
 */
package com.syrobex.lib.rendering.util;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.VoiLutFunction;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;
import com.syrobex.lib.rendering.LookupTable;
import com.syrobex.lib.rendering.LookupTableTransform1D;
import com.syrobex.lib.rendering.PaletteColor;
import com.syrobex.lib.rendering.PaletteColorFactory;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunctionFactory;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.Range;

public class RenderingDicomUtils {

	public static ImageParameters.ImagePixelRangeInfo getPixelValueRangeInfo(
			DicomValueAccessor imagePixelDataAccessor,
			int paletteColorPlane) {
		return new ImagePixelRangeInfo(
				PixelValueUtils.getPixelMinimum(imagePixelDataAccessor),
				PixelValueUtils.getPixelMaximum(imagePixelDataAccessor),
				paletteColorPlane);
	}
	
	public static ImageParameters.ImagePixelRangeInfo getPixelPaddingValueRangeInfo(
			DicomValueAccessor imagePixelDataAccessor,
			int paletteColorPlane) {
		Range pixelPaddingValueRange = PixelValueUtils.getPixelPaddingValueRange(imagePixelDataAccessor);
		// A null result means the image declares no padding range; callers must handle null.
		if (null == pixelPaddingValueRange) {
			return null;
		} else {
			return new ImagePixelRangeInfo(
					pixelPaddingValueRange.getMinimumInteger(),
					pixelPaddingValueRange.getMaximumInteger(),
					paletteColorPlane);
		}
	}
	
	/**
	 * Maps the stored minimum and maximum through the modality transform with zero offset. Both
	 * ends go through the same transform, so a negative slope yields a first value larger than the
	 * second.
	 */
	public static DoubleRange getRealPixelValueRange(
			ImageDicomValueAccessor imagePixelDataAccessor) {
		final Transform1D pixelValueTransform = createPixelValueTransform(
				imagePixelDataAccessor,
				0);
		final int pixelMinimum = PixelValueUtils.getPixelMinimum(imagePixelDataAccessor);
		final int pixelMaximum = PixelValueUtils.getPixelMaximum(imagePixelDataAccessor);
		final double realPixelMin = pixelValueTransform.transform(pixelMinimum);
		final double realPixelMax = pixelValueTransform.transform(pixelMaximum);
		return new DoubleRange(realPixelMin, realPixelMax);
	}
	
	public static Transform1D createPixelValueTransform(
			ImageDicomValueAccessor imagePixelAcc,
			int minValue) {
		final Transform1D pixelValueTransform;
		// Palette colour pixels are indices into colour tables, so they pass through unchanged.
		if (isPaletteColor(imagePixelAcc)) {
			pixelValueTransform = Transform1D.createIdentityTransform1D();
		} else {
			// first look in ModalityLUTSequence
			DicomValueAccessor modalityLutAcc = imagePixelAcc.getSequenceItem(
					505, 0);
			if (modalityLutAcc != null) {
				pixelValueTransform = createLookupTablePixelValueTransform(
						modalityLutAcc, 
						PixelValueUtils.isSignedPixelRepresentation(imagePixelAcc),
						minValue);
			} else {
				// otherwise use RescaleSlope/Intercept
				pixelValueTransform = createLinearPixelValueTransform(imagePixelAcc, minValue);
			}
		}
		return pixelValueTransform;
	}
	
	private static Transform1D createLinearPixelValueTransform(
			ImageDicomValueAccessor imagePixelAcc,
			int modalityLUTSequencePixelOffset) {
		DicomValueAccessor pixelValueTransformAcc =
			DicomValueAccessorUtilities.getPixelValueTransformAccessor(imagePixelAcc);

		double rescaleSlope = pixelValueTransformAcc.getElementValueDouble(490, 1.);
		double rescaleIntercept = pixelValueTransformAcc.getElementValueDouble(489, 0.);
		// degenerate case
		if (rescaleSlope == 0) {
			rescaleSlope = 1.;
			rescaleIntercept = 0.;
		}
		
		try {
			// The intercept is shifted so the result equals slope*(x - offset) + intercept.
			// Example: slope 2, intercept -1024 and offset 100 give -1224, so x=100 maps to -1024.
			// A TransformException yields null.
			return new LinearTransform1D(
					rescaleSlope, rescaleIntercept - rescaleSlope * modalityLUTSequencePixelOffset);
		} catch (TransformException ex) {
			return null;
		}
	}

	private static Transform1D createLookupTablePixelValueTransform(
			DicomValueAccessor modalityLutAcc,
			boolean bSignedPixelRepresentation,
			int minValue) {
		LookupTable lut = createLookupTable(modalityLutAcc, bSignedPixelRepresentation, minValue);
		return new LookupTableTransform1D(lut);
	}

	public static ColourmapParameters createColourmapParameters(
			ImageDicomValueAccessor imagePlaneDcmAcc, 
			WindowLevel windowLevel) {				
		final ColourmapParameters cmapParams = new ColourmapParameters(windowLevel);
		PixelDisplayValueMappingFunction mappingFunction = 
			createPixelDisplayValueMappingFunction(imagePlaneDcmAcc);
		cmapParams.setPixelDisplayValueMappingFunction(mappingFunction);
		boolean bDefaultInvert = getDefaultCmapInvert(imagePlaneDcmAcc);
		cmapParams.setInvert(bDefaultInvert);
		return cmapParams;
	}
	
	public static PixelDisplayValueMappingFunction createPixelDisplayValueMappingFunction(
			ImageDicomValueAccessor imagePlaneDcmAcc) {
		// check if it's sigmoid
		if (ImagingDicomUtils.getVoiLutFunction(imagePlaneDcmAcc) == VoiLutFunction.SIGMOID) {
			return PixelDisplayValueMappingFunctionFactory.createSigmoidFunction();
		}
		
		DicomValueAccessor voiLutAcc = imagePlaneDcmAcc.getSequenceItem(510, 0);

		// then see if it has VOI LUT Table
		if (voiLutAcc != null && imagePlaneDcmAcc.hasElement(476)) {
			// The offset is 0 here, and the signed flag follows the modality output range rather
			// than the pixel representation of the raw data.
			int pixelValueOffset = 0;
			boolean signedModalityLutTransformOutputRange = isSignedModalityLutTransformOutputRange(imagePlaneDcmAcc);
			return createLookupTableMappingFunction(
				voiLutAcc, pixelValueOffset, signedModalityLutTransformOutputRange,
					getRealPixelValueRange(imagePlaneDcmAcc));
		}
		
		// otherwise treat it as linear
		return PixelDisplayValueMappingFunctionFactory.createLinearFunction();
	}
	
	public static PixelDisplayValueMappingFunctionFactory.TabularPixelDisplayValueMappingFunction 
			createLookupTableMappingFunction(
					DicomValueAccessor voiLutAcc, int pixelValueOffset, 
					boolean bSignedOutput, DoubleRange realPixelValueRange) {
		// The LUT itself is built with zero offset; pixelValueOffset is applied by the tabular
		// function instead.
		final LookupTable lookupTable = createLookupTable(
			voiLutAcc, bSignedOutput, 0);
		return PixelDisplayValueMappingFunctionFactory.createTabularFunction(
				lookupTable, pixelValueOffset, realPixelValueRange);
	}
	
	public static List getVoiLookupTableList(ImageDicomValueAccessor imagePlaneDcmAcc) {
		DicomValueAccessor[] voiLutAccessors = (DicomValueAccessor[]) imagePlaneDcmAcc.getElementValue(
				510);
		// A missing or empty sequence, or a missing tag 476 element, gives an immutable empty
		// list. Otherwise the result is a mutable ArrayList with one table per item, in sequence
		// order.
		if (voiLutAccessors == null || voiLutAccessors.length < 1) {
			return ImmutableList.of();
		}
		if (!imagePlaneDcmAcc.hasElement(476)) {
			return ImmutableList.of();
		}
		boolean bSignedModalityLutTransformOutputRange = isSignedModalityLutTransformOutputRange(imagePlaneDcmAcc);
		List lookupTableList = new ArrayList();
		for (int i = 0; i < voiLutAccessors.length; ++i) {
			LookupTable lookupTable = createLookupTable(voiLutAccessors[i], bSignedModalityLutTransformOutputRange, 0);
			lookupTableList.add(lookupTable);
		}
		return lookupTableList;
	}
	
	private static LookupTable createLookupTable(
			DicomValueAccessor voiLutAcc,
			boolean isSignedLutData,
			int pixelValueOffset) {
		// read the Lut Descriptor
		Integer[] lutDescriptor = getLutDescriptor(voiLutAcc);
		
		// read and interpret the input pixel value
		int firstInputPixelValue = isSignedLutData ?
				(int) lutDescriptor[1].shortValue() :
				lutDescriptor[1].intValue();
		int minInputPixelValue = firstInputPixelValue + pixelValueOffset;
		LookupTable lut = new LookupTable(
			getLutData(voiLutAcc), minInputPixelValue, getLutExplanation(voiLutAcc));
		return lut;
	}
	
	public static Optional getLutExplanation(DicomValueAccessor lutAcc) {
		// The empty string is the default when the explanation element is absent.
		final String lutExplanation = lutAcc.getElementValueString(507, "");
		return Optional.fromNullable(lutExplanation);
	}
		
	public static Integer[] getLutDescriptor(DicomValueAccessor lutAcc) {
		// Casting an absent element gives null and then a NullPointerException. Fewer than three
		// values gives ArrayIndexOutOfBoundsException.
		Object[] lutDescriptor = (Object[]) lutAcc.getElementValue(506);
		return new Integer[] {
			(Integer) lutDescriptor[0], (Integer) lutDescriptor[1], (Integer) lutDescriptor[2] };
	}
	
	public static int[] getLutData(DicomValueAccessor lutAcc) {
		Object[] vsDcmValue = (Object[]) lutAcc.getElementValue(509);
		int[] lutData = new int[vsDcmValue.length];
		for (int i = 0; i < lutData.length; ++i) {
			// Each value is taken through Number.intValue, whatever numeric type the accessor
			// returned.
			lutData[i] = ((Number) vsDcmValue[i]).intValue();
		}
		return lutData;
	}
	
	public static boolean isSignedModalityLutTransformOutputRange(ImageDicomValueAccessor imagePlaneDcmAcc) {
		boolean bIsSigned = false;
		
		DicomValueAccessor modalityLutAcc = imagePlaneDcmAcc.getSequenceItem(
				505, 0);
		// always unsigned if it is a LUT
		if (modalityLutAcc != null) {
			return bIsSigned;
		}
		
		DicomValueAccessor pixelValueTransformAcc = 
				DicomValueAccessorUtilities.getPixelValueTransformAccessor(imagePlaneDcmAcc);
		// With rescale values present, the smallest storable value is mapped and the output counts
		// as signed when the result is negative. Example: unsigned data with intercept -1024 maps
		// 0 to -1024, so it is signed. Signed 12-bit data starts from -2048.
		if (!pixelValueTransformAcc.hasElement(490) && 
			!pixelValueTransformAcc.hasElement(489)) {
			// they are one-to-one mapped if no rescale slope/intercept
			bIsSigned = PixelValueUtils.isSignedPixelRepresentation(imagePlaneDcmAcc);
		} else  {
			Number bitsStored = (Number)imagePlaneDcmAcc.getElementValue(476);
			if (bitsStored == null) {
				// The lowest stored value cannot be derived without Bits Stored, so the method
				// fails instead of guessing.
				throw new IllegalArgumentException(
					"The given SOP instance is missing the (0028,0101) Bits Stored DICOM element.");
			}
			int minInputPixelValue;
			if (PixelValueUtils.isSignedPixelRepresentation(imagePlaneDcmAcc)) {
				minInputPixelValue = -(1 << (bitsStored.intValue() - 1));
			} else {
				minInputPixelValue = 0;
			}

			Transform1D pixelValueTransform = createPixelValueTransform(imagePlaneDcmAcc, 0);
			double mappedValue = pixelValueTransform.transform(minInputPixelValue);
			bIsSigned = mappedValue < 0;
		}
		return bIsSigned;
	}
	
	public static boolean getDefaultCmapInvert(ImageDicomValueAccessor imagePlaneDcmAcc) {
		// MONOCHROME1 is inverted; without a modality LUT, a negative
		// rescale slope flips this
		boolean bMonochrome1 = "MONOCHROME1".equals((String) imagePlaneDcmAcc.getElementValue(462));
		if (imagePlaneDcmAcc.hasElement(505)) {
			return bMonochrome1;
		}
		DicomValueAccessor pixelValueTransformAcc = 
				DicomValueAccessorUtilities.getPixelValueTransformAccessor(imagePlaneDcmAcc);
		double rescaleSlope = pixelValueTransformAcc.getElementValueDouble(490, 1.);
		// Example: MONOCHROME2 with slope -1 and no modality LUT returns true.
		return rescaleSlope < 0 ? !bMonochrome1 : bMonochrome1;
	}
	
	public static PaletteColor getPaletteColor(ImageDicomValueAccessor imagePixelDataAccessor) {
		if (!isPaletteColor(imagePixelDataAccessor)) {
			// Returns null for images that are not palette colour, so callers must check for it.
			return null;
		}
		return com.syrobex.lib.rendering.PaletteColorFactory.createPaletteColor(imagePixelDataAccessor);
	}
	
	public static boolean isPaletteColor(ImageDicomValueAccessor imagePixelDataAccessor) {
		return ImagingDicomUtils.isPaletteColor(imagePixelDataAccessor);
	}
	
}
