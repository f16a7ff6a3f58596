/*
 * Pairs a template descriptor with non-null preview text; id, display name, visibility and
 * toString all come from the descriptor.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Preconditions;

public class MultiMethodTemplatePreview {
	private final MultiMethodTemplateDescriptor mTemplateDescriptor;
	private final String mPreviewContent;

	/**
	 * The descriptor constructor rejects a null templateId and uses the templateId as display name
	 * when displayName is null.
	 */
	public MultiMethodTemplatePreview(String templateId, String displayName, boolean isPublic, String previewContent) {
		this(new MultiMethodTemplateDescriptor(templateId, displayName, isPublic), previewContent);
	}

	public MultiMethodTemplatePreview(MultiMethodTemplateDescriptor templateDescriptor, String previewContent) {
		mTemplateDescriptor = Preconditions.checkNotNull(templateDescriptor);
		// Unlike displayName, null preview content is not replaced but rejected.
		mPreviewContent = Preconditions.checkNotNull(previewContent);
	}

	public String getTemplateId() {
		return mTemplateDescriptor.getTemplateId();
	}

	public String getDisplayName() {
		return mTemplateDescriptor.getDisplayName();
	}

	public boolean isPublic() {
		return mTemplateDescriptor.isPublic();
	}

	public String getPreviewContent() {
		return mPreviewContent;
	}

	@Override
	public String toString() {
		return mTemplateDescriptor.toString();
	}
}
