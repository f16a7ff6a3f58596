/*
 * Combo-box match-editor field for choosing an organization: a select sentinel, the
 * all-organizations entry, then the known organizations sorted by display name. Items are drawn by
 * display name, and OrganizationModifiableField moves the chosen organization from a
 * MatchEditorResult onto a table row.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.google.common.collect.Lists;
import com.syrobex.rwl.multimethodreporting.template.ui.ManageTemplateMatchingMatchEditor.ModifiableField;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

import java.util.List;

public class OrganizationDropDown extends MatchEditorDropDown {
	/**
	 * Public, unlike the modality sentinel, so other code can compare against it; being added
	 * first, it is the initial selection.
	 */
	public static final Organization SELECT_ORGANIZATION_ITEM = Organization.createSpecial("SELECT", "<Select Organization>");

	public OrganizationDropDown() {
		super(SELECT_ORGANIZATION_ITEM, createRenderer(), createItems());
	}

	private static List createItems() {
		List list = Lists.newArrayList(SELECT_ORGANIZATION_ITEM, Organization.ALL_ORGANIZATION);
		// getValues with DISPLAY_NAME_COMPARATOR supplies the organizations in display-name order
		// after the two special entries.
		list.addAll(Organization.getValues(Organization.DISPLAY_NAME_COMPARATOR));
		return list;
	}

	private static StringRenderer createRenderer() {
		return new StringRenderer() {
			public String toString(final Organization item) {
				return item.getDisplayName();
			}

			@Override
			public String toString(final Object o) {
				return this.toString((Organization) o);
			}
		};
	}

	@Override
	protected OrganizationModifiableField getModifiableField(final ManageTemplateRow row, final MatchEditorResult matchEditorResult) {
		return new OrganizationModifiableField(row, matchEditorResult);
	}

	/**
	 * Same shape as the modality field, but reading and writing the row's organization.
	 */
	static class OrganizationModifiableField extends ModifiableField {

		public OrganizationModifiableField(final ManageTemplateRow row, final MatchEditorResult editor) {
			super(row, editor);
		}

		@Override
		public Organization getCurrentValue() {
			return getRow().getOrganization();
		}

		@Override
		public Organization getNewValue() {
			return getEditorResult().getOrganization();
		}

		@Override
		public void applyChange() {
			getRow().setOrganization(getNewValue());
		}
	}
}
