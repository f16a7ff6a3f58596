/*
 * Sequence node registered as PLANEPOSITION. Its single listed child, POSITION, is read by a
 * VectorNode.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

public class PlanePositionSequenceNode extends DicomSequenceNode {

    /**
     * This creator is wrapped in TAG_DESCRIPTOR, which PerFrameFunctionalGroupsNode lists among
     * its children. It builds this node at the depth given.
     */
    private static final DicomElementNode.AbstractTagNodeCreator CREATOR = new DicomElementNode.AbstractTagNodeCreator() {
        @Override
        public AbstractTagNode create(final int depth) {
            return new PlanePositionSequenceNode(depth);
        }
    };

    public static final DicomElementNode.TagDescriptor TAG_DESCRIPTOR = new DicomElementNode.TagDescriptor(1849, "PLANEPOSITION", CREATOR);

    private static DicomElementNode.TagDescriptors TAG_DESCRIPTORS = new DicomElementNode.TagDescriptors(new DicomElementNode.TagDescriptor(440, "POSITION",
        VectorNode.CREATOR));

    public PlanePositionSequenceNode(final int depth) {
        super(depth, TAG_DESCRIPTORS);
    }
}
