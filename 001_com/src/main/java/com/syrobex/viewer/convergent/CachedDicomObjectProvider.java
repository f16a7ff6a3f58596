/*
 * Answers every DICOM object lookup with the object its owner series loaded, ignoring the SOP UID.
 * The owner's field is read on each call, not at construction, so a later prepareExport is picked
 * up.
 */
package com.syrobex.viewer.convergent;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectProvider;

class CachedDicomObjectProvider
    implements DicomObjectProvider
{
    final AttenuationCorrectedSeries owner;

    CachedDicomObjectProvider(AttenuationCorrectedSeries owner)
    {
        this.owner = owner;
    }

    @Override
    public DicomObject getDicomObjectByUid(String sopUid)
    {
        return owner.dicomObject;
    }
}
