/*
 * Exports a dataset's images through DicomSeriesExporter and carries attenuation data over from
 * the source header. prepareExport loads the source object once. It caches three element values
 * and a copy of one private group, records the attenuation correction type, and warns the session
 * if that type is unknown. For each image written, populateExtraTags fills the cached values into
 * gaps in the new header and adds the copied group. prepareExport therefore has to run before the
 * export.
 */
package com.syrobex.viewer.convergent;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.IOException;

/**
 * Exports a series, copying attenuation information from the original DICOM header into the written files.
 */
class AttenuationCopySeries
    extends DicomSeriesExporter
    implements AttenuationCorrection
{
    /**
     * Values read from the loaded source object by readElements; they are null until prepareExport
     * runs and are reused for every exported image.
     */
    private Object element625;
    private Object element670;
    private Object element675;
    private DicomObject groupToCopy;
    /**
     * Stays UNKNOWN until applyCorrection runs; unlike AttenuationCorrectedSeries, no NAC default
     * is applied here.
     */
    private AC_TYPE acType = AC_TYPE.UNKNOWN;

    AttenuationCopySeries(ImageDataset dataset, SeriesObjectCache fusionContext)
    {
        super(dataset, fusionContext);
    }

    @Override
    public AC_TYPE getAcType()
    {
        return acType;
    }

    @Override
    protected void populateExtraTags(DicomObject dicomObject)
        throws DicomException
    {
        // Values already present in the built image object win; the cached source values only fill
        // gaps.
        setIfAbsent(dicomObject, 625, element625);
        setIfAbsent(dicomObject, 670, element670);
        setIfAbsent(dicomObject, 675, element675);
        if (groupToCopy != null) {
            dicomObject.addGroups(groupToCopy);
        }
    }

    @Override
    protected void prepareExport(ViewerSession session)
        throws DicomException, IOException
    {
        readElements(session, loadObject(dataset));
    }

    /**
     * Determines the ac type.
     *
     * @param dicomObject
     *            the dicom object to apply this correction to.
     */
    @Override
    public void applyCorrection(DicomObject dicomObject)
    {
        acType = SeriesUtils.getAttenuationCorrectionType(dicomObject);
    }

    private void readElements(ViewerSession session, DicomObject dicomObject)
    {
        element625 = dicomObject.get(625);
        element670 = dicomObject.get(670);
        element675 = dicomObject.get(675);
        // private group 0x7053
        groupToCopy = dicomObject.containsGroup(28755) ? dicomObject.copyGroup(28755) : null;
        // The type is worked out before the warning, so warnUnknownAttenuation sees the value just
        // read from this object.
        applyCorrection(dicomObject);
        SeriesUtils.warnUnknownAttenuation(session, dicomObject, acType);
    }

    private void setIfAbsent(DicomObject dcm, int element, Object value)
        throws DicomException
    {
        if (dcm.get(element) == null) {
            dcm.set(element, value);
        }
    }
}
