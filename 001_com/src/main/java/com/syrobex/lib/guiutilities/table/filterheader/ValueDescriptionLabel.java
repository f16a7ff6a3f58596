/*
 * Immutable pair of a value label and a description label that compares by value. The one-argument
 * constructor uses an empty description, so ("x") equals ("x", "").
 */
package com.syrobex.lib.guiutilities.table.filterheader;

public class ValueDescriptionLabel {
	private final String mDescriptionLabel;
	private final String mValueLabel;

	public ValueDescriptionLabel(String valueLabel) {
		this(valueLabel, "");
	}

	public ValueDescriptionLabel(String valueLabel, String descriptionLabel) {
		mValueLabel = valueLabel;
		mDescriptionLabel = descriptionLabel;
	}

	public String getDescriptionLabel() {
		return mDescriptionLabel;
	}

	public String getValueLabel() {
		return mValueLabel;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null-tolerant hash over both fields, matching equals so that equal objects hash the
		// same.
		result = prime * result + ((mDescriptionLabel == null) ? 0 : mDescriptionLabel.hashCode());
		result = prime * result + ((mValueLabel == null) ? 0 : mValueLabel.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a subclass instance never equals a base instance.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ValueDescriptionLabel other = (ValueDescriptionLabel) obj;
		if (mDescriptionLabel == null) {
			if (other.mDescriptionLabel != null) {
				return false;
			}
		} else if (!mDescriptionLabel.equals(other.mDescriptionLabel)) {
			return false;
		}
		if (mValueLabel == null) {
			if (other.mValueLabel != null) {
				return false;
			}
		} else if (!mValueLabel.equals(other.mValueLabel)) {
			return false;
		}
		return true;
	}
}
