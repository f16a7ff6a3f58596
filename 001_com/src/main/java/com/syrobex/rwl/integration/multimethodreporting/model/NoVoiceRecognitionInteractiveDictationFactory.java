/*
 * Creates a new NoVoiceRecognitionInteractiveDictation for each request; the text file and
 * external id are accepted to satisfy the factory contract but are not passed on.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.rwl.integration.multimethodreporting.standalone.NoVoiceRecognitionInteractiveDictation;

import java.io.File;

public class NoVoiceRecognitionInteractiveDictationFactory implements InteractiveDictationFactory {

	@Override
	public InteractiveDictation createInteractiveDictation(final File textFile, final String externalId) {
		return new NoVoiceRecognitionInteractiveDictation();
	}
}
