/*
 * Takes a recognizer result as a voice command and returns a boolean for it, and connects command
 * handling to an editor command executor and its listener.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalVoiceGrammarUtils.RecognizerResult;

public interface RecognizerCommandHandler {
    boolean handleVoiceCommand(RecognizerResult recognizerResult);

    void setEditorCommandListener(EditorCommandExecutor editorCommandExecutor);

    EditorCommandExecutorListener getEditorCommandExecuterListener();
}
