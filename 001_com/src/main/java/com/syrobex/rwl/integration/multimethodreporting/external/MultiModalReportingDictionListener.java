/*
 * Callbacks raised as a dictation is resumed, suspended or changed, or when the editor text should
 * be written into the current dictation. Only resuming may fail, with a checked exception.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;

public interface MultiModalReportingDictionListener {

	void dictationResumed() throws MultiMethodDictationException;

	void dictationSuspended();

	void dictationChanged();

	void updateCurrentDictationWithEditorText();

	/**
	 * A no-op instance for callers that must supply a listener but have nothing to react to; its
	 * resume never throws.
	 */
	public static final MultiModalReportingDictionListener TRIVIAL_IMPLEMENTATION = new MultiModalReportingDictionListener() {

		@Override
		public void dictationResumed() throws MultiMethodDictationException {
			// do nothing
		}

		@Override
		public void dictationSuspended() {
			// do nothing
		}

		@Override
		public void dictationChanged() {
			// do nothing
		}

		@Override
		public void updateCurrentDictationWithEditorText() {
			// do nothing
		}
	};
}
