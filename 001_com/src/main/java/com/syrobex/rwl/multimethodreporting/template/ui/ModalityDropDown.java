/*
 * Combo-box match-editor field for choosing a modality, listing a select sentinel, the
 * all-modalities entry, then one entry per short form from ManageTemplateTableUtils. Its
 * ModalityModifiableField copies the modality chosen in a MatchEditorResult onto a table row.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.google.common.collect.Lists;
import com.syrobex.rwl.multimethodreporting.template.ui.ManageTemplateMatchingMatchEditor.ModifiableField;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ModalityRenderer;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.ManageTemplateTableUtils;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;

import java.util.List;

public class ModalityDropDown extends MatchEditorDropDown {
	/**
	 * Added first; JComboBox selects the first item added to an empty combo box, so the field
	 * starts out unchanged.
	 */
	private static final Modality SELECT_MODALITY_ITEM = Modality.createSpecial("<Select Modality>");

	public ModalityDropDown() {
		super(SELECT_MODALITY_ITEM, createRenderer(), createItems());
	}

	private static List createItems() {
		List list = Lists.newArrayList(SELECT_MODALITY_ITEM, Modality.ALL_MODALITY);
		List<String> modalities = ManageTemplateTableUtils.buildModalityList();
		// Each short form becomes a Modality through forName, keeping the order buildModalityList
		// returns.
		for (String shortForm : modalities) {
			list.add(Modality.forName(shortForm));
		}
		return list;
	}

	private static StringRenderer createRenderer() {
		return new StringRenderer() {
			// Not part of StringRenderer itself; the Object overload below casts and delegates
			// here, so it assumes every combo item is a Modality.
			public String toString(final Modality item) {
				return ModalityRenderer.toString(item);
			}

			@Override
			public String toString(final Object o) {
				return toString((Modality) o);
			}
		};
	}

	@Override
	ModifiableField getModifiableField(final ManageTemplateRow row, final MatchEditorResult matchEditorResult) {
		return new ModalityModifiableField(row, matchEditorResult);
	}

	/**
	 * Reads the current value from the row and the new value from the editor result; applyChange
	 * writes that new value onto the row.
	 */
	static class ModalityModifiableField extends ModifiableField {

		public ModalityModifiableField(final ManageTemplateRow row, final MatchEditorResult editor) {
			super(row, editor);
		}

		@Override
		public Modality getCurrentValue() {
			return getRow().getModality();
		}

		@Override
		public Modality getNewValue() {
			return getEditorResult().getModality();
		}

		@Override
		public void applyChange() {
			getRow().setModality(getNewValue());
		}
	}
}
