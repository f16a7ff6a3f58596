/*
 * Declares one getter that returns the currently selected dictation template.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

public interface SelectedTemplateProvider
{
	public MultiMethodDictationTemplate getSelectedTemplate();
}
