/*
 * Renders the image onto the screen through the slice-to-screen affine transform. The transform is
 * scaled up by the undersampling factor, and its translation can be rounded to whole pixels.
 * createImage computes the transform and stores it in mLastAffineTransform, which the create
 * helpers read and testForModification compares against. With OpenCV enabled, an integer shift, a
 * plain scale or a general warp is chosen; without it, the JAI Affine operator is used. Only the
 * resize image is kept, and it is disposed at the end of a render pass or on release.
 */
package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.opencv.OpencvLibUtils;
import com.syrobex.lib.rendering.opencv.OpencvResizeOpImage;
import com.syrobex.lib.rendering.opencv.OpencvWarpAffineOpImage;
import com.sun.media.jai.opimage.TranslateIntOpImage;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;

import javax.media.jai.Interpolation;
import javax.media.jai.PlanarImage;
import javax.media.jai.operator.AffineDescriptor;

public class AffineImageRenderingStep extends RenderingStep {
	
	/**
	 * Largest allowed gap between a translation entry and its int-truncated value for the
	 * integer-shift path. Because the cast truncates, 12.004 qualifies (gap 0.004) but 11.996 does
	 * not (gap 0.996).
	 */
	private static final float TOLERANCE = 0.01f;
	/**
	 * Set by createImage before any create helper runs, because createJaiAffine and
	 * createOpencvAffine read it instead of taking it as a parameter.
	 */
	private AffineTransform mLastAffineTransform = null;
	private PlanarImage mLastPlanarImage = null; // used by createOpencvAffine
	private boolean mEnableTransform = true;
	private boolean mEnableRoundToNearestScreenPixel = true;
	
	
	public AffineImageRenderingStep() {
		super();
	}
	

	/**
	 * Calls setModified only on a real change, so repeating the same value does not force a
	 * re-render. When disabled, createImage returns its input unchanged.
	 */
	public void enableTransform(boolean enabled) {
		if (enabled != mEnableTransform) { 
			setModified(); 
		}
		mEnableTransform = enabled; 
	}

	
	void renderPassEnd() {
		disposeLastImage();		
	}


	private void disposeLastImage() {
		if (mLastPlanarImage == null) {
			return;
		}
		mLastPlanarImage.dispose();
	}
	
	
	/**
	 * Unlike enableTransform, this does not mark the step modified. It takes effect at the next
	 * createImage and also decides whether the resize path can be chosen.
	 */
	public void enableRoundToNearestScreenPixel(boolean enableRoundToNearestScreenPixel) {
		mEnableRoundToNearestScreenPixel = enableRoundToNearestScreenPixel;
	}
	
	
	/**
	 * MEDIUM_FAST gets bicubic only when OpenCV is enabled; plain JAI drops to bilinear. Every
	 * other quality besides FAST gets bicubic.
	 */
	private int getInterpolationType() {
		switch(getInterpolation()) {
			case FAST: 			
				return Interpolation.INTERP_NEAREST;
			
			case MEDIUM_FAST: 	
				return OpencvLibUtils.isOpencvEnabled() ? Interpolation.INTERP_BICUBIC : Interpolation.INTERP_BILINEAR;				
				
			default:			
				return Interpolation.INTERP_BICUBIC;
		}		
	}
	
	
	@Override
	protected PlanarImage createImage(PlanarImage image, ImageRenderParameters renderParameters) {
		if (!mEnableTransform) { 
			return image; 
		}
		mLastAffineTransform = getRenderingTransform(renderParameters, mEnableRoundToNearestScreenPixel);
		return createAffineImage(image, 
								 Interpolation.getInstance(getInterpolationType()), 
								 renderParameters.getSliceToScreenConverter().getPanelSize());
	}

	
	@Override
	protected boolean testForModification(ImageRenderParameters renderParameters) {
		// Recomputes the transform with rounding on, whatever mEnableRoundToNearestScreenPixel is,
		// and compares matrix values. Before the first render the stored transform is null, so
		// this reports modified.
		return !getRenderingTransform(renderParameters).equals(mLastAffineTransform);
	}
	
	
	public static AffineTransform getRenderingTransform(ImageRenderParameters renderParameters) {
		return getRenderingTransform(renderParameters, true);
	}
	
	
	public static AffineTransform getRenderingTransform(ImageRenderParameters renderParameters, 
														boolean enableRoundToNearestScreenPixel) {
		AffineTransform affineTransform = renderParameters.getSliceToScreenConverter().getSliceToScreenTransform();
		
		// The undersampled image is smaller by this factor, so the transform scales it back up.
		// For example, with a factor of 2 each source pixel spans 2 screen pixels.
		int undersamplingFactor = renderParameters.getActualUndersamplingFactor();
		if (undersamplingFactor != 1) {
			affineTransform.scale(undersamplingFactor, undersamplingFactor);
		}
		
		if (enableRoundToNearestScreenPixel) {
			roundToNearestScreenPixel(affineTransform);
		}

		return affineTransform;
	}
	
	
	/**
	 * Rounds only the translation entries (indices 4 and 5 of the getMatrix layout) so the image
	 * origin lands on a whole screen pixel. For example, 10.4 becomes 10 and 10.5 becomes 11,
	 * while scale and shear stay as they are.
	 */
	public static void roundToNearestScreenPixel(AffineTransform affineTransform) {
		double[] matrix = new double[6];
		affineTransform.getMatrix(matrix);
		matrix[4] = Math.round(matrix[4]);
		matrix[5] = Math.round(matrix[5]);
		affineTransform.setTransform(matrix[0], matrix[1], matrix[2], matrix[3], matrix[4], matrix[5]);
	}

	
	@Override
	void release() {
		super.release();
		disposeLastImage();
	}


	private PlanarImage createAffineImage(PlanarImage image, Interpolation interpolation, Dimension panelSize) {
		if (OpencvLibUtils.isOpencvEnabled()) {
			return createOpencvAffine(image, interpolation, panelSize);
		}
		
		return createJaiAffine(image, interpolation);
	}


	private PlanarImage createJaiAffine(PlanarImage image, Interpolation interpolation) {
		return AffineDescriptor.create(image, mLastAffineTransform, interpolation, null, null);
	}


	private PlanarImage createOpencvAffine(PlanarImage image, Interpolation interpolation, Dimension panelSize) {
		double[] matrix = new double[6];
		mLastAffineTransform.getMatrix(matrix);
		
		// Identity scale with a near-integer offset needs no resampling, so a plain integer
		// translate is used. For example, an offset of 12.004 shifts by 12.
		if (isIntegerTranslation(matrix)) {
			return new TranslateIntOpImage(image, null, (int)matrix[4], (int)matrix[5]);

		} else if(mLastAffineTransform.getScaleX() > 0 
				&& mLastAffineTransform.getScaleY() > 0 
				&& mLastAffineTransform.getShearX() == 0
				&& mLastAffineTransform.getShearY() == 0 
				&& mEnableRoundToNearestScreenPixel ) {
			// this matrix is just scaling, so use resize.
			disposeLastImage();
			// The previous resize image was disposed just above, so at most one is held at a time.
			// Only this branch's result is tracked; translate and warp images are not. The panel
			// size is passed only to this op.
			mLastPlanarImage = new OpencvResizeOpImage(image, mLastAffineTransform, interpolation, panelSize);
			return mLastPlanarImage;
			
		} else {
			// Covers flips (negative scale), shear or rotation, and any scaling while rounding is
			// disabled.
			return new OpencvWarpAffineOpImage(image, mLastAffineTransform, interpolation);
		}
	}


	/**
	 * getMatrix fills {m00, m10, m01, m11, m02, m12}, so indices 0 and 3 must be 1 and indices 1
	 * and 2 must be 0 for a pure translation.
	 */
	private boolean isIntegerTranslation(double[] matrix) {
		return (matrix[0] == 1) 					// m00 - x scale
				&& (matrix[3] == 1) 				// m11 - y scale
				&& (matrix[2] == 0)				// m01 - x shear
				&& (matrix[1] == 0)				// m10 - y shear
				&& (Math.abs(matrix[4] - 
						(int)matrix[4]) < TOLERANCE)
				&& (Math.abs(matrix[5] - 
						(int)matrix[5]) < TOLERANCE); 	
	
	}
	
}
