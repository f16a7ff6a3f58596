/*
 * Supplies a renderer with fixed values captured at construction. Most getters return the stored
 * reference. Two getters build fresh objects on every call: getImagePixelSource wraps the pixel
 * source with the undersampling factor, and getDisplayStates builds a new map with both enable
 * flags on. Because the values never change, subclasses that need different or changing data
 * override the relevant getters.
 */
package com.syrobex.lib.rendering;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;

import java.awt.Dimension;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of {@link ImageRendererDataProvider}. Basic data provider with immediate values.
 * If there is a need to override any of these immediate values, this data provider should be subclassed.
 */
public class DefaultImageRendererDataProvider implements ImageRendererDataProvider {
    
    private final ImageId mImageId;
    private final ImageParameters mImageParameters;
    private final ImagePixelSource mImagePixelSource;
    private final DisplayParameters mDisplayParameters;
    private final PaletteColor mPaletteColor;
    private final DisplayShutter mDisplayShutter;
    private final List mBitmapOverlays;
    /**
     * The same Dimension instance is returned by getPanelSize each time, so changes made to it by
     * any holder are seen by all.
     */
    private final Dimension mPanelSize;
    /**
     * Kept only to be paired with the pixel source in getImagePixelSource; no range check is made.
     */
    private final int mUndersamplingFactor;
    
    public DefaultImageRendererDataProvider(
            ImageId imageId,
            ImageParameters imageParameters,
            ImagePixelSource imagePixelSource,
            DisplayParameters displayParameters,
            PaletteColor paletteColor,
            DisplayShutter displayShutter,
            List bitmapOverlays,
            Dimension panelSize,
            int undersamplingFactor) {
        mImageId = imageId;
        mImageParameters = imageParameters;
        mImagePixelSource = imagePixelSource;
        mDisplayParameters = displayParameters;
        mPaletteColor = paletteColor;
        mDisplayShutter = displayShutter;
        // Wrapped in an unmodifiable view, so getBitmapOverlayList callers cannot add or remove
        // overlays, though later changes to the passed list still show through. A null list throws
        // NullPointerException here at construction.
        mBitmapOverlays = Collections.unmodifiableList(bitmapOverlays);
        mPanelSize = panelSize;
        mUndersamplingFactor = undersamplingFactor;
    }

    @Override
    public ImageId getImageId() {
        return mImageId;
    }

    @Override
    public ImagePixelSourceResult getImagePixelSource() {
        // A new result object is built on every call, pairing the stored source with the
        // undersampling factor; nothing is cached.
        return new ImagePixelSourceResult(mImagePixelSource, mUndersamplingFactor);
    }
	
	@Override
	public ImageParameters getImageParameters() {
		return mImageParameters;
	}

	@Override
	public DisplayParameters getDisplayParameters() {
		return mDisplayParameters;
	}

	@Override
	public DisplayShutter getDisplayShutter() {
		return mDisplayShutter;
	}
	
	@Override
	public List getBitmapOverlayList() {
		return mBitmapOverlays;
	}

    /**
     * Returns a new map on each invocation.
     * By default the keys {@code "BitmapOverlayEnabledKey"} and
     * {@code "DisplayShutterEnabledKey"} are bound to {@link Boolean#TRUE }
     */
    @Override
    public Map getDisplayStates() {
        // A fresh map on each call lets callers change their copy without affecting later calls;
        // the true literals are autoboxed to Boolean.TRUE.
        Map displayStates = Maps.newHashMap();
        displayStates.put("BitmapOverlayEnabledKey", true);
        displayStates.put("DisplayShutterEnabledKey", true);
        return displayStates;
    }
    
    /**
     * Always returns <code>true</code>
     */
    @Override
    public boolean hasValidImage() {
        return true;
    }
    @Override
    public Dimension getPanelSize() {
        return mPanelSize;
    }

    @Override
    public PaletteColor getPaletteColor() {
        return mPaletteColor;
    }
}
