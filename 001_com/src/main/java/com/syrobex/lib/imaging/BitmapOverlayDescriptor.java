/*
 * Describes one overlay frame. Its number, frame index, type, size and origin are fixed at
 * construction. Optional text and region-of-interest statistics stay null until their init methods
 * run. Together, the frame index and the size locate the frame's bits in packed overlay data.
 */
package com.syrobex.lib.imaging;

import java.awt.Dimension;
import java.awt.Point;

public class BitmapOverlayDescriptor {
    private final int mOverlayNumber;
    /**
     * Zero-based position of this frame among the overlay frames; for a 64 by 64 overlay, index 2
     * starts at bit 2 * 4096 = 8192, which is byte 1024.
     */
    private final int mOverlayFrameIndex;
    private final String mOverlayType;
    /**
     * Width is columns and height is rows; their product is the frame size in bits, one bit per
     * pixel.
     */
    private final Dimension mOverlayDimension;
    private final Point mOverlayOrigin;

    /**
     * The fields below are not final and stay null until initGeneralInfo or
     * initStatisticalRoiParameters sets them; calling an init method again replaces all three of
     * its values.
     */
    private String mOverlayDescription;
    private String mOverlaySubtype;
    private String mOverlayLabel;
    private Integer mOverlayRoiArea;
    private Double mOverlayRoiMean;
    private Double mOverlayRoiStandardDeviation;

    public BitmapOverlayDescriptor(int overlayNumber, int overlayFrameIndex, final String overlayType,
            Dimension overlayDimension, Point overlayOrigin) {
        mOverlayNumber = overlayNumber;
        mOverlayFrameIndex = overlayFrameIndex;
        mOverlayType = overlayType;
        mOverlayDimension = overlayDimension;
        mOverlayOrigin = overlayOrigin;
    }

    public void initStatisticalRoiParameters(final Integer roiArea, final Double roiMean, final Double roiSTDEV) {
        mOverlayRoiArea = roiArea;
        mOverlayRoiMean = roiMean;
        mOverlayRoiStandardDeviation = roiSTDEV;
    }

    public void initGeneralInfo(final String description, final String subtype, final String label) {
        mOverlayDescription = description;
        mOverlaySubtype = subtype;
        mOverlayLabel = label;
    }

    /**
     * @return the overlay number.
     */
    public int getOverlayNumber() {
        return mOverlayNumber;
    }

    /**
     * @return the index of the overlay frame; multiplied by the frame size it gives the frame's first bit in the
     *         overlay data.
     */
    public int getOverlayFrameIndex() {
        return mOverlayFrameIndex;
    }

    /**
     * 
     * @return A Dimension contained Overlay Cols and Overlay Rows values.
     */
    public Dimension getOverlayDimension() {
        return mOverlayDimension;
    }

    /**
     * 
     * @return A Point contained Overlay Origin value.
     */
    public Point getOverlayOrigin() {
        return mOverlayOrigin;
    }

    public String getOverlayType() {
        return mOverlayType;
    }

    public String getOverlayDescription() {
        return mOverlayDescription;
    }

    public String getOverlaySubtype() {
        return mOverlaySubtype;
    }

    public String getOverlayLabel() {
        return mOverlayLabel;
    }

    public Integer getOverlayRoiArea() {
        return mOverlayRoiArea;
    }

    public Double getOverlayRoiMean() {
        return mOverlayRoiMean;
    }

    public Double getOverlayRoiStandardDeviation() {
        return mOverlayRoiStandardDeviation;
    }
}
