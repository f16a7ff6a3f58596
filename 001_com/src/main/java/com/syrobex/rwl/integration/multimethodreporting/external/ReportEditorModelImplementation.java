/*
 * Forwards report editor requests to whichever dictation the provider reports as current, so one
 * model object follows the active dictation instead of holding its own. Selecting a template and
 * fetching attributes handle a missing dictation by tracing it and either doing nothing or
 * returning null. The initial-text and draft accessors call straight through to the dictation.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.ReportEditorModel;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

final class ReportEditorModelImplementation implements ReportEditorModel {

	private final DictationProvider mCurrentDictationProvider;

	/**
	 * The provider is asked again on every call; no dictation is kept here.
	 */
	public ReportEditorModelImplementation(DictationProvider currentDictationProvider) {
		mCurrentDictationProvider = currentDictationProvider;
	}

	@Override
	public void selectTemplate(MultiMethodDictationTemplate template) {
		// With no current dictation the template is dropped after a trace.
		MultiModalReportingDictation currentDictation = getCurrentDictation();
		if (currentDictation == null) {
			DebugUtilities.printTrace("No dictation, not setting the template");
			return;
		}
		DebugUtilities.printTrace("Setting selected template " + template + " for dictation " + currentDictation.getUniversalItemId());
		currentDictation.setSelectedTemplate(template);
	}

	@Override
	public MultiMethodDictationTemplate getSelectedTemplate() {
		// Null here means either that there is no current dictation or that the dictation has no
		// template selected.
		MultiModalReportingDictation currentDictation = getCurrentDictation();
		if (currentDictation == null) {
			return null;
		}
		return currentDictation.getSelectedTemplate();
	}

	@Override
	public void setInitialTemplateText(String text) {
		getCurrentDictation().setInitialTemplateText(text);
	}

	@Override
	public String getInitialTemplateText() {
		return getCurrentDictation().getInitialTemplateText();
	}

	@Override
	public boolean isWorkingFromDraft() {
		return getCurrentDictation().isWorkingFromDraft();
	}

	@Override
	public AttributeProvider getAttributeProvider() {
		MultiModalReportingDictation currentDictation = getCurrentDictation();
		if (currentDictation == null) {
			DebugUtilities.printTrace("No current dictation, cannot create a CDA filler.");
			return null;
		}
		return currentDictation.getAttributeProvider();
	}

	/**
	 * Unwraps the provider's optional result, giving null when no dictation is current.
	 */
	private MultiModalReportingDictation getCurrentDictation() {
		return mCurrentDictationProvider.getCurrentDictation().orNull();
	}

}
