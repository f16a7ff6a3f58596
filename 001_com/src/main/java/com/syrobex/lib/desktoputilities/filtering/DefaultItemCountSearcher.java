/*
 * Runs worklist item-count searches for a list of matches and reports the outcome to one listener.
 * Each performSearch first cancels the previously started task, so older results are not left
 * running alongside the newest request. An empty match list or a missing listener stops right
 * after that cancellation. Otherwise the listener is told the search started, the provider's
 * getItemCount is wrapped in a cancellable callable, and it is executed through CallableUtilities
 * with the event-thread invoker. The returned TaskController is kept for the next cancel. Success
 * passes the result list to the listener, exceptions go to handleFailure, and cancellation is
 * silent.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.engine.WorklistItemCountListener;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;
import java.util.concurrent.Callable;

public class DefaultItemCountSearcher implements ItemCountSearcher {
	private final WorklistItemProvider mWorklistItemProvider;
	/**
	 * Controller of the last started search, kept only so the next performSearch can cancel it; it
	 * is not cleared when a search finishes.
	 */
	private TaskController mTaskController;
	/**
	 * While this is null, performSearch does nothing beyond cancelling the previous search.
	 */
	private WorklistItemCountListener mWorklistItemCountListener;

	public DefaultItemCountSearcher(final WorklistItemProvider worklistItemProvider) {
		mWorklistItemProvider = worklistItemProvider;
	}

	@Override
	public void setWorklistItemCountListener(final WorklistItemCountListener worklistItemCountListener) {
		mWorklistItemCountListener = worklistItemCountListener;
	}

	@Override
	public void performSearch(final List matches) {
		// Cancellation happens before the empty check, so even an empty request stops an older
		// search whose counts would now be stale.
		if (mTaskController != null) {
			mTaskController.cancel();
		}
		if (matches.isEmpty() || (mWorklistItemCountListener == null)) {
			return;
		}

		mWorklistItemCountListener.searchStarted();
		// The background callable captures the list returned by CollectionUtilities.finalList, not
		// the caller's argument directly.
		final AsynchronousCallable call = buildAsyncCallable(CollectionUtilities.finalList(matches),
			mWorklistItemProvider);
		final CallListener callListener = buildCallListener(mWorklistItemCountListener);
		mTaskController = call.call(callListener);
	}

	private static AsynchronousCallable buildAsyncCallable(final List matches,
		final WorklistItemProvider worklistItemProvider) {
		return new AsynchronousCallable() {
			@Override
			public TaskController call(final CallListener callListener) {
				return CallableUtilities.execute(
					buildCallable(matches, worklistItemProvider), callListener, Invoker.EVENT_THREAD_INVOKER);
			}
		};
	}

	/**
	 * The flag is checked once before querying, so a cancel that arrives during getItemCount does
	 * not stop that query; volatile makes a cancel from another thread visible.
	 */
	static Callable buildCallable(final List matches, final WorklistItemProvider worklistItemProvider) {
		return new CancellableCallable() {
			private volatile boolean mIsCancelled = false;

			@Override
			public Object call() throws Exception {
				if (mIsCancelled) {
					// A call cancelled before it starts returns null without querying the
					// provider.
					return null;
				} else {
					DebugManager.getDefault().printTrace("Refreshing filter item count and stat count...");

					final long startTime = System.currentTimeMillis();
					final List results = worklistItemProvider.getItemCount(matches);
					DebugManager.getDefault().printTrace(">> Querying for worklist item count took: "
						+ (System.currentTimeMillis() - startTime) + " ms");
					return results;
				}
			}

			@Override
			public void cancel() {
				mIsCancelled = true;
			}
		};
	}

	/**
	 * Cancel and finally are no-ops: a cancelled search has been replaced by a newer one, which
	 * reports for itself.
	 */
	private static CallListener buildCallListener(final WorklistItemCountListener listener) {
		return new CallListener() {
			@Override
			public void handleCancel() {
				//Do nothing
			}

			@Override
			public void handleException(final Exception ex) {
				listener.handleFailure(ex);
			}

			@Override
			public void handleSuccess(final Object result) {
				// The cast relies on the callable's result being the List returned by
				// getItemCount.
				listener.handleItemCountResults((List)result);
			}

			@Override
			public void handleFinally() {
				//Do nothing
			}

		};
	}
}
