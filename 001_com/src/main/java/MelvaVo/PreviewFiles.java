/*
 * Reads and writes preview image files, and gets or sets the preview id kept in a DicomObject's
 * private element. Reading opens a buffered file stream and hands it to PreviewReader. Writing
 * goes through a temporary file in a given folder, which is then renamed onto the target. Small
 * helpers classify file sizes and merge integer ranges.
 */
package MelvaVo;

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

/**
 * Utility for preview file I/O operations.
 */
public class PreviewFiles
{
    // sizes at or above this threshold are deemed large
    private static final long SIZE_THRESHOLD = 5 * 1024 * 1024;// 5 MiB

    public static boolean isLarge(long fileSize)
    {
        // The limit is 5 × 1024 × 1024 = 5,242,880 bytes, and a file of exactly that size counts
        // as large.
        return fileSize >= SIZE_THRESHOLD; 
    }

    public static Range unionRange(Range current, Range next)
    {
        // A null next leaves current unchanged; otherwise the result spans both ranges, gaps
        // included, so [0,2] and [5,6] give [0,6].
        if (next == null)
            return current;
        else
        {
            int minimum = Math.min(current.getMinimumInteger(), next.getMinimumInteger());
            int maximum = Math.max(current.getMaximumInteger(), next.getMaximumInteger());
            return new IntRange(minimum, maximum);
        }
    }

    public static PreviewImage readPreview(File file) throws PreviewException, IOException
    {
        InputStream inputStream = null;
        try
        {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            return PreviewReader.read(inputStream);
        }
        finally
        {
            // Closing PreviewReader's image stream leaves this file stream open, so it is closed
            // here; a close failure is ignored so that it cannot hide the read result or its
            // exception.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    //ignore
                }
            }
        }
    }
    
    public static void writePreview(PreviewImage image, File file, File temporaryFolder) throws IOException
    {
        File temporaryFile = PreviewFileUtil.createTempPreviewFile(temporaryFolder);
        boolean success = false;
        try
        {
            writePreviewImage(image, temporaryFile);
            // The image is fully written to the separate temp file first, so the target is only
            // touched by the rename; a false result is not reported to the caller.
            success = FileOperations.forceRename(temporaryFile, file);
        }
        finally
        {
            // After an exception or a failed rename, the temp file is deleted so it does not pile
            // up in the temporary folder.
            if (!success)
                temporaryFile.delete();
        }
    }
        
    private static void writePreviewImage(PreviewImage image, File file) throws IOException
    {
        OutputStream output = null;
        try
        {
            output = new BufferedOutputStream(new FileOutputStream(file));
            PreviewImageWriter.write(image, output);
        }
        finally
        {
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }
    
    public static String getPreviewId(DicomObject originalDicomObject)
    {
        try
        {
            return PrivateElement.getPrivateString(originalDicomObject, PrivateElement.IMS_PREVIEW_IMAGE_ID);
        }
        catch (DicomException e)
        {
            // A DicomException is turned into null, so null means either that there is no preview
            // id or that it could not be read.
            return null;
        }
    }

    public static void setPreviewId(DicomObject dicomObject, String previewId) throws DicomException
    {
        new PrivateElement(JdtUtil.getTransferSyntax(dicomObject), 1);
        PrivateElement.setPrivateString(dicomObject, PrivateElement.IMS_PREVIEW_IMAGE_ID, previewId, true);
    }
}
