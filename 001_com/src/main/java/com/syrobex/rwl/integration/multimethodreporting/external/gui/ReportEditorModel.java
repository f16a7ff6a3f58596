package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

/**
 * Defines the operations required to interact with the underlying model, at the
 * level required by the {@link ReportEditor} GUI component.
 * 
 */
public interface ReportEditorModel {

	/**
	 * Selects a template in the model.
	 * 
	 * @param template
	 *            The template to select.
	 */
	void selectTemplate(MultiMethodDictationTemplate template);

	/**
	 * The editor compares this by identity against the combo box item to decide whether to confirm
	 * a change.
	 */
	MultiMethodDictationTemplate getSelectedTemplate();

	/**
	 * Sets the initial template text. This is to be used when comparing the
	 * result of applying a template to the original text of the form to
	 * determine user activity within a form.
	 * 
	 * @param text
	 *            the initial template text.
	 */
	void setInitialTemplateText(String text);

	/**
	 * Returns the initial template text.
	 */
	String getInitialTemplateText();

	/**
	 * Returns the attribute provider.
	 * 
	 * @return the attribute provider to be used by the field filler
	 */
	AttributeProvider getAttributeProvider();

	/**
	 * Checks if loaded dictation was started from a WorkingDraft.
	 */
	boolean isWorkingFromDraft();
}
