/*
 * Base of the structured report item tree: each item holds a value type, a concept name, a
 * relationship to its parent and a list of child items. Serialization walks the tree from the top
 * down: setDicomAttributes writes the shared fields, then lets the subclass add its value through
 * addDicomAttributes, then turns each child into its own object.
 */
package com.syrobex.datamodels.dicom.sr;

import DataStructures.CollectionUtilities;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public abstract class ContentItem
{
    private final ValueType mValueType;
    private final CodeSequence mConceptName;
    private final RelationshipType mRelationshipType;
    private final List mContent;

    public ContentItem(ValueType valueType, CodeSequence conceptName, RelationshipType type, List content)
    {
        mValueType = valueType;
        mConceptName = conceptName;
        mRelationshipType = type;
        mContent = CollectionUtilities.finalList(content);
    }

    public ValueType getValueType()
    {
        return mValueType;
    }

    public RelationshipType getRelationshipType()
    {
        return mRelationshipType;
    }

    public CodeSequence getConceptName()
    {
        return mConceptName;
    }

    public List getContent()
    {
        return mContent;
    }

    /**
     * The content list must hold only ContentItem objects: any other element fails the cast with
     * ClassCastException, and an index outside the list throws from get.
     */
    public ContentItem getChild(int index)
    {
        return (ContentItem)mContent.get(index);
    }

    public DicomObject asDicomObject() throws DicomException
    {
        DicomObject contentItem = new DicomObject();
        setDicomAttributes(contentItem);
        return contentItem;
    }

    public void setDicomAttributes(DicomObject dicomObject) throws DicomException
    {
        // value type, concept name code sequence and relationship type
        dicomObject.set(1429, getValueType().getType());
        dicomObject.set(1322, mConceptName.asDicomObject());
        dicomObject.set(1425, getRelationshipType().getRelationship());
        // The subclass hook runs after the shared fields and before the children, so an override
        // can build on what its superclass chain set on the same object.
        addDicomAttributes(dicomObject);
        // children go into the content sequence
        for (int i = 0; i < mContent.size(); i++) {
            ContentItem childItem = (ContentItem)mContent.get(i);
            // Each child is serialized recursively and stored at index i, so list order becomes
            // sequence order. An empty list writes no children.
            dicomObject.set(1451, childItem.asDicomObject(), i);
        }
    }

    /** Returns true if this item has no children. */
    public boolean isEmpty()
    {
        return mContent.isEmpty();
    }

    protected abstract void addDicomAttributes(DicomObject dicomObject) throws DicomException;

    public String toString()
    {
        return getValueType() + " " + getConceptName();
    }
}
