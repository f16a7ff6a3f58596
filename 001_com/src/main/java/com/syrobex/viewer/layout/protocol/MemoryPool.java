/*
 * Holds eight display option values, copied from a starting CacheObserver, lets callers overwrite
 * any of them, and hands all of them to a new CacheObserver when build is called. The builder
 * keeps its values after build, so it can be changed further and built again, and two builds with
 * no change in between give observers with the same values.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Imaging.Dataset.ImageSortMode;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

/**
 * Builder of {@link CacheObserver} display options; each setter returns the builder for chaining.
 * A builder made without a start value begins from {@link CacheObserver#DEFAULTS}.
 */
public class MemoryPool {
    private boolean flipHorizontal;
    private boolean flipVertical;
    private double rotationAngle;
    private double relativeZoomFactor;
    private ColourMapMode colourMapMode;
    private InitialCursorLocation initialCursorLocation;
    private ImageSortMode imageSortMode;
    private boolean reverseImageSort;

    public MemoryPool() {
        this(CacheObserver.DEFAULTS);
    }

    /**
     * Each field is read from start through its getter, so a builder made from an existing
     * observer differs from it only in what the caller sets afterwards; start must not be null,
     * because its getters are called directly.
     */
    public MemoryPool(CacheObserver start) {
        flipHorizontal = start.isFlipHorizontal();
        flipVertical = start.isFlipVertical();
        rotationAngle = start.getRotationAngle();
        relativeZoomFactor = start.getRelativeZoomFactor();
        colourMapMode = start.getColourMapMode();
        initialCursorLocation = start.getInitialCursorLocation();
        imageSortMode = start.getImageSortMode();
        reverseImageSort = start.isReverseImageSort();
    }

    public MemoryPool flipHorizontal(boolean value) {
        flipHorizontal = value;
        return this;
    }

    public MemoryPool flipVertical(boolean value) {
        flipVertical = value;
        return this;
    }

    /**
     * The angle is stored exactly as passed, with no normalization: 450 stays 450 rather than
     * becoming 90.
     */
    public MemoryPool rotationAngle(double degrees) {
        rotationAngle = degrees;
        return this;
    }

    public MemoryPool relativeZoomFactor(double value) {
        relativeZoomFactor = value;
        return this;
    }

    public MemoryPool colourMapMode(ColourMapMode value) {
        colourMapMode = value;
        return this;
    }

    /**
     * This prefixed name and setInitialCursorLocation only delegate to the unprefixed setters, so
     * either spelling sets the same field.
     */
    public MemoryPool setColourMapMode(ColourMapMode value) {
        return colourMapMode(value);
    }

    public MemoryPool initialCursorLocation(InitialCursorLocation value) {
        initialCursorLocation = value;
        return this;
    }

    public MemoryPool setInitialCursorLocation(InitialCursorLocation value) {
        return initialCursorLocation(value);
    }

    public MemoryPool imageSortMode(ImageSortMode value) {
        imageSortMode = value;
        return this;
    }

    public MemoryPool reverseImageSort(boolean value) {
        reverseImageSort = value;
        return this;
    }

    public CacheObserver build() {
        // The arguments must follow the constructor's parameter order; swapping two values of the
        // same type, such as the two flip booleans, would still compile but set the wrong options.
        return new CacheObserver(flipHorizontal, flipVertical, rotationAngle, relativeZoomFactor, colourMapMode,
                initialCursorLocation, imageSortMode, reverseImageSort);
    }
}
