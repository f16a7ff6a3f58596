/*
 * Paints bitmap overlays onto the image through a BitmapOverlayOpImage that draws every overlay
 * renderer into each computed tile. The image id, enable flag and undersampling factor from the
 * last call are kept in fields. testForModification compares against them, and the renderers are
 * rebuilt only when one of these changes or none exist yet.
 */
package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.BitmapOverlayRenderer;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.media.jai.PlanarImage;

public class BitmapOverlayImageRenderingStep extends RenderingStep {
	
	/**
	 * Display-state key for switching overlays. A missing value means enabled; a present value
	 * must be a Boolean, or the cast fails.
	 */
	public static final String BITMAP_OVERLAY_ENABLED_KEY = "BitmapOverlayEnabledKey";
	private final List mOverlayRendererList = new ArrayList();
	
	private ImageId mLastImageId;
	private boolean mLastBitmapOverlayEnabled = false;
	private int mLastActualUndersamplingFactor = -1;
	
	
	@Override
	protected PlanarImage createImage(PlanarImage image, ImageRenderParameters renderParameters) {
		// Must be evaluated before the last-* fields are overwritten below; otherwise it would
		// compare the new values with themselves.
		boolean modified = testForModification(renderParameters);
		mLastImageId = renderParameters.getImageId();
		mLastBitmapOverlayEnabled = isBitmapOverlayEnabled(renderParameters);
		mLastActualUndersamplingFactor = renderParameters.getActualUndersamplingFactor();
		
		if (!mLastBitmapOverlayEnabled) {
			return image;
		}
		
		List renderableBitmapOverlayList = renderParameters.getBitmapOverlayList();
		// True when every overlay has an empty bounding box, and also for an empty list. The step
		// then passes the image through and keeps any existing renderers.
		if (allBitmapOverlayEmptyContent(renderableBitmapOverlayList)) {
			return image; 
		}
		
		// The op image is given this same list object, not a copy, so rebuilding it also changes
		// what images already handed out will draw.
		if (mOverlayRendererList.isEmpty() || modified) {
			createOverlayRenderers(renderableBitmapOverlayList, mLastActualUndersamplingFactor);
		}
		
		return BitmapOverlayOpImage.createBitmapOverlayOpImage(image, mOverlayRendererList);
	}


	private boolean allBitmapOverlayEmptyContent(List renderableBitmapOverlayList) {
		for (Iterator i = renderableBitmapOverlayList.iterator(); i.hasNext();) {
			RenderableBitmapOverlay renderableBitmapOverlay = (RenderableBitmapOverlay)i.next();
			if (!renderableBitmapOverlay.getBoundingBox().isEmpty()) {
				return false;
			}
		}
		
		return true;
	}


	private void createOverlayRenderers(List renderableBitmapOverlayList, int actualUndersamplingFactor) {
		mOverlayRendererList.clear();
		
		for (Iterator i = renderableBitmapOverlayList.iterator(); i.hasNext();) {
			RenderableBitmapOverlay renderableBitmapOverlay = (RenderableBitmapOverlay)i.next();
			// Each renderer is built for the current undersampling factor, which is why a factor
			// change counts as a modification.
			mOverlayRendererList.add(new BitmapOverlayRenderer(renderableBitmapOverlay, actualUndersamplingFactor));
		}
	}


	private boolean isBitmapOverlayEnabled(ImageRenderParameters imageRenderParameters) {
		Object obj = imageRenderParameters.getDisplayState(BITMAP_OVERLAY_ENABLED_KEY);
		return (obj != null) ? ((Boolean)obj).booleanValue() : true;
	}
	

	@Override
	void release() {
		super.release();
		mOverlayRendererList.clear();
		this.mLastImageId = null;
	}


	@Override
	protected boolean testForModification(ImageRenderParameters renderParameters) {
		return !isSameImageId(renderParameters.getImageId(), mLastImageId)
				|| mLastBitmapOverlayEnabled != isBitmapOverlayEnabled(renderParameters)
				|| mLastActualUndersamplingFactor != renderParameters.getActualUndersamplingFactor();
	}

}
