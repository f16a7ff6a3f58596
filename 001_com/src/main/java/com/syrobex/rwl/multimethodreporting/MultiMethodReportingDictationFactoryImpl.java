/*
 * Assembles a dictation session for one worklist item: create names a new audio file, builds the
 * dictation panel, wraps the panel's view model in a DictationStateManagerImpl and hands both to a
 * MultiMethodReportingDictationImpl. The panel must be built before the state manager, because the
 * state manager is given the panel's view model. The single StreamerStateManager held here is
 * shared by the panel, the state manager and every dictation this factory creates.
 * getBlankComponent builds a throwaway panel only to obtain its component.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextControlProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.multimethodreporting.ui.DictationPanelBuilder;
import com.syrobex.rwl.multimethodreporting.ui.DictationPanelBuilder.DictationPanel;

import java.awt.Container;
import java.io.File;

public class MultiMethodReportingDictationFactoryImpl implements MultiMethodReportingDictationFactory {
	private static final String WAVE_FILE_EXTENSION = ".wav";
	private static final String AUDIO_FILE_PREFIX = "SYROBEX";

	private final IvCommunicator mIvCommunicator;
	private final MultiMethodTemplateRepository mReportTemplateRepository;
	private final QuickTextControlProvider mQuickTextControlProvider;
	private final StreamerStateManager mStreamerStateManager;
	private final StreamerStateFactory mStreamerStateFactory;
	private final PreferenceNodeInterface mRootPreferenceNode;
	private final DictionaryProvider mDictionaryProvider;
	/**
	 * Passed to every panel built by create; getBlankComponent ignores it and always passes false.
	 */
	private final boolean mDictationWithReportTextSupported;

	public MultiMethodReportingDictationFactoryImpl(IvCommunicator ivCommunicator, MultiMethodTemplateRepository reportTemplateRepository,
			QuickTextControlProvider quickTextControlProvider, StreamerStateManager streamerStateManager, StreamerStateFactory streamerStateFactory,
			PreferenceNodeInterface rootPreferenceNode, DictionaryProvider dictionaryProvider, boolean isDictationWithReportTextSupported) {
		// Each collaborator is required, so a null one fails here with a NullPointerException
		// rather than later inside create; the boolean flag needs no check.
		mIvCommunicator = Preconditions.checkNotNull(ivCommunicator);
		mReportTemplateRepository = Preconditions.checkNotNull(reportTemplateRepository);
		mQuickTextControlProvider = Preconditions.checkNotNull(quickTextControlProvider);
		mStreamerStateManager = Preconditions.checkNotNull(streamerStateManager);
		mStreamerStateFactory = Preconditions.checkNotNull(streamerStateFactory);
		mRootPreferenceNode = Preconditions.checkNotNull(rootPreferenceNode);
		mDictationWithReportTextSupported = isDictationWithReportTextSupported;
		mDictionaryProvider = Preconditions.checkNotNull(dictionaryProvider);
	}

	@Override
	public MultiMethodReportingDictation create(UniversalWorkflowItemId universalItemId) {
		File audioFile = createAudioFile(universalItemId);
		// The audio file and the report-text flag reach only the panel, not the state manager; the
		// dictation later receives just the panel's component.
		DictationPanelBuilder.DictationPanel dictationPanel = DictationPanelBuilder.buildPanel(universalItemId, mIvCommunicator, mStreamerStateManager,
				audioFile, mQuickTextControlProvider, mRootPreferenceNode, mDictionaryProvider, mDictationWithReportTextSupported);
		DictationStateManager stateManager = new DictationStateManagerImpl(universalItemId, mReportTemplateRepository, dictationPanel.getViewModel(),
				mStreamerStateManager, mStreamerStateFactory);
		return new MultiMethodReportingDictationImpl(universalItemId, stateManager, dictationPanel.getComponent(), mStreamerStateManager);
	}

	/**
	 * Example: accession "A1", patient "P2", clock 123 gives "SYROBEX_A1_P2_123.wav". The path
	 * is relative, so java.io.File resolves it against the working directory. Two names for the
	 * same item differ only by the millisecond clock value.
	 */
	private static File createAudioFile(UniversalWorkflowItemId universalItemId) {
		// String concatenation turns a null accession number or patient id into the text null
		// rather than failing.
		String uniqueId = universalItemId.getAccessionNumber() + "_" + universalItemId.getPatientId() + "_" + System.currentTimeMillis();
		return new File(AUDIO_FILE_PREFIX + "_" + uniqueId + WAVE_FILE_EXTENSION);
	}

	@Override
	public Container getBlankComponent() {
		// An empty item id and a placeholder file name are enough here, since only the returned
		// component is kept and no state manager or dictation is created.
		UniversalWorkflowItemId dummyItem = new UniversalWorkflowItemId("", "");
		File dummyAudioFile = new File("dummy");
		DictationPanel panel = DictationPanelBuilder.buildPanel(dummyItem, mIvCommunicator, mStreamerStateManager, dummyAudioFile, mQuickTextControlProvider,
				mRootPreferenceNode, mDictionaryProvider, false);
		return panel.getComponent();
	}
}
