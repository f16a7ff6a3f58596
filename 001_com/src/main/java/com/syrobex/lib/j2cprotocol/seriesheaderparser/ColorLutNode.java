/*
 * Collects a color lookup table from header tags at a fixed depth. Entering DESCRIPTOR opens a
 * separate, deeper node that receives the values that follow. Entering the table's own tag or DATA
 * sends values back to this node. The getters then turn the descriptor node and the saved DATA
 * text into int arrays through LutUtilities.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

public class ColorLutNode extends TagNode {

    private final String mTagName;
    private TagNode mCurrentTag;
    private TagNode mLutDescriptorNode;

    public ColorLutNode(String tagName) {
        super(LUT_NODE_DEPTH);
        mTagName = tagName;
    }

    void nodeEntered(String[] pathToTag, int level) {
        if (pathToTag[level - 1].equals("DESCRIPTOR")) {
            mCurrentTag = addLutDescriptorTagNode();
        } else if (pathToTag[level - 1].equals(mTagName) || pathToTag[level - 1].equals("DATA")) {
            mCurrentTag = this;
        }
    }

    void processTagValue(String[] pathToTag, int level, String value) {
        mCurrentTag.saveSimpleTag(pathToTag, level, value);
    }

    private TagNode addLutDescriptorTagNode() {
        mLutDescriptorNode = new TagNode(LUT_DESCRIPTOR_DEPTH);
        return mLutDescriptorNode;
    }
    /**
     * Returns null when no DESCRIPTOR tag was entered; a number that fails to parse is reported as
     * a missing value.
     */
    public int[] getLutDescriptor() throws SeriesHeaderMissingValueException {
        if (mLutDescriptorNode == null) {
            return null;
        }

        try {
            return LutUtilities.getLutDescriptor(mLutDescriptorNode);
        } catch (NumberFormatException e) {
            throw new SeriesHeaderMissingValueException("Could not parse color lut descriptor: " + e.toString());
        }
    }

    public int[] getLutData() {
        return LutUtilities.extractLutData(getSimpleTag("DATA"));
    }

    private static final int LUT_NODE_DEPTH = 5;
    private static final int LUT_DESCRIPTOR_DEPTH = 6;
}
