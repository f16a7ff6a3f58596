/*
 * Maps pixel values through a colourmap lookup table fetched from the shared registry. The table
 * is keyed on the colourmap parameters, pixel value transform, padding range and palette colour. A
 * byte image whose table is the identity over its pixel range is returned untouched. Whether the
 * identity table was used is recorded for usedIdentityColourmapLut. The step re-runs when the
 * colourmap parameters no longer equal the stored copy.
 */
package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.rendering.ColourmapLutRegistry;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;
import com.syrobex.lib.rendering.ImageRenderParameters;

import java.awt.image.DataBuffer;

import javax.media.jai.PlanarImage;
import javax.media.jai.operator.LookupDescriptor;

import org.apache.commons.lang.math.Range;

public class CmapImageRenderingStep extends RenderingStep {
	
	private ColourmapParameters mLastColourmapParameters = null;
	private boolean mUsedIdentityColourmapLut = false;

	
	@Override
	protected PlanarImage createImage(PlanarImage image, ImageRenderParameters renderParameters) {		
		// A new object is stored, not the caller's reference, so later edits to the render
		// parameters' colourmap show up as a difference in testForModification.
		mLastColourmapParameters = new ColourmapParameters(renderParameters.getColourmapParameters());
		
		int dataType = image.getSampleModel().getDataType();
		
		ColourmapLutRegistry.LutPair lutPair = ColourmapLutRegistry.getInstance().getLookupTablePair(
																						mLastColourmapParameters, 
																						getPixelValueTransform(renderParameters), 
																						getPixelPaddingValueRange(renderParameters),
																						renderParameters.getPaletteColor());
		mUsedIdentityColourmapLut = lutPair.getColourmapLut().isIdentity(
								renderParameters.getImageParameters().getImagePixelRangeInfo().toShiftedPixelRange());
		
		// Only byte data may skip the lookup; other data types always go through it, even with an
		// identity table.
		if (dataType == DataBuffer.TYPE_BYTE && mUsedIdentityColourmapLut) {
			return image;
		}
		
		return LookupDescriptor.create(image, lutPair.getLookupTableJAI(), null);
	}

	
	private Transform1D getPixelValueTransform(ImageRenderParameters renderParameters) {
		try {
			return renderParameters.getImageParameters().getPixelValueTransform();
			
		} catch (TransformException exc) {
			// If the transform cannot be built, identity is used so rendering still proceeds.
			return LinearTransform1D.createIdentityTransform();
		}
	}

	
	private Range getPixelPaddingValueRange(ImageRenderParameters renderParameters) {
		ImagePixelRangeInfo pixelRangeInfo = renderParameters.getImageParameters().getPixelPaddingValueRange();
		// Null means the image has no padding range.
		return (pixelRangeInfo == null) ? null : pixelRangeInfo.toShiftedPixelRange();
	}


	@Override
	void release() {
		super.release();
		mLastColourmapParameters = null;
	}


	@Override
	protected boolean testForModification(ImageRenderParameters renderParameters) {
		// Only the colourmap parameters are compared; the pixel transform, padding range and
		// palette colour are not checked here.
		return !renderParameters.getColourmapParameters().equals(mLastColourmapParameters);
	}


	boolean usedIdentityColourmapLut() {
		return mUsedIdentityColourmapLut;
	}
	
}
