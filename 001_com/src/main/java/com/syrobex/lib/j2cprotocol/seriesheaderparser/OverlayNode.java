/*
 * Gathers the tags of one overlay element and turns them into a BitmapOverlayDescriptor.
 * processTagValue stores depth-4 leaves in the inherited simple-tag map. It also captures the X
 * and Y children of ORIGIN at depth 5 in a two-slot array. getBitmapOverlayDescriptor is called
 * afterwards and parses the stored strings into numbers, a Dimension and a Point.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.awt.Dimension;
import java.awt.Point;

public class OverlayNode extends TagNode {

    /**
     * Slot 0 holds the ORIGIN X text and slot 1 the Y text. Either slot stays null if its tag
     * never appears.
     */
    private String[] mOverlayOrigin = new String[2];

    public OverlayNode() {
        super(4);
    }

    /**
     * Depth is the length of the tag path, so tagPath[depth - 1] is the current tag and
     * tagPath[depth - 2] is its parent. Leaves at any other depth are ignored.
     */
    void processTagValue(final String[] tagPath, final int depth, final String value) {
        final String currentTag = tagPath[depth - 1];
        final String parentTag = tagPath[depth - 2];
        switch (depth) {
        case 4:
            saveSimpleTag(tagPath, depth, value);
            break;
        case 5:
            if (parentTag.equals("ORIGIN")) {
                saveVectorValue(mOverlayOrigin, currentTag, value);
            }
            break;
        }
    }

    /**
     * Any dimension name other than X or Y is dropped.
     */
    private void saveVectorValue(final String[] orientation, final String dimension, final String value) {
        if (dimension.equals("X")) {
            orientation[0] = value;
        }
        else if (dimension.equals("Y")) {
            orientation[1] = value;
        }
    }

    public BitmapOverlayDescriptor getBitmapOverlayDescriptor() throws SeriesHeaderMissingValueException {
        // Only NumberFormatException is turned into SeriesHeaderMissingValueException. This covers
        // parsing here and in the getters, including a missing tag: Integer.parseInt(null) throws
        // NumberFormatException.
        try {
            final int overlayNumber = Integer.parseInt(getSimpleTag("OVERLAYNUMBER"));
            final int bozFrameIndex = Integer.parseInt(getSimpleTag("BOZFRAMEINDEX"));
            BitmapOverlayDescriptor bitmapOverlayDescriptor = new BitmapOverlayDescriptor(overlayNumber,
                    bozFrameIndex, getSimpleTag("TYPE"), getOverlayDimension(), getOverlayOrigin());

            bitmapOverlayDescriptor.initGeneralInfo(getSimpleTag("DESCRIPTION"), getSimpleTag("SUBTYPE"),
                    getSimpleTag("LABEL"));

            bitmapOverlayDescriptor.initStatisticalRoiParameters(getOverlayRoiArea(), getOverlayRoiMean(),
                    getOverlayRoiStandardDeviation());

            return bitmapOverlayDescriptor;
        }
        catch (final NumberFormatException e) {
            throw new SeriesHeaderMissingValueException("Could not parse overlay parameters: " + e.toString());
        }
    }

    /**
     * The three ROI getters return null when their tag is absent. The ROI statistics are therefore
     * optional, while the number, frame index, size and origin must be present.
     */
    private Integer getOverlayRoiArea() {
        final String overlayRoiArea = getSimpleTag("ROIAREA");

        return overlayRoiArea != null ? Integer.valueOf(overlayRoiArea) : null;
    }

    private Double getOverlayRoiMean() {
        final String overlayRoiMean = getSimpleTag("ROIMEAN");

        return overlayRoiMean != null ? Double.valueOf(Double.parseDouble(overlayRoiMean)) : null;
    }

    private Double getOverlayRoiStandardDeviation() {
        final String overlayRoiStandardDeviation = getSimpleTag("ROISTANDARDDEVIATION");

        return overlayRoiStandardDeviation != null ? Double.valueOf(Double.parseDouble(overlayRoiStandardDeviation))
                : null;
    }

    private Point getOverlayOrigin() {
        return new Point(Integer.parseInt(mOverlayOrigin[0]), Integer.parseInt(mOverlayOrigin[1]));
    }

    private Dimension getOverlayDimension() {
        // COLUMNS gives the width and ROWS the height. For example, COLUMNS 512 and ROWS 256 give
        // a Dimension 512 wide and 256 high.
        return new Dimension(Integer.parseInt(getSimpleTag("COLUMNS")), Integer.parseInt(getSimpleTag("ROWS")));
    }
}
