/*
 * Manages one scanned-document viewer per workflow item and shows it in the shared document viewer
 * window under the SCANNED_DOC type. When an item has no cached viewer, showing it first displays
 * a searching message and starts a prior-order search. The search callback builds and caches the
 * viewer, then calls the show path again, which now finds it in the cache. Closing an item stops
 * its search and disposes its viewer, while closing the session stops all searches and disposes
 * every viewer and the window. A workflow mediator listener runs the show path whenever an order
 * is flagged current outside a refresh.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.documentviewer.WorklistDocumentViewer;
import com.syrobex.rwl.documentviewer.WorklistDocumentViewer.DocumentType;
import com.syrobex.rwl.documentviewer.WorklistDocumentViewer.ShowType;
import com.syrobex.rwl.todo.engine.PriorOrderSearcherFactory;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.scanneddoc.io.PriorOrdersSearcherManager;
import com.syrobex.rwl.workflow.scanneddoc.io.PriorOrdersSearcherManager.PriorOrderSearcherCallback;
import com.syrobex.rwl.workflow.scanneddoc.ui.ScannedDocViewer;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;
import com.syrobex.worklist.workflow.WorklistLoadType;

public class ScannedDocumentSystem {
	final WorklistDocumentViewer mDocViewerWindow;
	final ScannedDocumentViewerBuilder mDocComponentBuilder;

	/**
	 * Maps UniversalWorkflowItemId to ScannedDocViewer; an entry exists only after a search
	 * succeeds and is removed when that item's documents are closed.
	 */
	private final Map mScannedDocViewerCache;
	private final DocumentType mDocumentType;
	private final WorkflowMediatorListener mWorkflowMediatorListener;
	private final PriorOrdersSearcherManager mPriorOrdersSearcherManager;

	public ScannedDocumentSystem(WorklistDocumentViewer docViewerWindow,
			ScannedDocumentViewerBuilder docComponentBuilder, PriorOrderSearcherFactory priorOrderSearcherFactory) {
		mDocViewerWindow = docViewerWindow;
		mDocComponentBuilder = docComponentBuilder;
		mPriorOrdersSearcherManager = new PriorOrdersSearcherManager(priorOrderSearcherFactory);
		mDocumentType = DocumentType.SCANNED_DOC;
		mScannedDocViewerCache = Maps.newHashMap();
		mWorkflowMediatorListener = createScannedDocWorkflowMediatorListener();
	}

	public void handleSessionClosed() {
		mPriorOrdersSearcherManager.stopAllSearches();

		// Copy of the keys, since disposing a viewer removes it from the cache
		Set entries = new HashSet(mScannedDocViewerCache.keySet());
		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
			UniversalWorkflowItemId itemIdEntry = (UniversalWorkflowItemId) iterator.next();
			disposeScannedDocViewer(itemIdEntry);
		}

		mDocViewerWindow.dispose();
		mScannedDocViewerCache.clear();
	}

	public WorkflowMediatorListener getWorkflowMediatorListener() {
		return mWorkflowMediatorListener;
	}

	public DocumentType getDocumentType() {
		return mDocumentType;
	}

	public void showScannedDocuments(UniversalWorkflowItemId itemId, ShowType showType) {
		showScannedDocuments(itemId, null, showType);
	}

	public void showScannedDocuments(final UniversalWorkflowItemId itemId, WorklistOrder initialSelectedOrder,
			ShowType showType) {
		// Direct callers and the search callback both enter here, so the thread check and the null
		// check on the id apply to every show request.
		EventQueueUtilities.ensureEventDispatcherThread();
		Preconditions.checkNotNull(itemId);

		// Cached case: the viewer is shown with the caller's show type and, when an order is
		// given, that order is selected in its model; otherwise the search path runs.
		if (isDocumentViewerCached(itemId)) {
			mDocViewerWindow.show(itemId, getDocumentType(), getCachedScannedDocumentViewer(itemId).getComponent(),
					showType);
			if (initialSelectedOrder != null) {
				getCachedScannedDocumentViewer(itemId).getModel().setSelectedOrder(initialSelectedOrder);
			}
		} else {
			searchForPriors(itemId, initialSelectedOrder, showType);
		}
	}

	public void closeDocuments(UniversalWorkflowItemId itemId) {
		WorkflowItemId anOrder = WorklistOrderUtils.convert(itemId);
		mPriorOrdersSearcherManager.stopSearching(anOrder);
		disposeScannedDocViewer(itemId);

		// Once the last viewer is gone the window's scanned-document content is cleared; while
		// other items still hold viewers it is left alone.
		if (mScannedDocViewerCache.isEmpty()) {
			mDocViewerWindow.clear(getDocumentType());
		}
	}

	private WorkflowMediatorListener createScannedDocWorkflowMediatorListener() {
		return new WorkflowMediatorListener.WorkflowMediatorAdapter() {
			@Override
			public void flagOrderAsCurrent(OrderEvent event) {
				// Refresh loads are skipped; any other load shows the loaded item's documents, and
				// for an uncached item this starts a search.
				if (WorklistLoadType.REFRESH.equals(event.getLoadType())) {
					return;
				}
				showScannedDocuments(event.getLoadedItemId(), WorklistDocumentViewer.ShowType.FOLLOW_CURRENT_STATE);
			}
		};
	}

	private void disposeScannedDocViewer(UniversalWorkflowItemId itemId) {
		ScannedDocViewer scannedDocViewer = getCachedScannedDocumentViewer(itemId);
		// An item that was never cached or is already disposed is a no-op, so closing the same
		// item twice does nothing extra.
		if (scannedDocViewer == null) {
			return;
		}
		scannedDocViewer.dispose();
		removeScannedDocViewerFromCache(itemId);
	}

	private void searchForPriors(final UniversalWorkflowItemId itemId, final WorklistOrder initialSelectedOrder,
			final ShowType showType) {
		// The placeholder message uses the caller's show type; the viewer that replaces it on
		// success is shown with FOLLOW_PREFERENCE instead.
		mDocViewerWindow.show(itemId, getDocumentType(),
				mDocComponentBuilder.buildInformationMessage("Searching for priors...").getComponent(), showType);
		mPriorOrdersSearcherManager.searchForMpiPriors(WorklistOrderUtils.convert(itemId),
				createPriorOrderSearcherCallback(itemId, initialSelectedOrder));
	}

	private PriorOrderSearcherCallback createPriorOrderSearcherCallback(final UniversalWorkflowItemId itemId,
			final WorklistOrder initialSelectedOrder) {
		return new PriorOrderSearcherCallback() {

			@Override
			public void priorsFound(WorklistOrder foundOrder, Set priors) {
				createScannedDocumentViewer(itemId, foundOrder, priors);
				// The viewer is now cached, so this call takes the cached branch and applies the
				// initially requested order selection.
				showScannedDocuments(itemId, initialSelectedOrder, ShowType.FOLLOW_PREFERENCE);
			}

			@Override
			public void errorOccured(String errorMessage) {
				DebugUtilities.printError("ScannedDoc: search error[" + errorMessage + "]"
						+ ", cannot display scanned document.");
				// No viewer is cached on error, so the next show request for this item searches
				// again.
				mDocViewerWindow.show(itemId, getDocumentType(),
						mDocComponentBuilder.buildErrorMessage(errorMessage).getComponent(), ShowType.FOLLOW_PREFERENCE);
			}
		};
	}

	/**
	 * Stores the viewer under the item id, replacing any entry already held for that id.
	 */
	final void createScannedDocumentViewer(UniversalWorkflowItemId itemId, WorklistOrder foundOrder, Set priors) {
		mScannedDocViewerCache.put(itemId, mDocComponentBuilder.buildScannedDocumentViewer(foundOrder, priors));
	}

	private void removeScannedDocViewerFromCache(UniversalWorkflowItemId itemId) {
		mScannedDocViewerCache.remove(itemId);
	}

	private ScannedDocViewer getCachedScannedDocumentViewer(UniversalWorkflowItemId itemId) {
		return (ScannedDocViewer) mScannedDocViewerCache.get(itemId);
	}

	private boolean isDocumentViewerCached(UniversalWorkflowItemId itemId) {
		return mScannedDocViewerCache.containsKey(itemId);
	}

}
