package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Serializable value that names a template by id, display name and public or draft flag.
 */
public class MultiMethodTemplateDescriptor implements Serializable {
	private final String mTemplateId;
	private final String mDisplayName;
	private final boolean mPublic;

	/**
	 * Creates a description of a template.
	 * 
	 * @param templateId A template identifier string.
	 * @param displayName A user facing string for the name of the template.
	 * @param isPublic The visibility of the template.
	 */
	public MultiMethodTemplateDescriptor(String templateId, String displayName, boolean isPublic) {
		mTemplateId = Preconditions.checkNotNull(templateId);
		// A null name falls back to the id, so the display name is never null. hashCode, equals
		// and toString rely on that.
		mDisplayName = displayName == null ? templateId : displayName;
		mPublic = isPublic;
	}

	public String getTemplateId() {
		return mTemplateId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	/**
	 * @return The visibility of the template. True if public, false if draft.
	 */
	public boolean isPublic() {
		return mPublic;
	}

	@Override
	public String toString() {
		return getDisplayName() + " [" + getTemplateId() + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false. The hash covers
		// the same three fields that equals compares.
		result = prime * result + mDisplayName.hashCode();
		result = prime * result + (mPublic ? 1231 : 1237);
		result = prime * result + mTemplateId.hashCode();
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
		// A subclass instance is never equal to this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MultiMethodTemplateDescriptor other = (MultiMethodTemplateDescriptor) obj;
		// The same id with a different name or visibility is not equal.
		if (!mDisplayName.equals(other.mDisplayName)) {
			return false;
		}
		if (mPublic != other.mPublic) {
			return false;
		}
		if (!mTemplateId.equals(other.mTemplateId)) {
			return false;
		}
		return true;
	}
}
