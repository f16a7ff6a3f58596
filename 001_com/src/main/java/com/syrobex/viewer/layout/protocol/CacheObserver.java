/*
 * Holds eight display settings in final fields that are set once by the package-private
 * constructor and never change afterwards. Several getters are second names for the same field:
 * isFlipX and isFlipHorizontal, isFlipY and isFlipVertical, getColormapMode and getColourMapMode,
 * isInvertedSort and isReverseImageSort. DEFAULTS is the same instance as DEFAULT. Equality and
 * hashing both cover all eight fields, so two instances built from the same arguments compare
 * equal and hash alike.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.LayoutProtocolPreferences;

import Viewer.Imaging.Dataset.ImageSortMode;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import java.util.Objects;

/**
 * The display options a protocol view applies to its series view: flips, rotation in degrees,
 * relative zoom, colour map, initial cursor location and image sort order. Immutable; build one
 * with {@link MemoryPool}.
 */
public final class CacheObserver {

    /** Nothing flipped or rotated, zoom 1, the preference defaults and the natural image order. */
    public static final CacheObserver DEFAULT = new CacheObserver(false, false, 0.0d, 1.0d,
            LayoutProtocolPreferences.DEFAULT_COLOUR_MAP_MODE, LayoutProtocolPreferences.DEFAULT_INITIAL_CURSOR_LOCATION,
            ImageSortMode.DEFAULT, false);

    /**
     * Refers to the very same object as DEFAULT, so either name passes an identity check against
     * the other.
     */
    public static final CacheObserver DEFAULTS = DEFAULT;

    private final boolean flipHorizontal;
    private final boolean flipVertical;
    private final double rotationAngle;
    private final double relativeZoomFactor;
    private final ColourMapMode colourMapMode;
    private final InitialCursorLocation initialCursorLocation;
    private final ImageSortMode imageSortMode;
    private final boolean reverseImageSort;

    /**
     * Only code in this package can create instances; no argument is checked, and null modes are
     * stored as given.
     */
    CacheObserver(boolean flipHorizontal, boolean flipVertical, double rotationAngle, double relativeZoomFactor,
            ColourMapMode colourMapMode, InitialCursorLocation initialCursorLocation, ImageSortMode imageSortMode,
            boolean reverseImageSort) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        // Kept as given with no normalising, so a rotation of 360 and one of 0 are different
        // values and not equal under equals.
        this.rotationAngle = rotationAngle;
        this.relativeZoomFactor = relativeZoomFactor;
        this.colourMapMode = colourMapMode;
        this.initialCursorLocation = initialCursorLocation;
        this.imageSortMode = imageSortMode;
        this.reverseImageSort = reverseImageSort;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    /** A horizontal flip mirrors the x axis. */
    public boolean isFlipX() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    /**
     * Same field as isFlipVertical; a vertical flip mirrors the y axis.
     */
    public boolean isFlipY() {
        return flipVertical;
    }

    public double getRotationAngle() {
        return rotationAngle;
    }

    public double getRelativeZoomFactor() {
        return relativeZoomFactor;
    }

    public ColourMapMode getColourMapMode() {
        return colourMapMode;
    }

    /**
     * Second spelling of getColourMapMode, returning the same field.
     */
    public ColourMapMode getColormapMode() {
        return colourMapMode;
    }

    public InitialCursorLocation getInitialCursorLocation() {
        return initialCursorLocation;
    }

    public ImageSortMode getImageSortMode() {
        return imageSortMode;
    }

    public boolean isReverseImageSort() {
        return reverseImageSort;
    }

    /**
     * Same field as isReverseImageSort.
     */
    public boolean isInvertedSort() {
        return reverseImageSort;
    }

    @Override
    public int hashCode() {
        // Double fields hash through Double.hashCode, so 0.0 and -0.0 hash differently, which
        // matches equals telling them apart.
        return Objects.hash(flipHorizontal, flipVertical, rotationAngle, relativeZoomFactor, colourMapMode,
                initialCursorLocation, imageSortMode, reverseImageSort);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheObserver)) {
            return false;
        }
        CacheObserver other = (CacheObserver) obj;
        // Double.compare instead of == makes a NaN rotation or zoom equal to itself and keeps 0.0
        // apart from -0.0, in step with hashCode; Objects.equals lets null mode fields compare
        // equal.
        return flipHorizontal == other.flipHorizontal && flipVertical == other.flipVertical
                && Double.compare(rotationAngle, other.rotationAngle) == 0
                && Double.compare(relativeZoomFactor, other.relativeZoomFactor) == 0
                && Objects.equals(colourMapMode, other.colourMapMode)
                && Objects.equals(initialCursorLocation, other.initialCursorLocation)
                && Objects.equals(imageSortMode, other.imageSortMode) && reverseImageSort == other.reverseImageSort;
    }
}
