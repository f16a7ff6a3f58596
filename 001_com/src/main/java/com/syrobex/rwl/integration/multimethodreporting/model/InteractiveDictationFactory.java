/*
 * Creates an interactive dictation for a text file and an external id.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import java.io.File;

public interface InteractiveDictationFactory {

    InteractiveDictation createInteractiveDictation(File textFile, String externalId);
}
