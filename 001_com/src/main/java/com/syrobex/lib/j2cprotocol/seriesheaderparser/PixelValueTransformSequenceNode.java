/*
 * Sequence node registered as RESCALE. It reads INTERCEPT and SLOPE through FloatNode, and TYPE
 * through a descriptor given no creator.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

public class PixelValueTransformSequenceNode extends DicomSequenceNode {

    /**
     * This creator is wrapped in TAG_DESCRIPTOR, which PerFrameFunctionalGroupsNode lists among
     * its children. It builds this node at the depth the parent sequence supplies.
     */
    private static final DicomElementNode.AbstractTagNodeCreator CREATOR = new DicomElementNode.AbstractTagNodeCreator() {
        @Override
        public AbstractTagNode create(final int depth) {
            return new PixelValueTransformSequenceNode(depth);
        }
    };

    public static final DicomElementNode.TagDescriptor TAG_DESCRIPTOR = new DicomElementNode.TagDescriptor(1874, "RESCALE", CREATOR);

    private static final DicomElementNode.TagDescriptors TAG_DESCRIPTORS = new DicomElementNode.TagDescriptors(new DicomElementNode.TagDescriptor(489, "INTERCEPT",
        FloatNode.CREATOR), new DicomElementNode.TagDescriptor(490, "SLOPE", FloatNode.CREATOR), new DicomElementNode.TagDescriptor(491, "TYPE"));

    public PixelValueTransformSequenceNode(final int depth) {
        super(depth, TAG_DESCRIPTORS);
    }
}
