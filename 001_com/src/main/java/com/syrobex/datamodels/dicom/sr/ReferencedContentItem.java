/*
 * A content item that stands for another item elsewhere in the same tree, found by a path of
 * 1-based child positions from the root. It stores only the path and a provider for the root. The
 * target is looked up afresh on every call, against whatever root the provider returns at that
 * moment.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReferencedContentItem
    extends ContentItem
{
    public interface RootContentItemProvider
    {
        public ContainerContentItem getRoot();
    }

    private final int[] mReferencedContentItemIdentifier;
    private final RootContentItemProvider mRootProvider;

    public ReferencedContentItem(RelationshipType type, int[] contentItemIdentifier, RootContentItemProvider rootProvider)
    {
        // Value type and concept name are left null and there are no children; toString is
        // overridden so those nulls are not printed.
        super(null, null, type, Collections.EMPTY_LIST);
        mReferencedContentItemIdentifier = contentItemIdentifier;
        mRootProvider = rootProvider;
    }

    public ContentItem getReferencedContentItem()
    {
        return recursiveFind(Collections.singletonList(mRootProvider.getRoot()),
                             mReferencedContentItemIdentifier);
    }

    private ContentItem recursiveFind(List contentItems, int... path)
    {
        // Positions are 1-based. For example, path {1,2,3} picks the root (the only entry of the
        // starting list), then its second child, then that child's third child. A position past
        // the end gives null, while a position of 0 or less makes get throw.
        int currentIndex = path[0] - 1;
        if (currentIndex >= contentItems.size()) {
            return null;
        }
        ContentItem currentContentItem = (ContentItem)contentItems.get(currentIndex);
        if (path.length == 1) {
            return currentContentItem;
        }

        return recursiveFind(currentContentItem.getContent(),
                             Arrays.copyOfRange(path, 1, path.length));
    }

    public int[] getReferencedContentItemIdentifier()
    {
        return mReferencedContentItemIdentifier;
    }

    protected void addDicomAttributes(DicomObject dicomObject) throws DicomException
    {
        throw new UnsupportedOperationException();
    }

    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        for (int index : getReferencedContentItemIdentifier()) {
            builder.append(index).append(".");
        }
        // Removes the trailing dot, so {1,2,3} prints as "1.2.3".
        builder.deleteCharAt(builder.length() - 1);
        ContentItem referencedContentItem = getReferencedContentItem();
        return "Reference (" + builder.toString() + "): " + (referencedContentItem == null ? "INVALID" : referencedContentItem.toString());
    }
}
