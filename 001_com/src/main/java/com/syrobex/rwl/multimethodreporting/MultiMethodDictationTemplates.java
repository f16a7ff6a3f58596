/*
 * Keeps the current list of dictation templates together with a set of their ids, which answers
 * exists lookups. It notifies a listener each time the list is replaced.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.rwl.multimethodreporting.template.TemplateIdChecker;

import java.util.List;
import java.util.Set;

public final class MultiMethodDictationTemplates implements TemplateIdChecker {

	private final TemplatesChangeListener mTemplateChangeListener;

	private ImmutableList mTemplates = ImmutableList.of();
	/**
	 * Volatile and replaced as a whole, so exists always reads a complete set without locking.
	 */
	private volatile ImmutableSet mTemplateIds = ImmutableSet.of();

	public MultiMethodDictationTemplates(TemplatesChangeListener templateChangeListener) {
		mTemplateChangeListener = Preconditions.checkNotNull(templateChangeListener);
	}

	@Override
	public boolean exists(String templateId) {
		return mTemplateIds.contains(templateId);
	}

	/**
	 * Copies the list, rebuilds the id set from it, and only then notifies the listener, so the
	 * listener sees a list and ids that match. Duplicate ids collapse into a single set entry.
	 */
	public void setTemplates(List templates) {
		mTemplates = ImmutableList.copyOf(templates);
		setTemplateIds();

		mTemplateChangeListener.dictationTemplatesChanged();
	}

	public ImmutableList<MultiMethodDictationTemplate> getTemplates() {
		return mTemplates;
	}

	private void setTemplateIds() {
		Set templateIds = Sets.newHashSet();
		for (Object template : getTemplates()) {
			templateIds.add(((MultiMethodDictationTemplate) template).getTemplateId());
		}

		mTemplateIds = ImmutableSet.copyOf(templateIds);
	}

	public static interface TemplatesChangeListener {
		public void dictationTemplatesChanged();
	}

}
