package Viewer.Imaging.Dataset;

import StringUtilities.StringPad;

import MelvaVo.BitmapOverlayManager;
import MelvaVo.DataSet;
import MelvaVo.DatasetId;
import MelvaVo.SynchronizedBitmapOverlayManager;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SampleSource;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransform;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.PaletteColor;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Util.SeriesPixelStats;
import Viewer.Util.WindowLevelPreset;
import Viewer.Util.WindowLevelResolver;

/**
 * Base for a displayable set of images owned by a SeriesReader; geometry and caches are created
 * lazily on first use.
 */
public abstract class ImageDataset {
  private final int index;
  private final SeriesReader owner;
  private boolean viewed = false;
  private DataSet series = null;
  private volatile boolean disposed = false;
  private final ImageEventBroadcaster eventDispatcher = new ImageEventBroadcaster();
  private SliceGeometry geometry = null;
  private BitmapOverlayManager displayModel = null;
  private BoundingBoxCache histogram = null;
  private ImmutableListCache imageListCache = null;
  private final ImageValueStore valueStore;
  private PaletteColorCache paletteCache;
  private boolean enabled = true;

  protected ImageDataset(int id, SeriesReader owner, ImageValueStore valueStore) {
    this.index = id;
    this.owner = owner;
    // Every value store is wrapped so that each set or clear fires an image update event on this
    // dataset.
    this.valueStore = this.wrapValueStore(valueStore);
  }

  private ImageValueStore wrapValueStore(ImageValueStore valueStore) {
    return new NotifyingValueStore(this, valueStore);
  }

  protected SliceGeometry createGeometry() {
    return SliceGeometryFactory.createSeries(this.getSeriesHeader(), this.getImageIds());
  }

  /**
   * Lazy and unsynchronized, so callers from several threads may create the geometry more than
   * once.
   */
  protected final SliceGeometry getGeometry() {
    if (this.geometry == null) {
      this.geometry = this.createGeometry();
    }

    return this.geometry;
  }

  protected BitmapOverlayManager createDisplayModel() {
    return new SynchronizedBitmapOverlayManager();
  }

  public final BitmapOverlayManager getDisplayModel() {
    if (this.displayModel == null) {
      this.displayModel = this.createDisplayModel();
    }

    return this.displayModel;
  }

  public BoundingBoxCache getHistogram() {
    if (this.histogram == null) {
      this.histogram = new BoundingBoxCache();
    }

    return this.histogram;
  }

  public final ImmutableListCache getImageListCache() {
    if (this.imageListCache == null) {
      this.imageListCache = new ImmutableListCache();
    }

    return this.imageListCache;
  }

  public ImageStack getSliceDisplay() {
    return this.getGeometry().getSliceDisplay();
  }

  public VoxelToWorldTransform getVoxelToWorldTransform() {
    return this.getGeometry().getVoxelToWorld();
  }

  /**
   * The flag is set before the owner is told, so isDisposed is already true while that callback
   * runs.
   */
  public void dispose() {
    this.disposed = true;
    this.owner.onLoadDataset(this.index);
    this.getEventDispatcher().removeAllListeners();
  }

  public final boolean isDisposed() {
    return this.disposed;
  }

  public final boolean isEmpty2() {
    return this.getImageCount() == 0;
  }

  public final boolean isEmpty() {
    return isEmpty2();
  }

  public final boolean hasNoImages() {
    return isEmpty2();
  }

  public final boolean isEmptyDataset() {
    return isEmpty2();
  }

  public boolean isComputed() {
    return false;
  }

  public boolean isFiltered() {
    return false;
  }

  /** True when the images shown are not the stored originals: computed or filtered. */
  public boolean isModified() {
    return isComputed() || isFiltered();
  }

  /** A live dataset: not disposed and enabled. */
  public boolean isActive() {
    return !isDisposed() && isEnabled();
  }

  public final DataSet getSeries() {
    return this.series;
  }

  public ImageEventBroadcaster getEventDispatcher() {
    return this.eventDispatcher;
  }

  /**
   * Can only be set once, and never to null.
   */
  public final void setSeries(DataSet series) {
    if (this.series != null) {
      throw new IllegalStateException("The Dataset Series can only be set once.");
    } else if (series == null) {
      throw new NullPointerException("Cannot set null Series");
    } else {
      this.series = series;
    }
  }

  public SeriesHeader getSeriesHeader() {
    return this.owner.getSeriesHeader();
  }

  public final List getImageIds() {
    return this.owner.getImageIdList(this.createSeriesKey());
  }

  public ImageId getImageId3() {
    return this.owner.getAnyImageId(this.getIndex());
  }

  public final boolean isGeometryComplete() {
    return this.getGeometry().isComplete();
  }

  /** Whether the images can be found by their place in space. */
  public final boolean isGeometryReady() {
    return this.getGeometry().isReady();
  }

  public ImageId getFirstImageId() {
    return getImageId3();
  }

  /**
   * The images of the dataset, as its protocol inspector (MammographyViewRequest) reads them:
   * {@link #getImageIds()}, or for the empty dataset, which holds none, the image that stands for it
   * ({@link #getImageId3()}, id 0), as the inspector reads the middle image of every view's dataset.
   */
  public List getImageId() {
    return getImageCount() > 0 ? getImageIds() : java.util.Collections.singletonList(getImageId3());
  }

  /** Same as {@link #getImageId3()}: the image that stands for the dataset. */
  public ImageId getPrimaryImageId() {
    return getImageId3();
  }

  /** Same as {@link #getImageIds()}. */
  public List getImageIdList() {
    return getImageIds();
  }

  /** Same as {@link #getSeries()}. */
  public DataSet getDataSet() {
    return getSeries();
  }

  /** The series the dataset belongs to, which knows its order; null before it is attached. */
  public DataSet getOrder() {
    return getSeries();
  }

  /** Same as {@link #getIndex()}. */
  public int getImageIndex() {
    return getIndex();
  }

  /**
   * The study of the dataset's images, as its series header names it (study instance UID,
   * accession number); the empty dataset, which belongs to no series, names none.
   */
  public SeriesHeader getStudy() {
    return getSeriesHeader();
  }

  /** Same as {@link #getImageCount()}. */
  public int getSize() {
    return getImageCount();
  }

  /** Same as {@link #getSeriesHeader()}: the series' own description. */
  public SeriesHeader getSeriesInfo() {
    return getSeriesHeader();
  }

  /** Same as {@link #getSeriesHeader()}. */
  public SeriesHeader getHeader() {
    return getSeriesHeader();
  }

  /** Same as {@link #getSeriesKey()}: the key the dataset's layout and presentation are kept under. */
  public DatasetId getLayoutSeries() {
    return getSeriesKey();
  }

  /** Same as {@link #getDatasetGroup()}: the reader of the whole series. */
  public SeriesReader getBaseDataset() {
    return getDatasetGroup();
  }

  /** Same as {@link #getIndex()}: the place of the dataset within its series. */
  public int getFrameIndex() {
    return getIndex();
  }

  /** The loaded share of the dataset's data (see {@link SeriesUtils#computeCoverage(ImageDataset)}). */
  public double getLoadProgress() {
    return SeriesUtils.computeCoverage(this);
  }

  /** Same as {@link #getSeriesKey()}: equal for the same dataset of the same series. */
  public DatasetId getUid() {
    return getSeriesKey();
  }

  /** Same as {@link #getSeriesKey()}: the id naming this dataset within its series. */
  public DatasetId getId() {
    return getSeriesKey();
  }

  /** Same as {@link #normalizeImageId(ImageId)}: the series' own id of an image shown here. */
  public ImageId getImageIdAt(ImageId imageId) {
    return normalizeImageId(imageId);
  }

  /** Same as {@link #getImageBuffer(ImageId)}. */
  public VolumeImageBuffer getBuffer(ImageId imageId) {
    return getImageBuffer(imageId);
  }

  /** Same as {@link #getEventDispatcher()}: tells listeners of image updates. */
  public ImageEventBroadcaster getUpdateNotifier() {
    return getEventDispatcher();
  }

  /** Whether some image has not been loaded yet. */
  public boolean isLoading() {
    return !isLoaded();
  }

  /** Same as {@link #isErrorSource()}. */
  public boolean isUnavailable() {
    return isErrorSource();
  }

  public String getStudyInstanceUid() {
    return getSeriesHeader().getStudyInstanceUid();
  }

  /** The SOP instance UID of the dataset's first image. */
  public String getSopInstanceUid() {
    return getSeriesHeader().getImageSopInstanceUid(getFirstImageId());
  }

  /** The instance number of the dataset's first image, or 0 when the header has none. */
  public int getInstanceNumber() {
    try {
      return getSeriesHeader().getImageInstanceNumber(getFirstImageId().getSeriesHeaderIndex());
    } catch (SeriesHeaderMissingValueException e) {
      return 0;
    }
  }

  public boolean isMultiFrame() {
    return SeriesUtils.isMultiFrame(this);
  }

  /** True for the key image series; see KeyImageSeries. */
  public boolean isKeyImage() {
    return false;
  }

  /** Same as {@link #isKeyImage()}. */
  public boolean isKeyImageSeries() {
    return isKeyImage();
  }

  public int getIndex() {
    return this.index;
  }

  public final DatasetId createSeriesKey() {
    return new DatasetId(this);
  }

  public final DatasetId getSeriesKey() {
    return createSeriesKey();
  }

  public abstract int getImageCount();

  public ImageDataset getDatasetFor(ImageId imageId) {
    return this;
  }

  public ImageId normalizeImageId(ImageId imageId) {
    return imageId;
  }

  public abstract ImageParameters getImageParameters(ImageId imageId);

  public final ImageValueStore getValueStore() {
    return this.valueStore;
  }

  public FrameOfReference getFrameOfReference() {
    return SeriesHeaderUtils.getFrameOfReference(this.getSeriesHeader());
  }

  public abstract VolumeImageBuffer getImageBuffer(ImageId imageId);

  public SampleSource getSampleSource(ImageId imageId, long frame) {
    return this.getImageBuffer(imageId).getSampleSource(frame);
  }

  public final double getImageProgress(ImageId imageId) {
    VolumeImageBuffer buffer = this.getImageBuffer(imageId);
    // A missing buffer counts as no progress, so isImageLoaded is false for it.
    return buffer == null ? 0.0D : buffer.getStatistics().getProgress();
  }

  public final boolean isImageLoaded(ImageId imageId) {
    return this.getImageProgress(imageId) >= 1.0D;
  }

  /**
   * Returns true for a dataset with no images.
   */
  public final boolean isLoaded() {
    Iterator iterator = this.getImageIds().iterator();

    ImageId imageId;
    do {
      if (!iterator.hasNext()) {
        return true;
      }

      imageId = (ImageId)iterator.next();
    } while(this.isImageLoaded(imageId));

    return false;
  }

  public final boolean isImageComplete(ImageId imageId) {
    VolumeImageBuffer buffer = this.getImageBuffer(imageId);
    return buffer == null ? false : buffer.getStatistics().isLoaded();
  }

  public boolean isAllImagesComplete() {
    Iterator iterator = this.getImageIds().iterator();

    ImageId imageId;
    do {
      if (!iterator.hasNext()) {
        return true;
      }

      imageId = (ImageId)iterator.next();
    } while(this.isImageComplete(imageId));

    return false;
  }

  public final double getImageMinValue(ImageId imageId) {
    VolumeImageBuffer buffer = this.getImageBuffer(imageId);
    return buffer == null ? 0.0D : buffer.getStatistics().getMinimum();
  }

  public final Modality getModality() {
    return Modality.getInstance(this.getSeriesHeader().getSeriesModality());
  }

  public final double getImageMaxValue(ImageId imageId) {
    VolumeImageBuffer buffer = this.getImageBuffer(imageId);
    // A missing buffer gives -1 as its maximum, below the 0 given as its minimum, so callers can
    // tell it from a loaded image.
    return buffer == null ? -1.0D : buffer.getStatistics().getMaximum();
  }

  /** Bytes of the image received so far (0 with no buffer). */
  public final long getImageRange(ImageId imageId) {
    VolumeImageBuffer buffer = this.getImageBuffer(imageId);
    return buffer == null ? 0L : buffer.getStatistics().getRange();
  }

  public boolean isViewed() {
    return this.viewed;
  }

  protected void clearViewed() {
    this.viewed = false;
  }

  // Marks the dataset as viewed once every image has its viewed flag set
  public void updateViewed() {
    // Once set, the flag stays set until clearViewed; a missing buffer for any image throws a
    // NullPointerException here.
    if (!this.isViewed()) {
      Iterator iterator = this.getImageIds().iterator();

      ImageId imageId;
      do {
        if (!iterator.hasNext()) {
          this.viewed = true;
          this.getEventDispatcher().fireStateChanged();
          return;
        }

        imageId = (ImageId)iterator.next();
      } while(this.getImageBuffer(imageId).getFlags().isFlagSet(ImageFlags.FlagType.VIEWED_STATUS));

    }
  }

  public double computeMemorySize() {
    return SeriesUtils.computeCoverage(this);
  }

  @Override
  public String toString() {
    return this.getClass().getName() + "[" + this.getSeriesHeader().getSeriesInstanceUid() + ":" + this.getIndex() + "]";
  }

  /** Writes this dataset, and the datasets it is built from, to the stream; this line by default. */
  public void dumpTree(PrintStream out, int indent) {
    out.println(StringPad.getIndentSpaces(indent) + this);
  }

  public void dump(PrintStream out, int indent) {
    dumpTree(out, indent);
  }

  public void dumpDebugInfo(PrintStream out, int indent) {
    dump(out, indent);
  }

  /** True for datasets standing in for a series that could not be read. */
  public boolean isErrorSource() {
    return false;
  }

  public static boolean isRadiography(Modality modality) {
    return modality == Modality.CR || modality == Modality.DX || modality == Modality.MG;
  }

  public WindowLevel getWindowLevel(ImageId imageId) {
    return WindowLevelResolver.getDefaultDicomWindowLevel(this.getSeriesHeader(), this.getImageIds(), imageId);
  }

  /** Same as {@link #getWindowLevel(ImageId)}: the window level the DICOM header gives. */
  public WindowLevel getDicomWindowLevel(ImageId imageId) {
    return getWindowLevel(imageId);
  }

  /** Same as {@link #getWindowLevel(ImageId)}. */
  public WindowLevel getImageWindowLevel(ImageId imageId) {
    return getWindowLevel(imageId);
  }

  public WindowLevelPreset[] getWindowLevelPresets(ImageId imageId) {
    return WindowLevelResolver.buildPresets(this.getSeriesHeader(), this.getImageIds());
  }

  public WindowLevel getDefaultWindowLevel(ImageId imageId) {
    return WindowLevelResolver.getFullRangeWindowLevel(this.getSeriesHeader(), this.getImageIds());
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  /**
   * Fires a buffer change only when the value really changes.
   */
  public void setEnabled(boolean enabled) {
    boolean oldValue = this.enabled;
    this.enabled = enabled;
    if(this.enabled != oldValue) {
      this.getEventDispatcher().fireBufferChanged();
    }
  }

  public void addImages(SeriesHeader header, Collection ids) {
    throw new UnsupportedOperationException("Cannot add new images to this dataset " + this.getClass().getName());
  }

  public SeriesReader getDatasetGroup() {
    return this.owner;
  }

  public void setImageFlag(ImageId id, boolean isLoaded) {
    this.getImageBuffer(id).getStatistics().setLoaded(isLoaded);
  }

  public boolean hasMagnification(ImageId imageId) {
    return this.getImageParameters(imageId).getImageGrid().hasMagnificationFactor();
  }

  public boolean hasStoredValue(ImageId imageId) {
    return this.valueStore.hasCalibrationFactor(imageId);
  }

  public double getStoredValue(ImageId imageId) {
    return this.valueStore.getCalibrationFactor(imageId);
  }

  public double getMagnificationFactor2(ImageId imageId) {
    // A stored value takes priority over the factor in the image grid.
    return this.hasStoredValue(imageId) ? this.getStoredValue(imageId) : this.getImageParameters(imageId).getImageGrid().getMagnificationFactor();
  }

  public double getMagnificationFactor(ImageId imageId) {
    return getMagnificationFactor2(imageId);
  }

  public boolean isCalibrated(ImageId imageId) {
    return isCalibrated2(imageId);
  }

  public boolean isCalibrated2(ImageId imageId) {
    return this.getImageParameters(imageId).getImageGrid().isCalibrated() || this.hasStoredValue(imageId);
  }

  public boolean isPaletteSupported(ImageId imageId) {
    return SeriesPixelStats.isPaletteColor(this.getSeriesHeader(), imageId);
  }

  /**
   * Returns null when the series is not palette color; the cache is created on first use.
   */
  public PaletteColor getPaletteColor(ImageId imageId) {
    if (!this.isPaletteSupported(imageId)) {
      return null;
    } else {
      if (this.paletteCache == null) {
        this.paletteCache = new PaletteColorCache();
      }

      return this.paletteCache.getPaletteColor(this.getSeriesHeader(), imageId);
    }
  }
}
