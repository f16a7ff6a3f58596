/*
 * Declares a template selector that holds a replaceable list of dictation templates and an
 * optional current choice, with a check for an empty list and an enable switch.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

public interface TemplateSelectorModel {

	Optional<MultiMethodDictationTemplate> getSelectedTemplate();

	void setSelectedTemplate(Optional<MultiMethodDictationTemplate> selectedTemplate);

	void setElements(ImmutableList<MultiMethodDictationTemplate> elements);

	boolean hasElements();

	void setEnabled(boolean enabled);
}
