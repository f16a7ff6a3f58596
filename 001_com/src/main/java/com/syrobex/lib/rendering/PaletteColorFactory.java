/*
 * Builds a PaletteColor from an image's DICOM values. It tries a palette read from the data first,
 * then an identity palette sized to the unsigned pixel maximum, and falls back to an identity
 * palette up to 255.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;

public class PaletteColorFactory
{
	public static PaletteColor createPaletteColor(ImageDicomValueAccessor imageDicomValueAccessor)
	{
		// Images that are not palette colour yield null, so callers must check.
		if(!RenderingDicomUtils.isPaletteColor(imageDicomValueAccessor))
			return null;
		DicomPaletteColor dicomPaletteColor = DicomPaletteColor.createPaletteColor(imageDicomValueAccessor);
		if(dicomPaletteColor != null)
			return dicomPaletteColor;
		if(!PixelValueUtils.isSignedPixelRepresentation(imageDicomValueAccessor))
		{
			int upperBound = PixelValueUtils.getPixelMaximum(imageDicomValueAccessor);
			if(upperBound > 0)
				return new IdentityPaletteColor(upperBound);
		}
		// Reached for signed pixels, a non-positive maximum, or no palette in the data.
		return new IdentityPaletteColor(255);
	}
}
