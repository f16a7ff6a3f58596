/*
 * Builds the file names of JPEG preview images and holds the keys and version used by the preview
 * comment block. A preview is first stored under a temporary name made of the SOP instance UID,
 * the preview image id and ".preview.new". renamePreviews later moves it to its final name, which
 * is a given name plus ".preview". The metadata constants are shared with PreviewReader.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class PreviewFileUtil
{
    public static final String PREVIEW_FILE_PREFIX = "ImsPreview";
    public static final String TEMP_SUFFIX = ".new";
    
    private static final String PREVIEW_SUFFIX = ".preview";
    public static final String PREVIEW_TEMP_SUFFIX = PREVIEW_SUFFIX + ".new";

    //Preview image format and metadata keys
    static final String JPEG_FORMAT = "jpeg";
    static final String MARKER_SEQUENCE_TAG = "markerSequence";
    static final String COMMENT_TAG = "com";
    static final String COMMENT_ENCODING = "UTF-8";
    static final String PREVIEW_DESCRIPTION = "IMS Preview Image";
    static final String VERSION_KEY = "previewVersion";
    static final String PREVIEW_ID_KEY = "previewId";
    static final String UPSAMPLING_X_KEY = "upsamplingFactorX";
    static final String UPSAMPLING_Y_KEY = "upsamplingFactorY";
    static final String INTENSITY_SCALE_KEY = "intensityScale";
    static final String INTENSITY_OFFSET_KEY = "intensityOffset";
    /**
     * PreviewReader rejects any file whose major version differs from this one; the minor version
     * is not checked there.
     */
    static final int MAJOR_VERSION = 1;
    static final int MINOR_VERSION = 0;
    
    public static File previewFile(File cachedFile, String id)
    {
        return new File(cachedFile, id + PREVIEW_SUFFIX);
    }

    public static File tempPreviewFile(File cachedFile, String id, String imageId)
    {
        // For example, id "1.2.3" and image id "0a1b2c3d" give "1.2.3_0a1b2c3d.preview.new".
        return new File(cachedFile, id + "_" + imageId + PREVIEW_TEMP_SUFFIX);
    }
    
    public static File createTempPreviewFile(File targetFolder)throws IOException
    {
        // File.createTempFile puts a unique random part between the prefix and the suffix, so
        // several temp files in one folder get distinct names.
        return File.createTempFile(PREVIEW_FILE_PREFIX, TEMP_SUFFIX, targetFolder);
    }
    
    /**
     * @return preview file in temporary folder or null if there is no
     *         preview for the object.
     */
    public static File previewFileFor(DicomObject dicomObject, File temporaryFolder) throws DicomException
    {
        String imageId = PrivateElement.getPrivateString(dicomObject, PrivateElement.IMS_PREVIEW_IMAGE_ID);
        if (imageId==null)
        {    
            // An object with no preview id has no preview, so callers must check for null.
            return null;
        }
        String id = JdtUtil.getSopInstanceUidMayThrow(dicomObject);
        return tempPreviewFile(temporaryFolder, id, imageId);
    }
    
    public static void renamePreviews(File sourceFolder, List renameList)
    {
        for (Iterator i = renameList.iterator(); i.hasNext();)
        {
            PendingRename pendingRename = (PendingRename) i.next();
            File source = pendingRename.getFile();
            File target = previewFile(sourceFolder, pendingRename.getName());
            // A failed rename is only logged and the loop goes on with the next entry, so one bad
            // file does not stop the others.
            if(!FileOperations.forceRename(source, target))
                DebugManager.getDefault().printError("Cannot rename " + source + " to " + target);
        }
    }
}
