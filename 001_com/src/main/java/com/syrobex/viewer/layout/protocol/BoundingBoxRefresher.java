/*
 * Keeps the bounding boxes of image datasets up to date as series change and images load, and
 * tells registered SeriesKeyListener objects which series key changed. After register is called,
 * each StringEvent on the dispatcher carries a series UID to refreshSeries. refreshSeries walks
 * that series' supported displayable images, attaches one DatasetImageListener per dataset and
 * refreshes each dataset. Later image updates come back through onImageUpdated. Whenever a box is
 * recomputed, or a dataset's selection strategy is already valid, a NotifyListenersTask is handed
 * to invokeNowOrLater to call every listener still held in the weak listeners map. addListener and
 * removeListener first call ensureEventDispatcherThread.
 */
package com.syrobex.viewer.layout.protocol;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.DataSet;
import MelvaVo.Series2;
import MelvaVo.SeriesImageKey;
import MelvaVo.SeriesSet;

import Viewer.Event.StringEvent;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetListener;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class BoundingBoxRefresher implements ItemOrderer {
	/**
	 * Inclusive load fraction of the current image at which a dataset without a valid strategy
	 * gets its box computed. For example, progress 0.3 passes and 0.29 does not.
	 */
	static final double PROGRESS_THRESHOLD = 0.3;
	private final SeriesSet seriesSet;
	private final EventDispatcher eventDispatcher;
	private final BoundingBoxUpdater updater;
	private final EventListener listener;
	/**
	 * Listeners are weak keys with null values, so a listener that nothing else references drops
	 * out without a removeListener call. NotifyListenersTask reads this map directly.
	 */
	final Map listeners;
	/**
	 * Datasets that already have an image listener attached, held by weak keys.
	 */
	private final Map listenedDatasets = new WeakHashMap();

	/**
	 * The public path always uses DefaultBoundingBoxUpdater.
	 */
	public BoundingBoxRefresher(SeriesSet set, EventDispatcher dispatcher) {
		this(set, dispatcher, createDefaultUpdater());
	}

	/**
	 * Lets a test supply its own updater. Each of the three arguments causes a
	 * NullPointerException if it is null.
	 */
	@VisibleForTesting
	BoundingBoxRefresher(SeriesSet set, EventDispatcher dispatcher, BoundingBoxUpdater updaterIn) {
		this.seriesSet = Preconditions.checkNotNull(set);
		this.eventDispatcher = Preconditions.checkNotNull(dispatcher);
		this.updater = Preconditions.checkNotNull(updaterIn);
		this.listener = createListener();
		this.listeners = new WeakHashMap();
	}

	@Override
	public void addListener(SeriesKeyListener listener) {
		EventQueueUtilities.ensureEventDispatcherThread();
		Preconditions.checkNotNull(listener);
		listeners.put(listener, null);
	}

	@Override
	public void removeListener(SeriesKeyListener listener) {
		EventQueueUtilities.ensureEventDispatcherThread();
		Preconditions.checkNotNull(listener);
		listeners.remove(listener);
	}

	/**
	 * Listeners are never called directly; the call goes through invokeNowOrLater as a
	 * NotifyListenersTask.
	 */
	private void notifyListeners(SeriesImageKey key) {
		EventQueueUtilities.invokeNowOrLater(new NotifyListenersTask(this, key));
	}

	/**
	 * No StringEvent reaches refreshSeries until this runs. unregister removes the same listener
	 * instance.
	 */
	public void register() {
		this.eventDispatcher.addListener(StringEvent.class, listener);
	}

	public void unregister() {
		this.eventDispatcher.removeListener(StringEvent.class, listener);
	}

	private static BoundingBoxProcessor.BoundingBoxSelectionStrategyId getStrategyId(ImageDataset dataset) {
		return dataset.getHistogram().getStrategyId(dataset.getImageId3());
	}

	private EventListener createListener() {
		return new SeriesEventListener(this);
	}

	/**
	 * An unknown UID is ignored. The series' view reference is released in the finally block even
	 * when iteration or a refresh throws.
	 */
	void refreshSeries(String seriesUid) {
		Series2 series = seriesSet.getSeries(seriesUid);
		if (series == null) {
			return;
		}

		try {
			Iterable displayableImages = ViewSelectionUtils.getDisplayableImages((DataSet) series);
			for (Iterator i = displayableImages.iterator(); i.hasNext();) {
				ImageDataset dataset = (ImageDataset) i.next();

				if (!ViewLayoutUtils.isSupportedImage(dataset)) {
					continue;
				}

				// A listener is attached only once per dataset, so repeated events for one series
				// do not add more listeners to the same dataset.
				if (!listenedDatasets.containsKey(dataset)) {
					listenedDatasets.put(dataset, Boolean.TRUE);
					dataset.getEventDispatcher().addListener(createImageListener(dataset));
				}
				// Runs on every event, including for datasets that already had a listener
				// attached.
				refreshDataset(dataset);
			}
		} finally {
			series.removeViewReference();
		}
	}

	/**
	 * With a valid strategy this only notifies listeners. Otherwise the box is recomputed and
	 * listeners are notified once the current image is complete or has reached PROGRESS_THRESHOLD.
	 * Before that, nothing happens.
	 */
	private void refreshDataset(ImageDataset dataset) {
		if (isStrategyValid(dataset)) {
			notifyListeners(dataset.createSeriesKey());
		} else if (isCurrentImageComplete(dataset) || hasReachedProgressThreshold(dataset)) {
			updateAndNotify(dataset);
		}
	}

	private static boolean isCurrentImageComplete(ImageDataset dataset) {
		return dataset.isImageComplete(dataset.getImageId3());
	}

	private ImageDatasetListener createImageListener(ImageDataset dataset) {
		return new DatasetImageListener(this, dataset);
	}

	/**
	 * Reached from DatasetImageListener for updates to the dataset's current image only. With a
	 * valid strategy the box is recomputed on quality reached, without notifying listeners.
	 * Without a valid strategy, either quality reached or enough progress recomputes the box and
	 * notifies listeners.
	 */
	final void onImageUpdated(ImageDataset dataset, boolean qualityReached) {
		if (isStrategyValid(dataset)) {
			if (qualityReached) {
				updater.update(dataset);
			}
		} else if (qualityReached || hasReachedProgressThreshold(dataset)) {
			updateAndNotify(dataset);
		}
	}

	private static boolean isStrategyValid(ImageDataset dataset) {
		return BoundingBoxProcessor.BoundingBoxSelectionStrategyId.isValid(getStrategyId(dataset));
	}

	private static boolean hasReachedProgressThreshold(ImageDataset dataset) {
		// Only the current image's progress counts, compared with >= against the threshold.
		return dataset.getImageProgress(dataset.getImageId3()) >= PROGRESS_THRESHOLD;
	}

	private void updateAndNotify(ImageDataset dataset) {
		updater.update(dataset);
		notifyListeners(dataset.createSeriesKey());
	}

	private static BoundingBoxUpdater createDefaultUpdater() {
		return new DefaultBoundingBoxUpdater();
	}
}
