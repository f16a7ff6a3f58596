/*
 * A composite reference that points at an image, optionally at one frame of it and at a
 * presentation state to display it with. The UIDs come from a ReferencedImageIdentifier and pass
 * through CompositeObjectContentItem with value type IMAGE. Serialization extends the nested
 * reference object that the superclass builds.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.ReferencedSopInstance;

import java.util.List;

public class ImageReferenceContentItem
    extends CompositeObjectContentItem
{
    private final Integer mReferencedFrameNumber;
    private final ReferencedSopInstance mReferencedPresentation;

    public ImageReferenceContentItem(CodeSequence conceptName, RelationshipType type, ReferencedImageIdentifier reference, List content)
    {
        this(conceptName, type, reference, null, content);
    }

    public ImageReferenceContentItem(CodeSequence conceptName, RelationshipType type, ReferencedImageIdentifier reference, ReferencedSopInstance presentation, List content)
    {
        super(ValueType.IMAGE, conceptName, type, reference.getSopClassUid(), reference.getSopInstanceUid(), content);
        // A negative frame number means no frame was given and is kept as null: -1 becomes null,
        // while 0 or 3 is boxed and kept.
        mReferencedFrameNumber = ((reference.getFrameNumber()>=0)?(new Integer(reference.getFrameNumber())):(null));
        mReferencedPresentation = presentation;
    }

    public ReferencedImageIdentifier getReferencedImageIdentifier()
    {
        return new ReferencedImageIdentifier(getReferencedSopInstanceUid(), getReferencedSopClassUid(), getReferencedFrameNumber());
    }

    public ReferencedImageIdentifier getPrReferencedImageIdentifier()
    {
        // Pairs the presentation state's UIDs with the image's frame number. It needs a
        // presentation passed to the constructor, since the getters below dereference it.
        return new ReferencedImageIdentifier(getPrReferencedSopInstanceUid(), getPrReferencedSopClassUid(), getReferencedFrameNumber());
    }

    public Integer getReferencedFrameNumber()
    {
        return mReferencedFrameNumber;
    }

    public String getPrReferencedSopClassUid()
    {
        return mReferencedPresentation.getSopClassUid();
    }

    public String getPrReferencedSopInstanceUid()
    {
        return mReferencedPresentation.getSopInstanceUid();
    }

    protected void addDicomAttributes(DicomObject dicomObject) throws DicomException
    {
        // The superclass call must come first: it creates the nested object under key 121 that the
        // next line fetches and extends.
        super.addDicomAttributes(dicomObject);
        DicomObject referencedSopSequence = (DicomObject)dicomObject.get(121);
        if (getReferencedFrameNumber() != null) {
            referencedSopSequence.set(117, getReferencedFrameNumber());
        }

        if (mReferencedPresentation != null) {
            // The presentation reference is nested one level deeper, inside the image's reference
            // object, and uses the same class and instance keys 115 and 116.
            referencedSopSequence.set(121, getReferencedPrSequence());
        }
    }

    private DicomObject getReferencedPrSequence() throws DicomException
    {
        DicomObject prSequence = new DicomObject();
        prSequence.set(115, getPrReferencedSopClassUid());
        prSequence.set(116, getPrReferencedSopInstanceUid());
        return prSequence;
    }
}
