package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.imaging.ImageId;

/**
 * Writes one frame of an image into its DICOM file on the thread that runs it (the event
 * dispatch thread for lossy exports); a failure is stored in the given array for the caller.
 */
class DicomLoadTask implements Runnable
{
    private final DicomFile imageFile;
    private final ImageDataset dataset;
    private final ImageId imageId;
    private final int frameNumber;
    private final int shift;
    private final Exception[] failure;

    DicomLoadTask(DicomFile imageFile, ImageDataset dataset, ImageId imageId, int frameNumber, int shift,
                  Exception[] failure)
    {
        this.imageFile = imageFile;
        this.dataset = dataset;
        this.imageId = imageId;
        this.frameNumber = frameNumber;
        this.shift = shift;
        this.failure = failure;
    }

    @Override
    public void run()
    {
        try
        {
            SeriesExporter.writeFrame(imageFile, dataset, imageId, frameNumber, shift);
        }
        catch (Exception e)
        {
            failure[0] = e;
        }
    }
}
