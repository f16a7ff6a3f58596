/*
 * Streams the full images behind a series' thumbnails, renders them and tracks which stack image
 * each thumbnail key currently shows. Keys whose image has been requested sit in
 * pendingDescriptors; ReceivedImageHandler renders each arrival and posts an ImageRenderedTask to
 * the UI thread, which publishes it and removes the key. When nothing remains pending, the state
 * either moves to the disconnected state or arms a shared five-second timer whose task does so
 * later, and any new request cancels that timer. exit cancels the timer, closes the image source
 * and blocks any later transition.
 */
package MelvaVo;

import Viewer.Util.ColourMapModeApplier;
import Viewer.Util.Log;
import Viewer.Util.WindowLevelResolver;
import Viewer.Util.WindowLevelSpec;
import XmlSchema.ViewerLayoutProtocol.ColourMapMode;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DefaultImageRendererDataProvider;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageParametersFactory;
import com.syrobex.lib.rendering.ImagePixelSource;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.PaletteColor;
import com.syrobex.lib.rendering.SimplePixelSourceFactory;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;
import com.syrobex.tools.lib.math.RangeUtilities;
import com.syrobex.viewer.layout.protocol.mammography.DisplayOrientationUtils;
import com.syrobex.viewer.layout.protocol.mammography.MammographyOrientations;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDataSetType;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProviderListener;
import com.syrobex.viewer.thumbnails.provider.UiDispatcher;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingState extends AbstractThumbnailState {

	private static final String TYPE_NAME = "Image Streaming";
	/**
	 * Static, so one timer thread schedules disconnect tasks for every LoadingState instance;
	 * cancelDisconnect purges cancelled tasks from its queue.
	 */
	private static final Timer disconnectTimer = new Timer();
	private static final long DISCONNECT_DELAY_MS = 5 * 1000;

	final UiDispatcher uiInvoker;
	final ThumbnailProviderListener errorHandler;
	final SeriesHeader seriesHeader;

	/**
	 * Keyed by the ImageId resolved from each thumbnail key, not by descriptor; each value is the
	 * ordered stack of ImageIds for that thumbnail, indexed through indexByDescriptor.
	 */
	private final ImmutableMap imageIdsByDescriptor;
	/**
	 * Reverse lookup from every stack ImageId to the descriptor that owns it, built once in the
	 * constructor.
	 */
	final ImmutableMap descriptorsByImageId;
	/**
	 * Thumbnail keys whose current image has been requested and not yet published; the disconnect
	 * logic waits for this set to be empty.
	 */
	final Set pendingDescriptors;

	/**
	 * Mutable current stack index per thumbnail key; rejectStackPosition moves it and
	 * currentImageId reads it.
	 */
	private final Map indexByDescriptor;
	private final SeriesImageSource imageSource;

	/**
	 * Presentation settings keyed by persistent image id, replaced by rejectMapUpdate and read by
	 * ReceivedImageHandler when publishing.
	 */
	ImmutableMap imageSettings;
	/**
	 * Set by exit so a disconnect task already queued on the UI thread cannot transition out of a
	 * state that has been left.
	 */
	private boolean closed = false;
	/**
	 * Set by a stack move; when it is still true as the pending set empties, ImageRenderedTask
	 * clears it and schedules the delayed disconnect instead of transitioning at once.
	 */
	boolean reloadNeeded;
	/**
	 * Task currently armed on disconnectTimer, or null when none is armed.
	 */
	private TimerTask disconnectTask;
	private boolean mammographyEnabled;

	public LoadingState(PrivilegeChecker privilegeChecker, StateMachine context,
			StateFactory stateFactory, ImmutableList requestStructure,
			UiDispatcher uiInvoker, ThumbnailProviderListener errorHandler,
			ColourMapSettings colourMapSettings, SeriesHeader seriesHeader,
			ImmutableMap imageSettings, ImmutableMap imageIdsByDescriptor,
			ImmutableMap indexByDescriptor, SeriesImageSource imageSource,
			boolean reloadNeeded) {
		super(context, stateFactory, requestStructure);
		this.pendingDescriptors = Sets.newHashSet();
		// Construction must happen on the UI dispatch thread, which the dispatcher checks before
		// anything else is stored.
		uiInvoker.ensureDispatchThread();
		this.uiInvoker = Preconditions.checkNotNull(uiInvoker);
		this.errorHandler = Preconditions.checkNotNull(errorHandler);

		this.seriesHeader = Preconditions.checkNotNull(seriesHeader);
		this.imageSettings = Preconditions.checkNotNull(imageSettings);

		this.imageIdsByDescriptor = Preconditions.checkNotNull(imageIdsByDescriptor);
		// Built from the descriptor list held by the superclass; an ImageId listed under two keys
		// makes the Guava builder throw IllegalArgumentException here.
		this.descriptorsByImageId = buildImageMap(this.seriesHeader,
				imageIdsByDescriptor, getDescriptorList());
		// Copied into a HashMap because advanceImageIndex overwrites entries, which the immutable
		// argument cannot take.
		this.indexByDescriptor = Maps.newHashMap(indexByDescriptor);

		this.imageSource = Preconditions.checkNotNull(imageSource);
		this.mammographyEnabled = privilegeChecker
				.hasPrivilege(PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES);

		// From here on the image source delivers arrivals to a handler bound to this state and its
		// colour map settings.
		this.imageSource.setImageReceiver(new ReceivedImageHandler(this,
				colourMapSettings));

		this.reloadNeeded = reloadNeeded;
	}

	/**
	 * Inverts the per-key stacks into ImageId to descriptor: for a key whose stack holds images A
	 * and B, both map to that key's descriptor. A key whose resolved id has no list yields null
	 * and fails with NullPointerException at the iterator.
	 */
	private static ImmutableMap buildImageMap(SeriesHeader seriesHeader,
			ImmutableMap imageIdsByDescriptor, ImmutableList requestStructure) {

		ImmutableMap.Builder builder = ImmutableMap.builder();
		for (Iterator descriptorIterator = requestStructure.iterator(); descriptorIterator.hasNext();) {
			ThumbnailDescriptor descriptor = (ThumbnailDescriptor) descriptorIterator.next();
			List imageIds = imageIdsFor(seriesHeader, imageIdsByDescriptor,
					descriptor.getKey());
			for (Iterator imageIdIterator = imageIds.iterator(); imageIdIterator.hasNext();) {
				ImageId imageId = (ImageId) imageIdIterator.next();
				builder.put(imageId, descriptor);
			}

		}

		return builder.build();
	}

	/**
	 * Resolves the key's persistent id through the series header to an ImageId, then returns that
	 * id's stack list, or null when the map has no entry.
	 */
	private static List imageIdsFor(SeriesHeader seriesHeader,
			ImmutableMap imageIdsByDescriptor, ThumbnailKey key) {
		ImageId defaultValue = seriesHeader.findImageId(key.toImageId());
		return (List) imageIdsByDescriptor.get(defaultValue);
	}

	/**
	 * Arms a fresh task on each call, since a TimerTask cannot be scheduled twice; after five
	 * seconds DisconnectTimerTask passes control to the UI thread.
	 */
	final void scheduleDisconnect() {
		disconnectTask = createDisconnectTask();
		disconnectTimer.schedule(disconnectTask, 5 * 1000);
		logMessage("Scheduling disconnection timer task.");
	}

	private TimerTask createDisconnectTask() {
		return new DisconnectTimerTask(this);
	}

	/**
	 * Does nothing when no task is armed. A task that has already fired may still be queued on the
	 * UI thread, which is why DisconnectTask rechecks the pending set.
	 */
	private void cancelDisconnect() {
		if (disconnectTask == null)
			return;
		logMessage("Cancelling disconnection timer task.");
		disconnectTask.cancel();
		disconnectTask = null;
		disconnectTimer.purge();
	}

	/**
	 * Gathers what the renderer needs for one sampled image: image parameters built with the
	 * sample minimum, a pixel source over the samples, display parameters with resolved window
	 * level and colour mode, the palette, shutter and overlays, a columns by rows size, and the
	 * sample maximum as the top pixel value.
	 */
	final ImageRendererDataProvider createRendererDataProvider(ImageId imageId,
			ColourMapSettings colourMapSettings, ImageDicomValueAccessor attributes,
			SampledImage sampledImage, DisplayShutter displayShutter,
			ImmutableList renderableBitmapOverlays) {
		ImageParameters imageParameters = ImageParametersFactory
				.createImageParameters(attributes,
						sampledImage.getIntensityMin(), imageId);

		ImagePixelSource pixelSource = createPixelSource(sampledImage);
		DisplayParameters displayParameters = createDisplayParameters(
				attributes, colourMapSettings.getLookupTable(),
				colourMapSettings.getColourMapMode(), imageId);
		Dimension dimensions = new Dimension(sampledImage.getColumns(),
				sampledImage.getRows());
		int maxPixelValue = sampledImage.getIntensityMax();
		PaletteColor paletteColorSettings = RenderingDicomUtils
				.getPaletteColor(attributes);

		DefaultImageRendererDataProvider result = new DefaultImageRendererDataProvider(
				imageId, imageParameters, pixelSource,
				displayParameters, paletteColorSettings, displayShutter,
				renderableBitmapOverlays, dimensions, maxPixelValue);
		return result;
	}

	private static ImagePixelSource createPixelSource(SampledImage sampledImage) {
		// The streamed images are treated as single time point data.
		int numberOfTimepoints = 1;
		return SimplePixelSourceFactory.createPixelSource(sampledImage
				.getSamples(), sampledImage.getColumns(), sampledImage
				.getRows(), sampledImage.getFrames(), sampledImage
				.getPixelSpacing(), sampledImage.isSigned(), numberOfTimepoints);
	}

	/**
	 * Resolves the window level from the colour map's spec, using the per-image lists in
	 * imageIdsByDescriptor as the window level source, and builds colour map parameters from it.
	 * Mammography orientation is added only when the user holds the privilege, and the colour map
	 * mode is applied last.
	 */
	private DisplayParameters createDisplayParameters(
			ImageDicomValueAccessor attributes, WindowLevelSpec wlSpec,
			ColourMapMode colourMapMode, ImageId imageId) {
		WindowLevelProvider wlProvider = new WindowLevelProvider(seriesHeader,
				imageIdsByDescriptor);
		WindowLevel resolvedWl = WindowLevelResolver.resolveFromSpec(wlSpec,
				wlProvider, imageId);
		ColourmapParameters cParams = RenderingDicomUtils
				.createColourmapParameters(attributes, resolvedWl);
		DisplayParameters dParams = new DisplayParameters(cParams);
		if (mammographyEnabled) {
			applyMammographyLayout(attributes, imageId, dParams);
		}
		return ColourMapModeApplier.applyColourMapMode(dParams, colourMapMode);
	}

	/**
	 * Orients the display for the mammography view of the image's descriptor; an image whose
	 * descriptor has no view keeps the default orientation.
	 */
	private void applyMammographyLayout(ImageDicomValueAccessor attributes,
			ImageId imageId, DisplayParameters dParams) {
		ThumbnailDescriptor descriptor = (ThumbnailDescriptor) descriptorsByImageId
				.get(imageId);
		MammographyView view = descriptor.getMammographyView();
		if (view == null)
			return;

		MammographyViewDataSetType dataSet = new MammographyViewDataSetType(
				view);
		DisplayOrientationUtils.applyOrientation(dParams,
				MammographyOrientations.orientationFor(view), dataSet,
				attributes);
	}

	@Override
	public String getName() {
		return "Image Streaming";
	}

	@Override
	public void rejectUidSet(ImmutableSet galleryImagesDescriptors) {
		// Returns early when every key is already pending, so a repeated call does not re-request
		// images still in flight.
		if (!pendingDescriptors.addAll(galleryImagesDescriptors)) {
			return;
		}
		com.google.common.collect.ImmutableSet.Builder builder = ImmutableSet
				.builder();

		// Requests the current image of every pending key, not just the newly added ones, as one
		// batch.
		Iterator keyIterator = pendingDescriptors.iterator();
		do {
			if (!keyIterator.hasNext())
				break;
			com.syrobex.viewer.thumbnails.provider.ThumbnailKey key = (com.syrobex.viewer.thumbnails.provider.ThumbnailKey) keyIterator
					.next();
			builder.add(currentImageId(key));
		} while (true);
		requestImagesFromSource(builder.build());
	}

	@Override
	public void rejectStackPosition(ThumbnailKey key, int direction) {
		// Only a move that changes the stored index re-requests the thumbnail and marks that a
		// reload is needed.
		if (advanceImageIndex(key, direction)) {
			ImmutableSet imagesToRequest = ImmutableSet.of(key);
			rejectUidSet(imagesToRequest);
			reloadNeeded = true;
		}
	}

	/**
	 * Passes the old index plus delta to RangeUtilities.clamp with bounds 0 and the stack size
	 * minus one (0 and 3 for a four-image stack), stores the result and returns true only when it
	 * differs from the old index. A key absent from indexByDescriptor throws NullPointerException
	 * on unboxing.
	 */
	private boolean advanceImageIndex(ThumbnailKey key, int delta) {
		int oldIndex = ((Integer) indexByDescriptor.get(key)).intValue();
		int newIndex = RangeUtilities.clamp(oldIndex + delta, 0,
				imageIdsFor(seriesHeader, imageIdsByDescriptor, key).size() - 1);
		indexByDescriptor.put(key, Integer.valueOf(newIndex));
		return oldIndex != newIndex;
	}

	private void requestImagesFromSource(ImmutableSet toRequest) {
		// A new request cancels any armed disconnect so the source stays open for the reply.
		cancelDisconnect();
		try {
			imageSource.requestImages(toRequest);
		} catch (Exception e) {
			errorHandler.onError(e);
		}
	}

	/**
	 * Maps a key to the ImageId at its stored stack index; a key missing from indexByDescriptor
	 * throws NullPointerException when the index is unboxed.
	 */
	ImageId currentImageId(ThumbnailKey key) {
		int index = ((Integer) indexByDescriptor.get(key)).intValue();
		return imageIdAt(key, Integer.valueOf(index));
	}

	private ImageId imageIdAt(ThumbnailKey key, int index) {
		List imageIds = imageIdsFor(seriesHeader, imageIdsByDescriptor, key);
		return (ImageId) imageIds.get(index);
	}

	/**
	 * Leaves streaming for the disconnected state, handing it the descriptors and the persistent
	 * id each key currently shows; ignored once exit has run.
	 */
	final void reloadImages() {
		if (!closed) {
			transitionTo(getStateFactory().createDisconnectedState(getDescriptorList(),
					buildDisplayValues()));
		}
	}

	/**
	 * The loop body only fetches the entry while the put sits in the update clause, so each key is
	 * mapped to the persistent id of the image at its current index.
	 */
	private ImmutableMap buildDisplayValues() {
		ImmutableMap.Builder presentations = ImmutableMap.builder();
		Map.Entry pendingEntry;
		for (Iterator entryIterator = indexByDescriptor.entrySet().iterator(); entryIterator
				.hasNext(); presentations.put(pendingEntry.getKey(),
				toPersistentImageId(seriesHeader
						.getValueAccessor(imageIdAt(
								(ThumbnailKey) pendingEntry.getKey(),
								((Integer) pendingEntry.getValue()).intValue())))))
			pendingEntry = (Map.Entry) entryIterator.next();

		return presentations.build();
	}

	@Override
	public ImmutableMap getPendingMap() {
		// Computes the same key to current persistent image id map as buildDisplayValues.
		ImmutableMap.Builder presentations = ImmutableMap.builder();
		Map.Entry pendingEntry;
		for (Iterator entryIterator = indexByDescriptor.entrySet().iterator(); entryIterator
				.hasNext(); presentations.put(pendingEntry.getKey(),
				toPersistentImageId(seriesHeader
						.getValueAccessor(imageIdAt(
								(ThumbnailKey) pendingEntry.getKey(),
								((Integer) pendingEntry.getValue()).intValue())))))
			pendingEntry = (Map.Entry) entryIterator.next();

		return presentations.build();
	}

	/**
	 * Debug lines read as class name, series instance UID and message joined by colons.
	 */
	void logMessage(String message) {
		Log.debug((new StringBuilder()).append(getClass().getSimpleName())
				.append(":").append(seriesHeader.getSeriesInstanceUid())
				.append(":").append(message).toString());
	}

	@Override
	public void rejectMapUpdate(ImmutableMap newSettings) {
		// Settings are swapped on the UI thread, where ImageRenderedTask reads them while
		// publishing.
		uiInvoker.ensureDispatchThread();
		imageSettings = newSettings;
	}

	@Override
	public void exit() {
		// The timer is cancelled before the source closes, and closed is set so a disconnect
		// already queued on the UI thread does nothing.
		cancelDisconnect();
		imageSource.close();
		closed = true;
	}

}
