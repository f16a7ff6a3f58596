/*
 * A content item that points at another object by its SOP class UID and SOP instance UID. The two
 * UIDs are kept as given. They can be read back one at a time or together as a
 * ReferencedImageIdentifier. On serialization they are wrapped in one nested object stored on the
 * item.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

import java.util.List;

public class CompositeObjectContentItem
    extends ContentItem
{
    private final String mReferencedSopClassUid;
    private final String mReferencedSopInstanceUid;

    public CompositeObjectContentItem(CodeSequence conceptName, RelationshipType type, String referencedSopClassUid, String referencedSopInstanceUid, List content)
    {
        this(ValueType.COMPOSITE, conceptName, type, referencedSopClassUid, referencedSopInstanceUid, content);
    }

    /**
     * Lets a subclass choose its own value type: ImageReferenceContentItem passes IMAGE here,
     * while the public constructor always passes COMPOSITE.
     */
    protected CompositeObjectContentItem(ValueType valueType, CodeSequence conceptName, RelationshipType type, String referencedSopClassUid, String referencedSopInstanceUid, List content)
    {
        super(valueType, conceptName, type, content);
        mReferencedSopClassUid = referencedSopClassUid;
        mReferencedSopInstanceUid = referencedSopInstanceUid;
    }

    public String getReferencedSopClassUid()
    {
        return mReferencedSopClassUid;
    }

    public String getReferencedSopInstanceUid()
    {
        return mReferencedSopInstanceUid;
    }

    public ReferencedImageIdentifier getReferencedImageIdentifier()
    {
        // The identifier is built with no frame number, and the instance UID is passed before the
        // class UID.
        return new ReferencedImageIdentifier(getReferencedSopInstanceUid(), getReferencedSopClassUid());
    }

    protected void addDicomAttributes(DicomObject dicomObject) throws DicomException
    {
        DicomObject referencedSopSequence = new DicomObject();
        referencedSopSequence.set(115, getReferencedSopClassUid());
        referencedSopSequence.set(116, getReferencedSopInstanceUid());
        // ImageReferenceContentItem fetches this nested object back by the same key 121 to add its
        // own fields, so the key must match in both classes.
        dicomObject.set(121, referencedSopSequence);
    }
}
