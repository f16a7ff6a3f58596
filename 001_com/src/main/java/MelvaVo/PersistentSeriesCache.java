/*
 * Disk cache for a series kept in an existing directory. Every series it caches is persistent, and
 * it always reports ready. When a buffer is created, its cache entry fills the buffer and a
 * preview load is scheduled. When a buffer is written, a preview may be built and its id stored on
 * the DICOM object. The old preview file is then deleted, the entry's pixels are handled through
 * the request queue, and any new preview is saved.
 */
package MelvaVo;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

import com.archimed.dicom.DicomException;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PersistentSeriesCache extends AbstractDatasetCache
{

	PersistentSeriesCache(DirectoryLock dataDirectory, ImageDataset dataset, CacheFailureListener listener)
	{
		super(dataset, dataDirectory.getDirectory(), listener);
		// Fails at construction if the directory is missing, rather than at the first write.
		if (!getCacheDirectory().exists()) {
			throw new IllegalStateException("Persistent series directory "+getCacheDirectory()+" does not exist");
		}
	}

	@Override
	public void cacheSeries(List bufs)
	{
		cacheBuffers(bufs, true);
	}

	@Override
	protected boolean isPersistent()
	{
		return true;
	}

	@Override
	protected boolean isReady()
	{
		return true;
	}

	@Override
	public synchronized void onBufferCreated(VolumeImageBuffer buffer)
	{
		checkLocked(buffer, false);
		DicomCacheFile entry = findEntry(buffer);
		entry.loadBuffer((CachingImageBuffer)buffer);
		PreviewImageLoadScheduler.schedulePreviewLoad(entry.getDicomObject(), getCacheDirectory(), (CachingImageBuffer) buffer,
				getDataset());
	}

	@Override
	protected void writeBuffer(CachingImageBuffer buffer) throws IOException, DicomException
	{
		// Order matters: the preview id is stored on the DICOM object before the header and pixels are
		// written, so the header carries it.
		DicomCacheFile entry = findEntry(buffer);
		entry.loadBuffer(buffer);
		PreviewImage preview = PreviewImageResolver.createPreviewImage(buffer, getDataset(), entry.getDicomObject(), entry.hasPixelFile());
		if (preview != null)
		{
			PreviewFiles.setPreviewId(entry.getDicomObject(), preview.getId());
		}
		File previewFile = PreviewFileUtil.previewFile(getCacheDirectory(), getSopInstanceUid(buffer));
		// The stale preview file is deleted before the pixels are handled, so when no new preview
		// is produced, no preview file remains.
		previewFile.delete();
		entry.readPixels(buffer, getRequestQueue());
		if (preview != null)
		{
			PreviewFiles.writePreview(preview, previewFile, getCacheDirectory());
		}				
	}

	private String getSopInstanceUid(CachingImageBuffer buffer)
	{
		return getDataset().getSeriesHeader().getImageSopInstanceUid(buffer.getImageId());
	}

}
