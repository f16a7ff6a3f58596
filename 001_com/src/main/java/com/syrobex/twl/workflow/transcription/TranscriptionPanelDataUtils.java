/*
 * Loads what a transcription panel starts from and wraps it in a TranscriptionPanelDictationData.
 * Newer services return a dictation whose content is either plain MP3 or a zip archive that
 * DictationDataUtils unpacks into optional audio and an optional report. Older services return
 * audio only. Audio bytes become an AudioBuffer: MP3 goes through Mp3AudioUtilities, and any other
 * type is decoded by javax.sound into PCM and written into an AudioBufferImpl. fetchDictationData
 * is the asynchronous entry point; the two get methods block and propagate any failure.
 */
package com.syrobex.twl.workflow.transcription;

import com.google.common.base.Optional;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioData;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioData;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataUtils;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportData;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.AudioBufferImpl;
import com.syrobex.lib.desktoputilities.audio.Mp3AudioUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices3;
import com.syrobex.twl.dataservice.TranscriptionistDataService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Fetches what a transcription starts from: the dictated audio, decoded for playback, and the
 * report text the radiologist may have dictated with it.
 */
final class TranscriptionPanelDataUtils {

    private TranscriptionPanelDataUtils() {
    }

    /**
     * Fetches off the event thread; the listener hears back on the event thread with a
     * {@link TranscriptionPanelDictationData}.
     */
    static void fetchDictationData(CallListener listener, TranscriptionistItemId itemId,
                                   TranscriptionistDataService dataService) {
        // The work runs in a TranscriptionPanelDataCallable, and its outcome goes to the listener
        // through the event-thread invoker.
        CallableUtilities.execute(new TranscriptionPanelDataCallable(dataService, itemId), listener,
                Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * The dictation archive: its audio and report, either of which may be missing.
     */
    static TranscriptionPanelDictationData getTranscriptionPanelDicationData(TranscriptionistWorkflowServices3 service,
            TranscriptionistItemId itemId) throws Exception {
        TranscriptionistAudio dictation = service.getDictationData(itemId);
        TranscriptionistAudioData data = dictation.getAudioData();
        // Content that is not a zip is taken to be bare MP3, so the result has audio and no editor
        // content.
        if (!data.isZipContentType()) {
            return new TranscriptionPanelDictationData(Optional.<EditorContent>absent(), Optional.of(decodeMp3(data.getContent())));
        }
        // Inside the archive both parts are optional, so the result can end up with neither audio
        // nor content.
        DictationData dictationData = DictationDataUtils.extractDictationData(data.getContent());
        Optional<AudioBuffer> audio = Optional.absent();
        if (dictationData.getAudioData().isPresent()) {
            audio = Optional.of(decode(dictationData.getAudioData().get()));
        }
        Optional<EditorContent> content = Optional.absent();
        if (dictationData.getReportData().isPresent()) {
            ReportData report = dictationData.getReportData().get();
            // The report's text and type are carried together so the editor can show the text in
            // its own format.
            content = Optional.of(new EditorContent(report.getReportText(), report.getReportType()));
        }
        return new TranscriptionPanelDictationData(content, audio);
    }

    /**
     * The dictated audio alone, as servers without dictation archives send it.
     */
    static TranscriptionPanelDictationData getTranscriptionPanelAudioData(TranscriptionistWorkflowServices1 service,
            TranscriptionistItemId itemId) throws Exception {
        TranscriptionistAudio audio = service.getAudioFile(itemId);
        return new TranscriptionPanelDictationData(decodeMp3(audio.getAudioData().getContent()));
    }

    private static AudioBuffer decode(AudioData audioData) throws Exception {
        // Only an MP3 type goes to the MP3 decoder. Any other type, including a null one, goes
        // through AudioSystem, which throws if it cannot recognise the bytes.
        if (AudioType.MP3.equals(audioData.getAudioType())) {
            return decodeMp3(audioData.getAudioBytes());
        }
        AudioInputStream wav = AudioSystem.getAudioInputStream(new ByteArrayInputStream(audioData.getAudioBytes()));
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // The decoded frames are drained to the end. The format used for the buffer is the one
        // read from the stream's header.
        copy(wav, pcm);
        return toBuffer(wav.getFormat(), pcm.toByteArray());
    }

    private static AudioBuffer decodeMp3(byte[] mp3) throws Exception {
        return Mp3AudioUtilities.decodeMp3(mp3);
    }

    private static AudioBuffer toBuffer(javax.sound.sampled.AudioFormat format, byte[] pcm) throws IOException {
        // The buffer is created with the source format, so the raw PCM bytes keep their sample
        // rate, size and channel layout.
        AudioBufferImpl buffer = new AudioBufferImpl(format);
        OutputStream out = buffer.getOutputStream();
        out.write(pcm);
        out.close();
        // Position is set to 0 after the write so that playback begins at the start of the audio.
        buffer.setPosition(0);
        return buffer;
    }

    /**
     * Copies until read returns -1 and closes neither stream. For 20000 bytes it writes 8192, 8192
     * and then 3616.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] chunk = new byte[8192];
        for (int read = in.read(chunk); read != -1; read = in.read(chunk)) {
            out.write(chunk, 0, read);
        }
    }

    /**
     * The audio and editor content a transcription panel starts from.
     */
    static class TranscriptionPanelDictationData {
        private final Optional<EditorContent> mEditorContent;
        private final Optional<AudioBuffer> mAudioBuffer;

        /**
         * Used for audio-only servers: the editor content is absent and the audio is present.
         */
        TranscriptionPanelDictationData(AudioBuffer audioBuffer) {
            this(Optional.<EditorContent>absent(), Optional.of(audioBuffer));
        }

        /**
         * Private, yet the outer class calls it for the archive case, where either part may be
         * absent.
         */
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
}
