/*
 * Sequence node registered under the tag name PIXELMEASURES through its public TAG_DESCRIPTOR. Its
 * children are SLICETHICKNESS, read by a DoubleNode, and PIXELSPACING, read by a PixelSpacingNode.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

public class PixelMeasuresSequenceNode extends DicomSequenceNode {

    /**
     * The creator is private, so outside code reaches it only through TAG_DESCRIPTOR, where it
     * builds this node at the depth passed in.
     */
    private static final DicomElementNode.AbstractTagNodeCreator CREATOR = new DicomElementNode.AbstractTagNodeCreator() {
        @Override
        public AbstractTagNode create(final int depth) {
            return new PixelMeasuresSequenceNode(depth);
        }
    };

    public static final DicomElementNode.TagDescriptor TAG_DESCRIPTOR = new DicomElementNode.TagDescriptor(1872, "PIXELMEASURES", CREATOR);

    private static DicomElementNode.TagDescriptors TAG_DESCRIPTORS = new DicomElementNode.TagDescriptors(new DicomElementNode.TagDescriptor(205, "SLICETHICKNESS",
        DoubleNode.CREATOR), PixelSpacingNode.TAG_DESCRIPTOR);

    public PixelMeasuresSequenceNode(final int depth) {
        super(depth, TAG_DESCRIPTORS);
    }
}
