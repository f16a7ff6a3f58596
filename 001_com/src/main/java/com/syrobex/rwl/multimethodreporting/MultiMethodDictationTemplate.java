/*
 * Holds a dictation template as a descriptor (id, display name, public flag) plus its content
 * text. It also provides Guava predicates and a function for filtering templates by visibility and
 * mapping them to their ids. The id, name and public-flag getters all read through the descriptor.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.io.Serializable;

public class MultiMethodDictationTemplate implements Serializable {

	private final MultiMethodTemplateDescriptor mTemplateDescriptor;
	private final String mTemplateContent;

	/**
	 * Content must not be null. The other arguments are passed to the descriptor without a check
	 * here.
	 */
	public MultiMethodDictationTemplate(String templateId, String displayName, String templateContent, boolean isPublic) {
		mTemplateDescriptor = new MultiMethodTemplateDescriptor(templateId, displayName, isPublic);
		mTemplateContent = Preconditions.checkNotNull(templateContent);
	}

	public MultiMethodTemplateDescriptor getDescriptor() {
		return mTemplateDescriptor;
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

	public String getTemplateContent() {
		return mTemplateContent;
	}

	@Override
	public String toString() {
		return mTemplateDescriptor.toString();
	}

	/**
	 * Both the hash and equals use content and descriptor together. So two templates with the same
	 * id but different content are not equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mTemplateContent.hashCode();
		result = prime * result + mTemplateDescriptor.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MultiMethodDictationTemplate other = (MultiMethodDictationTemplate) obj;
		if (!mTemplateContent.equals(other.mTemplateContent))
			return false;
		if (!mTemplateDescriptor.equals(other.mTemplateDescriptor))
			return false;
		return true;
	}

	/**
	 * Each call builds a new predicate. The private predicate below is simply its negation.
	 */
	public static Predicate createPublicPredicate() {
		return new Predicate<MultiMethodDictationTemplate>() {
			@Override
			public boolean apply(MultiMethodDictationTemplate dictationTemplate) {
				return dictationTemplate.isPublic();
			}
		};
	}

	public static Predicate createPrivatePredicate() {
		return Predicates.not(createPublicPredicate());
	}

	public static Function createToIdFunction() {
		return new Function<MultiMethodDictationTemplate, String>() {
			@Override
			public String apply(MultiMethodDictationTemplate template) {
				return template.getTemplateId();
			}
		};
	}
}
