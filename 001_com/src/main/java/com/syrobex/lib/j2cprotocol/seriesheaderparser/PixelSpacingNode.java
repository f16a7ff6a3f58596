/*
 * Reads a pixel spacing element made of VALUE children and returns the first two as a pair of
 * Floats. createTagNode returns this node for every child tag, so each child's value comes back to
 * processTagValue. processTagValue stores the VALUE texts in arrival order, and getElementValue
 * converts them through XmlSeriesHeaderUtils.getDouble.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderUtils;

public class PixelSpacingNode extends AbstractTagNode {

    private static final DicomElementNode.AbstractTagNodeCreator CREATOR = new DicomElementNode.AbstractTagNodeCreator() {
        @Override
        public AbstractTagNode create(final int depth) {
            return new PixelSpacingNode(depth);
        }
    };

    public static final DicomElementNode.TagDescriptor TAG_DESCRIPTOR = new DicomElementNode.TagDescriptor(470, "PIXELSPACING", CREATOR);

    /**
     * Next free slot in mPixelSpacing. Only two slots exist, so at most two VALUE children fit.
     */
    private int mCurrentIndex = 0;
    private String[] mPixelSpacing = new String[2];

    public PixelSpacingNode(final int depth) {
        super(depth);
    }

    @Override
    void processTagValue(final String[] tagPath, final int depth, final String value) {
        // Children with any other name are ignored.
        if (tagPath[depth - 1].equals("VALUE")) {
            mPixelSpacing[mCurrentIndex++] = value;
        }
    }

    @Override
    public Object getElementValue() throws SeriesHeaderMissingValueException {
        return getPixelSpacing(mPixelSpacing[0], mPixelSpacing[1]);
    }

    @Override
    protected TagNode createTagNode(final String tagName) {
        // Returning itself keeps every child event inside this node instead of building a separate
        // child node.
        return this;
    }

    /**
     * The horizontal value goes to index 0 and the vertical value to index 1. For example, the
     * texts 0.5 and 0.75 give {0.5f, 0.75f}, each double narrowed to a float.
     */
    public static Float[] getPixelSpacing(final String pixelSpacingHorizontal, final String pixelSpacingVertical)
        throws SeriesHeaderMissingValueException {

        final Float[] pixelSpacing = new Float[2];
        pixelSpacing[0] = new Float(XmlSeriesHeaderUtils.getDouble(pixelSpacingHorizontal));
        pixelSpacing[1] = new Float(XmlSeriesHeaderUtils.getDouble(pixelSpacingVertical));
        return pixelSpacing;
    }
}
