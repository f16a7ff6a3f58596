/*
 * Routes each reporting-dictation call to a replaceable state object, mDictationState. That object
 * starts as a null state for the workflow item, is swapped for an initialized state when a
 * StateMachine reports initialization, and is set back to a null state when the machine reports
 * closing. setLockInfo drives initialization by dispatching a DraftReceivedEvent, while suspend,
 * resume and close send the SUSPEND, RESUME and CLOSE signals after acting on the current state.
 * The event listener must be set through setMultiModalEventListener before initialization, because
 * the initialized state is built with it and a check rejects the trivial listener. The Swing panel
 * comes from a separate PanelProvider.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.WaveformBuffer;
import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.NullEventRecorder;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.MultiModalExternalIdConverter;
import com.syrobex.rwl.integration.multimethodreporting.MultiModalReportLearner;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiModalReportingDictionListener;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplateRepository;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.mmodal.cds.ObjectId;

import java.io.File;
import java.util.List;

import javax.swing.JComponent;

public class MultiModalReportingDictationImpl implements MultiModalReportingDictation, MultiMethodReportingDictation {

	/**
	 * Supplies the Swing component that getComponent returns; the constructor rejects a null
	 * provider.
	 */
	public interface PanelProvider {

		JComponent getComponent();
	}

	/**
	 * Drives the switch from the null state to the initialized state; its callbacks come from
	 * createStateTransitionManager, and setLockInfo checks its state name.
	 */
	private final StateMachine mInitializationStateMachine;
	/**
	 * These dependencies are kept so that notifyInitialized can pass them to each new initialized
	 * state.
	 */
	final LiveDictationFactory mLiveDictationFactory;
	final InteractiveDictationFactory mInteractiveDictationFactory;
	final ObjectId mAuthorId;
	final MultiModalExternalIdConverter mExternalIdConverter;
	final StreamerStateManager mStreamerStateManager;
	final MultiMethodTemplateRepository mTemplateRepository;
	private final PanelProvider mPanelProvider;
	final boolean mDictationWithReportTextSupport;
	final MultiModalReportLearner mModalReportLearner;
	/**
	 * The current state that nearly every public method forwards to; it is reassigned only in the
	 * constructor and in the two transition callbacks.
	 */
	MultiModalReportingDictation mDictationState;
	/**
	 * Starts as the trivial listener so that calls made before setMultiModalEventListener go
	 * nowhere instead of failing; an identity comparison against it shows whether a real listener
	 * has been set.
	 */
	MultiModalReportingDictionListener mMultiModalListener = MultiModalReportingDictionListener.TRIVIAL_IMPLEMENTATION;

	public MultiModalReportingDictationImpl(final UniversalWorkflowItemId universalWorkflowItemId, final LiveDictationFactory liveDictationFactory, final InteractiveDictationFactory interactiveDictationFactory, final ObjectId authorId, final MultiModalExternalIdConverter externalIdConverter, final StreamerStateManager streamerStateManager, final MultiMethodTemplateRepository templateRepository, final PanelProvider panelProvider, final boolean dictationWithReportTextSupport, final MultiModalReportLearner modalReportLearner) {
		this.mLiveDictationFactory = liveDictationFactory;
		this.mInteractiveDictationFactory = interactiveDictationFactory;
		this.mAuthorId = authorId;
		this.mExternalIdConverter = externalIdConverter;
		this.mStreamerStateManager = streamerStateManager;
		this.mTemplateRepository = templateRepository;

		this.mModalReportLearner = modalReportLearner;
		this.mPanelProvider = Preconditions.checkNotNull(panelProvider);
		this.mDictationWithReportTextSupport = dictationWithReportTextSupport;
		// The workflow item id lives only in the state object, and getUniversalItemId reads it
		// back from whichever state is current.
		mDictationState = new NullMultiModalReportingDictation(universalWorkflowItemId);
		mInitializationStateMachine = new StateMachine("MultiModalReportingDictationImpl's initialize state machine", new NullEventRecorder(), createStateTransitionManager());
		// Started last, after mDictationState is set, so any callback raised during start-up
		// already finds a state to read.
		mInitializationStateMachine.init();
	}

	public void setMultiModalEventListener(final MultiModalReportingDictionListener listener) {
		// Accepts exactly one non-null listener; a second call fails the state check, because the
		// field no longer holds the trivial listener.
		Preconditions.checkNotNull(listener);
		Preconditions.checkState(mMultiModalListener == MultiModalReportingDictionListener.TRIVIAL_IMPLEMENTATION);
		this.mMultiModalListener = listener;
	}

	private StateMachine.StateTransitionManager createStateTransitionManager() {
		return new StateMachine.StateTransitionManager() {

			@Override
			public void notifyInitialized(final DictationType dictationType, final Optional<MultiMethodDraftData> nextWorklistItem) throws MultiMethodDictationException {
				DebugUtilities.printTrace("Switching to the initialized dictation.");
				// Registers an external id for the author id string and the item id; close later
				// unregisters whatever id the current state reports.
				final String externalId = mExternalIdConverter.register(mAuthorId.toString(), getUniversalItemId());

				// Initializing without a real listener throws IllegalStateException here, after
				// the external id has already been registered.
				Preconditions.checkState(mMultiModalListener != MultiModalReportingDictionListener.TRIVIAL_IMPLEMENTATION, "mMultiModalListener should have been initialized by now.");

				// The new state copies order info and filtered template ids from the previous
				// state, so values set before setLockInfo carry over into the initialized
				// dictation.
				mDictationState = new InitializedMultiModalReportingDictation(getUniversalItemId(), mLiveDictationFactory, mInteractiveDictationFactory, externalId, mDictationState.getOrderInfo(), mDictationState.getFilteredTemplateIds(), mStreamerStateManager, dictationType, nextWorklistItem, mTemplateRepository.getContent(), mMultiModalListener, mDictationWithReportTextSupport, mModalReportLearner);
				// Listeners are told only after mDictationState points at the new state, so any
				// queries they make see the initialized dictation.
				mMultiModalListener.dictationChanged();
			}

			@Override
			public void notifyClosedState() {
				// Reuses the current state's item id, so the object keeps answering for the same
				// workflow item after closing.
				mDictationState = new NullMultiModalReportingDictation(getUniversalItemId());
			}
		};
	}

	@Override
	public void suspend() throws MultiMethodDictationException {
		// If the state's suspend throws, neither the listener nor the state machine hears about
		// it.
		mDictationState.suspend();
		mMultiModalListener.dictationSuspended();
		mInitializationStateMachine.signal("SUSPEND");
	}

	public boolean hasDraftRequestFailed() {
		return mDictationState.hasDraftRequestFailed();
	}

	public void setDraftRequestFailed(final boolean draftRequestFailed) {
		mDictationState.setDraftRequestFailed(draftRequestFailed);
	}

	@Override
	public void startInteractive(final boolean allowClickToRecord) throws MultiMethodDictationException {
		mDictationState.startInteractive(allowClickToRecord);
	}

	@Override
	public void resume() throws MultiMethodDictationException {
		// Same order as suspend: the state resumes first, so a failing resume leaves the listener
		// and the state machine untouched.
		mDictationState.resume();
		mMultiModalListener.dictationResumed();
		mInitializationStateMachine.signal("RESUME");
	}

	@Override
	public void close() {
		// External id is read before the CLOSE signal, so the id unregistered is the one the
		// current state holds rather than the null state's.
		final String externalId = getExternalId();
		mDictationState.close();
		mInitializationStateMachine.signal("CLOSE");
		mExternalIdConverter.unregister(externalId);
	}

	@Override
	public StreamerState getStreamerState() {
		return mDictationState.getStreamerState();
	}

	@Override
	public ReportContent finalizeReportText() {
		return mDictationState.finalizeReportText();
	}

	@Override
	public ReportContent getReportTextForGui() {
		return mDictationState.getReportTextForGui();
	}

	@Override
	public void requestDraft() throws MultiMethodDictationException {
		mDictationState.requestDraft();
	}

	@Override
	public void discardAudio() {
		mDictationState.discardAudio();
	}

	@Override
	public void setReportText(final String mCurrentText) {
		mDictationState.setReportText(mCurrentText);
	}

	@Override
	public File getAudioFile() {
		return mDictationState.getAudioFile();
	}

	public File getEditStreamAudioFile() {
		return mDictationState.getEditStreamAudioFile();
	}

	@Override
	public UniversalWorkflowItemId getUniversalItemId() {
		return mDictationState.getUniversalItemId();
	}

	@Override
	public void setSelectedTemplate(final MultiMethodDictationTemplate item) {
		mDictationState.setSelectedTemplate(item);
	}

	@Override
	public MultiMethodDictationTemplate getSelectedTemplate() {
		return mDictationState.getSelectedTemplate();
	}

	@Override
	public boolean isLive() {
		return mDictationState.isLive();
	}

	@Override
	public boolean isInteractive() {
		return mDictationState.isInteractive();
	}

	@Override
	public MultiMethodConfirmation confirmClosing() {
		return mDictationState.confirmClosing();
	}

	@Override
	public void skipLive() throws MultiMethodDictationException {
		mDictationState.skipLive();
	}

	@Override
	public WaveformBuffer getWaveformData() {
		return mDictationState.getWaveformData();
	}

	@Override
	public long getAudioPosition() {
		return mDictationState.getAudioPosition();
	}

	@Override
	public void setOrderInfo(final OrderInfo orderInfo) {
		// A null order info throws NullPointerException here rather than reaching the state.
		mDictationState.setOrderInfo(Preconditions.checkNotNull(orderInfo));
	}

	@Override
	public void setLockInfo(final DictationType dictationType, final Optional<MultiMethodDraftData> nextWorklistItem) throws MultiMethodDictationException {
		DebugUtilities.printTrace("setLockInfo() called with DictationType: " + dictationType + " for " + getUniversalItemId());
		// A READ_ONLY type means the lock was not acquired, so no event is dispatched and the
		// dictation stays in whatever state it was in.
		if (DictationType.READ_ONLY.equals(dictationType)) {
			DebugUtilities.printTrace("Could not acquired lock (dictation type is READ_ONLY). Not transitioning to initialized state.");
			return;
		}

		// Calling setLockInfo again after a successful initialization fails with
		// IllegalStateException instead of dispatching a second event.
		Preconditions.checkState(!"INITIALIZED".equals(mInitializationStateMachine.getStateName()));
		mInitializationStateMachine.dispatch(new StateMachine.DraftReceivedEvent(dictationType, nextWorklistItem));
		// An exception the state machine recorded while handling the event is read back and
		// rethrown, so initialization failures reach the caller.
		if (mInitializationStateMachine.getException() != null) {
			throw mInitializationStateMachine.getException();
		}
	}

	@Override
	public OrderInfo getOrderInfo() {
		return mDictationState.getOrderInfo();
	}
	
	@Override
	public void setFilteredTemplateIds(List filteredTemplateIds) {
		mDictationState.setFilteredTemplateIds(filteredTemplateIds);
	}

	@Override
	public boolean isAddendum() {
		return mDictationState.isAddendum();
	}

	@Override
	public DisplayStrategy getDisplayStrategy() {
		return mDictationState.getDisplayStrategy();
	}

	@Override
	public void flushDataForDraft() throws MultiMethodDictationException {
		mDictationState.flushDataForDraft();
	}

	@Override
	public String getExternalId() {
		return mDictationState.getExternalId();
	}

	@Override
	public boolean isWorkingFromDraft() {
		return mDictationState.isWorkingFromDraft();
	}

	@Override
	public boolean isAudioSilent() {
		return mDictationState.isAudioSilent();
	}

	@Override
	public void setInitialTemplateText(final String initialTemplateText) {
		mDictationState.setInitialTemplateText(initialTemplateText);
	}

	@Override
	public String getInitialTemplateText() {
		return mDictationState.getInitialTemplateText();
	}

	@Override
	public AttributeProvider getAttributeProvider() {
		return mDictationState.getAttributeProvider();
	}

	@Override
	public void failed() {
		mDictationState.failed();
	}

	@Override
	public List getFilteredTemplateIds() {
		return mDictationState.getFilteredTemplateIds();
	}

	@Override
	public DictationType getDictationType() {
		return mDictationState.getDictationType();
	}

	/**
	 * Unlike the other overrides, this is answered by mPanelProvider rather than mDictationState,
	 * so the panel does not depend on the dictation state.
	 */
	@Override
	public JComponent getComponent() {
		return mPanelProvider.getComponent();
	}

	@Override
	public ReportContent getReportText() {
		return mDictationState.getReportText();
	}
}
