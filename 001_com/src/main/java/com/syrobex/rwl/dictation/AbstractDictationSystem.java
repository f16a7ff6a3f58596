/*
 * Keeps one DictationState and one audio panel per open worklist item, both in maps keyed by item
 * id. Workflow events that flag an item as current, parked or closed create, update or drop that
 * state and tell the speech-mike relay manager which item is active. Saving goes through a
 * SaveDictationApiImpl whose callback calls back into save and closeDictation: save checks the
 * lock, registers the state with the transfer listener, runs the saving strategy, turns its
 * failures into SaveStrategyException, then moves the state to transferring and forgets it.
 * Subclasses supply the audio panel and the closing context, plus optional hooks that run at fixed
 * points of these flows. Shutdown stops the finalizer, then waits up to 15 seconds for the
 * serializing executor; closeDictationSystem requires that no dictation states remain.
 */
package com.syrobex.rwl.dictation;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.DefaultDictationState.AddendumControllerFactory;
import com.syrobex.rwl.dictation.DefaultDictationState.DictationLockManagerFactory;
import com.syrobex.rwl.dictation.DictationSaveData.BytesDictationSaveData;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.SaveDictationApiImpl.AbstractDictationSystemCallback;
import com.syrobex.rwl.dictation.SaveDictationApiImpl.DefaultSaveStrategyExceptionHandler;
import com.syrobex.rwl.dictation.SaveDictationApiImpl.SaveStrategyExceptionHandler;
import com.syrobex.rwl.dictation.transfermanager.FileAccessException;
import com.syrobex.rwl.dictation.transfermanager.OutOfSpaceException;
import com.syrobex.rwl.integration.multimethodreporting.exception.ReportTextProviderException;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.patientrecord.AudioPanelProducer;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.worklist.integration.OrderConfirmationUtilities;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowDictationControl;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.sound.sampled.AudioFormat;

public abstract class AbstractDictationSystem implements DictationSystem {

	/**
	 * Strategy that turns an order and its item id into an OrderDictationState;
	 * getOrderDictationStateAlgorithm returns the default one.
	 */
	public interface OrderDictationStateAlgorithm {
		OrderDictationState computeOrderDictationStateFromOrder(WorklistOrder order, UniversalWorkflowItemId itemId);
	}

	/**
	 * Tells saveOrDiscardEverythingElse what to do with other panels' pending close commands: SAVE
	 * and DISCARD run them at once, PROMPT gathers them into one closing dialog.
	 */
	public enum CloseDictationBehavior {
		SAVE,
		DISCARD,
		PROMPT
	}

	/**
	 * Non-static inner class bound to one item id, so it reads the enclosing system's
	 * mDictationListener and forwards addendum requests and finished recordings to that system.
	 */
	public class BasicDictationAudioPanelListener implements DictationAudioPanelListener {
		private final UniversalWorkflowItemId mUniversalItemId;

		public BasicDictationAudioPanelListener(UniversalWorkflowItemId itemId) {
			super();
			mUniversalItemId = itemId;
		}

		protected UniversalWorkflowItemId getItemId() {
			return mUniversalItemId;
		}

		@Override
		public void startAddendum() {
			AbstractDictationSystem.this.startAddendum(getItemId());
		}

		@Override
		public void dictationCompleted(final AudioFormat audioFormat, final byte[] audioData, final boolean stayOnItem,
				final boolean saveEveryThingElse) {
			// With no listener, the not-ready check is skipped and the completion always goes
			// ahead.
			if (mDictationListener != null) {
				// When the not-ready closing dialog returns true, the method returns before
				// anything is saved or closed.
				if (ClosingConfirmationUtilities.displayNotReadyClosingDialog(
						mDictationListener.confirmDictationClose(getItemId()), null)) {
					return;
				}
			}
			// Other panels of the item are saved before the dictation itself is saved and closed.
			saveOrDiscardEverythingElse(getItemId(), CloseDictationBehavior.SAVE);

			// Only when both format and data are null is the dictation finished without audio; any
			// other mix, including only one null, is wrapped as bytes save data.
			if ((audioFormat == null) && (audioData == null)) {
				// getSaveDictationApi builds a fresh API on each call; all of them share this
				// system's finalizer and exception handler.
				getSaveDictationApi().finishAndCloseDictation(mUniversalItemId, saveEveryThingElse, stayOnItem);
			} else {
				final BytesDictationSaveData data = BytesDictationSaveData.createDictationSaveData(audioFormat,
						audioData);
				getSaveDictationApi().saveAndCloseDictation(getItemId(), saveEveryThingElse, data, stayOnItem);
			}
		}

	}

	private final DictationSystemFactory.DictationSystemEnum mDictationSytemType;
	private final DictationSystemPreferences mDictationSystemPreferences;
	private final WorklistErrorList mErrorList;
	private final PreferenceNodeInterface mNodeInterface;
	private final LocalOrderStateTracker mLocalOrderStateTracker;
	/**
	 * One state per open item: added by ensureDictationStateExists, removed on close, on a failed
	 * blocking setup and after a save.
	 */
	private final Map<UniversalWorkflowItemId, DictationState> mDictationStates;

	private final SpeechMikeButtonRelayManager mSpeechmikeButtonRelayManager;
	private final NextOrderCommand mNextOrderCommand;
	private final DictationFinalizer mDictationFinalizer;
	private final TransferManagerListener mTransferManagerListener;
	/**
	 * Always created, and shutdown always waits on it, even when the lock and addendum factories
	 * were given the other executor.
	 */
	private final Executor mSerializingExecutor;
	private final DictationLockManagerFactory mLockManagerFactory;
	private final AddendumControllerFactory mAddendumControllerFactory;
	private final WorklistDataService mWorklistDataService;
	/**
	 * Holds the result of determineShouldStoreLinkingInformation, not the raw constructor flag.
	 */
	private final boolean mShouldStoreLinkingInformation;
	/**
	 * Package-private item-to-panel map; an entry in warning or external-audio mode is rebuilt by
	 * the audio panel producer instead of reused.
	 */
	final Map<UniversalWorkflowItemId, AudioPanel> mAudioPanels;
	private final SaveStrategyExceptionHandler mSaveStrategyExceptionHandler;

	/**
	 * Item flagged as current; null after any park, and after the current item is closed.
	 */
	private UniversalWorkflowItemId mCurrentUniversalItemId;
	/**
	 * May be null until setDictationControl is called; every use in this class checks for null
	 * first.
	 */
	WorkflowDictationControl mDictationListener;

	public AbstractDictationSystem(DictationSystemEnum dictationSystemType, WorklistDataService worklistDataService,
			WorklistErrorList worklistErrorList, LocalOrderStateTracker localOrderStateTracker,
			SpeechMikeButtonRelayManager speechmikeButtonRelayManager, NextOrderCommand nextOrderCommand,
			PreferenceNodeInterface nodeInterface, DictationSystemPreferences dictationSystemPreferences,
			DictationFinalizer dictationFinalizer, SessionIdTracker sessionIdTracker,
			boolean useImmediateExecutor, boolean shouldStoreLinkingInformation) {
		// Passes a null transfer manager listener, so the protected constructor builds the default
		// one, and uses a DefaultSaveStrategyExceptionHandler.
		this(dictationSystemType, worklistDataService, worklistErrorList, localOrderStateTracker,
				speechmikeButtonRelayManager, nextOrderCommand, nodeInterface, dictationSystemPreferences,
				dictationFinalizer, null, new DefaultSaveStrategyExceptionHandler(), sessionIdTracker,
				useImmediateExecutor, shouldStoreLinkingInformation);
	}

	protected AbstractDictationSystem(DictationSystemEnum dictationSystemType, WorklistDataService worklistDataService,
			WorklistErrorList worklistErrorList, LocalOrderStateTracker localOrderStateTracker,
			SpeechMikeButtonRelayManager speechmikeButtonRelayManager, NextOrderCommand nextOrderCommand,
			PreferenceNodeInterface nodeInterface, DictationSystemPreferences dictationSystemPreferences,
			DictationFinalizer dictationFinalizer, TransferManagerListener transferManagerListener,
			final SaveStrategyExceptionHandler saveStrategyExceptionHandler, SessionIdTracker sessionIdTracker,
			boolean useImmediateExecutor, boolean shouldStoreLinkingInformation) {

		mDictationSytemType = dictationSystemType;
		mDictationSystemPreferences = dictationSystemPreferences;
		mErrorList = worklistErrorList;
		mNodeInterface = nodeInterface;
		mLocalOrderStateTracker = localOrderStateTracker;
		mSpeechmikeButtonRelayManager = speechmikeButtonRelayManager;
		mNextOrderCommand = nextOrderCommand;
		mDictationFinalizer = dictationFinalizer;
		// Fails fast with NullPointerException, so later saves can rely on a handler.
		mSaveStrategyExceptionHandler = Preconditions.checkNotNull(saveStrategyExceptionHandler);
		mDictationStates = Maps.newHashMap();
		mAudioPanels = Maps.newHashMap();
		mWorklistDataService = worklistDataService;
		mSerializingExecutor = new BoundedExecutor(1);
		Executor immediateExecutor = new Executor() {
			@Override
			public void execute(Runnable command) {
			}
		};
		// Lock and addendum factories get the serializing executor unless useImmediateExecutor is
		// true.
		Executor executor = useImmediateExecutor ? immediateExecutor : mSerializingExecutor;

		mLockManagerFactory = new DefaultDictationLockManagerFactory(worklistDataService, executor, sessionIdTracker);
		mAddendumControllerFactory = new DefaultAddendumControllerFactory(worklistDataService,
				mLocalOrderStateTracker, executor);

		// Without a listener from the caller, one is built from the same tracker, factories and
		// error list, plus the finalizer's batch-sending support.
		if (transferManagerListener == null) {
			mTransferManagerListener = new TransferManagerListener(mLocalOrderStateTracker, mLockManagerFactory,
					mAddendumControllerFactory, mErrorList, dictationFinalizer.supportsBatchSending());
		} else {
			mTransferManagerListener = transferManagerListener;
		}
		// The finalizer reports to the same listener that save registers states with, so both
		// sides work with one set of states.
		mDictationFinalizer.setTransferListener(mTransferManagerListener);
		// Computed last because it needs the data service's linking services.
		mShouldStoreLinkingInformation = determineShouldStoreLinkingInformation(shouldStoreLinkingInformation,
				worklistDataService);
	}

	/**
	 * True only when the caller asked for linking and both WorkflowServices5 and
	 * OrderLinkingService1 exist; for example, true with WorkflowServices5 null prints one warning
	 * and returns false, and with both missing prints both warnings.
	 */
	static private boolean determineShouldStoreLinkingInformation(final boolean shouldStoreLinkingInformation,
			final WorklistDataService worklistDataService) {
		if (!shouldStoreLinkingInformation) {
			return shouldStoreLinkingInformation;
		}
		if ((worklistDataService.getWorkflowServices5() == null)
				|| (worklistDataService.getOrderLinkingService().getOrderLinkingService1() == null)) {
			if (worklistDataService.getWorkflowServices5() == null) {
				DebugUtilities
						.printWarning("Dictation system is asked to store linking information but we don't have the WorkflowServices5. Order linking action are disabled.");
			}
			if (worklistDataService.getOrderLinkingService().getOrderLinkingService1() == null) {
				DebugUtilities
						.printWarning("Dictation system is asked to store linking information but we don't have the OrderLinkingService1. Order linking related action are disabled.");
			}
			return false;
		}
		return true;
	}

	@Override
	public final DictationSystemFactory.DictationSystemEnum getDictationSystemType() {
		return mDictationSytemType;
	}

	@Override
	public final AudioPanelProducer getAudioPanelProducer() {
		// Each call returns a new producer, but all of them share mAudioPanels.
		return new AudioPanelProducer() {
			@Override
			public AudioPanel getAudioPanel(final WorklistOrder order, final UniversalWorkflowItemId itemId) {

				// Must run on the event dispatch thread, since the panel map is read and written
				// here.
				EventQueueUtilities.ensureEventDispatcherThread();
				DebugManager.getDefault().printDebug("DictationSystem.getAudioPanel(" + order + "," + itemId + ")");
				AudioPanel audioPanel = mAudioPanels.get(itemId);
				final List<AudioPanelMode> searchedAudioPanelModes = CollectionUtilities.finalList(
						new AudioPanelMode[] { AudioPanelMode.WARNING_PANEL, AudioPanelMode.EXTERNAL_AUDIO_PANEL });
				// A new panel is built when none exists or the current one is a warning or
				// external-audio placeholder; any other panel is reused as is.
				if ((audioPanel == null) || searchedAudioPanelModes.contains(audioPanel.getAudioPanelMode())) {
					if (audioPanel == null) {
						DebugManager.getDefault().printDebug("DictationSystem.getAudioPanel() creates a new AudioPanel");
					} else {
						DebugManager.getDefault().printDebug("DictationSystem.getAudioPanel() replaces the AudioPanel with mode "
								+ audioPanel.getAudioPanelMode());
					}
					// A loading panel is stored first, so lookups made while buildAudioPanel runs
					// find it instead of the old one; if buildAudioPanel throws, the loading panel
					// stays in the map.
					mAudioPanels.put(itemId, DictationSystemUtilities.buildLoadingAudioPanel());
					audioPanel = buildAudioPanel(order, itemId);
					mAudioPanels.put(itemId, audioPanel);
				} else {
					DebugManager.getDefault().printDebug("DictationSystem.getAudioPanel() reuses the existing AudioPanel with mode "
							+ audioPanel.getAudioPanelMode());
				}
				return audioPanel;
			}
		};
	}

	@Override
	public final void flagOrderAsCurrent(OrderEvent orderEvent) {
		DebugManager.getDefault().printTrace("Dictation system flagging the item as current: " + orderEvent);
		mCurrentUniversalItemId = orderEvent.getLoadedItemId();
		final DictationState dictationState = ensureDictationStateExists(orderEvent.getLoadedItemId());
		// A null handler in the event leaves any handler set earlier in place.
		if (orderEvent.getWorklistLockErrorHandler() != null) {
			dictationState.setWorklistLockingErrorHandler(orderEvent.getWorklistLockErrorHandler());
		}

		// A null load type skips all dictation setup; the state has still been created above.
		if (orderEvent.getLoadType() != null) {
			final WorklistLoadType loadType = orderEvent.getLoadType();
			DebugManager.getDefault().printTrace("Detected a start dictation of type: " + loadType);
			if (loadType == WorklistLoadType.VIEW) {
				// Viewing an order needs no dictation setup.
			} else if (loadType == WorklistLoadType.UNKNOWN_INTENTION) {
				setupUnknownIntention(orderEvent);
			} else if (loadType == WorklistLoadType.DICTATE) {
				setupADictation(orderEvent);
			}
		}
		// The hook runs after setup but before the state is unparked.
		flagOrderAsCurrentHook(orderEvent);
		dictationState.setParked(false);
		getSpeechmikeButtonRelayManager().setCurrentItem(orderEvent.getLoadedItemId());
	}

	@Override
	public final void flagOrderAsParked(OrderEvent orderEvent) {
		DebugManager.getDefault().printTrace("Dictation system flagging the item as parked: " + orderEvent);
		final UniversalWorkflowItemId closedItemId = orderEvent.getLoadedItemId();
		// Cleared whether or not the parked item was the current one.
		mCurrentUniversalItemId = null;
		// The hook runs before the state is marked parked.
		flagOrderAsParkedHook(orderEvent);
		// the dictation state can be null.
		final DictationState dictationState = getDictationState(closedItemId);
		if (dictationState != null) {
			dictationState.setParked(true);
		}
		getSpeechmikeButtonRelayManager().parkItem(closedItemId);
	}

	@Override
	public final void flagOrderAsClosed(final OrderEvent orderEvent) {
		DebugManager.getDefault().printTrace("Dictation system flagging the item as close: " + orderEvent);
		final UniversalWorkflowItemId closedItemId = orderEvent.getLoadedItemId();
		mAudioPanels.remove(closedItemId);
		final DictationState dictationState = getDictationState(closedItemId);
		if (dictationState != null) {
			dictationState.cancel();
		}

		closeHook(orderEvent);
		mDictationStates.remove(closedItemId);
		getSpeechmikeButtonRelayManager().closeItem(closedItemId);
		// Clears the current id only if the closed item is the current one; closing a background
		// item leaves it unchanged.
		if (closedItemId.equals(mCurrentUniversalItemId)) {
			mCurrentUniversalItemId = null;
		}
	}

	@Override
	public final void initialize() {
		mDictationFinalizer.initialize();
	}

	@Override
	public final void setDictationControl(WorkflowDictationControl dictationListener) {
		mDictationListener = dictationListener;
	}

	@Override
	public final int getNumberOfOpenDictations() {
		return mDictationStates.size();
	}

	@Override
	public final Map getPendingItems() {
		return mDictationFinalizer.getPendingItems();
	}

	@Override
	public final void threadSafeCloseDictationSystem() {
		// A finalizer timeout is logged and shutdown continues.
		try {
			mDictationFinalizer.shutdown();
		} catch (TimeoutException ex1) {
			DebugManager.getDefault().printException("Failed to shutdown Dictation Finalizer.", ex1);
		}

		DebugManager.getDefault().printTrace("Waiting for dictations to unlock..");
		// The latch is counted down by a task handed to the serializing executor, so the wait
		// lasts until the executor runs that task, at most 15 seconds.
		final CountDownLatch latch = new CountDownLatch(1);
		mSerializingExecutor.execute(new Runnable() {
			@Override
			public void run() {
				latch.countDown();
			}
		});
		try {
			if (!latch.await(15, TimeUnit.SECONDS)) {
				DebugManager.getDefault()
						.printWarning("Timeout while waiting for the mSerializingExecutor to finish running its tasks..");
			} else {
				DebugManager.getDefault().printTrace("Dictations have been unlocked.");
			}
		} catch (InterruptedException ex) {
			// can't do quite a lot against it
		}
		// Runs whether the wait succeeded, timed out or was interrupted.
		threadSafeCloseDictationSystemHook();
	}

	protected void threadSafeCloseDictationSystemHook() {

	}

	@Override
	public final void closeDictationSystem() {
		// Must run on the event dispatch thread and only after every item has been closed; any
		// remaining state makes it throw.
		EventQueueUtilities.ensureEventDispatcherThread();
		if (!mDictationStates.isEmpty()) {
			throw new IllegalStateException(
					"Error: DictationSystem has not been shut down properly. There are still dictation states opened.");
		}
		closeDictationSystemHook();
	}

	protected void closeDictationSystemHook() {

	}

	/**
	 * @param id
	 *            The id of the order.
	 * @see #confirmClosingHook(UniversalWorkflowItemId, boolean). This method
	 *      finds out whether the order has an open addendum or a dictation in
	 *      progress, and in that case delegates to confirmClosingHook.
	 */
	@Override
	public List confirmClosing(UniversalWorkflowItemId id) {
		DebugUtilities.printTrace("Dictation system confirming order closing: " + id);
		final DictationState dictationState = getDictationState(id);
		if (dictationState == null) {
			// Nothing to close. An empty list means the order can be closed.
			return Collections.emptyList();
		}
		// An open addendum must not hold a dictating lock; that combination throws instead of
		// returning metadata.
		if (dictationState.isAddendumStarted()) {
			if (dictationState.getDictationLockController().isPresent()
					&& dictationState.getDictationLockController().get().isDictating()) {
				throw new IllegalStateException("Order " + id + " was open for addending. "
						+ "We should not have a lock on it.");
			}
			return confirmClosingHook(id, true);
		} else if (dictationState.getDictationLockController().isPresent()
				&& dictationState.getDictationLockController().get().isDictating()) {
			return confirmClosingHook(id, false);
		}
		return Collections.emptyList();
	}

	/**
	 * Returns the closing metadata of the order being closed. Sub-classes that
	 * don't override confirmClosing must override this method.
	 */
	protected List confirmClosingHook(UniversalWorkflowItemId id, boolean isAddendum) {
		// Default for subclasses that neither override confirmClosing nor expect the addendum or
		// dictating branches to be reached.
		throw new IllegalStateException(
				"If the sub-class doesn't override confirmClosing( ) then they must override confirmClosingHook()");
	}

	protected abstract AudioPanel buildAudioPanel(final WorklistOrder order, final UniversalWorkflowItemId itemId);

	/**
	 * Marks this system's own panel; saveOrDiscardEverythingElse leaves metadata with this context
	 * alone.
	 */
	protected abstract ClosingContext getClosingContext();

	@Override
	public final OrderLinker createOrderLinker(final PreferenceNodeInterface nodeInterface, final Component component) {
		// Passes the stored data service to the SPI, whose default returns OrderLinker.IDENTITY.
		return createOrderLinkerSpi(mWorklistDataService, nodeInterface, component);
	}

	@Override
	public void flagOrderLinkingEnabled() {
	}

	protected OrderLinker createOrderLinkerSpi(final WorklistDataService worklistDataService,
			final PreferenceNodeInterface nodeInterface, final Component component) {
		return OrderLinker.IDENTITY;
	}

	public final DictationState getDictationState(UniversalWorkflowItemId id) {
		return mDictationStates.get(id);
	}

	public final UniversalWorkflowItemId getCurrentOrder() {
		return mCurrentUniversalItemId;
	}

	@Override
	public DictationLockStatus acquireDictationLock(UniversalWorkflowItemId id) {
		// Default returns a new status without creating or touching any dictation state.
		return new DictationLockStatus();
	}

	protected void closeHook(final OrderEvent orderEvent) {

	}

	protected void flagOrderAsCurrentHook(final OrderEvent orderEvent) {

	}

	protected void flagOrderAsParkedHook(final OrderEvent orderEvent) {

	}

	@Deprecated
	protected final DictationLockController getDictationLockControllerOrNull(UniversalWorkflowItemId id) {
		// Null-returning form of getDictationLockController, used by the default algorithm and by
		// save.
		return getDictationLockController(id).orNull();
	}

	public final Optional<DictationLockController> getDictationLockController(UniversalWorkflowItemId id) {
		final DictationState dictationState = getDictationState(id);
		// No state means no controller, for example after the item was closed or saved.
		if (dictationState == null) {
			return Optional.absent();
		}
		return dictationState.getDictationLockController();
	}

	/**
	 * Computes the order dictation state from the order, the local order state
	 * tracker and the dictation lock controller of the item.
	 */
	protected final OrderDictationStateAlgorithm getOrderDictationStateAlgorithm() {
		return new OrderDictationStateAlgorithm() {
			@Override
			public OrderDictationState computeOrderDictationStateFromOrder(WorklistOrder order,
					UniversalWorkflowItemId id) {
				// The lock controller passed here is null when the item has no state.
				return WorklistOrderUtils.computeOrderDictationState(order, getLocalOrderStateTracker(),
						getDictationLockControllerOrNull(id));
			}
		};
	}

	protected final void startAddendum(UniversalWorkflowItemId id) {
		final DictationState dictationState = getDictationState(id);
		// Only items that still have a state can start an addendum; a closed or saved item throws.
		if (dictationState == null) {
			throw new IllegalStateException("Order " + id + " should still be opened by the " + "dictation system.");
		}
		dictationState.startAddendum();
	}

	/**
	 * Creates the dictation state of the item if needed and starts a
	 * synchronous dictation. If the returned status is not a success, the
	 * dictation state is dropped again.
	 */
	protected final DictationLockStatus setupBlockingDictation(UniversalWorkflowItemId id) {
		// Reuses an existing state if there is one.
		final DictationLockStatus dictationLockStatus = ensureDictationStateExists(id).startSynchronousDictation();
		if (!dictationLockStatus.isSuccess()) {
			// Removes the entry even if the state existed before this call.
			mDictationStates.remove(id);
		}
		return dictationLockStatus;
	}

	private void setupADictation(final OrderEvent orderEvent) {
		// DICTATE path: creates the state if needed and starts an asynchronous dictation.
		ensureDictationStateExists(orderEvent.getLoadedItemId()).startDictation();
	}

	/**
	 * Set up an order whose load intention is unknown: only makes sure that
	 * its dictation lock controller exists.
	 */
	private void setupUnknownIntention(final OrderEvent orderEvent) {
		ensureDictationStateExists(orderEvent.getLoadedItemId()).ensureDictationLockControllerExists();
	}

	/**
	 * Returns the same instance on later calls; a new state shares this system's tracker,
	 * factories and the final linking flag.
	 */
	private DictationState ensureDictationStateExists(final UniversalWorkflowItemId itemId) {
		final DictationState ds = getDictationState(itemId);
		if (ds != null) {
			return ds;
		}
		DefaultDictationState toCreate = new DefaultDictationState(itemId, mLocalOrderStateTracker,
				mLockManagerFactory, mAddendumControllerFactory, shouldStoreLinkingInformation());
		mDictationStates.put(itemId, toCreate);
		return toCreate;
	}

	private void goToNextOrder(final UniversalWorkflowItemId itemId) {
		DictationState dictationState = getDictationState(itemId);
		if (dictationState != null) {
			// The lock error handler is cleared before moving on, so it no longer applies to the
			// item being left.
			dictationState.setWorklistLockingErrorHandler(null);
		}
		// Moves to the next order even when the item has no state.
		mNextOrderCommand.nextOrder();
	}

	public final void fireDictationCompleted(final UniversalWorkflowItemId itemId) {
		// Both fire methods do nothing when no listener is set.
		if (mDictationListener != null) {
			mDictationListener.dictationCompleted(itemId);
		}
	}

	public final void fireDictationOpened(final UniversalWorkflowItemId itemId,
			final OrderClosingTabListener closeListener) {
		if (mDictationListener != null) {
			mDictationListener.dictationOpened(itemId, closeListener);
		}
	}

	public final DictationSystemPreferences getDictationSystemPreferences() {
		return mDictationSystemPreferences;
	}

	public final WorklistErrorList getErrorList() {
		return mErrorList;
	}

	protected final boolean shouldStoreLinkingInformation() {
		return mShouldStoreLinkingInformation;
	}

	protected final SpeechMikeButtonRelayManager getSpeechmikeButtonRelayManager() {
		return mSpeechmikeButtonRelayManager;
	}

	protected final PreferenceNodeInterface getAudioGuiPreferenceNode() {
		return mNodeInterface;
	}

	public final LocalOrderStateTracker getLocalOrderStateTracker() {
		return mLocalOrderStateTracker;
	}

	/**
	 * Calls the listeners
	 * {@link WorkflowDictationControl#dictationCompleted(UniversalWorkflowItemId)}
	 * and goes or not to the next order.
	 */
	public final void closeDictation(UniversalWorkflowItemId itemId, boolean stayOnItem, boolean saveEverythingElse) {
		fireDictationCompleted(itemId);
		// Moves on only when saving everything else and not staying; for example stayOnItem false
		// with saveEverythingElse false fires completion and stays on the item.
		if (saveEverythingElse && !stayOnItem) {
			goToNextOrder(itemId);
		}
	}

	public final SaveDictationApi getSaveDictationApi() {
		// A new API per call; its callback routes save and closeDictation back into this instance.
		return new SaveDictationApiImpl(createCallback(), mSaveStrategyExceptionHandler, mDictationFinalizer,
				mShouldStoreLinkingInformation);
	}

	private AbstractDictationSystemCallback createCallback() {
		return new SaveDictationApiImpl.AbstractDictationSystemCallback() {

			@Override
			public void save(UniversalWorkflowItemId itemId, boolean ignoreOrderStatus, SavingStrategy savingStrategy)
					throws SaveStrategyException {
				AbstractDictationSystem.this.save(itemId, ignoreOrderStatus, savingStrategy);
			}

			@Override
			public void closeDictation(UniversalWorkflowItemId itemId, boolean stayOnItem,
					boolean saveEverythingElse) {
				AbstractDictationSystem.this.closeDictation(itemId, stayOnItem, saveEverythingElse);
			}

		};
	}

	final void save(final UniversalWorkflowItemId itemId, boolean ignoreOrderStatus, SavingStrategy savingStrategy)
			throws SaveStrategyException {

		// Unless the order status is ignored, a save needs a lock controller that holds the lock;
		// otherwise it throws before anything is registered.
		DictationLockController dictationLockController = getDictationLockControllerOrNull(itemId);
		if (!ignoreOrderStatus && ((dictationLockController == null) || !dictationLockController.isLocked())) {
			throw new IllegalStateException("Can't save/send a dictation if we don't have the lock! "
					+ ((dictationLockController == null) ? "dictationController == null !" : ""));
		}
		// Prepare the dictation state for transferring for transfer.
		DictationState dictationState = getDictationState(itemId);
		if (dictationState != null) {
			// Registered with the transfer listener before the strategy runs; if the strategy
			// throws, the state stays both registered and in mDictationStates.
			mTransferManagerListener.addDictationState(itemId, dictationState);
		}

		saveUsingStrategy(itemId, savingStrategy, ignoreOrderStatus);

		if (dictationState != null) {
			// Only after a successful save is the state moved to transferring and forgotten by
			// this system, so getNumberOfOpenDictations drops by one.
			savingStrategy.transitionToTransferring(dictationState);
			mDictationStates.remove(itemId);
		}
	}

	/**
	 * Maps each failure type to a SaveStrategyException carrying the strategy's action name and
	 * the item id, with a message suited to the cause.
	 */
	private static void saveUsingStrategy(final UniversalWorkflowItemId itemId, SavingStrategy savingStrategy,
			boolean saveEverythingElse) throws SaveStrategyException {

		final String actionType = savingStrategy.getActionName();
		final String errorMessageBase = "Unable to save the " + actionType + ". ";
		try {
			savingStrategy.saveSomething();
		} catch (ReportTextProviderException ex) {
			String errorMessage = errorMessageBase + "Unable to retrieve the report.";
			throw new SaveStrategyException(errorMessage, ex, actionType, itemId);
		} catch (OutOfSpaceException ex2) {
			final String outOfSpaceMessage = errorMessageBase
					+ "You do not have enough disk space to finish ." + "\nTry to free some space on your disk: "
					+ ex2.getFilePath();
			throw new SaveStrategyException(outOfSpaceMessage, ex2, actionType, itemId);
		} catch (FileAccessException ex2) {
			String errorMessage = errorMessageBase + "You do not have write permission."
					+ "\nCheck that you have the necessary permissions: " + ex2.getFilePath();
			throw new SaveStrategyException(errorMessage, ex2, actionType, itemId);
		} catch (IOException ex) {
			String errorMessage = errorMessageBase + "An unknown error occurred.";
			throw new SaveStrategyException(errorMessage, ex, actionType, itemId);
		}
	}

	/**
	 * @param universalItemId
	 *            The item being dictated
	 */
	public final void saveOrDiscardEverythingElse(UniversalWorkflowItemId universalItemId,
			final CloseDictationBehavior closingBehavior) {
		// Without a listener there is nothing to confirm, so other panels are left untouched.
		if (mDictationListener == null) {
			return;
		}

		final List metadatasList = mDictationListener.confirmDictationClose(universalItemId);
		if (metadatasList.isEmpty()) {
			return;
		}
		final List unsavedClosingMetadata = new ArrayList();
		// Metadata with a close command from another context gets the behavior applied; metadata
		// of this system's context, or without a command, is left alone.
		for (Iterator iterator = metadatasList.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			// Every entry must be ClosingMetadata; any other type fails here with
			// ClassCastException.
			ClosingMetadata metadata = (ClosingMetadata) object;
			final CloseCommand closeCommand = metadata.getCloseCommand();
			final ClosingContext context = metadata.getContext();
			if ((closeCommand != null) && !getClosingContext().equals(context)) {
				DebugManager.getDefault().printDebug("Forcing " + context.toString().toLowerCase() + " panel to "
						+ closingBehavior.toString().toLowerCase() + ".");

				if (CloseDictationBehavior.SAVE.equals(closingBehavior)) {
					closeCommand.save();
				} else if (CloseDictationBehavior.DISCARD.equals(closingBehavior)) {
					closeCommand.discard();
				} else if (CloseDictationBehavior.PROMPT.equals(closingBehavior)) {
					unsavedClosingMetadata.add(metadata);
				}
			} else {
				// Custom buttons without a close command throw, even when the metadata belongs to
				// this system's own context.
				if ((closeCommand == null) && metadata.hasCustomButtons()) {
					throw new IllegalStateException(
							"Can't save an closingMetadata \"" + metadata.getReason() + "\" "
									+ "that has custom buttons but no CloseCommand.");
				}
			}
		}
		// PROMPT shows one dialog holding every close command gathered above, and shows nothing
		// when none were found.
		if (CloseDictationBehavior.PROMPT.equals(closingBehavior) && !unsavedClosingMetadata.isEmpty()) {
			OrderConfirmationUtilities.displayClosingDialog(unsavedClosingMetadata, null, false);
		}
	}
}
