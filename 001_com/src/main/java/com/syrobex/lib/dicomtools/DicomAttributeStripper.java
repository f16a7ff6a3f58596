package com.syrobex.lib.dicomtools;

import DataTransformation.Transform;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.util.Collection;

/**
 * Dicom object updater that strips a Dicom object of attributes identified by a DICOM tag or a set of
 * Dicom tags.
 */
public class DicomAttributeStripper implements DicomObjectUpdater {
    
    private final int[] mTagArray;
    
    /**
     * Constructor using an integer tag.
     * 
     * @param tag The tag to use.
     */
    public DicomAttributeStripper(int tag) {
        mTagArray = new int[] {tag};
    }
    
    /**
     * Constructor using an array of integer tags.
     * 
     * @param tagArray The tags to use.
     */
    public DicomAttributeStripper(int[] tagArray) {
        // The array is copied, so later changes to the caller's array do not affect which tags are
        // stripped.
        mTagArray = new int[tagArray.length];
        System.arraycopy(tagArray, 0, mTagArray, 0, mTagArray.length);
    }
    
    /**
     * Constructor using a collection of integer tags.
     * 
     * @param tagCollection The collection of tags.
     */
    public DicomAttributeStripper(Collection tagCollection) {
        this(Transform.getArrayFromIntegerCollection(tagCollection));
    }

    @Override
    public void update(DicomObject dicomObject) throws DicomException {
        // Tags are deleted in array order. A duplicate tag causes a second delete of the same
        // attribute.
        for (int i = 0; i < mTagArray.length; i++) {
            dicomObject.deleteItem(mTagArray[i]);
        }
    }
}
