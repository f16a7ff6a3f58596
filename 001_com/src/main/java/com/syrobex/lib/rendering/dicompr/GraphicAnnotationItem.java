/*
 * Immutable value object tying a graphic annotation item number and layer id to the images it
 * references. The constructor copies the image list into an unmodifiable list, so later changes to
 * the caller's list do not show here and callers cannot modify the returned list. equals and
 * hashCode compare the item number, the layer id and the referenced images in list order, keeping
 * the two consistent for hash-based collections.
 */
package com.syrobex.lib.rendering.dicompr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GraphicAnnotationItem {
    private final String mLayerId;
    private final int mItemNumber;
    private final List<SeriesImageIdentifier> mReferencedImages;

    public GraphicAnnotationItem(final String layerId, final int itemNumber,
            final List<SeriesImageIdentifier> referencedImages) {
        mLayerId = layerId;
        mItemNumber = itemNumber;
        // A null list makes the ArrayList copy throw a NullPointerException at construction.
        mReferencedImages = Collections.unmodifiableList(new ArrayList<>(referencedImages));
    }

    public String getLayerId() {
        return mLayerId;
    }

    public int getItemNumber() {
        return mItemNumber;
    }

    public List<SeriesImageIdentifier> getReferencedImages() {
        return mReferencedImages;
    }

    @Override
    public String toString() {
        // Gives, for example, "GraphicAnnotationItem [3, L1, [...]] " with the item number first
        // and a trailing space.
        return String.format("%s [%s, %s, %s] ", getClass().getSimpleName(), mItemNumber, mLayerId, mReferencedImages);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mItemNumber;
        result = prime * result + (mLayerId == null ? 0 : mLayerId.hashCode());
        result = prime * result + (mReferencedImages == null ? 0 : mReferencedImages.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GraphicAnnotationItem other = (GraphicAnnotationItem) obj;
        if (mItemNumber != other.mItemNumber) {
            return false;
        }
        // The layer id may be null; two null ids count as equal.
        if (mLayerId == null) {
            if (other.mLayerId != null) {
                return false;
            }
        } else if (!mLayerId.equals(other.mLayerId)) {
            return false;
        }
        if (mReferencedImages == null) {
            if (other.mReferencedImages != null) {
                return false;
            }
        } else if (!mReferencedImages.equals(other.mReferencedImages)) {
            return false;
        }
        return true;
    }
}
