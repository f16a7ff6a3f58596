/*
 * Renders a thumbnail of one image dataset off screen and passes it to a thumbnail listener. The
 * constructor builds a single-cell slice viewport with fixed layout settings and the given colour
 * map. It registers an update listener whose handler chain rebuilds the thumbnail when the shown
 * image changes, and it routes the viewport's render requests through the event queue back to
 * refreshThumbnail. buildThumbnail renders the current slice into an image sized by undersampling
 * and bundles it with a descriptor, provider settings, measurement annotations and slice
 * thickness. onImagesChanged compares the shown image id and image count with stored values to
 * choose between a full rebuild and a settings-only update, and dispose detaches the listener and
 * closes the viewport.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.ToolManager;
import Viewer.Imaging.SliceDisplay.RenderRequestHandler;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ValueConverter;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.KeyImage.KeyImageSnapshot;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;
import Viewer.Util.WindowLevelPreset;
import Viewer.Util.WindowLevelSpec;
import Viewer.View3D.Fovia.FoviaReconstruction;

import XmlSchema.ViewerLayoutProtocol.DragInterpolation;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;
import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.LoadedThumbnail;
import com.syrobex.viewer.thumbnails.provider.LoadedThumbnailBuilder;
import com.syrobex.viewer.thumbnails.provider.ProviderSettings;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptorBuilder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailImage;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProviderListener;
import com.syrobex.viewer.thumbnails.provider.ThumbnailUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

/**
 * Creates a thumbnail from a given series.
 */
public class ThumbnailBuilder {
    /**
     * Fixed output size, used only for reslice datasets; other datasets are sized from the image
     * and the undersampling factor.
     */
    private static final Dimension THUMBNAIL_SIZE = new Dimension(256, 256);
    /**
     * Name given to the window level preset that is made from an explicit level.
     */
    private static final String PRESET_NAME = "PRESET";

    /**
     * Key given to each descriptor built here and to settings updates, so the listener can tell
     * which thumbnail they belong to.
     */
    private final ThumbnailKey sourceProvider;
    /**
     * Package-visible because the slice handlers read it directly; getDataset also reaches the
     * dataset through it.
     */
    final SliceViewport sliceDisplay;
    private final ThumbnailUpdateListener updateListener;
    private final ThumbnailProviderListener thumbnailSink;
    /**
     * Image id shown at the last check in onImagesChanged; it is null when no valid image was
     * shown at construction.
     */
    private ImageId currentImageId;
    /**
     * Holds the image count taken from getSliceIndex at the last check, not a slice position.
     */
    private int currentSliceIndex;

    /**
     * Creates a new thumbnail builder.
     */
    public ThumbnailBuilder(ThumbnailKey sourceProvider, ImageDataset dataset, Optional applicationLayout, ColourMapSettings cmSettings,
            ThumbnailProviderListener thumbnailSink) {
        // The source key and the listener are checked here; the dataset and the colour settings
        // are checked inside createSliceDisplay.
        this.sourceProvider = Preconditions.checkNotNull(sourceProvider);
        this.thumbnailSink = Preconditions.checkNotNull(thumbnailSink);
        sliceDisplay = createSliceDisplay(dataset, cmSettings);
        // This must follow the creation of the slice display, because choosing the handler reads
        // the dataset through the viewport.
        updateListener = createUpdateListener();
        dataset.getEventDispatcher().addListener(updateListener);
        sliceDisplay.setUndersamplingEnabled(true);
        // From now on the viewport's render requests are queued onto the event thread and end in
        // refreshThumbnail.
        sliceDisplay.setRenderRequestHandler(createRepaintScheduler());
        // A present layout value is taken as the image id to show. It is applied before the
        // current id and count are recorded, so the stored values match the chosen image.
        if (applicationLayout.isPresent()) {
            selectImage((ImageId) applicationLayout.get());
        }
        currentImageId = sliceDisplay.hasValidImage() ? sliceDisplay.getCurrentImageId() : null;
        currentSliceIndex = getSliceIndex();
    }

    /**
     * Filtered datasets get the key image handler in front of the base handler, so snapshots are
     * applied before the thumbnail is rebuilt.
     */
    private ThumbnailUpdateListener createUpdateListener() {
        SliceChangeHandler handler = createBaseHandler();
        if (getDataset().isFiltered()) {
            handler = wrapSliceHandler(handler);
        }
        return new ThumbnailUpdateListener(handler);
    }

    private SliceChangeHandler createBaseHandler() {
        return new ThumbnailSliceHandler(this);
    }

    private SliceChangeHandler wrapSliceHandler(SliceChangeHandler handler) {
        return new ChainedSliceHandler(this, handler);
    }

    private static SliceViewport createSliceDisplay(ImageDataset dataset, ColourMapSettings cmSettings) {
        Preconditions.checkNotNull(dataset);
        Preconditions.checkNotNull(cmSettings);
        
        ViewerStack stack = ViewerStack.create(dataset, createLayout(cmSettings));
        // The viewport starts at whatever position the stack's loader reports as its mode.
        StackPosition position = stack.getLoader().getMode();
        SliceViewport display = new SliceViewport(stack, position);
        
        return display;
    }

    /**
     * Builds a one-by-one, centred layout with no pan and with the overlay, orientation, reference
     * lines and 3D cursor turned off, so the thumbnail shows only the image.
     */
    private static SeriesViewDescription createLayout(ColourMapSettings cmSettings) {
        // The collector records each preset whose name the layout asks for.
        SeriesViewDescription imageLayout = new SeriesViewDescription(new WindowLevelCollector());
        applyWindowLevel(cmSettings.getLookupTable(), imageLayout);
        imageLayout.setPanX(0.0);
        imageLayout.setPanY(0.0);
        imageLayout.setAnchorPoint(AnchorPoint.Center);
        imageLayout.setColourMapMode(cmSettings.getColourMapMode());
        imageLayout.setInitialCursorLocation(InitialCursorLocation.MIDDLE);
        imageLayout.setDragInterpolation(DragInterpolation.FAST);
        imageLayout.setGridSize(1, 1);
        imageLayout.setShowOverlay(false);
        imageLayout.setShowOrientation(false);
        imageLayout.setReferenceLinesEnabled(false);
        imageLayout.setShow3DCursor(false);
        
        return imageLayout;
    }

    /**
     * An explicit level takes precedence over named settings. Without one, a setting name is
     * expected, because Guava's Optional.get throws IllegalStateException when it is absent; the
     * fallback setting is optional.
     */
    private static void applyWindowLevel(WindowLevelSpec windowLevelSpec, SeriesViewDescription imageLayout) {
        if (windowLevelSpec.getExplicitLevel().isPresent()) {
            imageLayout.setWindowLevelPreset(new WindowLevelPreset(PRESET_NAME, windowLevelSpec.getExplicitLevel().get()));
        } else {
            imageLayout.setWindowLevelSetting(WindowLevelSetting.getInstance(windowLevelSpec.getSettingName().get()));
            Optional fallbackSetting = windowLevelSpec.getFallbackSettingName();
            if (fallbackSetting.isPresent()) {
                imageLayout.setFallbackWindowLevelSetting(WindowLevelSetting.getInstance((String) fallbackSetting.get()));
            }
        }
    }

    private RenderRequestHandler createRepaintScheduler() {
        return new RepaintScheduler(this);
    }

    private void selectImage(ImageId imageId) {
        ValueConverter loader = sliceDisplay.getDisplayedDataset().getLoader();
        // The value is the id's position in the dataset's image list, for example 2 for the third
        // image, and the loader is moved to it.
        int sliceCount = getDataset().getImageIds().indexOf(imageId);
        loader.applyMode(new StackPosition(sliceCount));
    }

    /**
     * Attempts to build a thumbnail. If a thumbnail cannot be built, <code>Optional.absent()</code> is
     * returned, otherwise, <code>Optional.of(thumb)</code> is returned.
     */
    public Optional buildThumbnail() {
        // Throws when called off the event dispatch thread, where all viewport access here is
        // expected to happen.
        EventQueueUtilities.ensureEventDispatcherThread();
        // The caller gets absent, and nothing is sent, when no valid image is shown or when the
        // shown image's buffer is not ready yet.
        if (!sliceDisplay.hasValidImage()) {
            return Optional.absent();
        }
        if (!hasImage()) {
            return Optional.absent();
        }
        // Rendering runs first because it leaves render parameters in the viewport, and the image
        // transform is taken from those.
        ThumbnailImage thumbnail = renderThumbnail();
        LoadedThumbnailBuilder thumbnailBuilder = new LoadedThumbnailBuilder();
        thumbnailBuilder.setDescriptor(buildDescriptor());
        thumbnailBuilder.setPage(ThumbnailUtils.createSettings(getDataset()));
        thumbnailBuilder.setImage(thumbnail.getImage(), thumbnail.getTransform());
        thumbnailBuilder.setTags(collectAnnotations());
        // Slice thickness of the shown image, with -1.0 passed as the default.
        thumbnailBuilder.setRatio(getSliceThickness(sliceDisplay.getCurrentImageId()));

        return Optional.of(thumbnailBuilder.build());
    }

    private boolean hasImage() {
        return getDataset().getImageBuffer(sliceDisplay.getCurrentImageId()).isReady();
    }

    /**
     * Reloads the measurement tools, then gathers the annotations painted by each completed tool
     * in the current slice context and lets ThumbnailUtils filter slice text out of them.
     */
    private ImmutableList collectAnnotations() {
        ImmutableList.Builder annotations = ImmutableList.builder();
        ToolManager measurementTool = sliceDisplay.getMeasurementTool();
        measurementTool.reload();
        List<MeasurementTool> completedTools = (List<MeasurementTool>) measurementTool.getCompletedTools();
        for (MeasurementTool tool : completedTools) {
            annotations.addAll(tool.buildPainter(null, sliceDisplay.createSliceContext()).getAnnotations());
        }

        return ThumbnailUtils.filterSliceText(annotations.build());
    }

    private double getSliceThickness(ImageId imageId) {
        return ImagingDicomUtils.getSliceThickness(getAccessor(imageId), -1.0D);
    }

    /**
     * Builds the descriptor of this thumbnail.
     */
    public ThumbnailDescriptor buildDescriptor() {
        EventQueueUtilities.ensureEventDispatcherThread();
        ThumbnailDescriptorBuilder builder = new ThumbnailDescriptorBuilder(sourceProvider);
        
        // Modality and type are read from the header of the dataset's primary image, not from the
        // image that is shown.
        ImageDicomValueAccessor accessor = getAccessor(getDataset().getPrimaryImageId());
        builder.setModality(getModality(accessor));
        builder.setType(getThumbnailType(getDataset(), accessor));
        builder.setMammographyView(getMammographyView(getDataset()));

        return builder.build();
    }

    private ImageDicomValueAccessor getAccessor(ImageId imageId) {
        return getDataset().getSeriesHeader().getValueAccessor(imageId);
    }

    /**
     * The modality is looked up from a string element of the header, with null passed as the
     * default when it is missing.
     */
    private static Modality getModality(ImageDicomValueAccessor accessor) {
        return Modality.getInstance(accessor.getElementValueString(81, null));
    }

    /**
     * The checks run in order, so a cine dataset is CINE_LOOP even when it is filtered, and a
     * filtered reslice is KEY_IMAGES; only datasets that match none of them are DEFAULT.
     */
    private static ThumbnailDescriptor.ThumbnailType getThumbnailType(ImageDataset dataset, ImageDicomValueAccessor accessor) {
        if (ImagingDicomUtils.isCine(accessor)) {
            return ThumbnailDescriptor.ThumbnailType.CINE_LOOP;
        }
        if (dataset.isFiltered()) {
            return ThumbnailDescriptor.ThumbnailType.KEY_IMAGES;
        }
        if (FoviaReconstruction.isReslice(dataset)) {
            return ThumbnailDescriptor.ThumbnailType.REFORMAT;
        }
        return ThumbnailDescriptor.ThumbnailType.DEFAULT;
    }

    private static MammographyView getMammographyView(ImageDataset dataset) {
        return getMammographyView(dataset.getSeriesHeader(), ImmutableList.copyOf(dataset.getImageIds()));
    }

    /**
     * Only the MG and CR_DX logical modalities get a view from the factory; any other modality
     * yields null.
     */
    private static MammographyView getMammographyView(SeriesHeader header, ImmutableList imageIds) {
        LogicalModality modality = LogicalModalityRegistry.forDicomModality(Modality.getInstance(header.getSeriesModality()));
        if (!ImmutableSet.of(LogicalModality.MG, LogicalModality.CR_DX).contains(modality)) {
            return null;
        }
        return MammographyViewFactory.getMammographyView(new DatasetInspector(header, imageIds));
    }

    /**
     * Selects an image to display in the thumbnail.
     */
    public void setSliceIndex(int index) {
        ValueConverter loader = getSliceDisplay().getDisplayedDataset().getLoader();
        // The rendered location is captured before the move, so a change can be detected
        // afterwards.
        StackPosition location = getSliceDisplay().getRenderedSliceLocation();
        // The index is converted in the loader, and then a position built from the viewport's
        // stack offset is applied.
        loader.convert(index, true);
        loader.applyMode(new StackPosition(getSliceDisplay().getStackPositionOffset()));
        // The thumbnail is rebuilt only when the reference location differs from the earlier
        // rendered one; otherwise nothing is sent.
        if (!getSliceDisplay().getReferenceSliceLocation().equals(location)) {
            refreshThumbnail();
        }
    }

    /**
     * Resets the slice to its middle position.
     */
    public void resetCursor() {
        // Rebuilds the thumbnail every time, even when the cursor is already in the middle.
        getSliceDisplay().getDisplayedDataset().scrollToInitial(InitialCursorLocation.MIDDLE);
        refreshThumbnail();
    }

    private int getSliceIndex() {
        // Returns the dataset's image count; onImagesChanged uses it to detect added or removed
        // images.
        return getDataset().getImageCount();
    }

    private ThumbnailImage renderThumbnail() {
        Dimension thumbnailSize = selectThumbnailSize();
        // The image type passed to BufferedImage comes from getComponentCount through
        // ThumbnailUtils.
        BufferedImage targetImage = new BufferedImage(thumbnailSize.width, thumbnailSize.height, getComponentCount());
        ImageRenderParameters renderParameters = renderSlice(thumbnailSize, targetImage);
        return new ThumbnailImage(targetImage, getTransform(renderParameters));
    }

    /**
     * Palette images count as 3 components, so a 1-component palette image is treated like an RGB
     * image; ThumbnailUtils then maps the count to an image type.
     */
    private int getComponentCount() {
        int componentCount = sliceDisplay.getImageParameters().getNumberOfComponents();
        if (sliceDisplay.getDatasetView().isPaletteSupported(sliceDisplay.getCurrentImageId())) {
            componentCount = 3;
        }
        return ThumbnailUtils.componentCount(componentCount);
    }

    private Dimension selectThumbnailSize() {
        if (FoviaReconstruction.isReslice(getDataset())) {
            return THUMBNAIL_SIZE;
        }
        return computeThumbnailSize();
    }

    private Dimension computeThumbnailSize() {
        int undersamplingFactor = sliceDisplay.computeUndersamplingFactor();
        ImageParameters parameters = sliceDisplay.getImageParameters();
        // Uses integer division by the undersampling factor: for example, 512 by 400 pixels with
        // factor 2 gives 256 by 200, and remainders are dropped.
        return new Dimension(parameters.getWidth() / undersamplingFactor, parameters.getHeight() / undersamplingFactor);
    }

    private ImageRenderParameters renderSlice(Dimension thumbnailSize, BufferedImage targetImage) {
        // The graphics context is released in the finally block even if rendering throws; the
        // render parameters are read from the viewport afterwards.
        Graphics2D g2D = null;
        try {
            g2D = targetImage.createGraphics();
            sliceDisplay.renderSlice(g2D, thumbnailSize);
        } finally {
            if (g2D != null) {
                g2D.dispose();
            }
        }
        return sliceDisplay.getRenderParameters();
    }

    private Optional getTransform(ImageRenderParameters renderParameters) {
        // Without render parameters, the thumbnail gets an absent transform.
        if (renderParameters == null) {
            return Optional.absent();
        }
        return Optional.of(renderParameters.getSliceToScreenConverter().getSliceToScreenTransform());
    }

    /**
     * Called with a new set of key image UIDs. Updates the thumbnail when its image or image count
     * has changed.
     */
    public void onImagesChanged(ImmutableList keyImageIds) {
        EventQueueUtilities.ensureEventDispatcherThread();
        ImageDataset dataset = getDataset();
        // Key image snapshots are applied first, so the id and count checks below see the new
        // content.
        if (dataset.isFiltered()) {
            loadKeyImages((KeyImageSeries) dataset, keyImageIds);
        }
        if (!sliceDisplay.hasValidImage()) {
            return;
        }
        // A different shown image triggers a full rebuild and skips the count check. The stored
        // count is left unchanged, so a count change in the same call is picked up on the next
        // call.
        if (!sliceDisplay.getCurrentImageId().equals(currentImageId)) {
            currentImageId = sliceDisplay.getCurrentImageId();
            refreshThumbnail();
            return;
        }
        // When the image is the same, only a change in image count sends new provider settings,
        // and nothing is rendered.
        int sliceIndex = getSliceIndex();
        if (sliceIndex != currentSliceIndex) {
            currentSliceIndex = sliceIndex;
            updateThumbnail();
        }
    }

    private void loadKeyImages(KeyImageSeries dataset, ImmutableList keyImageIds) {
        SeriesHeader header = dataset.getSeriesHeader();
        // Each UID is resolved to an image id through the series header, and that image's snapshot
        // is copied into the displayed dataset.
        for (Iterator<String> iterator = keyImageIds.iterator(); iterator.hasNext();) {
            String imageUid = iterator.next();
            ImageId id = header.findImageId(imageUid, -1);
            KeyImageSnapshot snapshot = dataset.getImage(id);
            getSliceDisplay().getDisplayedDataset().applyKeyImage(id, snapshot);
        }

    }

    final void refreshThumbnail() {
        // Builds and sends a full thumbnail; an absent result sends nothing.
        Optional thumbnail = buildThumbnail();
        if (thumbnail.isPresent()) {
            thumbnailSink.onUpdate((LoadedThumbnail) thumbnail.get());
        }
    }

    final void updateThumbnail() {
        // Sends only fresh provider settings for this key, without rendering.
        ProviderSettings settings = ThumbnailUtils.createSettings(getDataset());
        thumbnailSink.onImageLoaded(sourceProvider, settings);
    }
    
    /**
     * Called when this thumbnail is no longer needed.
     */
    public void dispose() {
        // The listener is marked disposed first, so already queued update tasks do nothing; it is
        // then unregistered and the viewport is closed. The listener's dispose requires the event
        // thread.
        updateListener.dispose();
        getDataset().getEventDispatcher().removeListener(updateListener);
        sliceDisplay.close();
    }

    final ImageDataset getDataset() {
        // The dataset is always read back from the viewport and is not stored separately.
        return sliceDisplay.getDatasetView();
    }

    private SliceViewport getSliceDisplay() {
        return sliceDisplay;
    }
}
