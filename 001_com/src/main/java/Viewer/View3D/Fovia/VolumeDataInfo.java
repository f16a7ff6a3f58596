/*
 * Describes the data of one volume dataset: its first and last image ids, study and series UIDs,
 * dataset id and frame count. All values are set once in the constructor and only read through
 * getters. VolumeLoadingStrategyBase takes the dataset id, study UID and series UID from it when
 * it builds VolumeLoadingParameters.
 */
package Viewer.View3D.Fovia;

import com.syrobex.lib.imaging.ImageId;

/**
 * Immutable description of the data stored in a volume dataset associated with one rendering context, which is loaded from the
 * source series.
 */
public final class VolumeDataInfo
{
    private final ImageId firstImage;
    private final ImageId lastImage;
    private final String studyUid;
    private final String seriesUid;
    private final String datasetId;
    /**
     * Stored as given; the constructor checks no range, and none of the other fields are checked
     * for null.
     */
    private final int frameCount;

    public VolumeDataInfo(ImageId firstImage,
                          ImageId lastImage,
                          String studyUid,
                          String seriesUid,
                          String datasetId,
                          int frameCount)
    {
        this.firstImage = firstImage;
        this.lastImage = lastImage;
        this.studyUid = studyUid;
        this.seriesUid = seriesUid;
        this.datasetId = datasetId;
        this.frameCount = frameCount;
    }

    public ImageId getFirstImage()
    {
        return firstImage;
    }

    public ImageId getLastImage()
    {
        return lastImage;
    }

    public String getStudyUid()
    {
        return studyUid;
    }

    public String getSeriesUid()
    {
        return seriesUid;
    }

    public String getDatasetId()
    {
        return datasetId;
    }

    public int getFrameCount()
    {
        return frameCount;
    }

}
