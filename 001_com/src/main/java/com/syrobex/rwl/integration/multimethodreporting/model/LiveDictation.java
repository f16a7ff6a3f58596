/*
 * Extends MultiModalDictation with live recording: starting fresh or from saved draft data,
 * requesting drafts, flushing audio and draft data, and exposing or discarding the recorded audio
 * files.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;

import java.io.File;

public interface LiveDictation extends MultiModalDictation {

	void initialize() throws MultiMethodDictationException;

	void requestDraft() throws MultiMethodDictationException;

	File getAudioFile();

	File getEditStreamAudioFile();

	void discardAudio();

	void flushAudioBytesToDisk() throws MultiMethodDictationException;

	void flushDataForDraft() throws MultiMethodDictationException;

	void startFromDraft(MultiMethodDraftData draft, boolean preserveState) throws MultiMethodDictationException;

	void start() throws MultiMethodDictationException;
}
