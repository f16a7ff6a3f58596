/*
 * A sequence node whose allowed children are the six functional-group sequence descriptors listed
 * here, passed to DicomSequenceNode together with the nesting level.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

public class SharedFunctionalGroupsNode extends DicomSequenceNode {
    private static final TagDescriptors TAG_DESCRIPTORS = new TagDescriptors(
        PixelMeasuresSequenceNode.TAG_DESCRIPTOR,
        PlanePositionSequenceNode.TAG_DESCRIPTOR,
        PlaneOrientationSequenceNode.TAG_DESCRIPTOR,
        FrameAnatomySequenceNode.TAG_DESCRIPTOR,
        PixelValueTransformSequenceNode.TAG_DESCRIPTOR,
        FrameVoiLutSequenceNode.TAG_DESCRIPTOR);


    protected SharedFunctionalGroupsNode(int nestingLevel) {
        super(nestingLevel, TAG_DESCRIPTORS);
    }
}
