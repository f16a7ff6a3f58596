/*
 * Wraps one DICOM object as a PresentationState. The object is parsed once, at construction, into
 * a KeyImageReference, and most queries delegate to that reference. The SOP instance UID is read
 * once and cached. Referenced SOP UIDs for a series are produced by mapping each referenced image
 * through a shared SopInstanceUidTransformer. apply delegates to KeyImageReference.apply; a
 * DicomException is logged and rethrown. getManufacturer and getInstanceNumber turn read failures
 * into defaults ("" and 0).
 */
package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.KeyImage.KeyImageReference;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Transformer;

class DicomPresentationState implements PresentationState {
    /**
     * Static and shared by every instance; it maps each ReferencedImageIdentifier to its SOP
     * instance UID string.
     */
    private static final Transformer sopUidTransformer = new SopInstanceUidTransformer();

    private final String sopInstanceUid;
    private final KeyImageReference keyImage;
    private final DicomObject dicomObject;

    /**
     * If the object cannot be parsed, the DicomException propagates out of the constructor, so no
     * state is created for it.
     */
    DicomPresentationState(DicomObject dicomObject) throws DicomException {
        this.keyImage = new KeyImageReference(dicomObject, false);
        // Read once here; getSopInstanceUid returns this cached value without touching the
        // reference again.
        this.sopInstanceUid = keyImage.getSopInstanceUid();
        this.dicomObject = dicomObject;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List getReferencedSeriesUids() {
        return keyImage.getReferencedSeriesUids();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List getReferencedSopUids(String seriesUid) {
        List references = keyImage.getReferencedImages(seriesUid);
        // Keeps the order of the referenced images returned for seriesUid, with one UID string per
        // referenced image.
        return CollectionUtilities.collect(references, sopUidTransformer);
    }

    @Override
    public String getDescription() {
        return keyImage.getDescription();
    }

    @Override
    public String getSopInstanceUid() {
        return sopInstanceUid;
    }

    @Override
    public Date getDate() {
        return keyImage.getDate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void apply(ViewerStack stack, Set filters, Optional selection) throws Exception {
        String seriesUid = stack.getDataset().getSeriesHeader().getSeriesInstanceUid();
        // This check runs only when assertions are enabled with -ea; otherwise the series UID is
        // passed on unchecked.
        assert keyImage.getReferencedSeriesUids().contains(seriesUid) : seriesUid + " is not part of parsed referenced series instance Uids";
        try {
            DebugUtilities.printDebug("Applying presentation SOP instance " + sopInstanceUid);
            KeyImageReference.apply(stack, keyImage, filters, selection);
        } catch (DicomException e) {
            String message = "Error applying presentation instance " + sopInstanceUid + " to series " + seriesUid;
            DebugManager.getDefault().printException(message, e);
            // The exception is rethrown after logging, so the caller still sees the failure.
            throw e;
        }
    }

    @Override
    public String getManufacturer() {
        // Stays "" when the manufacturer cannot be read, so callers such as
        // PresentationCache.getManufacturer get an empty string rather than an exception.
        String manufacturer = "";
        try {
            manufacturer = keyImage.getManufacturer();
        } catch (DicomException e) {
            DebugManager.getDefault().printException("Error obtaining the manufacturer name", e);
        }
        return manufacturer;
    }

    @Override
    public int getInstanceNumber() {
        try {
            return keyImage.getInstanceNumber();
        } catch (DicomException e) {
            // An unreadable instance number becomes 0, and InstanceNumberComparator then orders it
            // as if it were numbered 0.
            return 0;
        }
    }

    @Override
    public DicomObject getDicomObject() {
        return dicomObject;
    }
}
