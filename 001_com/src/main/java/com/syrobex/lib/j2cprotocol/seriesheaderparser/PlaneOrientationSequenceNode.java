/*
 * Package-private sequence node registered as PLANEORIENTATION. Its single listed child,
 * ORIENTATION, is read by OrientationNode into one array of row and column values.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

class PlaneOrientationSequenceNode extends DicomSequenceNode {

    /**
     * This creator is wrapped in TAG_DESCRIPTOR, which PerFrameFunctionalGroupsNode lists among
     * its children.
     */
    private static final DicomElementNode.AbstractTagNodeCreator CREATOR = new DicomElementNode.AbstractTagNodeCreator() {
        @Override
        public AbstractTagNode create(final int depth) {
            return new PlaneOrientationSequenceNode(depth);
        }
    };

    public static final DicomElementNode.TagDescriptor TAG_DESCRIPTOR = new DicomElementNode.TagDescriptor(1850, "PLANEORIENTATION", CREATOR);

    private static DicomElementNode.TagDescriptors TAG_DESCRIPTORS = new DicomElementNode.TagDescriptors(
        new DicomElementNode.TagDescriptor(441, "ORIENTATION", OrientationNode.CREATOR));

    public PlaneOrientationSequenceNode(final int depth) {
        super(depth, TAG_DESCRIPTORS);
    }
}
