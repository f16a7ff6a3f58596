/*
 * Holds one VOI LUT entry. DESCRIPTOR creates a separate TagNode one level deeper for the
 * descriptor values, while VOILUT, EXPLANATION and DATA route values to this node. getVoiLut
 * combines the descriptor node, the EXPLANATION tag and the parsed DATA tag into a VoiLut.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

public class VoiLutNode extends TagNode {
    private TagNode mLutDescriptorNode;
    private TagNode mCurrentTag;

    public VoiLutNode() {
        super(5);
    }

    public VoiLutNode(int nestingLevel) {
        super(nestingLevel);
    }

    @Override
    void nodeEntered(String[] tagPath, int pastEndIndex) {
        if (tagPath[pastEndIndex - 1].equals("DESCRIPTOR")) {
            // A second DESCRIPTOR replaces the earlier descriptor node.
            mCurrentTag = addLutDescriptorNode(pastEndIndex + 1);
        } else if (tagPath[pastEndIndex - 1].equals("VOILUT")
            || tagPath[pastEndIndex - 1].equals("EXPLANATION")
            || tagPath[pastEndIndex - 1].equals("DATA"))
        {
            mCurrentTag = this;
        }
    }

    @Override
    void processTagValue(String[] tagPath, int pastEndIndex, String data) {
        // Other element names leave the target unchanged, so their values go to the node chosen
        // last.
        mCurrentTag.saveSimpleTag(tagPath, pastEndIndex, data);
    }

    private TagNode addLutDescriptorNode(int nestingLevel) {
        TagNode lutDescriptorTagNodeTag = new TagNode(nestingLevel);
        mLutDescriptorNode = lutDescriptorTagNodeTag;
        return lutDescriptorTagNodeTag;
    }

    public VoiLut getVoiLut() throws SeriesHeaderMissingValueException {
        try {
            return new VoiLut(
                LutUtilities.getLutDescriptor(mLutDescriptorNode),
                getSimpleTag("EXPLANATION"),
                LutUtilities.extractLutData(getSimpleTag("DATA")));
        } catch (NumberFormatException nfe) {
            throw new SeriesHeaderMissingValueException(
                "Could not parse VOI LUT parameters: " + nfe.toString());
        }
    }
}
