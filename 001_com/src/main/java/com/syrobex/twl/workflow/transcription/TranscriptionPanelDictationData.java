package com.syrobex.twl.workflow.transcription;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.editor.EditorContent;

class TranscriptionPanelDictationData {
    private final Optional<EditorContent> mEditorContent;
    private final Optional<AudioBuffer> mAudioBuffer;

    TranscriptionPanelDictationData(AudioBuffer audioBuffer) {
        // Audio-only data: the editor content is absent. A null buffer makes Optional.of throw.
        this(Optional.<EditorContent>absent(), Optional.of(audioBuffer));
    }

    private TranscriptionPanelDictationData(EditorContent editorContent, AudioBuffer audioBuffer) {
        // Both the content and the audio are required here. Optional.of rejects null for either
        // one.
        this(Optional.of(editorContent), Optional.of(audioBuffer));
    }

    private TranscriptionPanelDictationData(Optional<EditorContent> editorContent,
            Optional<AudioBuffer> audioBuffer) {
        mEditorContent = editorContent;
        mAudioBuffer = audioBuffer;
    }

    public Optional<EditorContent> getEditorContent() {
        return mEditorContent;
    }

    public Optional<AudioBuffer> getAudioBuffer() {
        return mAudioBuffer;
    }
}
