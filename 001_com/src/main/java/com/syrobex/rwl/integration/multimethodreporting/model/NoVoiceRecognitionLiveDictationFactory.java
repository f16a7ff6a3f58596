/*
 * Creates a NoVoiceRecognitionLiveDictation for each request, and all of them report to the single
 * listener given at construction.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.multimethodreporting.standalone.NoVoiceRecognitionLiveDictation;

public class NoVoiceRecognitionLiveDictationFactory implements LiveDictationFactory {

	private final LiveDictationListener mLiveDictationListener;

	public NoVoiceRecognitionLiveDictationFactory(final LiveDictationListener liveDictationListener) {
		this.mLiveDictationListener = liveDictationListener;
	}

	@Override
	public LiveDictation createLiveDictation(final UniversalWorkflowItemId universalItemId, final String externalId, final SelectedTemplateProvider selectedTemplateProvider) {
		return new NoVoiceRecognitionLiveDictation(universalItemId, mLiveDictationListener, externalId);
	}
}
