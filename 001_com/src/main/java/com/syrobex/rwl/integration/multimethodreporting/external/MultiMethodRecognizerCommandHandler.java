/*
 * Turns recognizer results that carry a command ID into editor actions: inserting a quick text or
 * selecting a report template. The recognized text is looked up by name in the matching
 * repository's content. A match is passed to the editor command executor that was set through
 * setEditorCommandListener, and until that executor is set every command is refused. The nested
 * listener is handed to callers so the executor can report finished actions back, and it plays a
 * tone for each one when beeping was enabled at construction.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictationplayback.ToneAlarm;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutor;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutorListener;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalVoiceGrammarUtils.RecognizerResult;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalReportTemplateUtils;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

public class MultiMethodRecognizerCommandHandler implements RecognizerCommandHandler {

	/**
	 * Its content is searched for a template whose display name equals the recognized text.
	 */
	private final Repository mTemplateRepository;
	/**
	 * Its content is searched for a quick text whose name equals the recognized text.
	 */
	private final Repository mQuickTextRepository;
	private final MultiMethodEditorCommandExecutorListener mMultiMethodEditorCommandExecutorListener;

	/**
	 * Volatile so that an executor set on one thread is visible to the thread that delivers voice
	 * commands. While it is null, handleVoiceCommand returns false for every command.
	 */
	private volatile EditorCommandExecutor mEditorCommandExecutor;

	MultiMethodRecognizerCommandHandler(Repository templateRepository, Repository quickTextRepository,
			boolean beepOnRecognizedVoiceCommands) {
		mTemplateRepository = templateRepository;
		mQuickTextRepository = quickTextRepository;
		// The beep choice is fixed here for the life of this handler.
		mMultiMethodEditorCommandExecutorListener = new MultiMethodEditorCommandExecutorListener(
				beepOnRecognizedVoiceCommands);
	}

	@Override
	public boolean handleVoiceCommand(final RecognizerResult recognizerResult) {
		String commandId = recognizerResult.getCommandId();
		if (commandId == null) {
			return false; // not a command
		}

		if (mEditorCommandExecutor == null) {
			DebugUtilities.printTrace("Cannot execute " + commandId + " since the editor component is not set.");
			return false;
		}

		if ("insertQuickText".equals(commandId)) {
			DebugUtilities.printTrace("Received command to insert quicktext: " + recognizerResult.getText());
			insertQuickText(recognizerResult.getText());
			return true;
		} else if ("selectReportTemplate".equals(commandId)) {
			DebugUtilities.printTrace("Received command to select report template: " + recognizerResult.getText());
			selectTemplate(recognizerResult.getText());
			return true;
		} else {
			DebugUtilities.printTrace("Command ID " + commandId + " is unknown to our recognizer.");
			return false;
		}
	}

	/**
	 * Set the module to which the dictation is directed.
	 */
	@Override
	public void setEditorCommandListener(EditorCommandExecutor editorCommandExecuterImpl) {
		mEditorCommandExecutor = editorCommandExecuterImpl;
	}

	@Override
	public EditorCommandExecutorListener getEditorCommandExecuterListener() {
		return mMultiMethodEditorCommandExecutorListener;
	}

	/**
	 * An unknown display name is only traced, so the caller has already reported the command as
	 * handled.
	 */
	private void selectTemplate(final String displayName) {
		DebugUtilities.printTrace("Selecting report template [" + displayName + "]");

		MultiMethodDictationTemplate template = MultiModalReportTemplateUtils.getTemplateByDisplayName(displayName,
				mTemplateRepository.getContent());
		if (template == null) {
			DebugUtilities.printTrace("Cannot set selected template [" + displayName + "]. "
					+ "Report template not found in repository.");
			return;
		}

		mEditorCommandExecutor.selectReportTemplate(template);
	}

	/**
	 * As with templates, a name not found in the repository is traced and dropped without telling
	 * the caller.
	 */
	private void insertQuickText(final String name) {
		DebugUtilities.printTrace("Inserting quick text [" + name + "]");

		MultiMethodQuickText quickText = MultiModalReportTemplateUtils.getQuickTextByName(name,
				mQuickTextRepository.getContent());
		if (quickText == null) {
			DebugUtilities.printTrace("Cannot insert quick text [" + name + "]. "
					+ "Quick text not found in reposiroty.");
			return;
		}

		mEditorCommandExecutor.insertQuickText(quickText);
	}

	/**
	 * Receives completion callbacks from the executor. Both callbacks ignore their argument and
	 * end in the same optional tone.
	 */
	static class MultiMethodEditorCommandExecutorListener implements EditorCommandExecutorListener {

		private final boolean mBeepOnRecognizedVoiceCommands;

		public MultiMethodEditorCommandExecutorListener(boolean beepOnRecognizedVoiceCommands) {
			mBeepOnRecognizedVoiceCommands = beepOnRecognizedVoiceCommands;
		}

		@Override
		public void quickTextInserted(MultiMethodQuickText quickText) {
			handlePlaySound();
		}

		@Override
		public void reportTemplateSelected(MultiMethodDictationTemplate template) {
			handlePlaySound();
		}

		private void handlePlaySound() {
			if (mBeepOnRecognizedVoiceCommands) {
				ToneAlarm.playTone();
			}
		}

	}
}
