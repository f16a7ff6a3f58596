/*
 * Carries what a finished dictation hands off: an optional audio source and an optional report, at
 * least one of which must be present. The static factory screens its inputs before building a
 * FileDictationSaveData: it drops an empty report, drops a report the server cannot accept, and
 * drops an audio file that is missing or zero-length. The deprecated overload wraps raw bytes and
 * their format as AudioBytes, with no report.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;

import java.io.File;

import javax.sound.sampled.AudioFormat;

public class DictationSaveData {
	private final Optional mAudioData;
	private final Optional mReportContent;
	
	/**
	 * Throws IllegalArgumentException when both are null; otherwise each null becomes an absent
	 * Optional.
	 */
	DictationSaveData(Object audioData, ReportContent reportContent) {
		Preconditions.checkArgument((audioData != null || reportContent != null),
				"Cannot create a DictationSaveData with no audio data and no report.");
		
		mAudioData = Optional.fromNullable(audioData);
		mReportContent = Optional.fromNullable(reportContent);
	}
	
	// Must be of type File or AudioBytes.
	public Optional getAudioData() {
		return mAudioData;
	}
	
	public Optional getReportContent() {
		return mReportContent;
	}

	/**
	 * Both audio and reportContent must be non-null on entry, since each is dereferenced before
	 * any check; if every filter clears both, the constructor throws IllegalArgumentException.
	 */
	public static DictationSaveData.FileDictationSaveData createDictationSaveData(WorklistDataService service, 
			File audio, ReportContent reportContent) {
		if (reportContent.isEmpty()) {
			reportContent = null;
		}
		if (reportContent != null && !isDictationWithReportTextSupported(service)) {
			DebugUtilities.printTrace("The server does not support WorkflowServices6 or dictationWithReportTextSupported "
					+ "is false and so will not send report text to Transcriptionists.");
			reportContent = null;
		}
		
		if (!audio.isFile() || audio.length() == 0) {
			DebugUtilities.printTrace("No audio information is present in this file: "+audio);
			audio = null;
		}
		
		return new FileDictationSaveData(audio, reportContent);
	}
	
	@Deprecated
	public static  BytesDictationSaveData createDictationSaveData(AudioFormat format, byte[] data) {
		Preconditions.checkNotNull(format);
		Preconditions.checkNotNull(data);
		
		return new BytesDictationSaveData(new AudioBytes(format, data));
	}
	
	/**
	 * The && short-circuits, so the site configuration is only consulted when WorkflowServices6 is
	 * available.
	 */
	public static boolean isDictationWithReportTextSupported(WorklistDataService service) {
		return service.getWorkflowServices6() != null
				&& service.getSiteConfiguration().isDictationWithReportTextSupported();
	}
	
	public static class FileDictationSaveData extends DictationSaveData {

		FileDictationSaveData(File audioData, ReportContent reportContent) {
			super(audioData, reportContent);
		}
		
		@Override
		public Optional getAudioData() {
			return super.getAudioData();
		}
		
	}
	
	@Deprecated
	public static class BytesDictationSaveData extends DictationSaveData {

		BytesDictationSaveData(AudioBytes audioData) {
			// Report content is always absent for byte-based data.
			super(audioData, null);
		}
		
		@Override
		public Optional getAudioData() {
			return super.getAudioData();
		}
		
	}
}
