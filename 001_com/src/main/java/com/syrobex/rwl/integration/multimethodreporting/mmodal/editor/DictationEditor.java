package com.syrobex.rwl.integration.multimethodreporting.mmodal.editor;

import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;
import com.mmodal.cds.interactive.IAmeSpeechControl;
import com.mmodal.cds.interactive.IAsyncRecognizer;

/**
 * A {@link DictationEditor} is a text editor that provides all the normal behaviour of an {@link Editor}, but also exposes special functionality unique
 * to specialized dictation products.
 * 
 */
public interface DictationEditor extends Editor {

    /**
     * Throws EditorException when the audio player cannot be obtained from the editor.
     */
    AudioPlayer getAudioPlayer() throws EditorException;

    /**
     * Both speech objects are passed together so the editor can wire recognition to the same
     * control.
     */
    void connectAmeSpeechControl(IAmeSpeechControl ameSpeechControl, IAsyncRecognizer asyncRecognizer) throws EditorException;
}
