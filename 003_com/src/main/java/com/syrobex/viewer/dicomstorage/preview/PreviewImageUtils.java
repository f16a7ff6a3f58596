/*
 * Helpers around preview files: a size threshold for making a preview, merging of pixel value
 * ranges, reading and writing preview files, and getting or setting the preview image id kept in a
 * private DICOM element. Writing goes to a new temporary file in the given directory. That file is
 * renamed onto the target only after the image has been written, and is deleted when writing
 * throws or the rename fails.
 */
package com.syrobex.viewer.dicomstorage.preview;

import FileUtilities.FileOperations;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;

public class PreviewImageUtils
{
    /**
     * 5 * 1024 * 1024 = 5242880, and a size equal to this value already qualifies.
     */
    private static final long MIN_SIZE_FOR_PREVIEW = 5 * 1024 * 1024;

    public static boolean isImageSizeLargeEnoughForPreview(long bitmapSize)
    {
        return bitmapSize >= MIN_SIZE_FOR_PREVIEW;
    }

    /**
     * Returns the smallest integer range covering both; for example, preview 0..1000 and image
     * -50..800 give -50..1000. previewRange must be non-null whenever imageRange is non-null, and
     * when imageRange is null, previewRange is returned as it is.
     */
    public static Range computeFullPixelValueRange(Range previewRange, Range imageRange)
    {
        if (imageRange == null)
        {
            return previewRange;
        }

        final int minValue = Math.min(previewRange.getMinimumInteger(), imageRange.getMinimumInteger());
        final int maxValue = Math.max(previewRange.getMaximumInteger(), imageRange.getMaximumInteger());

        return new IntRange(minValue, maxValue);
    }

    public static PreviewImage readPreviewImageFile(File previewImageFile)
            throws PreviewFileOperations.PreviewMetadataFormatException, IOException
    {
        InputStream previewImageStream = null;

        try
        {
            previewImageStream = new BufferedInputStream(new FileInputStream(previewImageFile));
            return PreviewImageReader.readPreview(previewImageStream);
        }
        finally
        {
            if (previewImageStream != null)
            {
                // Close failures are ignored so they cannot replace the result or the exception
                // from readPreview.
                try
                {
                    previewImageStream.close();

                } catch (IOException ex)
                {
                }
            }
        }
    }

    public static void writePreviewImageFileAtomically(PreviewImage previewImage, File previewImageFile,
            File directory) throws IOException
    {
        // From here on the temporary file exists on disk, so every failure path below must remove
        // it.
        File temporaryPreviewFile = PreviewFileOperations.getTempPreviewFile(directory);

        boolean renameSucceeded = false;

        try
        {
            writePreviewImageFile(previewImage, temporaryPreviewFile);

            renameSucceeded = FileOperations.forceRename(temporaryPreviewFile, previewImageFile);
        }
        finally
        {
            // The file is deleted when writing throws or forceRename returns false, and any
            // exception still propagates. On success the file has become previewImageFile.
            if (! renameSucceeded)
            {
                temporaryPreviewFile.delete();
            }
        }
    }

    private static void writePreviewImageFile(PreviewImage previewImage, File temporaryFile)
            throws IOException
    {
        OutputStream out = null;

        try
        {
            out = new BufferedOutputStream(new FileOutputStream(temporaryFile));
            PreviewImageWriter.writePreview(previewImage, out);
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();

                } catch (IOException ex)
                {
                }
            }
        }
    }

    /**
     * A DicomException while reading yields null, the same result as getPrivateString returning
     * null for a header without the id.
     */
    public static String getPrivatePreviewImageId(DicomObject dicomHeader)
    {
        try
        {
            return PrivateElement.getPrivateString(dicomHeader, PrivateElement.IMS_PREVIEW_IMAGE_ID);

        } catch (DicomException ex)
        {
            return null;
        }
    }

    public static void setPrivatePreviewImageId(DicomObject dicomHeader, String previewImageId)
            throws DicomException
    {
        new PrivateElement(JdtUtil.getTransferSyntax(dicomHeader), 1);

        PrivateElement.setPrivateString(dicomHeader, PrivateElement.IMS_PREVIEW_IMAGE_ID, previewImageId, true);
    }
}
