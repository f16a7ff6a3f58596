/*
 * Writes image metrics from a cached image buffer into DICOM frame objects. Accepting a frame
 * stores the slice state's quality values and timestamp in a private element. It also stores
 * histogram percentiles when none are present and, for image group 1, a layout bounding box. At
 * series level, element 504 takes the header's value only when every buffer is at full quality,
 * otherwise "01".
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SliceState;
import Viewer.Load.DicomSeriesReader;
import Viewer.Util.SeriesPixelStats;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor.BoundingBoxSelectionStrategyId;
import com.syrobex.viewer.dicomstorage.BoundingBoxResult;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;

import java.awt.Rectangle;
import java.util.List;

public class ImageBufferWriter implements DicomFrameHandler
{
    private final ImageDataset dataset;
    private final CachingImageBuffer buffer;
    /**
     * When true, a frame with no stored bounding box is not given one.
     */
    private final boolean strict;

    public ImageBufferWriter(ImageDataset dataset, CachingImageBuffer buffer, boolean strict)
    {
        this.dataset = dataset;
        this.buffer = buffer;
        this.strict = strict;
    }

    @Override
    public boolean acceptsFrame(DicomObject frameDcm, int frameNumber, int imageGroupNumber, int privateTag) throws DicomException
    {
        ImageId imageId = buffer.getImageId();
        // Every frame is accepted. All frames take their metrics from the same buffer slice state,
        // with the frame number passed through to the setters.
        writeImageMetrics(frameDcm, buffer.getSliceState(), dataset, imageId, frameNumber, imageGroupNumber, privateTag, strict);
        return true;
    }

    @Override
    public void verifyFrameLength()
    {
        if (buffer.isAllocated())
        {
            return;
        }
        throw new IllegalStateException("Attempting to write out a buffer that is not allocated");
    }

    @Override
    public void applyTransferSyntax(DicomFile dicomFile)
    {

    }

    @Override
    public boolean isReady()
    {
        return false;
    }

    @Override
    public boolean acceptsSeries(DicomObject frameDcm, CachingImageBuffer[] buffers, SeriesHeader header) throws DicomException
    {
        // Frames lacking element 504 are rejected and left unchanged.
        if (frameDcm.get(504) == null)
        {
            return false;
        }
        // the series header value is only kept when every buffer is at full quality
        boolean fullQuality = true;
        for (int index = 0; index < buffers.length && fullQuality; index++)
        {
            // Full quality means an X offset of at least 1.0, and the loop stops at the first
            // buffer below it. Offsets 1.0 then 0.5, for example, give "01".
            fullQuality = buffers[index].getSliceState().getOffsetX() >= 1.0;
        }
        String lossyImageCompression = "01";
        if (fullQuality)
        {
            // The first buffer's header value is used, or "00" if it is absent. An empty buffers
            // array also reaches this line, where buffers[0] throws
            // ArrayIndexOutOfBoundsException.
            lossyImageCompression = header.getElementValueString(buffers[0].getImageId(), 504, "00");
        }
        frameDcm.set(504, lossyImageCompression);
        return true;
    }

    private static void writeImageMetrics(DicomObject frameDcm, SliceState state, ImageDataset imageDataset, ImageId imageId, int frameNumber, int imageGroup, int privateTag, boolean strict)
        throws DicomException
    {
        // The slice-state Y offset is stored as compression fraction, the X offset as quality and
        // the timestamp as bytes transferred.
        PrivateElement private9999 = new PrivateElement(privateTag, imageGroup);
        private9999.setImsImageCompressionFraction(frameDcm, state.getOffsetY(), frameNumber);
        private9999.setImsImageQuality(frameDcm, state.getOffsetX(), frameNumber);
        private9999.setImsImageBytesTransferred(frameDcm, state.getTimestamp(), frameNumber);

        // A first percentile of Double.MAX_VALUE counts as no stored histogram, so the values are
        // loaded from the series header.
        if (private9999.getImsHistogramPercentileValues(frameDcm, 0) == Double.MAX_VALUE)
        {
            List percentiles = loadSeriesItems(imageDataset, imageId);
            storeItems(frameDcm, percentiles);
        }

        if (imageGroup == 1)
        {
            writeLayoutRectangle(frameDcm, imageDataset, strict);
        }
    }

    private static List loadSeriesItems(ImageDataset imageDataset, ImageId imageId)
    {
        List percentiles;
        try
        {
            percentiles = SeriesPixelStats.getPercentiles(imageDataset.getSeriesHeader(), imageId);
        }
        catch (SeriesHeaderMissingValueException e)
        {
            // A header without the needed value gives an empty list, which storeItems then skips.
            percentiles = Lists.newArrayList();
        }
        return percentiles;
    }

    private static void storeItems(DicomObject frameDcm, List percentiles) throws DicomException
    {
        if (percentiles.isEmpty())
        {
            return;
        }
        DicomStorageUtils.setHistogramPercentiles(frameDcm,
            percentiles,
            DicomSeriesReader.percentiles);
    }

    private static void writeLayoutRectangle(DicomObject frameDcm, ImageDataset imageDataset, boolean strict)
            throws DicomException {
        if (!shouldWriteBox(frameDcm, strict))
        {
            return;
        }
        
        // A dataset that should not use a bounding box still gets an empty rectangle tagged
        // UNCOMPUTED rather than no box at all.
        if (!com.syrobex.viewer.layout.protocol.ViewLayoutUtils.shouldUseBoundingBox(imageDataset))
        {
            DicomStorageUtils.setBoundingBoxes(frameDcm, new BoundingBoxResult(new Rectangle(), BoundingBoxSelectionStrategyId.UNCOMPUTED));
            return;
        }
        DicomStorageUtils.setBoundingBoxes(frameDcm, com.syrobex.viewer.layout.protocol.ViewLayoutUtils.selectBoundingBox(imageDataset));
    }

    static boolean shouldWriteBox(DicomObject frameDcm, boolean strict) throws DicomException
    {
        // In strict mode a frame with no stored box is skipped. A frame whose box has a strategy
        // id, or a frame with no box in non-strict mode, is written.
        BoundingBoxResult boundingBoxResult = DicomStorageUtils.getBoundingBox(frameDcm);
        if (boundingBoxResult != null && boundingBoxResult.getStrategyId() == null)
        {
            //a stored box without a selection strategy is not written out again.
            return false;
        }
        if (boundingBoxResult == null && strict)
        {
            return false;
        }
        return true;
    }
}
