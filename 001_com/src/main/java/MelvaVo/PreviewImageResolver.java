/*
 * Decides whether a loaded image should get a preview and, if so, builds one from the image's
 * pixel source over its pixel range joined with any padding range. On request, it also refuses a
 * preview whose id length differs from the placeholder already in the DICOM object, because
 * inserting that id would change the header's size.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.Log;
import Viewer.Util.PixelSourceFactory;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageParameters.ImagePixelRangeInfo;
import com.syrobex.viewer.dicomstorage.PixelDataSource;

import org.apache.commons.lang.math.Range;

public class PreviewImageResolver
{
    /**
     * Returns null for a null object, for an image that is not eligible, or, with
     * checkIfSizeIsUnchanged set, for an id length mismatch. The preview is built before the
     * length check, so a mismatch still pays the build cost.
     */
    public static PreviewImage createPreviewImage(CachingImageBuffer imageBuffer,
            ImageDataset series, DicomObject obj, boolean checkIfSizeIsUnchanged) throws DicomException
    {
        if (obj == null) 
        {
            return null;
        }
        if (!isPreviewEligible(imageBuffer, series, obj)) 
        {
            return null;
        }
        final PreviewImage image = buildPreview(series, imageBuffer.getImageId());
        String sizeOfPreviewIdPlaceHolder = PrivateElement.getPrivateString(
                obj, PrivateElement.IMS_PREVIEW_IMAGE_ID);
        if(checkIfSizeIsUnchanged && !sizesMatch(image.getId(), sizeOfPreviewIdPlaceHolder))
        {
            Log.warning(
                    String.format("Cannot insert preview image ID into DICOM header of SOP instance %s as its size would change.",
                            JdtUtil.getSopInstanceUid(obj)));
            return null;
        }
        else
        {
            return image;            
        }
    }

    /**
     * Guard the creation of the preview image with several clauses.
     * 
     * @param imageBuffer
     *            The container of the image.
     * @param series
     *            The series of the image.
     * @param obj
     *            The DicomObject of the image.
     * @return A value indicating whether the preview image will be generated or
     *         not.
     * @throws DicomException
     *             Thrown when the DICOM object could not be read.
     */
    private static boolean isPreviewEligible(CachingImageBuffer imageBuffer,
            ImageDataset series, DicomObject obj) throws DicomException
    {

        if (!imageBuffer.isLoaded())
        {
            return false;
        }
        final ImageId imageId = imageBuffer.getImageId();
        // Multi-frame images never get a preview.
        if (SeriesHeaderUtils.getNumberOfFrames(series.getSeriesHeader(),
                imageId) > 1)
        {
            return false;
        }
        final ImageParameters imageParameters = series
                .getImageParameters(imageId);
        // Example: a 2048 by 2048 image at two bytes per sample gives 8,388,608 bytes, which
        // PreviewFiles.isLarge then judges.
        int bytesPerSample = getBytesPerSample(obj);
        int numberOfBytes = imageParameters.getWidth()
                * imageParameters.getHeight() * bytesPerSample;

        if (!PreviewFiles.isLarge(numberOfBytes))
        {
            return false;
        }
        if (imageParameters.getNumberOfComponents() > 1)
        {
            return false;
        }
        // The modality check uses a splitting policy with all four flags false.
        SeriesSplittingPolicy splittingPolicy = SeriesSplittingPolicies
                .newSeriesSplittingPolicy(false, false, false, false);
        if (!Modality.wantsSingleImageDatasets(series.getModality(),
                splittingPolicy))
        {
            return false;
        }

        return true;
    }

    /**
     * The preview range is the union of the image pixel range and the padding range;
     * getPixelPaddingRange yields null when there is no padding value range, and unionRange
     * receives that null.
     */
    private static PreviewImage buildPreview(ImageDataset series, ImageId id)
    {

        PixelDataSource ids = PixelSourceFactory.createPixelSource(series, id);
        ImageParameters imgParams = series.getImageParameters(id);
        PreviewImage image = PreviewImageCreator.create(ids,
                PreviewFiles.unionRange(imgParams
                        .getImagePixelRangeInfo().toPixelRange(),
                        getPixelPaddingRange(imgParams)));
        return image;
    }

    /**
     * Compares lengths only: a blank value on either side fails, while "abc" and "xyz" match.
     */
    private static boolean sizesMatch(String expectedPreviewId,
            String sizeOfPreviewIdPlaceHolder)
    {
        if (StringCheck.isStringBlank(expectedPreviewId)
                || StringCheck.isStringBlank(sizeOfPreviewIdPlaceHolder))
        {
            return false;
        }
        return expectedPreviewId.length() == sizeOfPreviewIdPlaceHolder
                .length();
    }

    /**
     * A value above 8 from getI(475) means two bytes per sample; anything else means one.
     */
    private static int getBytesPerSample(DicomObject obj) throws DicomException
    {
        return obj.getI(475) > 8 ? 2 : 1;
    }

    private static Range getPixelPaddingRange(ImageParameters imageParameters)
    {
        ImagePixelRangeInfo pixelPaddingRange = imageParameters
                .getPixelPaddingValueRange();
        return pixelPaddingRange != null ? pixelPaddingRange.toPixelRange()
                : null;
    }

}
