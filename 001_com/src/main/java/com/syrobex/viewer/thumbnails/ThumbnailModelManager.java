/*
 * Keeps one ThumbnailPatientModel per order that has listeners, and tells those listeners when a
 * rebuilt model differs from the cached one. A model combines the deduplicated grouped series of
 * the order's prior groups, built with the load flag off, with the secondary grouped series, built
 * with the flag on. Listeners get the current model as soon as they register. When the last
 * listener of an order leaves, its cached model is dropped. refreshAll rebuilds each cached order
 * and sends notices only where the model changed.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.AreaSeriesSource;
import MelvaVo.PriorOrder;

import Viewer.Gui.Mainframe.PriorGroups;
import Viewer.Gui.Mainframe.PriorOrderUtilities;
import Viewer.Gui.Mainframe.SeriesGroupingManager;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Util.Log;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ThumbnailModelManager {

	private final UniversalWorkflowItemId workflowItemId;
	private final RelevantPriorManager priorManager;
	private final AreaSeriesSource studyLoader;
	private final SeriesGroupingManager seriesSource;

	/**
	 * Holds an entry only while at least one listener is registered for that order, since
	 * addListener fills it and removeListener clears it.
	 */
	private final Map modelsByOrder = Maps.newHashMap();
	/**
	 * Because this is a HashMultimap, registering the same listener twice for one order keeps a
	 * single entry.
	 */
	private final Multimap listenersByOrder = HashMultimap.create();

	public ThumbnailModelManager(UniversalWorkflowItemId workflowItemId, RelevantPriorManager priorManager, AreaSeriesSource studyLoader, SeriesGroupingManager seriesSource) {
		this.workflowItemId = workflowItemId;
		this.priorManager = priorManager;
		this.studyLoader = studyLoader;
		this.seriesSource = seriesSource;
	}

	public void refreshAll() {
		for (OrderId orderId : (Set<OrderId>) modelsByOrder.keySet()) {
			refreshOrder(orderId);
		}
	}

	private void refreshOrder(OrderId orderId) {
		ThumbnailPatientModel oldModel = (ThumbnailPatientModel) modelsByOrder.get(orderId);
		ThumbnailPatientModel model = buildModel(orderId);
		// ThumbnailPatientModel compares both item lists, so an identical rebuild sends no notice.
		if (model.equals(oldModel)) {
			log("No change for "+orderId);
			return;
		}

		log("Updating thumbnail patient model for "+orderId);
		modelsByOrder.put(orderId, model);
		notifyListeners(orderId, model);
	}

	private void notifyListeners(OrderId orderId, ThumbnailPatientModel model) {
		for (ThumbnailModelListener listener : (Collection<ThumbnailModelListener>)listenersByOrder.get(orderId)) {
			listener.onModelChanged(model);
		}
	}

	/**
	 * The listener is called at once with the cached model, or with a newly built and cached one,
	 * before any later refresh.
	 */
	public void addListener(OrderId orderId, ThumbnailModelListener listener) {
		listenersByOrder.put(orderId, listener);
		ThumbnailPatientModel model = (ThumbnailPatientModel) modelsByOrder.get(orderId);
		if (model == null) {
			model = buildModel(orderId);
			modelsByOrder.put(orderId, model);
		}
		listener.onModelChanged(model);
	}

	public void removeListener(OrderId orderId, ThumbnailModelListener listener) {
		listenersByOrder.remove(orderId, listener);
		if (!listenersByOrder.containsKey(orderId)) {
			modelsByOrder.remove(orderId);
		}
	}

	private ThumbnailPatientModel buildModel(OrderId orderId) {
		return new ThumbnailPatientModel(buildPrimaryItems(orderId), loadSecondaryEntries(orderId));
	}

	private ImmutableList buildPrimaryItems(OrderId orderId) {
		return ThumbnailUtils.uniqueItemIds(loadPrimaryEntries(orderId));
	}

	private ImmutableList loadPrimaryEntries(OrderId orderId) {
		return loadThumbnails(orderId, false);
	}

	private ImmutableList loadSecondaryEntries(OrderId orderId) {
		return loadThumbnails(orderId, true);
	}

	private ImmutableList loadThumbnails(OrderId orderId, boolean load) {
		// Returns an empty list when the workflow item is not active, so listeners can receive an
		// empty model.
		if (!ViewerFrameUtils.isActiveWorkflowItem(workflowItemId)) {
			return ImmutableList.of();
		}

		// The load flag is passed to buildPriorGroups unchanged. Primary entries use false and
		// secondary entries use true.
		PriorGroups priors = PriorOrderUtilities.buildPriorGroups(orderId, workflowItemId, priorManager, studyLoader, load);
		ImmutableList.Builder builder = ImmutableList.builder();
		for (Object item : priors.getAllItems()) {
			PriorOrder prior = (PriorOrder) item;
			builder.addAll(seriesSource.getGroupedSeries(prior.getOrderId()));
		}

		return builder.build();
	}

	private static void log(String str) {
		Log.debug(ThumbnailModelManager.class.getSimpleName()+": "+str);
	}

}
