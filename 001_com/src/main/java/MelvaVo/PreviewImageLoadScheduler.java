/*
 * Starts loading a stored preview image for one SOP instance in the background, when its DICOM
 * object names a preview id and the matching preview file exists in the series directory.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.io.File;

public class PreviewImageLoadScheduler
{

    /**
     * Returns quietly when the object is null or carries no preview id, and warns and returns when
     * the file is missing. Otherwise it submits a PreviewImageLoadTask to the default thread
     * cache, so the caller does not wait for the load. A DicomException while reading the UID or
     * id is logged, not thrown.
     */
    public static void schedulePreviewLoad(DicomObject obj, File dirPath,
            CachingImageBuffer imageBuffer, ImageDataset series)
    {
        if (obj == null)
        {
            return;
        }
        try
        {
            String sopInstanceUid = JdtUtil.getSopInstanceUidMayThrow(obj);
            String previewId = PrivateElement.getPrivateString(obj,
                    PrivateElement.IMS_PREVIEW_IMAGE_ID);
            if (previewId == null)
            {
                return;
            }
            File previewFile = PreviewFileUtil.previewFile(dirPath,
                    sopInstanceUid);
            if (!previewFile.exists())
            {
                Log.warning(String.format("Failed to load preview image for SOP instance: %s. " +
                		"The SOP instance references a preview image but no " +
                		"corresponding preview image file exists in the series directory.", sopInstanceUid));
                return;
            }
            PreviewImageLoadTask previewProcessor = new PreviewImageLoadTask(
                    sopInstanceUid, previewFile, previewId, imageBuffer, series);
            CallableUtilities.getDefaultThreadCache().execute(previewProcessor);

        } catch (DicomException ex)
        {
            Log.exception(
                    String.format("Failed to obtain required information to evaluate if a preview image must be loaded for SOP instance: %s", JdtUtil
                            .getSopInstanceUid(obj)), ex);
        }

    }

}
