/*
 * Collects modality LUT tags: nodeEntered chooses whether following values go to a fresh
 * descriptor node or to this node, processTagValue stores them there through saveSimpleTag, and
 * getModalityLut builds a ModalityLut from both.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

public class ModalityLutNode extends TagNode{

    private TagNode mCurrentTag;
    private TagNode mLutDescriptorNode;

    public ModalityLutNode() {
        super(4);
    }

    /**
     * Each DESCRIPTOR entry replaces the previous descriptor node; unrecognised tag names keep the
     * current target unchanged.
     */
    void nodeEntered(String[] tagPath, int depth) {
        if (tagPath[depth - 1].equals("DESCRIPTOR")) {
            mCurrentTag = getLutDescriptorNode();
        } else if (tagPath[depth - 1].equals("MODALITYLUT")
                || tagPath[depth - 1].equals("DATA")
                || tagPath[depth - 1].equals("TYPE")
                || tagPath[depth - 1].equals("EXPLANATION")) {
            mCurrentTag = this;
        }
    }

    void processTagValue(String[] tagPath, int depth, String value) {
        mCurrentTag.saveSimpleTag(tagPath, depth, value);
    }

    private TagNode getLutDescriptorNode() {
        mLutDescriptorNode = new TagNode(5);
        return mLutDescriptorNode;
    }

    /**
     * A NumberFormatException from a missing descriptor field or a bad data number is rethrown as
     * SeriesHeaderMissingValueException.
     */
    public ModalityLut getModalityLut() throws SeriesHeaderMissingValueException {
        try {
            return new ModalityLut(LutUtilities.getLutDescriptor(mLutDescriptorNode), getSimpleTag("EXPLANATION"),
                                   getSimpleTag("TYPE"), LutUtilities.extractLutData(getSimpleTag("DATA")));
        } catch (NumberFormatException e) {
            throw new SeriesHeaderMissingValueException("Could not parse modality LUT parameters: " + e.toString());
        }
    }


}
