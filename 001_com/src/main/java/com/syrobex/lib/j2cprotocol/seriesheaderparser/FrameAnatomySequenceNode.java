/*
 * Describes the frame anatomy sequence. TAG_DESCRIPTOR registers it under the XML name
 * FRAMEANATOMY for a parent table, and each instance parses its items with a table holding one
 * simple tag, IMAGELATERALITY.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.j2cprotocol.seriesheaderparser.DicomElementNode.AbstractTagNodeCreator;

public class FrameAnatomySequenceNode extends DicomSequenceNode {
    public FrameAnatomySequenceNode(int depth) {
        super(depth, TAG_DESCRIPTORS);
    }

    private static final AbstractTagNodeCreator CREATOR = new AbstractTagNodeCreator() {
        public AbstractTagNode create(int depth) {
            return new FrameAnatomySequenceNode(depth);
        }
    };
    /**
     * Static fields initialize in declaration order, so CREATOR is already set when this
     * descriptor captures it.
     */
    public static final TagDescriptor TAG_DESCRIPTOR = new TagDescriptor(1846,
                                                                         "FRAMEANATOMY",
                                                                         CREATOR);

    private static TagDescriptors TAG_DESCRIPTORS = new TagDescriptors(
            new TagDescriptor(1847, "IMAGELATERALITY")
    );
}
