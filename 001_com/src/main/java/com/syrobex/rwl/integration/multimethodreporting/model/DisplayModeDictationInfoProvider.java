/*
 * Reports four yes/no capabilities of a dictation: report text, audio, signing, and sending text
 * to a transcriptionist.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

public interface DisplayModeDictationInfoProvider {

	/**
	 * Ready-made instance that answers false to all four queries, for use when no real provider is
	 * available.
	 */
	public static final DisplayModeDictationInfoProvider TRIVIAL_IMPLEMENTATION = new DisplayModeDictationInfoProvider() {
		@Override
		public boolean hasReportText() {
			return false;
		}

		@Override
		public boolean hasAudio() {
			return false;
		}

		@Override
		public boolean canSign() {
			return false;
		}

		@Override
		public boolean sendTextToTranscriptionistSupported() {
			return false;
		}
	};

	boolean hasReportText();

	boolean hasAudio();

	boolean canSign();

	boolean sendTextToTranscriptionistSupported();
}
