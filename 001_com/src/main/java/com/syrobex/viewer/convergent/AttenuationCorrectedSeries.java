/*
 * Exports a whole image series in one call to SeriesExporter and records its attenuation
 * correction type, treating an unknown type as NAC. prepareExport loads the series' DICOM object
 * into the package-visible field. CachedDicomObjectProvider reads that field back for every image
 * during exportSeries, so prepareExport must come first.
 */
package com.syrobex.viewer.convergent;

import MelvaVo.SeriesExporter;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectProvider;

import java.io.IOException;

/**
 * Exports a single image series together with its attenuation correction type.
 */
class AttenuationCorrectedSeries
    extends ConvergentDataset
    implements AttenuationCorrection
{
    /**
     * Shared with CachedDicomObjectProvider, which reads it on each lookup; null until
     * prepareExport runs.
     */
    DicomObject dicomObject;
    private AC_TYPE acType = AC_TYPE.UNKNOWN;

    AttenuationCorrectedSeries(ImageDataset dataset, SeriesObjectCache fusionContext)
    {
        super(dataset, fusionContext);
    }

    @Override
    public AC_TYPE getAcType()
    {
        return acType;
    }

    @Override
    public String getSeriesUid()
    {
        return dataset.getSeriesHeader().getSeriesInstanceUid();
    }

    /**
     * Export the image series.
     */
    @Override
    public void exportSeries()
        throws IOException, DicomException
    {
        // The provider built here answers every SOP UID with this series' single cached object.
        SeriesExporter.exportSeriesWithMeter(dataset.getSeries(), createFilenameProvider(), dataset.getIndex(), filenameProvider, null);
    }

    /**
     * Load the DICOM object of the series and record its attenuation correction type.
     */
    @Override
    protected void prepareExport(ViewerSession session)
        throws DicomException, IOException
    {
        dicomObject = loadObject(dataset);
        applyCorrection(dicomObject);
        SeriesUtils.warnUnknownAttenuation(session, dicomObject, acType);
    }

    @Override
    public void applyCorrection(DicomObject object)
    {
        acType = SeriesUtils.getAttenuationCorrectionType(object);
        if (acType == AC_TYPE.UNKNOWN) { // default to NAC
            acType = AC_TYPE.NAC;
        }
    }

    private DicomObjectProvider createFilenameProvider()
    {
        return new CachedDicomObjectProvider(this);
    }
}
