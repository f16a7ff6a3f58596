/*
 * Image dataset whose buffers are served by a persistent loader built during construction.
 * initialize creates the loader with the directory lock, relinks its buffers and registers it with
 * the global memory manager. dispose reverses this by unregistering and releasing the loader, then
 * traces the series UID together with the I/O statistics of the loader's request queue. Every
 * getImageBuffer call goes straight to the loader.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import MelvaVo.CacheIoStats;
import MelvaVo.PersistentImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;

/**
 * An ImageDataset whose image buffers are provided by a PersistentImageDataset loader. 
 */
public class LoadingImageDataset extends AbstractImageDataset {
	
	// -------------------------------------------------------------------------------------------
	// Members 
	// -------------------------------------------------------------------------------------------
	
	protected PersistentImageDataset loader;

	// -------------------------------------------------------------------------------------------
	// Construction
	// -------------------------------------------------------------------------------------------

	/** Construction: the loader is created immediately with the given directory lock. */
	public LoadingImageDataset(DirectoryLock directoryLock, int index, SeriesReader seriesDataset, BufferConfig bufferConfig) {
		super(directoryLock, index, seriesDataset, bufferConfig);
	}

	@Override
	protected void initialize(DirectoryLock directoryLock) {
		// Runs from the super constructor, before this class's constructor body; it works because
		// the loader field has no initializer that would reset it afterwards.
		loader = new PersistentImageDataset(directoryLock, this);
		loader.relinkBuffers();
		ImageMemoryManager.getInstance().register(loader);
	}

	// -------------------------------------------------------------------------------------------
	// Implement ImageDataset
	// -------------------------------------------------------------------------------------------

	@Override
	public void dispose() {
		super.dispose();
		// The base dispose runs first, then the loader leaves the memory manager before it is
		// released.
		ImageMemoryManager.getInstance().unregister(loader);
        loader.release();
        // Runs after release, so the statistics are read from a released loader's request queue.
        logSeriesStats();
	}
	
    private void logSeriesStats() {
        String seriesInstanceUid = getSeriesHeader().getSeriesInstanceUid();        
        DebugManager.getDefault().printTrace(seriesInstanceUid + ": " + 
        		CacheIoStats.describeIo(loader.getRequestQueue()));
    }
    
	@Override
	public VolumeImageBuffer getImageBuffer(ImageId imageId) {
		return loader.getBuffer(imageId);
	}

	// -------------------------------------------------------------------------------------------
	// Methods 
	// -------------------------------------------------------------------------------------------
	
	public PersistentImageDataset getLoader() {
		return loader;
	}
}
