/*
 * Carries the study UID, the series UID and the expected image count that DicomLoadTracker uses to
 * match storage events and to decide when a series is complete.
 */
package Viewer.Load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

class ExpectedSeriesKey
{

    private final String studyInstanceUid;
    private final String seriesInstanceUid;
    private final Integer numberOfImages;

    public ExpectedSeriesKey(
        String studyInstanceUid,
        String seriesInstanceUid,
        Integer numberOfImages )
    {
        this.studyInstanceUid = studyInstanceUid;
        this.seriesInstanceUid = seriesInstanceUid;
        this.numberOfImages = numberOfImages;
    }

    /**
     * Reads the values from a series data model; the image count is null when the model has no
     * NumberOfSeriesRelatedImages, which leaves completion to the timeout.
     */
    public ExpectedSeriesKey( DataModel model )
    {
        studyInstanceUid = (String) model.getProperty( DicomAttribute.StudyInstanceUID );

        seriesInstanceUid = (String) model.getProperty( DicomAttribute.SeriesInstanceUID );

        numberOfImages = (Integer) model.getProperty( DicomAttribute.NumberOfSeriesRelatedImages );
    }

    public String getStudyInstanceUid()
    {
        return studyInstanceUid;
    }

    public String getSeriesInstanceUid()
    {
        return seriesInstanceUid;
    }

    public Integer getNumberOfImages()
    {
        return numberOfImages;
    }

}
