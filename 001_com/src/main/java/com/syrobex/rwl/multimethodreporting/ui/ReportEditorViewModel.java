/*
 * Declares what a report editor view model offers: listeners told when report content changes, a
 * template list with an optional selection, the report content itself with a way to replace its
 * order information, an emptiness check, and switches for enabling and closing.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.OrderInfo;

public interface ReportEditorViewModel {

	interface ReportContentListener {
		void contentChanged();
	}

	void addReportContentListener(ReportContentListener listener);

	void setReportTemplates(ImmutableList<MultiMethodDictationTemplate> templates);

	Optional<MultiMethodDictationTemplate> getSelectedTemplate();

	void setSelectedTemplate(Optional<MultiMethodDictationTemplate> selectedTemplate);

	ReportContent getReportContent();

	void setReportContent(ReportContent reportContent);

	void replaceOrderInfo(OrderInfo orderInfo);

	/**
	 * Lets callers ask whether the report holds any content.
	 */
	boolean isReportContentEmpty();

	void close();

	void setEnabled(boolean enabled);
}
