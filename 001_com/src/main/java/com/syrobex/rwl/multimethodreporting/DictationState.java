package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.rwl.dictation.ReportContent;

import java.io.File;

/**
 * The core state of the dictation process. Only provides methods needed based on the dictation state.
 */
public interface DictationState
{
	/**
	 * The setters carry data that arrives while loading. States that are not loading may ignore
	 * them.
	 */
	void setOrderInfo(OrderInfo orderInfo);

	void setLockInfo(DictationType dictationType, Optional<MultiMethodDraftData> lockInfo);

	void setTemplates(ImmutableSet<MultiMethodDictationTemplate> templates);

	void setFilteredTemplateIds(ImmutableList<String> filteredTemplateIds);

	/**
	 * Valid only once a dictation is loaded.
	 */
	File getAudioFile();

	ReportContent getReportText();

	MultiMethodConfirmation confirmClosing();
}
