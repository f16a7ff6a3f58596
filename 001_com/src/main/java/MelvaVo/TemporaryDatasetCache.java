/*
 * Non-persistent dataset cache whose files live under a new temporary base directory, in one
 * subdirectory per study and series. The series directory is created lazily on the first isReady
 * call. The cache counts as enabled only while the base flag, its own flag and the image memory
 * manager all allow it.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TemporaryDatasetCache extends AbstractDatasetCache {

    private boolean directoryCreated = false;
    private boolean cacheDisabled = false;
    
    TemporaryDatasetCache(ImageDataset dataset, CacheFailureListener listener) throws IOException 
    {
        super(dataset, getTempDirectory(dataset), listener);
    }

    /**
     * Example: study UID S and series UID R give tempBase/S/R; only the path is built here, and
     * isReady creates it.
     */
    private static File getTempDirectory(ImageDataset dataset) throws IOException {
        String studyUid = dataset.getSeriesHeader().getStudyInstanceUid();
        String seriesUid = dataset.getSeriesHeader().getSeriesInstanceUid();
        
        File tempBase = TempDirectoryManager.getInstance().createTempDirectory("ImageCache");
        return new File(new File(tempBase, studyUid), seriesUid);
    }

    @Override
    public void cacheSeries(List buffers)
    {
        cacheBuffers(buffers, false);
    }

    @Override
    protected boolean isPersistent()
    {
        return false;
    }

    @Override
    public void onBufferCreated(VolumeImageBuffer buffer) {
    }

    /**
     * A successful creation is remembered, so later calls return true at once. A failed one
     * disables the cache, and because isEnabled then stays false, creation is not retried.
     */
    @Override
    protected boolean isReady()
    {        
        boolean created;
        synchronized (this) {
            if (directoryCreated) 
            {
                return true;
            }
            if (!isEnabled()) 
            {
                return false;
            }        
            created = FileOperations.createDirectory(getCacheDirectory());
            directoryCreated = created;
        }

        if (created) 
        {
            DebugManager.getDefault().printTrace("Created temp directory " + getCacheDirectory());
        }
        else
        {
            DebugManager.getDefault().printError("Error creating image temp series directory " + 
                getCacheDirectory());
            // disable is called outside the lock, so the failure listener does not run with this
            // cache's monitor held.
            disable();
        }

        return created;
    }
    
    @Override
    protected boolean isEnabled()
    {
        return super.isEnabled() && !cacheDisabled && ImageMemoryManager.getInstance().isAvailable();        
    }

    /**
     * Delegates to the entry's readPixels with the shared monitor; shouldLoad calls this with the
     * lock held.
     */
    @Override
    protected void writeBuffer(CachingImageBuffer buffer) throws IOException,
            DicomException {
        findEntry(buffer).readPixels(buffer, getRequestQueue());
    }
}
