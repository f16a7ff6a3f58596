/*
 * Sets how preview files are named inside a preview directory, holds the metadata keys and version
 * that PreviewImageReader reads back, and installs finished previews. A committed preview is named
 * by SOP instance UID plus .preview. A processed preview adds the preview image id and ends in
 * .preview.new, and temporary files get the ImsPreview prefix and .new suffix. installPreviewFiles
 * renames each listed file onto its committed name.
 */
package com.syrobex.viewer.dicomstorage.preview;

import FileUtilities.FileOperations;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PreviewFileOperations
{
   public static final String IMS_PREVIEW_TMP_PREFIX = "ImsPreview";
   public static final String NEW_PREVIEW_FILE_SUFFIX = ".new";

    private static final String PREVIEW_FILE_SUFFIX = ".preview";
    /**
     * Evaluates to .preview.new, so processed preview names end with both suffixes.
     */
    public static final String PROCESSED_PREVIEW_FILE_SUFFIX = PREVIEW_FILE_SUFFIX + NEW_PREVIEW_FILE_SUFFIX;

    /**
     * Pairs a SOP instance UID with the file that installPreviewFiles renames to that UID's
     * committed preview name.
     */
    public static class PreviewInstallItem
    {
        private final String mSopInstanceUid;
        private final File mPreviewFile;

        public PreviewInstallItem(String sopInstanceUid, File previewFile)
        {
            mSopInstanceUid = sopInstanceUid;
            mPreviewFile = previewFile;
        }

        public String getSopInstanceUid()
        {
            return mSopInstanceUid;
        }

        public File getPreviewFile()
        {
            return mPreviewFile;
        }
    }

    static final String JPEG_FORMAT = "jpeg";
    static final String JPEG_MARKER_SEQUENCE = "markerSequence";
    static final String JPEG_MARKER_COMMENTS = "com";

    static final String JPEG_METADATA_CHARSET = "UTF-8";

    static final String IMS_PREVIEW_IMAGE = "IMS Preview Image";
    static final String KEY_PREVIEW_VERSION = "previewVersion";
    static final String KEY_PREVIEW_ID = "previewId";
    static final String KEY_UPSAMPLING_FACTOR_X = "upsamplingFactorX";
    static final String KEY_UPSAMPLING_FACTOR_Y = "upsamplingFactorY";
    static final String KEY_INTENSITY_SCALE = "intensityScale";
    static final String KEY_INTENSITY_OFFSET = "intensityOffset";

    /**
     * PreviewImageReader compares only the major number, so a file with any minor version is
     * accepted as long as its major part equals this value.
     */
    static final int PREVIEW_MAJOR_VERSION = 1;
    static final int PREVIEW_MINOR_VERSION = 0;

    public static class PreviewMetadataFormatException extends Exception
    {
        public PreviewMetadataFormatException(String reason)
        {
            super(reason);
        }

        public PreviewMetadataFormatException(String reason, Throwable cause)
        {
            super(reason, cause);
        }
    }

    public static File getPreviewFile(File previewDirectory, String sopInstanceUid)
    {
        // For UID 1.2.3 this gives 1.2.3.preview inside previewDirectory, and the file need not
        // exist.
        return new File(previewDirectory, sopInstanceUid + PREVIEW_FILE_SUFFIX);
    }

    public static File getNewPreviewFile(File previewDirectory, String sopInstanceUid, String previewImageId)
    {
        // For UID 1.2.3 and id 0a1b2c3d, the name is 1.2.3_0a1b2c3d.preview.new.
        return new File(previewDirectory, sopInstanceUid + "_" + previewImageId + PROCESSED_PREVIEW_FILE_SUFFIX);
    }

    public static File getTempPreviewFile(File previewDirectory) throws IOException
    {
        // File.createTempFile creates the empty file immediately, with a unique name between the
        // prefix and the suffix.
        return File.createTempFile(IMS_PREVIEW_TMP_PREFIX, NEW_PREVIEW_FILE_SUFFIX, previewDirectory);
    }

   public static File getNewPreviewFile(DicomObject dicomObject, File previewDirectory) throws DicomException
   {
      String previewImageId = PrivateElement.getPrivateString(dicomObject, PrivateElement.IMS_PREVIEW_IMAGE_ID);
      // A header without a preview image id has no processed preview file, so null is returned.
      if (previewImageId == null)
      {
         return null;
      }
      String sopInstanceUid = JdtUtil.getSopInstanceUidMayThrow(dicomObject);
      return getNewPreviewFile(previewDirectory, sopInstanceUid, previewImageId);
   }

   public static void installPreviewFiles(File previewDirectory, List<PreviewInstallItem> previewInstallList)
   {
      for (PreviewInstallItem previewInstallItem : previewInstallList)
      {
         File source = previewInstallItem.getPreviewFile();
         File destination = getPreviewFile(previewDirectory, previewInstallItem.getSopInstanceUid());

         // A failed rename is only logged, and the loop goes on with the remaining items.
         if (!FileOperations.forceRename(source, destination))
         {
            DebugManager.getDefault().printError("Cannot rename " + source + " to " + destination);
         }
      }
   }
}
