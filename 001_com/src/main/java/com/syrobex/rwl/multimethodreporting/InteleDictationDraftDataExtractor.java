/*
 * Turns a saved draft of the INTELEDICTATION type back into its restorable parts: an audio buffer,
 * report text and a dictation template. Each part comes back in an Optional that is absent when
 * the draft lacks that part or holds a format the code does not handle. Every extraction first
 * checks the draft type and throws IllegalArgumentException for any other type. Audio is read
 * through a Function supplied at construction: the default one calls readAudioFile, and tests can
 * pass their own reader. Read failures and unsupported formats are logged and become absent
 * results instead of being thrown.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.AudioBufferImpl;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

class InteleDictationDraftDataExtractor {

	/**
	 * extractDraftTemplate returns this when the draft names a template id that is not in the
	 * given collection, so the caller still gets a present template. Its content is empty and it
	 * is not public.
	 */
	private static final MultiMethodDictationTemplate UNAVAILABLE_REPORT_TEMPLATE =
			new MultiMethodDictationTemplate("UnavailableTemplateFromDraft", "Unavailable", "", false);

	private final Function mAudioFileReader;


	InteleDictationDraftDataExtractor() {
		this(createDefaultAudioFileReader());
	}

	@VisibleForTesting
	InteleDictationDraftDataExtractor(Function audioFileReader) {
		mAudioFileReader = audioFileReader;
	}

	private static Function createDefaultAudioFileReader() {
		return new Function<File, Optional>() {
			@Override
			public Optional apply(File file) {
				return readAudioFile(file);
			}
		};
	}

	/**
	 * Returns absent when the draft has no sound file, and also for any audio type other than WAV.
	 * Only a WAV file is handed to the injected reader, whose Optional result is passed back
	 * unchanged.
	 */
	Optional extractAudio(MultiMethodDraftData draftData) {
		checkInteleDictationDraftType(draftData);
		if (!draftData.hasAudio()) {
			return Optional.absent();
		}
		if (!MultiMethodDraftData.AudioType.WAV.equals(draftData.getAudioType())) {
			DebugUtilities.printWarning("Unsupported audio type: " + draftData.getAudioType()
					+ ". Draft audio will not be restored and therefore is lost.");
			return Optional.absent();
		}
		return (Optional) mAudioFileReader.apply(draftData.getSoundData());
	}

	/**
	 * Reads the whole file into memory, then copies the bytes into a new buffer that uses the
	 * file's audio format. If the read returns null, or the write throws IOException, it logs the
	 * problem and returns absent.
	 */
	static Optional readAudioFile(File audioFile) {

		AudioBytes audioBytes = AudioUtilities.readAudio(audioFile);
		if (audioBytes == null) {
			DebugUtilities.printWarning("Error reading audio from file: " + audioFile.getAbsolutePath()
					+ ". Draft audio will not be restored and therefore is lost.");
			return Optional.absent();
		}

		AudioBuffer buffer = new AudioBufferImpl(audioBytes.getAudioFormat());

		try {
			buffer.getOutputStream().write(audioBytes.getAudioBytes());
		} catch (IOException e) {
			DebugUtilities.printException("Error reading audio from file: " + audioFile.getAbsolutePath()
					+ ". Draft audio will not be restored and therefore is lost.", e);
			return Optional.absent();
		}

		return Optional.of(buffer);
	}

	/**
	 * Text is returned only when it is non-blank and the report type is IMS_HTML. Other report
	 * types are logged and dropped.
	 */
	Optional extractReportText(MultiMethodDraftData draftData) {
		checkInteleDictationDraftType(draftData);

		if (!draftData.hasReportText()) {
			return Optional.absent();
		}
		if (ReportType.IMS_HTML.equals(draftData.getReportType())) {
			return Optional.of(draftData.getReportText());
		} else {
			DebugUtilities.printWarning("Unsupported report type: " + draftData.getReportType()
					+ ". Draft report text will not be restored and therefore is lost.");
			return Optional.absent();
		}
	}

	/**
	 * Absent means the draft names no template, because the id is null or blank. A present result
	 * is either the matching template from the collection or the placeholder above.
	 */
	static Optional extractDraftTemplate(MultiMethodDraftData draftData, Collection templates) {

		checkInteleDictationDraftType(draftData);

		if (!draftData.hasTemplateId()) {
			return Optional.absent();
		}

		Optional dictationTemplate =
				ReportTemplateUtils.getTemplateById(draftData.getTemplateIdentifier(), templates);

		if (dictationTemplate.isPresent()) {
			return dictationTemplate;
		} else {
			return Optional.of(UNAVAILABLE_REPORT_TEMPLATE);
		}
	}

	private static void checkInteleDictationDraftType(MultiMethodDraftData draftData) {
		Preconditions.checkArgument(MultiMethodDraftData.DraftType.INTELEDICTATION.equals(draftData.getDraftType()));
	}
}
