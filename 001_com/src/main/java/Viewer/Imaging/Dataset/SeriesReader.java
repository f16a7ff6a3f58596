package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import MelvaVo.SeriesImageKey;
import MelvaVo.ViewerLocalization;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DatasetImageComparator;
import com.syrobex.lib.imaging.series.ElementMatcher;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.series.SeriesToDatasetMap;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.lib.waveletclient.PrefixLog;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base for a series of image datasets. The header and dataset map are set only by initialize() or
 * initializeHeaderLocked(); until then most accessors fail on a null header or map.
 */
public abstract class SeriesReader {
	
	protected static final double defaultValue = 0.0;

	private PrefixLog myLog = new PrefixLog(DebugManager.getDefault(), "");
	
	private SeriesHeader seriesHeader = null;
	private SeriesToDatasetMap datasetMap = null;
	/**
	 * Dataset index to ImageDataset, keyed by boxed Integer. Guarded by this object's monitor
	 * through getDatasetAt and putDataset.
	 */
	private final Map datasetsByIndex = new HashMap();
	/**
	 * Volatile so isStarted() sees the flag set by close() from another thread without locking.
	 */
	private volatile boolean started = false;
	
	private final ActiveImageManager	activeImageManager = new ActiveImageManager();
	/**
	 * Listeners of the whole group rather than of one dataset; they hear the quality requests
	 * applyOverride raises.
	 */
	private final ImageEventBroadcaster listenerRegistry = new ImageEventBroadcaster();
	
	protected SeriesReader() {
	}
	
	protected void setLogPrefix(String prefix) {
		myLog = new PrefixLog(DebugManager.getDefault(), prefix);
	}
	
	public PrefixLog getLog() {
		return myLog;
	}
	
	/**
	 * Returns the series instance UID. Throws IllegalStateException if no header has been set yet.
	 */
	public String getReaderName() {
		if (seriesHeader == null) {
			throw new IllegalStateException("getSeriesUid() called before setSeriesHeader()");
		}
		return seriesHeader.getSeriesInstanceUid();
	}

	/** Same as {@link #getReaderName()}: the series instance UID. */
	public String getSeriesUid() {
		return getReaderName();
	}

	public SeriesHeader getSeriesHeader() {
		return seriesHeader;
	}
		
	/**
	 * Needs a prior initialize call; before that datasetMap is null and this throws
	 * NullPointerException.
	 */
	public int getNumberOfDatasets() {
		return datasetMap.getNumberOfDatasets();
	}
		
	public int getNumberOfDatasetImages(int i) {
		return datasetMap.getNumberOfDatasetImages(i);
	}
	
	
	protected abstract ImageDataset createDataset(DirectoryLock directoryLock, int index);
	
	/**
	 * Checks the photometric interpretation of the dataset's images first. On an unsupported value
	 * it returns an error dataset carrying the localized message instead of calling createDataset.
	 */
	public final ImageDataset createValidatedDataset(DirectoryLock directoryLock, int datasetIndex) {
		String unsupportedPi = SeriesHeaderUtils.validPhotometricInterpretation(
				seriesHeader, getImageIdList(getFrameKey(datasetIndex)));
		if (unsupportedPi != null) {
			String message = MessageFormat.format(
					ViewerLocalization.getLocalizedString("SeriesReader.UnsupportedPhotometricInterpretation.ErrorDataset.Message"),
					unsupportedPi);
			return new ErrorSeriesSource(seriesHeader, message);
		}
		return createDataset(directoryLock, datasetIndex);
	}

	/**
	 * Maps the image to its dataset index, then looks up the stored dataset. Returns null if no
	 * dataset has been put at that index yet.
	 */
	public synchronized ImageDataset getDatasetForImage(ImageId imageId) {
		return getDatasetAt(getDatasetIndex(imageId));
	}
	
	/** Same as {@link #getDatasetForImage(ImageId)}. */
	public ImageDataset getDatasetFor(ImageId imageId) {
		return getDatasetForImage(imageId);
	}

	public ImageEventBroadcaster getListenerRegistry() {
		return listenerRegistry;
	}

	/**
	 * A group that streams its images in the background must have an image loaded (to the
	 * calibration factor) before it counts as ready; one that reads on demand has it whole.
	 */
	public boolean requiresFullLoad() {
		return isPrefetching();
	}

	/**
	 * Applies the group's calibration factor to one image: when its buffer holds less data than the
	 * factor asks, its statistics are disabled and a quality request is fired so views redraw as
	 * data arrives. Images of groups not yet holding the image's dataset are left alone.
	 */
	public void applyOverride(ImageId imageId) {
		ImageDataset dataset = getDatasetForImage(imageId);
		if (dataset == null) {
			return;
		}
		VolumeImageBuffer buffer = dataset.getImageBuffer(imageId);
		if (buffer != null && !VolumeImageBuffer.hasSufficientData(buffer, getCalibrationFactor())) {
			buffer.getStatistics().setEnabled(false);
			ImageUpdateEvent event = new ImageUpdateEvent(imageId, ImageUpdateCause.IMAGE_QUALITY_REQUEST);
			dataset.getEventDispatcher().fire(event);
			listenerRegistry.fire(event);
		}
	}

	protected synchronized ImageDataset getDatasetAt(final int index) {
		return (ImageDataset) datasetsByIndex.get(new Integer(index));
	}

	protected synchronized void putDataset(final ImageDataset dataset) {
		datasetsByIndex.put(new Integer(dataset.getIndex()), dataset);	
	}

	/**
	 * Sets header and map before the comparator. The comparator is set only on this path, not on
	 * the header-locked one.
	 */
	protected void initialize(SeriesHeader header, ElementMatcher matcher) {
		setSeriesState(header, new SeriesToDatasetMap(header, matcher));
		activeImageManager.setComparator(new DatasetImageComparator(header));
	}
	
	protected void initializeHeaderLocked(SeriesHeader header) {
		setSeriesState(header, SeriesToDatasetMap.createHeaderLockedSeriesToDatasetMap(header));		
	}

	/**
	 * The log prefix is rebuilt from the header's series UID and accession number, so log lines
	 * after this point are tagged with the series.
	 */
	private void setSeriesState(SeriesHeader seriesHeader, SeriesToDatasetMap datasetMap) {
		this.seriesHeader = seriesHeader;
		this.datasetMap = datasetMap;
		setLogPrefix(new LogDebugInfo(
				this.seriesHeader.getSeriesInstanceUid(), 
				this.seriesHeader.getStudyAccessionNumber()).getPrefix());
	}
	
	// ----------------------------------------------------------------
	// Methods related to ImageId
	// ----------------------------------------------------------------
	/**
	 * Returns a key that identifies this series and the given frame.
	 */
	public SeriesImageKey getFrameKey(int frameNumber) {
		return new SeriesImageKey(getReaderName(), frameNumber);
	}
	
	/**
	 * A frame number of -1 is also passed by containsImage and getDatasetIndexForUid. Throws
	 * IllegalArgumentException when the UID is not in the header, so callers need not check for
	 * null.
	 */
	public ImageId findImageId(String sopInstanceUid, int frameNumber) {
		ImageId imageId = seriesHeader.findImageId(sopInstanceUid, frameNumber);
		if (imageId == null) {
			throw new IllegalArgumentException("Image UID " + sopInstanceUid + " is not part of series " + getReaderName());
		}
		return imageId;
	}
	
	/** Same as {@link #findImageId(String, int)}. */
	public ImageId getImageId(String sopInstanceUid, int frameNumber) {
		return findImageId(sopInstanceUid, frameNumber);
	}

	/**
	 * Unlike findImageId, this does not throw for an unknown UID; it returns false.
	 */
	public boolean containsImage(String sopInstanceUid) {
		return seriesHeader.findImageId(sopInstanceUid, -1) != null;
	}

	public int getDatasetIndex(ImageId imageId) {
		return datasetMap.mapImageIdToDatasetIndex(imageId);
	}

	public int getDatasetIndexForUid(final String sopInstanceUid) {
		return getDatasetIndex(findImageId(sopInstanceUid, -1));
	}
	
	/**
	 * Adds the specified ImageId to this SeriesReader.
	 */
	public void addImage(ImageId imageId) {
		datasetMap.addImage(imageId);
	}
	
	/**
	 * Adds the specified ImageId collection to this SeriesReader.
	 */
	public void addImages(Collection imageIds) {
		// Adds one at a time through addImage, so subclasses overriding addImage see every image.
		for (Iterator iter = imageIds.iterator(); iter.hasNext();) {
			ImageId imageId = (ImageId) iter.next();
			addImage(imageId);
		}
	}
	
	public void removeImage(ImageId imageId) {
		datasetMap.removeImage(imageId);
	}
	
	public List getFrameImageIds(int frameNumber) {
		return getImageIdList(getFrameKey(frameNumber));
	}
	
	/**
	 * Only the key's image number is used; the series part of the key is ignored here.
	 */
	public List getImageIdList(final SeriesImageKey key) {
		return datasetMap.getImageIdList(key.getImageNumber());
	}

	public ImageId getAnyImageId(int datasetIndex) {
		return datasetMap.getAnyImageId(datasetIndex);
	}

	protected void onLoadDataset(int index) {
	}
	
	public boolean isStarted() {
		return started;
	}
	
	/**
	 * Runs once: a second call returns at once because started is already true. Active images are
	 * cleared before the flag is set, then onLoadDataset is called for every dataset index from 0
	 * up.
	 */
	public final void close() {
		if (started) {
			return;
		}
		getActiveImageManager().clearAll();
		started = true;
		for (int ii = 0; ii < getNumberOfDatasets(); ++ii) {
			onLoadDataset(ii);			
		}
	}

	public ActiveImageManager getActiveImageManager() {
		return activeImageManager;
	}
	/**
	 * @return True if the images from this SeriesReader can be cached, false if not
	 */
	public abstract boolean isCacheable();
	public abstract boolean isPrefetching();
	
	/**
	 * Get the calibration factor associated with this series.
	 */
	public double getCalibrationFactor() {
		// Base value is 0.0, not a 1:1 factor; subclasses that hold a real factor override this.
		return defaultValue;
	}
	
	/** Whether the series holds a factor of its own, above the base value. */
	public boolean isLimitEnabled() {
		return getCalibrationFactor() > defaultValue;
	}

	/** Same as {@link #getCalibrationFactor()}: the fraction of the full data the series is held at. */
	public double getRatioLimit() {
		return getCalibrationFactor();
	}

	/** Same as {@link #getCalibrationFactor()}: the quality images are loaded up to. */
	public double getTargetQuality() {
		return getCalibrationFactor();
	}

	/** Same as {@link #getCalibrationFactor()}: the share of an image's bytes that makes it usable. */
	public double getLimitFactor() {
		return getCalibrationFactor();
	}

	/** Same as {@link #setCalibrationFactor(double)}. */
	public void setDefaultZoom(double fraction) {
		setCalibrationFactor(fraction);
	}

	public abstract void setCalibrationFactor(double calibrationFactor);
	
	public abstract boolean scheduleImages(Object lock, Set ViewerLimitedImageList, ActiveImageManager.ActiveImagePriority priority, boolean override);
	
	public abstract void start();
	
	public abstract void stop();
	
	public abstract void onImageLoaded(ImageId imageId);
	
	public abstract void onImageRemoved(ImageId imageId);
	
	public void logDebug(String message) {
		myLog.debug(message);
	}
	
	public void logTrace(String message) {
		myLog.trace(message);
	}
	
	public void logErrorMessage(String message) {
		logError(message, null);
	}
		
	public void logError(String message, Throwable cause) {
		myLog.error(message, cause);
	}
	
	/**
	 * Return a string suitable to describe the source of this image series/output
	 */
	@Override
	public String toString() {
		// Safe before initialization: prints "<Uninitialized>" instead of calling getReaderName,
		// which would throw.
		return getClass().getName() + " - " + (seriesHeader != null ? getReaderName() : "<Uninitialized>");
	}
}
