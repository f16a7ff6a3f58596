/*
 * Holds a server-side dictation lock on one workflow item, which may expand to several item ids,
 * and tracks it with a small state machine that reports to one listener. Starting runs the lock
 * request either on the serializing executor or directly on the caller. Once the lock is held, the
 * periodic lock extender takes over as the current task. Done, long-term-park and cancel each stop
 * that task; cancel also queues a server-side cancel behind any pending work. Every server call
 * uses the WorkflowServices5 API when the service returns one, and otherwise falls back to
 * per-item WorkflowServices1 calls that honour whether the item was reserved beforehand. Failures
 * record the exception and move the state to PERMANENT_ERROR.
 */
package com.syrobex.rwl.dictation;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import TimeUtilities.StopWatch;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.OrderStatusUtilities;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

@SuppressWarnings("PMD.TooManyMethods")
public class DictationLockManager {
	/**
	 * Pause between retry attempts in the start and resume loops, read through getRetryTimeMS so a
	 * subclass can change it.
	 */
	private static final int RETRY_TIME_MS = 1500;
	/**
	 * Each entry is an [old, new] pair that doStateTransition looks up by list equality. For
	 * example, DICTATING to DONE is listed, but DONE to CANCELLED is not and throws. CANCELLED,
	 * DONE, PERMANENT_ERROR and LONG_TERM_PARKED have no outgoing entries, so they are final.
	 */
	private static final List ALLOWED_STATE_TRANSITIONS = CollectionUtilities.finalList(
			CollectionUtilities.finalList(LockState.UNSTARTED, LockState.DICTATING),
			CollectionUtilities.finalList(LockState.DICTATING, LockState.CANCEL_PENDING),
			CollectionUtilities.finalList(LockState.DICTATING, LockState.DONE),
			CollectionUtilities.finalList(LockState.DICTATING, LockState.PERMANENT_ERROR),
			CollectionUtilities.finalList(LockState.DICTATING, LockState.LONG_TERM_PARKED),
			CollectionUtilities.finalList(LockState.CANCEL_PENDING, LockState.CANCELLED));
	/**
	 * Number of server attempts used by both the start-dictation callable and resumeDraft.
	 */
	static final int MAX_ATTEMPTS = 3;
	/**
	 * Upper bound on how long waitForCancelled blocks before giving up and returning false.
	 */
	private static final long CANCEL_WAIT_TIMEOUT_SECONDS = 10L;

	public enum LockState {
		DICTATING, CANCEL_PENDING, CANCELLED, DONE, PERMANENT_ERROR, UNSTARTED, LONG_TERM_PARKED;
	}

	/**
	 * First the start-dictation call, then replaced by the lock extender's task once the lock is
	 * acquired. Cancel, done and park stop whichever one is current.
	 */
	Cancellable mCurrentTask;
	final WorklistDataService mService;

	final UniversalWorkflowItemId mUniversalItemId; // readonly
	/**
	 * Must run its runnables one at a time, in order. waitForCancelled depends on that ordering to
	 * know an earlier cancel has finished.
	 */
	private final Executor mSerializingExecutor;
	private DictationLockListener mListener;
	/**
	 * Volatile because worker threads and the event thread both read and write these fields.
	 */
	private volatile LockState mLockState = LockState.UNSTARTED;
	volatile boolean mLocked = false;
	/**
	 * True when the item was in a dictate-reserved state before starting. The WorkflowServices1
	 * cancel path then re-reserves the item instead of cancelling it.
	 */
	volatile boolean mWasReserved = false;
	private volatile Exception mLastException = null;

	final DictationLockExtender mLockExtender;
	final SessionIdTracker mSessionIdTracker;
	final boolean mPacsStoresLinkingInformation;

	public DictationLockManager(WorklistDataService worklistService,
			UniversalWorkflowItemId universalItemId, Executor serializingExecutor, SessionIdTracker sessionIdTracker,
			boolean pacsStoresLinkingInformation) {
		this.mService = worklistService;
		this.mUniversalItemId = universalItemId;
		this.mSessionIdTracker = sessionIdTracker;
		this.mSerializingExecutor = serializingExecutor;
		this.mPacsStoresLinkingInformation = pacsStoresLinkingInformation;

		// Only a warning is logged; any executor is accepted.
		if (!(this.mSerializingExecutor instanceof BoundedExecutor)) {
			DebugUtilities
					.printWarning("DictationLockManager.mSerializingExecutor is not a BoundedExecutor. "
							+ "Executor must **serialize** the execution of its runnables.");
		}

		// Built once here but started only after the lock has been acquired.
		mLockExtender = new DictationLockExtender(universalItemId, sessionIdTracker,
				createLockExtensionCallable(), buildExtendLockCallListener());
	}

	void setPeriodicDelay(int newPeriodicDelayMillis) {
		EventQueueUtilities.ensureEventDispatcherThread();

		mLockExtender.setPeriodicDelay(newPeriodicDelayMillis);
	}

	/**
	 * @param listener
	 *            Listener to handle this class's events. Must be
	 *            Thread-Safe.
	 */
	public void setListener(DictationLockListener listener) {
		EventQueueUtilities.ensureEventDispatcherThread();

		this.mListener = listener;
	}

	public final LockState getLockState() {
		return mLockState;
	}

	public boolean hasLock() {
		return mLocked;
	}

	/**
	 * @return The UniversalWorkflowItemId this manager locks.
	 */
	public UniversalWorkflowItemId getWorkflowItemId() {
		return mUniversalItemId;
	}

	public Exception getLastError() {
		return mLastException;
	}

	/**
	 * Asynchronous start: the state becomes DICTATING straight away, before the server has
	 * answered. mLocked is set only later, in the success callback, so hasLock stays false until
	 * then.
	 */
	public void startDictation() {
		EventQueueUtilities.ensureEventDispatcherThread();

		if (getLockState() != LockState.UNSTARTED) {
			throw new IllegalStateException("Can't startDictation, this DictationLockManager is "
					+ "already in: " + getLockState());
		}
		if (mCurrentTask != null) {
			throw new IllegalStateException("There shouldn't be a task yet. We're still UNSTARTED.");
		}

		mCurrentTask =
				CallableUtilities.executeAsync(createStartDictationCallable(),
						createStartDictationCallListener(), Invoker.EVENT_THREAD_INVOKER,
						mSerializingExecutor);
		doStateTransition(getLockState(), LockState.DICTATING);
	}

	private CallAdapter createStartDictationCallListener() {
		return new CallAdapter<WorklistDraft>() {
			// Remembered on success so handleFinally can choose the ioFinished overload. It stays
			// null when the call failed, and also on the WorkflowServices1 path, which returns no
			// draft.
			private WorklistDraft mDraft;

			@Override
			public void handleSuccess(WorklistDraft draft) {
				mDraft = draft;
				DebugUtilities.printTrace(
						"Dictation lock successfully acquired on the server for order: "
								+ DictationLockManager.this.mUniversalItemId);
				// Swaps the finished start task for the extender, so later cancels stop the lock
				// extension.
				mCurrentTask = mLockExtender.start();
				DictationLockManager.this.mLocked = true;
			}

			@Override
			public void handleException(Exception e) {
				DictationLockManager.this.handleException(e);
			}

			@Override
			public void handleFinally() {
				if (mDraft == null) {
					fireIoFinished();
				} else {
					fireIoFinished(mDraft);
				}
			}
		};
	}

	private Callable createStartDictationCallable() {
		return new Callable() {
			@Override
			public WorklistDraft call() throws Exception {
				// Evaluated on the worker thread before any attempt; it is always false when
				// WorkflowServices5 is available.
				mWasReserved = DictationLockManager.this.isReserved();
				Exception exception = null;
				// A WorkflowLockingException is rethrown at once without retrying. Any other
				// exception is kept and retried after a pause. If all three attempts fail, three
				// pauses of 1500 ms (about 4.5 s) pass before the last exception is thrown.
				for (int i = 0; i < MAX_ATTEMPTS; ++i) {
					try {
						return acquireDictationLock(mService, mUniversalItemId,
								mPacsStoresLinkingInformation, mWasReserved);
					} catch (WorkflowLockingException e) {
						throw e;
					} catch (Exception f) { // NOPMD  - just continue on if some arbitrary failure
						// caught
						exception = f;
						Thread.sleep(getRetryTimeMS());
					}
				}
				// The loop only ends without returning through the catch branch, so exception is
				// set here; the IllegalStateException below covers the impossible case.
				if (exception != null) {
					throw exception;
				}
				throw new IllegalStateException("\"exception\" should not be null at this point.");
			}
		};
	}

	/**
	 * Expands the universal id into all of its item ids and times the blocking server call for the
	 * trace log.
	 */
	static WorklistDraft acquireDictationLock(final WorklistDataService service,
			UniversalWorkflowItemId universalItemId, boolean pacsStoresLinkingInformation,
			boolean wasReserved) throws ServiceException {

		final String message =
				"Starting the dictation (requesting lock and retrieving draft data if available): "
						+ universalItemId;
		DebugUtilities.printTrace(message);
		final ImmutableList list = WorklistOrderUtils
				.extractAllWorkflowItemIdsAsList(universalItemId);

		final StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
		stopWatch.start();
		WorklistDraft worklistDraft =
				startDictationOrGetDraft(service, pacsStoresLinkingInformation, wasReserved, list);
		DebugUtilities.printTrace(">> " + message + " took: " + stopWatch.getCumulativeTimeUiString());
		return worklistDraft;
	}

	/**
	 * Returns the draft from the WorkflowServices5 call, or null from the WorkflowServices1 path,
	 * which only starts dictation.
	 */
	private static WorklistDraft startDictationOrGetDraft(final WorklistDataService service,
			boolean pacsStoresLinkingInformation, boolean wasReserved, final ImmutableList list)
				throws ServiceException {
		if (isWorkflowServices5Supported(service)) {
			DebugUtilities.printTrace("Server supports Long Term Parking, "
					+ "running startOrGetDictationDraft()");
			return service.getWorkflowServices5()
					.startOrGetDictationDraft(list, pacsStoresLinkingInformation);
		} else {
			DebugUtilities.printTrace("Server does not support Long Term Parking, "
					+ "running old-style startDictation()");
			startDictationWorkflowServices1(service.getWorkflowServices(), list, wasReserved);
			return null;
		}
	}

	/**
	 * Blocking start on the event thread, with no retry loop. It returns true once the lock is
	 * held. A ServiceException moves the state to PERMANENT_ERROR and returns false; other
	 * exceptions propagate.
	 */
	public boolean startSynchronousDictation() {
		EventQueueUtilities.ensureEventDispatcherThread();

		if (getLockState() != LockState.UNSTARTED) {
			throw new IllegalStateException("Can't startDictation, this DictationLockManager is "
					+ "already in: " + getLockState());
		}
		// DICTATING is set before the call so that handleException can legally move to
		// PERMANENT_ERROR.
		doStateTransition(getLockState(), LockState.DICTATING);

		WorklistDraft draft = null;
		try {
			mWasReserved = isReserved();
			draft = acquireDictationLock(mService, mUniversalItemId, mPacsStoresLinkingInformation,
					mWasReserved);
			DebugUtilities.printTrace("Dictation lock successfully acquired on the server for order: "
					+ mUniversalItemId);
			mCurrentTask = mLockExtender.start();
			mLocked = true;
			return true;
		} catch (ServiceException e) {
			handleException(e);
			return false;
		} finally {
			// Runs on success and on failure alike, so the listener always gets an ioFinished
			// call.
			if (draft == null) {
				fireIoFinished();
			} else {
				fireIoFinished(draft);
			}
		}
	}

	/**
	 * Note: This is not guaranteed to have cancelled by return time. It must
	 * happen on a thread other than the EDT and can be monitored using
	 * {@link #waitForCancelled()}.
	 * 
	 * @throws IllegalStateException
	 *             If the current state of this
	 *             <code>DictationLockManager</code> cannot transition to
	 *             cancelled.
	 */
	public void cancelDictation() throws IllegalStateException {
		EventQueueUtilities.ensureEventDispatcherThread();

		// The state is captured first; the task is then cancelled whatever that state is.
		final LockState lockState = getLockState();
		if (mCurrentTask != null) {
			// this may not return before the actual cancel call is made, it
			// will
			// prevent any future calls from being made, though
			mCurrentTask.cancel();
		}
		// UNSTARTED and PERMANENT_ERROR return without any state change or server call.
		if (lockState == LockState.UNSTARTED) {
			// cancel dictation is always a valid state when we have no yet
			// succesfully started
			return;
		} else if (lockState == LockState.PERMANENT_ERROR) {
			return;
		} else if (lockState != LockState.DICTATING) {
			doStateTransition(getLockState(), LockState.CANCELLED);
			return;
		}

		doStateTransition(getLockState(), LockState.CANCEL_PENDING);

		// Queued on the serializing executor, so the server cancel runs after any start or
		// extension call already queued.
		CallableUtilities.executeAsync(createCancelDictationRunnable(),
				createCancelDictationListener(), Invoker.EVENT_THREAD_INVOKER,
				mSerializingExecutor);
	}

	/**
	 * Blocks the caller, so it is refused on the EDT. The latch is counted down in a callback
	 * delivered through the event-thread invoker.
	 */
	boolean waitForCancelled() throws InterruptedException, InvocationTargetException {
		if (SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException("Cannot be executed from the EDT !");
		}

		final LockState lockState = getLockState();

		// PERMANENT_ERROR counts as already cancelled and returns true at once.
		if (lockState == LockState.PERMANENT_ERROR) {
			return true;
		} else if (lockState != LockState.CANCELLED && lockState != LockState.CANCEL_PENDING) {
			throw new IllegalStateException("cancelDictation() was not called. "
					+ "Current state is " + lockState);
		}

		// Queues a no-op behind the cancel task. Because the executor serializes, the no-op
		// finishing means the cancel has finished. The method returns false if that takes longer
		// than 10 seconds.
		final CountDownLatch haveCancelledLatch = new CountDownLatch(1);
		CallableUtilities.executeAsync(new Callable<Void>() {
			@Override
			public Void call() {
				// We're already on the SerializingExecutor thread, so we're waiting for the
				// previous task to release the 'cancel' to be run so we know the cancellation is
				// finished
				return null;
			}
		}, new CallAdapter() {
			@Override
			public void handleFinally() {
				haveCancelledLatch.countDown();
			}
		}, Invoker.EVENT_THREAD_INVOKER, mSerializingExecutor);
		return haveCancelledLatch.await(DictationLockManager.CANCEL_WAIT_TIMEOUT_SECONDS,
				TimeUnit.SECONDS);
	}

	/**
	 * The transition runs first and throws unless the state is DICTATING or already DONE. The
	 * null-task check runs only after the state has become DONE.
	 */
	public void doneDictation() {
		EventQueueUtilities.ensureEventDispatcherThread();

		this.doStateTransition(this.getLockState(), LockState.DONE);

		if (mCurrentTask == null) {
			throw new IllegalStateException(
					"Current task was null when marking dication as DONE in DictationLockManager. "
							+ "It should not be null. Make sure that it is the intended behavior.");
		}

		// Stops lock extension; the server lock itself is not released here.
		mCurrentTask.cancel();
	}

	boolean getWasReserved() {
		return mWasReserved;
	}

	/**
	 * Runs on the serializing executor. With no session id it skips the server call, but the
	 * listener still marks the lock CANCELLED.
	 */
	private Callable createCancelDictationRunnable() {
		return new Callable() {
			@Override
			public Void call() throws ServiceException {
				if (mSessionIdTracker.getSessionId() == null) {
					DebugUtilities.printTrace("DictationLockManager: dictation not cancelled"
							+ " because the sessionId is null. " + mUniversalItemId);
					return null;
				}
				final ImmutableList list = WorklistOrderUtils
						.extractAllWorkflowItemIdsAsList(mUniversalItemId);
				cancelDictations(mService, list);
				return null;
			}
		};
	}

	/**
	 * Chooses the batch WorkflowServices5 cancel or the per-item WorkflowServices1 fallback.
	 */
	final void cancelDictations(final WorklistDataService service, final ImmutableList polist)
			throws ServiceException {
		if (isWorkflowServices5Supported(mService)) {
			DebugUtilities
					.printTrace("Found modern service running cancelDictations for items: "
							+ polist);
			mService.getWorkflowServices5().cancelDictations(polist, mPacsStoresLinkingInformation);
		} else {
			// The fallback re-reserves each item when mWasReserved is true, and otherwise cancels
			// it.
			cancelDictationsWorkflowServices1(mService.getWorkflowServices(), polist, mWasReserved);
		}
	}

	/**
	 * handleFinally runs on success or failure, so the lock always ends up unlocked and CANCELLED,
	 * even when the server cancel failed or was skipped.
	 */
	private CallAdapter createCancelDictationListener() {
		return new CallAdapter() {
			@Override
			public void handleFinally() {
				mLocked = false;
				doStateTransition(getLockState(), LockState.CANCELLED);
			}
		};
	}

	/**
	 * Equal states return quietly; any pair not in ALLOWED_STATE_TRANSITIONS throws. The listener
	 * is told only after mLockState has been updated.
	 */
	final void doStateTransition(LockState oldState, LockState newState)
			throws IllegalStateException {
		if (oldState.equals(newState)) {
			return;
		}

		if (!ALLOWED_STATE_TRANSITIONS.contains(CollectionUtilities.finalList(oldState, newState))) {
			throw new IllegalStateException("Cannot transition between these two states: "
					+ oldState + " and " + newState);
		}
		mLockState = newState;
		if (mListener != null) {
			mListener.stateChanged(newState);
		}
	}

	final void fireIoFinished(final WorklistDraft draft) {
		if (mListener != null) {
			mListener.ioFinished(draft);
		}
	}

	final void fireIoFinished() {
		if (mListener != null) {
			mListener.ioFinished();
		}
	}

	/**
	 * A failed extension is treated like a failed start: it records the error and moves to
	 * PERMANENT_ERROR.
	 */
	private CallAdapter buildExtendLockCallListener() {
		return new CallAdapter() {
			@Override
			public void handleSuccess(Object result) {
				DebugUtilities.printTrace("Extended dictation lock successfully for order: "
						+ mUniversalItemId);
			}

			@Override
			public void handleException(final Exception error) {
				DictationLockManager.this.handleException(error);
			}
		};
	}

	/**
	 * Called by the extender: one batch call with WorkflowServices5, or one extendDictation call
	 * per item id otherwise.
	 */
	private Callable createLockExtensionCallable() {
		return new Callable() {
			@Override
			public Object call() throws Exception {
				final ImmutableList polist =
						WorklistOrderUtils.extractAllWorkflowItemIdsAsList(mUniversalItemId);
				if (isWorkflowServices5Supported(mService)) {
					mService.getWorkflowServices5()
							.extendDictations(polist, mPacsStoresLinkingInformation);
				} else {
					for (final Iterator iter = polist.iterator(); iter.hasNext();) {
						final WorkflowItemId wid = (WorkflowItemId) iter.next();
						mService.getWorkflowServices().extendDictation(wid);
					}
				}
				return null;
			}
		};
	}

	/**
	 * The transition throws IllegalStateException unless the state is DICTATING or already
	 * PERMANENT_ERROR. In that case mLocked is left unchanged, although mLastException has already
	 * been set.
	 */
	final void handleException(Exception error) {
		DebugUtilities.printWarning("Error while getting lock for " + mUniversalItemId
				+ ". Cause:" + error.toString());
		mLastException = error;
		this.doStateTransition(this.getLockState(), LockState.PERMANENT_ERROR);
		mLocked = false;
	}

	final boolean isReserved() {
		// The reserved state is only queried with the WorkflowServices1 API; with
		// WorkflowServices5 the answer is always false.
		return isWorkflowServices5Supported(mService) ? Boolean.FALSE : checkIsReserved();
	}

	@SuppressWarnings("unchecked")
	private boolean checkIsReserved() {
		DebugUtilities.printTrace("Checking to see if order: " + mUniversalItemId.toString() +
				"is reserved");

		final ImmutableList polist =
				WorklistOrderUtils.extractAllWorkflowItemIdsAsList(mUniversalItemId);
		// Maps the item ids to accession numbers, queries the matching orders, and returns true if
		// any of them counts as reserved by the current user.
		final List accessions = CollectionUtilities.collect(polist,
				com.syrobex.datamodels.worklist.util.WorklistOrderUtils.EXTRACT_ACCESSION_FROM_WII);

		final ImmutableList<WorklistOrder> orders = WorklistServiceQueryUtils
				.queryWorklistOrdersWithoutReports(mService.getWorklistService(), accessions);

		if (orders.isEmpty()) {
			return false;
		}

		final String username = mService.getUser().getUsername();
		for (final WorklistOrder order : orders) {
			if (isOrderReservedByMe(username, order)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false if the order is locked by another user or its lowest status is blank.
	 * Otherwise the result depends on whether that status equals "dictate-reserved".
	 */
	private static boolean isOrderReservedByMe(String username, final WorklistOrder order) {
		if (WorklistOrderUtils.isLockedByOther(order, username)) {
			return false;
		}
		final String status = OrderStatusUtilities.computeLowestState(order);
		if (StringCheck.isStringBlank(status)) {
			return false;
		}
		return status.equals("dictate-reserved")
				&& username.equals(username);
	}

	/**
	 * Only valid when WorkflowServices5 is present. It blocks the caller for up to three attempts,
	 * pausing after each ServiceException. An interrupt restores the flag and returns without
	 * changing state.
	 */
	public void resumeDraft() {
		if (!isWorkflowServices5Supported(mService)) {
			throw new IllegalStateException("MMR external application told us it finished "
					+ "loading draft for item: " + mUniversalItemId + ". This makes no "
					+ "sense because the server does not support Long Term Parking");
		}

		DebugUtilities.printTrace("Marking draft for " + mUniversalItemId + " as resumed.");

		ServiceException exception = null;
		for (int i = 0; i < MAX_ATTEMPTS; ++i) {
			try {
				final ImmutableList oneItem =
						WorklistOrderUtils.extractAllWorkflowItemIdsAsList(mUniversalItemId);
				mService.getWorkflowServices5().resumeDictationDrafts(oneItem, mPacsStoresLinkingInformation);
				return;
			} catch (ServiceException f) {
				exception = f;
				try {
					Thread.sleep(getRetryTimeMS());
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					// restore the interrupt flag and stop retrying
					return;
				}
			}
		}
		// Reached only after every attempt failed. The transition throws unless the state is
		// DICTATING or PERMANENT_ERROR, in which case the log line below is not reached.
		this.doStateTransition(this.getLockState(), LockState.PERMANENT_ERROR);
		DebugUtilities.printException("Failed to resume a draft: " + mUniversalItemId, exception);
	}

	/**
	 * Works like doneDictation but ends in LONG_TERM_PARKED: the state changes first, then the
	 * extender task is cancelled.
	 */
	public void transitionToLongTermParked() {
		EventQueueUtilities.ensureEventDispatcherThread();

		doStateTransition(getLockState(), LockState.LONG_TERM_PARKED);

		if (mCurrentTask == null) {
			throw new IllegalStateException(
					"Current task was null when marking dication as LONG TERM PARKED"
							+ " in DictationLockManager. It should not be null. "
							+ "Make sure that it is the intended behavior.");
		}

		mCurrentTask.cancel();
	}

	/**
	 * Starts dictation one item id at a time. If, say, ids A, B and C are given and C fails, A and
	 * B are cancelled or re-reserved and the original exception is rethrown.
	 */
	private static void startDictationWorkflowServices1(final WorkflowServices1 services,
			final ImmutableList polist, final boolean wasReserved) throws ServiceException {
		final List itemsStarted = Lists.newArrayList();
		for (final Iterator iter = polist.iterator(); iter.hasNext();) {
			final WorkflowItemId wid = (WorkflowItemId) iter.next();
			try {
				services.startDictation(wid);
				itemsStarted.add(wid);
			} catch (ServiceException e) {
				DebugUtilities.printException("Failed to start dictation for " + wid
						+ " rolling back start dictation for " + itemsStarted, e);
				cancelDictationsWorkflowServices1(services, ImmutableList.copyOf(itemsStarted),
						wasReserved);
				throw e;
			}
		}
	}

	/**
	 * Each failure is logged and the loop carries on, so every item gets an attempt and nothing is
	 * thrown.
	 */
	private static void cancelDictationsWorkflowServices1(final WorkflowServices1 services,
			final ImmutableList polist, final boolean wasReserved) {
		for (final Iterator iter = polist.iterator(); iter.hasNext();) {
			final WorkflowItemId wid = (WorkflowItemId) iter.next();
			if (wasReserved) {
				DebugUtilities.printTrace("Running reserveForDictation for item: " + wid);
				try {
					services.reserveForDictation(wid);
				} catch (ServiceException e) {
					DebugUtilities.printException("Failed to return item " + wid
							+ " to a reserved state", e);
				}
			} else {
				DebugUtilities.printTrace("Running cancelDictation for item: " + wid);
				try {
					services.cancelDictation(wid);
				} catch (ServiceException e) {
					DebugUtilities.printException("Failed to cancel dictation for " + wid, e);
				}
			}
		}
	}

	/**
	 * The newer API counts as supported whenever the service returns a non-null WorkflowServices5.
	 */
	static boolean isWorkflowServices5Supported(WorklistDataService service) 
	{
		return service.getWorkflowServices5() != null;
	}

	protected long getRetryTimeMS() {
		return RETRY_TIME_MS;
	}
}
