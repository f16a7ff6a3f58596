/*
 * Adds interactive steps to MultiModalDictation: an initialization that may fail, template
 * selection and finalizing the document.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

public interface InteractiveDictation extends MultiModalDictation {

	void initialize(boolean allowClickSons) throws InteractiveDictationException;

	void setSelectedTemplate(MultiMethodDictationTemplate selectedTemplate);

	void finalizeDocument();

}
