/*
 * Holds one SOP instance at depth three. An INSTANCEUID value is kept directly and all other
 * values go to the inherited handling. createTagNode builds child nodes one level deeper for
 * SHAREDFUNCTIONALGROUPS and FRAMETIMEVECTOR and remembers each, so the getters can return them
 * afterwards.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public class SopInstanceNode extends AbstractTagNode {
    public SopInstanceNode() {
        super(3);
    }

    private String mSopInstanceUid = "";
    private Optional mSharedFunctionalGroupsNode = Optional.absent();
    private Optional mFrameTimeVectorNode = Optional.absent();

    @Override
    void processTagValue(String[] tagPath, int pastEndIndex, String data) {
        // Only the last path element is matched, and null data leaves the previous UID in place,
        // which starts as an empty string.
        if ("INSTANCEUID".equals(tagPath[pastEndIndex - 1])) {
            if (data != null) {
                mSopInstanceUid = data;
            }
        } else {
            super.processTagValue(tagPath, pastEndIndex, data);
        }
    }

    @Override
    protected TagNode createTagNode(String tagName) {
        // Other tag names return null, and a repeated tag name replaces the child stored earlier.
        TagNode newNode = null;

        if ("SHAREDFUNCTIONALGROUPS".equals(tagName)) {
            mSharedFunctionalGroupsNode = Optional.of(new SharedFunctionalGroupsNode(mDepth + 1));
            newNode = (TagNode) mSharedFunctionalGroupsNode.get();
        } else if ("FRAMETIMEVECTOR".equals(tagName)) {
            mFrameTimeVectorNode = Optional.of(new FrameTimeVectorNode(mDepth + 1));
            newNode = (TagNode) mFrameTimeVectorNode.get();
        }

        return newNode;
    }

    /** Returns the Sop Instance UID. */
    public String getSopInstanceUid() {
        return mSopInstanceUid;
    }

    public Optional getSharedFunctionalGroupsNode() {
        return mSharedFunctionalGroupsNode;
    }

    public Optional getFrameTimeVector() {
        // Copies the collected values into an immutable list, so changes made through the returned
        // list cannot reach the node.
        return mFrameTimeVectorNode.isPresent()
                ? Optional.of(ImmutableList.copyOf(((FrameTimeVectorNode) mFrameTimeVectorNode.get()).getValues()))
                : Optional.absent();
    }
}
