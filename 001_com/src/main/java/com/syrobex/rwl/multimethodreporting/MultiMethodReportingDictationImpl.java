/*
 * Represents one item's dictation session. Order, lock, template, audio and report calls are
 * forwarded to whatever DictationState the state manager currently holds, so their effect depends
 * on the active state, while resume and suspend go straight to the shared StreamerStateManager.
 * The constructor puts the manager into the loading state and close moves it to the closed state.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.rwl.dictation.ReportContent;

import java.io.File;
import java.util.List;

import javax.swing.JComponent;

public class MultiMethodReportingDictationImpl implements MultiMethodReportingDictation {
	private final UniversalWorkflowItemId mUniversalItemId;
	private final DictationStateManager mDictationStateManager;
	private final JComponent mDictationComponent;
	private final StreamerStateManager mStreamerStateManager;

	public MultiMethodReportingDictationImpl(UniversalWorkflowItemId universalItemId, DictationStateManager dictationStateManager,
			JComponent dictationComponent, StreamerStateManager streamerStateManager) {
		mStreamerStateManager = Preconditions.checkNotNull(streamerStateManager);
		mUniversalItemId = Preconditions.checkNotNull(universalItemId);
		mDictationStateManager = Preconditions.checkNotNull(dictationStateManager);
		mDictationComponent = Preconditions.checkNotNull(dictationComponent);
		// Runs last, after all fields are set, so every new session starts in the loading state.
		mDictationStateManager.transitionToLoadingState();
	}

	@Override
	public UniversalWorkflowItemId getUniversalItemId() {
		return mUniversalItemId;
	}

	@Override
	public void resume() throws MultiMethodDictationException {
		mStreamerStateManager.makeActive(mUniversalItemId, true);
	}

	@Override
	public void suspend() throws MultiMethodDictationException {
		mStreamerStateManager.parkOrder(mUniversalItemId);
	}

	@Override
	public void setOrderInfo(OrderInfo orderInfo) throws MultiMethodDictationException {
		getCurrentState().setOrderInfo(orderInfo);
	}

	@Override
	public void setLockInfo(DictationType dictationType, Optional dictationLockOptional) throws MultiMethodDictationException {
		getCurrentState().setLockInfo(dictationType, dictationLockOptional);
	}

	@Override
	public void setFilteredTemplateIds(List templateIds) {
		// ImmutableList.copyOf snapshots the caller's list, so later changes to it do not reach
		// the state; a null list or a null element throws a NullPointerException.
		getCurrentState().setFilteredTemplateIds(ImmutableList.copyOf(templateIds));
	}

	@Override
	public File getAudioFile() {
		return getCurrentState().getAudioFile();
	}

	@Override
	public ReportContent finalizeReportText() {
		return getCurrentState().getReportText();
	}

	@Override
	public MultiMethodConfirmation confirmClosing() {
		return getCurrentState().confirmClosing();
	}

	@Override
	public JComponent getComponent() {
		return mDictationComponent;
	}

	@Override
	public void close() {
		mDictationStateManager.transitionToClosedState();
	}

	/**
	 * Looked up on every call rather than cached, so a transition made by the manager is seen by
	 * the next call.
	 */
	private DictationState getCurrentState() {
		return mDictationStateManager.getCurrentState();
	}
}
