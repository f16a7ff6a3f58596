package com.syrobex.rwl.multimethodreporting;

import com.syrobex.rwl.multimethodreporting.template.ReportTemplatePreviewProvider;

/**
 * Provides report template preview providers.
 */
public interface ReportTemplatePreviewProviderFactory {
	/**
	 * Creates a template preview provider.
	 * @param reportTemplateRepository the report templates to preview.
	 * @return the preview provider
	 */
	ReportTemplatePreviewProvider createPreviewProvider(MultiMethodDictationTemplates reportTemplateRepository);
}
