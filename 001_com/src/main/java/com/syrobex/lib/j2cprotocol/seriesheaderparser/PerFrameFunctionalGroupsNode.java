/*
 * Sequence node whose recognised children are the six descriptors listed below: pixel measures,
 * plane position, plane orientation, frame anatomy, pixel value transform and frame VOI LUT. The
 * list is handed to DicomSequenceNode together with the depth.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

public class PerFrameFunctionalGroupsNode extends DicomSequenceNode {

    private static DicomElementNode.TagDescriptors TAG_DESCRIPTORS = new DicomElementNode.TagDescriptors(PixelMeasuresSequenceNode.TAG_DESCRIPTOR,
        PlanePositionSequenceNode.TAG_DESCRIPTOR, PlaneOrientationSequenceNode.TAG_DESCRIPTOR,
        FrameAnatomySequenceNode.TAG_DESCRIPTOR, PixelValueTransformSequenceNode.TAG_DESCRIPTOR,
        FrameVoiLutSequenceNode.TAG_DESCRIPTOR);

    protected PerFrameFunctionalGroupsNode(final int depth) {
        super(depth, TAG_DESCRIPTORS);
    }
}
