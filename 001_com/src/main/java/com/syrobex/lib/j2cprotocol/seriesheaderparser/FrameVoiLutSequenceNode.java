/*
 * Describes the per-frame VOI LUT sequence; TAG_DESCRIPTOR registers it under FRAMEVOILUT for a
 * parent table. Each item is parsed with its own table. In that table, window centre and width
 * become float arrays, the explanation becomes a string array and the LUT function a simple tag. A
 * nested VOI LUT sequence gets its own node.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.j2cprotocol.seriesheaderparser.DicomElementNode.AbstractTagNodeCreator;

import com.syrobex.lib.dicomtools.CustomDDictEntries;

public class FrameVoiLutSequenceNode extends DicomSequenceNode {
    public FrameVoiLutSequenceNode(int depth) {
        super(depth, TAG_DESCRIPTORS);
    }

    private static final AbstractTagNodeCreator CREATOR = new AbstractTagNodeCreator() {
        public AbstractTagNode create(int depth) {
            return new FrameVoiLutSequenceNode(depth);
        }
    };
    public static final TagDescriptor TAG_DESCRIPTOR = new TagDescriptor(1873,
                                                                         "FRAMEVOILUT",
                                                                         CREATOR);

    /**
     * This key must be initialized before TAG_DESCRIPTORS, which is declared below and reads it
     * during static initialization.
     */
    private static final int D_VOI_LUT_FUNCTION = CustomDDictEntries.VOI_LUT_FUNCTION.getKey();

    private static final TagDescriptors TAG_DESCRIPTORS = new TagDescriptors(
            new TagDescriptor(487, "WINDOWCENTER", FloatArrayNode.CREATOR),
            new TagDescriptor(488, "WINDOWWIDTH", FloatArrayNode.CREATOR),
            new TagDescriptor(492, "WINDOWCENTREWIDTHEXPLANATION", StringArrayNode.CREATOR),
            new TagDescriptor(D_VOI_LUT_FUNCTION, "VOILUTFUNCTION"),
            VoiLutSequenceNode.TAG_DESCRIPTOR
    );

}
