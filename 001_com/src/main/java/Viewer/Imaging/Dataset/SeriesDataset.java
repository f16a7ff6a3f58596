package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import MelvaVo.AbstractDatasetCache;
import MelvaVo.CacheIoStats;
import MelvaVo.DatasetStore;
import MelvaVo.TransientSeriesLocation;

import StringUtilities.StringPad;

import Viewer.Util.SeriesPixelStats;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;

/**
 * <p>Represents a stack of images as a single dataset.</p>
 *
 */
public class SeriesDataset extends ImageDataset {
	private final ImageBufferCache cache;
	private final AbstractDatasetCache store;
	private final Map imageParams = Collections
		.synchronizedMap(new HashMap());

	public SeriesDataset(DirectoryLock lock, int index, SeriesReader
		dataset) {
		super(index, dataset, new CalibrationFactorMap());
		// The store must exist before the cache, which wraps it, and both before images are added.
		this.store = createStore(lock);
		this.cache = new ImageBufferCache(this.store, this);
		// Buffers for every image are created during construction.
		this.addAllImages(dataset.getSeriesHeader());
		// Registered here and unregistered in dispose, so every constructed dataset must be
		// disposed.
		ImageMemoryManager.getInstance().register(this.cache);
	}

	private AbstractDatasetCache createStore(DirectoryLock lock) {
		return AbstractDatasetCache.createCache(lock, this, new
			DatasetLoadListener(this));
	}

	@Override
	public void dispose() {
		// Unregister before disposing the cache so nothing reaches released buffers through the
		// global lock.
		ImageMemoryManager.getInstance().unregister(this.cache);
		this.cache.dispose();
		// IO stats are logged before super.dispose, while the header and store are still
		// reachable.
		this.logSeriesInfo();
		super.dispose();
	}

	private void logSeriesInfo() {
		String debug = this.getSeriesHeader().getSeriesInstanceUid();
		debug += ": " + CacheIoStats.describeIo(this.store
			.getRequestQueue());
		DebugManager.getDefault().printTrace(debug);
	}

	/**
	 * Images sharing a SOP instance UID are added together in one addImages call, so each group is
	 * cached and linked as one batch.
	 */
	private void addAllImages(SeriesHeader header) {
		// group the image ids by SOP instance UID
		MultiMap images = new MultiHashMap();
		Iterator itor = this.getImageIds().iterator();
		ImageId imageId;
		String sopUid;
		while (itor.hasNext()) {
			imageId = (ImageId) itor.next();
			sopUid = header.getImageSopInstanceUid(imageId);
			images.put(sopUid, imageId);
        }
		itor = images.keySet().iterator();
		while (itor.hasNext()) {
			sopUid = (String) itor.next();
			this.addImages(header, (Collection) images.get(sopUid));
        }
	}

	/**
	 * <p>Cache data for the given images.</p>
	 *
	 * @param header the series header
	 * @param images the ids of the images to add
	 */
	@Override
	public synchronized void addImages(SeriesHeader header,
		Collection images) {
		// Each image sets the shared geometry's grid before its parameters are built, so
		// parameters see that image's grid.
		List buffers = new ArrayList(images.size());
		Iterator itor = images.iterator();
		ImageId imageId;
		while (itor.hasNext()) {
			imageId = (ImageId) itor.next();
			int numberOfPixels = SeriesHeaderUtils.getNumberOfPixels(
				header, imageId);
			int numberOfComponents = SeriesPixelStats
				.getNumberOfComponents(header, imageId);
			ImageGrid grid = SeriesHeaderUtils.getImageGrid(header,
				imageId);
			this.getGeometry().setImageGrid(grid);
			ImageSliceParameters params = ImageSliceParameters.create(
				header, grid, this.getGeometry());
			// imageParams doubles as the image count, so an id counts once its parameters are
			// stored.
			this.imageParams.put(imageId, params);
			buffers.add(this.cache.createBuffer(imageId,
				numberOfPixels, numberOfComponents));
        }
		// The whole batch is cached first and then linked; geometry is refreshed only after all
		// grids are set.
		this.store.cacheSeries(buffers);
		this.store.linkBuffers(buffers);
		this.getGeometry().refresh();
		this.clearViewed();
	}

	/**
	 * <p>Adds the specified DICOM object to the set of images available
	 * in the series.</p>
	 *
	 * @param obj dicom object to be added to the series
	 *
	 * @return the imageId of the inserted image, or null
	 */
	public ImageId addDicomImage(DicomObject obj) {
		// The ids the header reports as added are the new images of this object.
		Collection added;
		DicomSeriesHeader header = (DicomSeriesHeader)
			this.getSeries().getSeriesHeader();
		try {
			// An empty result means nothing was added and null is returned; a rejected object is
			// logged and also returns null.
			added = header.addSopInstance(obj);
			if (added.isEmpty())
				return null;
		} 
		catch (IllegalArgumentException e) {
			DebugManager.getDefault().printException("Could not add image from DicomObject "
				+ obj, e);
			return null;
		}

		List ids = new ArrayList(added);
		Iterator itor = ids.iterator();
		while (itor.hasNext()) {
			this.getDatasetGroup().addImage((ImageId) itor.next());
		}

		this.addImages(header, ids);
		return (ImageId) ids.get(0);
	}

	@Override
	public synchronized int getImageCount() {
		return this.imageParams.size();
	}

	@Override
	public ImageParameters getImageParameters(ImageId imageId) {
		return this.getParameters(imageId);
	}

	/**
	 * Returns null for ids that were never added.
	 */
	private ImageSliceParameters getParameters(ImageId imageId) {
		return (ImageSliceParameters) this.imageParams.get(imageId);
	}

	@Override
	public VolumeImageBuffer getImageBuffer(ImageId imageId) {
		return this.cache.getBuffer(imageId);
	}

	@Override
	public void dumpTree(PrintStream os, int indentLevel) {
		String prefix = StringPad.getIndentSpaces(indentLevel);
		os.println(prefix + this);
    }

	/**
	 * <p>Creates a new series from the given header.</p>
	 *
	 * @param store the dataset store to load into
	 * @param header series header
	 *
	 * @return a new series
	 */
	public static SeriesDataset create(DatasetStore store,
		SeriesHeader header) {
		return (SeriesDataset) AbstractSeriesDataset.loadDataset(store,
			AbstractSeriesDataset.create(header, new SeriesDatasetFactory()),
			TransientSeriesLocation.INTERNAL);
	}
}
