/*
 * Waits for four inputs a dictation needs before it can load: order info, lock info, the template
 * set and the filtered template ids. They may arrive through the setters in any order. Each setter
 * stores its input and then checks whether all four are present; once they are, it hands a
 * LoadingDictationStateData snapshot to the DictationStateManager. The state also holds the
 * current StreamerState for the workflow item and swaps it in the shared StreamerStateManager when
 * lock info decides whether audio is kept.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.ui.DictationViewModel;

public class LoadingDictationState extends AbstractDictationState {

	private final DictationStateManager mDictationTransitionManager;
	private final DictationViewModel mDictationViewModel;
	private final UniversalWorkflowItemId mUniversalItemId;
	private final StreamerStateFactory mStreamerStateFactory;
	private final StreamerStateManager mStreamerStateManager;

	/**
	 * Order info itself goes straight to the view model, so this flag is the only record that it
	 * arrived.
	 */
	private boolean mOrderInfoReceived = false;
	private ImmutableSet mTemplates;
	private ImmutableList mFilteredTemplateIds;
	private StreamerState mStreamerState;
	private DictationType mDictationType;
	/**
	 * Lock info counts as received only when both this and the dictation type are non-null. An
	 * absent Optional still counts as received.
	 */
	private Optional mDraftData;


	public LoadingDictationState(DictationStateManager dictationTransitionManager,
			StreamerStateFactory streamerStateFactory, DictationViewModel dictationViewModel,
			StreamerStateManager streamerStateManager, StreamerState streamerState, UniversalWorkflowItemId id) {
		super("Loading");

		mDictationTransitionManager = Preconditions.checkNotNull(dictationTransitionManager);
		mStreamerStateFactory = Preconditions.checkNotNull(streamerStateFactory);
		mDictationViewModel = Preconditions.checkNotNull(dictationViewModel);
		mStreamerStateManager = streamerStateManager;
		mStreamerState = Preconditions.checkNotNull(streamerState);
		mUniversalItemId = Preconditions.checkNotNull(id);
	}

	@Override
	public void setOrderInfo(OrderInfo orderInfo) {
		mDictationViewModel.setOrderInfo(orderInfo);

		mOrderInfoReceived = true;
		tryTransitionToLoadedState();
	}

	@Override
	public void setLockInfo(DictationType dictationType, Optional draftData) {
		// A READ_ONLY lock discards audio by installing a NullStreamerState. It returns before
		// storing the dictation type, so lockInfoReceived stays false and this call never triggers
		// the transition.
		if (dictationType.equals(DictationType.READ_ONLY)) {
			DebugUtilities.printTrace(
					"Could not acquired lock (dictation type is READ_ONLY). Not transitioning to loaded state and discarding any recorded dictation audio.");
			replaceStreamerState(new NullStreamerState());
			return;
		}

		// If an earlier READ_ONLY lock left a NullStreamerState, a writable lock gets a fresh
		// streamer from the factory so audio can be recorded again.
		if (mStreamerState instanceof NullStreamerState) {
			replaceStreamerState(mStreamerStateFactory.createStreamerState());
		}

		mDictationType = Preconditions.checkNotNull(dictationType);
		mDraftData = Preconditions.checkNotNull(draftData);
		tryTransitionToLoadedState();
	}

	/**
	 * Swaps the streamer registered for this item in the manager, then checks that the one
	 * replaced is the instance this state held. It closes the old streamer only after the swap, so
	 * the streamer is no longer registered when it is closed.
	 */
	private void replaceStreamerState(StreamerState newState) {
		StreamerState oldState = mStreamerStateManager.replace(mUniversalItemId, newState);
		Preconditions.checkState(oldState == mStreamerState);
		mStreamerState = newState;
		oldState.close();
	}

	@Override
	public void setTemplates(ImmutableSet templates) {
		mTemplates = Preconditions.checkNotNull(templates);
		tryTransitionToLoadedState();
	}

	@Override
	public void setFilteredTemplateIds(ImmutableList filteredTemplateIds) {
		mFilteredTemplateIds = Preconditions.checkNotNull(filteredTemplateIds);
		tryTransitionToLoadedState();
	}

	/**
	 * Runs after every setter call. Once all inputs are present, each further setter call
	 * transitions again using the latest values.
	 */
	private void tryTransitionToLoadedState() {
		if (isDictationLoaded()) {
			mDictationTransitionManager.transitionToLoadedState(getStateData());
		}
	}

	private boolean isDictationLoaded() {
		return mOrderInfoReceived && lockInfoReceived() && templatesReceived() && templateMatchingReceived();
	}

	private boolean lockInfoReceived() {
		return mDictationType != null && mDraftData != null;
	}

	private boolean templatesReceived() {
		return mTemplates != null;
	}

	private boolean templateMatchingReceived() {
		return mFilteredTemplateIds != null;
	}

	private LoadingDictationStateData getStateData() {
		return new LoadingDictationStateData(mDictationType, mTemplates, mFilteredTemplateIds, mDraftData, mStreamerState);
	}

	/**
	 * Immutable snapshot of the collected inputs, passed to the loaded state. Every field is
	 * null-checked, so a snapshot can only be built once all inputs exist.
	 */
	public static class LoadingDictationStateData {

		private final DictationType mDictationType;
		private final ImmutableSet mTemplates;
		private final ImmutableList mFilteredTemplateIds;
		private final Optional mDraftData;
		private final StreamerState mStreamerState;

		@VisibleForTesting
		LoadingDictationStateData(DictationType dictationType, ImmutableSet templates,
				ImmutableList filteredTemplateIds, Optional draftData, StreamerState streamerState) {
			mDictationType = Preconditions.checkNotNull(dictationType);
			mTemplates = Preconditions.checkNotNull(templates);
			mFilteredTemplateIds = Preconditions.checkNotNull(filteredTemplateIds);
			mDraftData = Preconditions.checkNotNull(draftData);
			mStreamerState = Preconditions.checkNotNull(streamerState);
		}

		public DictationType getDictationType() {
			return mDictationType;
		}

		public Optional getDraftData() {
			return mDraftData;
		}

		public ImmutableSet getTemplates() {
			return mTemplates;
		}

		public ImmutableList getFilteredTemplateIds() {
			return mFilteredTemplateIds;
		}

		public StreamerState getStreamerState() {
			return mStreamerState;
		}

	}

}
