/*
 * Holds one mammography view as an immutable combination of image laterality, main view code and a
 * set of modifier codes. Callers build it through the two static create methods. The varargs form
 * first turns its array into a set with CollectionUtilities.finalSet, and both forms end in the
 * package-private constructor, which rejects a null laterality but accepts a null view. Equality
 * and hashing cover all three fields, and toString passes the whole object to
 * MammographyViewUtils.getUiString for display.
 */
package com.syrobex.datamodels.dicom.mammography;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.ImageLaterality;

import java.util.Set;

/**
 * Representation of a complete mammography view. This consists of the view itself, any view modifiers detailing
 * additional information about the view, and the view image laterality.
 */
public class MammographyView
{
    /**
     * Required: the constructor throws NullPointerException before any field is assigned when it
     * is missing.
     */
    private final ImageLaterality mLaterality;
    private final MammographyViewCode mView;
    private final Set<MammographyViewCode> mModifiers;

    public static MammographyView create(ImageLaterality laterality, MammographyViewCode view, MammographyViewCode...modifiers)
    {
        return create(laterality, view, CollectionUtilities.finalSet(modifiers));
    }

    public static MammographyView create(ImageLaterality laterality, MammographyViewCode view, Set<MammographyViewCode> modifiers)
    {
        return new MammographyView(laterality, view, modifiers);
    }

    MammographyView(ImageLaterality laterality, MammographyViewCode view, Set<MammographyViewCode> modifiers)
    {
        if (laterality == null)
            throw new NullPointerException("Image laterality cannot be null");

        mView = view;
        mModifiers = CollectionUtilities.finalSet(modifiers);
        mLaterality = laterality;
    }

    public MammographyViewCode getView()
    {
        return mView;
    }

    public Set<MammographyViewCode> getModifiers()
    {
        return mModifiers;
    }

    public ImageLaterality getLaterality()
    {
        return mLaterality;
    }

    @Override
    public String toString()
    {
        return MammographyViewUtils.getUiString(this);
    }

    @Override
    public int hashCode()
    {
        // Combines the same three fields that equals compares, using the usual multiply-by-31
        // scheme, so equal views always produce equal hash codes.
        final int prime = 31;
        int result = 1;
        result = prime * result + (mLaterality == null ? 0 : mLaterality.hashCode());
        result = prime * result + (mModifiers == null ? 0 : mModifiers.hashCode());
        result = prime * result + (mView == null ? 0 : mView.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain MammographyView.
        if (getClass() != obj.getClass())
            return false;
        MammographyView other = (MammographyView) obj;
        if (mLaterality == null) {
            if (other.mLaterality != null)
                return false;
        }
        else if (!mLaterality.equals(other.mLaterality))
            return false;
        if (mModifiers == null) {
            if (other.mModifiers != null)
                return false;
        }
        else if (!mModifiers.equals(other.mModifiers))
            return false;
        if (mView == null) {
            if (other.mView != null)
                return false;
        }
        else if (!mView.equals(other.mView))
            return false;
        return true;
    }

}
