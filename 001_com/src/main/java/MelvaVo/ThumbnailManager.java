/*
 * Keeps one ThumbnailBuilder per image dataset of a host DataSet, keyed by a ThumbnailKey built
 * from each dataset's persistent image id. The constructor fills the map, seeding each builder
 * with a starting image from initialImages where one resolves. It also registers two listeners on
 * the dispatcher. Item-list events for the host's series add builders for new datasets or forward
 * changed images, and dataset events reset a builder's cursor. Reads and updates assert the event
 * dispatch thread. dispose removes both listeners and disposes the builders through
 * ThumbnailRefresher.
 */
package MelvaVo;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Event.DatasetEvent;
import Viewer.Event.ItemListEvent;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.PersistentImageIds;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ThumbnailUtils;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProviderListener;

import java.util.Collection;
import java.util.Map;

public class ThumbnailManager
{
	final DataSet host;
	private final ColourMapSettings thumbnailFactory;
	private final ThumbnailProviderListener thumbnailProvider;
	private final EventDispatcher dispatcher;
	private final EventListener datasetListener;
	private final EventListener thumbnailListener;
	/**
	 * Insertion-ordered map from ThumbnailKey to ThumbnailBuilder, shared with both listeners and
	 * ThumbnailRefresher. getImages returns descriptors in this order.
	 */
	final Map thumbnails;
	
	public ThumbnailManager(final DataSet host, final ColourMapSettings thumbnailFactory, final ThumbnailProviderListener thumbnailProvider, final EventDispatcher dispatcher, final ImmutableMap initialImages) {
		// The map is assigned before the listeners are registered, because their callbacks read
		// it.
		this.thumbnails = (Map)Maps.newLinkedHashMap();
		// The host must already hold a dataset, or checkState throws IllegalStateException. This
		// runs before the null check on host, so a null host fails here with NullPointerException
		// instead.
		Preconditions.checkState(host.hasDataset());
		this.host = (DataSet)Preconditions.checkNotNull((Object)host);
		this.thumbnailFactory = (ColourMapSettings)Preconditions.checkNotNull((Object)thumbnailFactory);
		this.thumbnailProvider = (ThumbnailProviderListener)Preconditions.checkNotNull((Object)thumbnailProvider);
		this.dispatcher = (EventDispatcher)Preconditions.checkNotNull((Object)dispatcher);
		this.datasetListener = this.createDatasetListener();
		this.dispatcher.addListener(ItemListEvent.class, this.datasetListener);
		this.thumbnailListener = this.createThumbnailListener();
		this.dispatcher.addListener(DatasetEvent.class, this.thumbnailListener);
		this.initThumbnails(initialImages);
	}
	
	private EventListener createDatasetListener() {
		return new DatasetEventListener(this);
	}
	
	// New datasets only trigger a provider refresh; otherwise the existing thumbnails get the changed images.
	void notifyThumbnails(final ImmutableList list) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// For example, if one dataset out of three is new, one builder is added and none of the
		// three builders receives onImagesChanged.
		if (this.addMissingThumbnails()) {
			this.thumbnailProvider.onLoading();
		} else {
			for (final ThumbnailBuilder thumbnailBuilder : (Collection<ThumbnailBuilder>) this.thumbnails.values()) {
				thumbnailBuilder.onImagesChanged(list);
			}
		}
	}
	
	private boolean addMissingThumbnails() {
		boolean b = false;
		for (final ImageDataset imageDataset : (Iterable<ImageDataset>) ThumbnailUtils.imagesOf(this.host)) {
			final ThumbnailKey keyFor = keyFor(imageDataset);
			if (!this.thumbnails.containsKey(keyFor)) {
				// Thumbnails added after construction start with no image id.
				final ThumbnailBuilder thumbnailBuilder = this.createThumbnail(keyFor, imageDataset, Optional.absent());
				this.thumbnails.put(keyFor, thumbnailBuilder);
				b = true;
			}
		}
		return b;
	}
	
	private EventListener createThumbnailListener() {
		return new SeriesEventListener(this);
	}
	
	private void initThumbnails(final ImmutableMap map) {
		for (final ImageDataset imageDataset : (Iterable<ImageDataset>) ThumbnailUtils.imagesOf(this.host)) {
			final ThumbnailKey key = keyFor(imageDataset);
			// The starting image is found by key in initialImages and resolved through the
			// dataset's series header. A null result gives an absent Optional.
			final ThumbnailBuilder thumbnailBuilder = this.createThumbnail(key, imageDataset, Optional.fromNullable((Object)findImageId((PersistentImageId)map.get((Object)key), imageDataset)));
			this.thumbnails.put(key, thumbnailBuilder);
		}
	}
	
	private static ImageId findImageId(final PersistentImageId persistentImageId, final ImageDataset imageDataset) {
		return imageDataset.getSeriesHeader().findImageId(persistentImageId);
	}
	
	private ThumbnailBuilder createThumbnail(final ThumbnailKey thumbnailKey, final ImageDataset imageDataset, final Optional imageId) {
		return new ThumbnailBuilder(thumbnailKey, imageDataset, imageId, this.thumbnailFactory, this.thumbnailProvider);
	}
	
	static ThumbnailKey keyFor(final ImageDataset imageDataset) {
		// SeriesEventListener also uses this to find the builder for a frame.
		return ThumbnailKey.fromImageId(PersistentImageIds.createPersistentImageId(imageDataset));
	}
	
	public ImmutableList getImages() {
		EventQueueUtilities.ensureEventDispatcherThread();
		final ImmutableList.Builder builder = ImmutableList.builder();
		for (final ThumbnailBuilder thumbnailBuilder : (Collection<ThumbnailBuilder>) this.thumbnails.values()) {
			builder.add((Object)thumbnailBuilder.buildDescriptor());
		}
		return builder.build();
	}
	
	public Optional getThumbnailImage(final ThumbnailKey thumbnailKey) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// An unknown key fails with IllegalStateException rather than returning absent.
		Preconditions.checkState(this.thumbnails.containsKey(thumbnailKey));
		return ((ThumbnailBuilder) this.thumbnails.get(thumbnailKey)).buildThumbnail();
	}
	
	public void setThumbnailIndex(final ThumbnailKey thumbnailKey, final int sliceIndex) {
		EventQueueUtilities.ensureEventDispatcherThread();
		Preconditions.checkState(this.thumbnails.containsKey(thumbnailKey));
		((ThumbnailBuilder) this.thumbnails.get(thumbnailKey)).setSliceIndex(sliceIndex);
	}
	
	/**
	 * Both the item list listener and the dataset event listener are removed here.
	 * Builders are disposed on the event thread.
	 */
	public void dispose() {
		this.dispatcher.removeListener(ItemListEvent.class, this.datasetListener);
		this.dispatcher.removeListener(DatasetEvent.class, this.thumbnailListener);
		// Listener removal happens on the calling thread, while builder disposal goes through
		// invokeNowOrLater.
		EventQueueUtilities.invokeNowOrLater(new ThumbnailRefresher(this));
	}
}
