/*
 * Each readNext call picks one pending id, has the subclass read it, drops it from the pending
 * set, passes it on for caching and then sleeps. The pending set starts with every id of the
 * dataset and only shrinks, and the shared predicate tests membership in it, so active-list
 * lookups skip ids already read.
 */
package Viewer.Imaging.Dataset;

import MelvaVo.SeriesImageKey;

import com.syrobex.lib.imaging.ImageId;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Reads a dataset's images one per call. It prefers ids in the group's active image list order,
 * then falls back to dataset order.
 */
public abstract class ImageReadTask
{

	ImageDataset dataset;
	Set pendingImages;
	Predicate pendingPredicate = new PendingImagePredicate(this);

	public ImageReadTask(ImageDataset dataset) {
		this.dataset = dataset;
		pendingImages = new LinkedHashSet(dataset.getImageIds());
	}

	public boolean readNext()
	{
		if (dataset.isDisposed()) {
			return false;
		}

		ImageId id = findNextImage();
		if (id == null)
		{
			return false;
		}

		long startTime = System.currentTimeMillis();
		try
		{
			readImage(id);
		}
		finally
		{
			// Removed even when readImage throws, so a failing id is not picked again.
			pendingImages.remove(id);
		}
		long elapsedTime = System.currentTimeMillis() - startTime;
		// The pause matches the read time, at least 1 ms: a 40 ms read pauses 40 ms, a 0 ms read
		// pauses 1 ms.
		long sleepTime = Math.max(1, elapsedTime);

		pendingImages.remove(id);
		cacheImage(id);

		try
		{
			Thread.sleep(sleepTime);
		}
		catch (InterruptedException e)
		{
			//ignore
		}

		return true;
	}

	protected void cacheImage(ImageId id)
	{
		dataset.getEventDispatcher().cache(id);
	}

	public SeriesImageKey getReader()
	{
		return dataset.createSeriesKey();
	}

	protected abstract void readImage(ImageId id);

	protected ImageId findNextImage()
	{
		SeriesReader group = dataset.getDatasetGroup();

		List imageIds = group.getActiveImageManager().getActiveImages();

		ImageId image = (ImageId) CollectionUtils.find(
				imageIds, pendingPredicate);

		if (image == null)
		{
			// No active id is pending, so the first remaining id in dataset order is taken; this
			// throws NoSuchElementException if the set is empty.
			image = (ImageId) pendingImages.iterator().next();
		}
		return image;

	}

	public boolean hasPendingInList()
	{
		List imageIds = dataset.getDatasetGroup().getActiveImageManager().getActiveImages();
		if (dataset.isDisposed())
		{
			return false;
		}

		return CollectionUtils.find(
				imageIds,
				pendingPredicate) != null;
	}

	public boolean hasRemaining()
	{
		return !dataset.isDisposed() && !pendingImages.isEmpty();
	}
}
