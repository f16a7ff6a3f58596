/*
 * Backs TemplateSelectorModel with a Swing combo box model: the list and the selection live in
 * mTemplateComboBoxModel, while enabling goes to a JComboBox supplied separately. setJComboBox
 * must run before setEnabled, because mComboBox starts null.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class TemplateSelectorModelImpl implements TemplateSelectorModel {

	private final DefaultComboBoxModel mTemplateComboBoxModel;
	private JComboBox mComboBox;

	public TemplateSelectorModelImpl(DefaultComboBoxModel templateComboBoxModel) {
		mTemplateComboBoxModel = Preconditions.checkNotNull(templateComboBoxModel);
	}

	@Override
	public Optional<MultiMethodDictationTemplate> getSelectedTemplate() {
		// A null selected item, as in an empty model, becomes absent.
		return Optional.fromNullable(((MultiMethodDictationTemplate) mTemplateComboBoxModel.getSelectedItem()));
	}

	@Override
	public void setSelectedTemplate(Optional<MultiMethodDictationTemplate> selectedTemplate) {
		Preconditions.checkNotNull(selectedTemplate);
		// absent maps to null, which clears the combo box selection.
		mTemplateComboBoxModel.setSelectedItem(selectedTemplate.orNull());
	}

	@Override
	public void setElements(ImmutableList<MultiMethodDictationTemplate> elements) {
		Preconditions.checkNotNull(elements);
		// Clearing first makes the list match elements exactly; DefaultComboBoxModel selects the
		// first item added to an empty, unselected model.
		mTemplateComboBoxModel.removeAllElements();

		for (MultiMethodDictationTemplate template : elements) {
			mTemplateComboBoxModel.addElement(template);
		}

	}

	@Override
	public boolean hasElements() {
		return mTemplateComboBoxModel.getSize() != 0;
	}

	@Override
	public void setEnabled(boolean enabled) {
		mComboBox.setEnabled(enabled);
	}

	public void setJComboBox(JComboBox comboBox) {
		mComboBox = comboBox;
	}

}
