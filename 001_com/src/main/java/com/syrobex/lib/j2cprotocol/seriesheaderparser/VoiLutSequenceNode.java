/*
 * A sequence node registered under the name VOILUTLIST. It passes every entered element and every
 * value to a VoiLutListNode, and getDicomValueAccessors converts the collected list through
 * SequenceUtilities.getVoiLutSequence.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.j2cprotocol.seriesheaderparser.DicomElementNode.AbstractTagNodeCreator;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.SequenceUtilities;

public class VoiLutSequenceNode extends DicomSequenceNode {
    private static final AbstractTagNodeCreator CREATOR = new AbstractTagNodeCreator() {
        @Override
        public AbstractTagNode create(int nestingLevel) {
            return new VoiLutSequenceNode(nestingLevel);
        }
    };

    public static final TagDescriptor TAG_DESCRIPTOR = new TagDescriptor(
        0x1FE, "VOILUTLIST", CREATOR);

    /**
     * No child descriptors are listed. The element and value callbacks below are overridden to
     * delegate to mVoiLutListNode instead.
     */
    private static final TagDescriptors TAG_DESCRIPTORS = new TagDescriptors();

    private final VoiLutListNode mVoiLutListNode;

    public VoiLutSequenceNode(int nestingLevel) {
        super(nestingLevel, TAG_DESCRIPTORS);
        // The list node creates its VoiLutNode children at the path length pastEndIndex + 1, not
        // at this nesting level.
        mVoiLutListNode = new VoiLutListNode(nestingLevel);
    }

    @Override
    void processTagValue(String[] tagPath, int pastEndIndex, String data) {
        mVoiLutListNode.processTagValue(tagPath, pastEndIndex, data);
    }

    @Override
    void nodeEntered(String[] tagPath, int pastEndIndex) {
        mVoiLutListNode.nodeEntered(tagPath, pastEndIndex);
    }

    @Override
    public Object getDicomValueAccessors() throws SeriesHeaderMissingValueException {
        return SequenceUtilities.getVoiLutSequence(mVoiLutListNode.getVoiLutList());
    }
}
