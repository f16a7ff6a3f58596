/*
 * Builds HTML previews of the current templates. One CdaToHtmlTransformer is built from the
 * standard XSL file and reused for every template. Templates whose content fails to transform are
 * logged and left out, so the returned immutable list can be shorter than the template set.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.multimethodreporting.lib.CdaToHtmlTransformer;
import com.syrobex.multimethodreporting.lib.CdaToHtmlTransformerException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplates;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplatePreviewProvider;

import java.io.IOException;
import java.util.List;

/** A ReportTemplatePreviewProvider implementation which supports the MultiModal report templating system. */
public class MultiModalTemplatePreviewProvider implements ReportTemplatePreviewProvider {

	/**
	 * Read on each getTemplatePreviews call, so previews reflect the templates present at that
	 * time.
	 */
	private final MultiMethodDictationTemplates mTemplates;

	public MultiModalTemplatePreviewProvider(MultiMethodDictationTemplates templates) {
		mTemplates = Preconditions.checkNotNull(templates);
	}

	@Override
	public List getTemplatePreviews() throws IOException {
		// Built once per call. If reading the XSL file throws an IOException, no template is
		// processed.
		CdaToHtmlTransformer transformer = createCdaToHtmlTransformer();
		ImmutableList.Builder<MultiMethodTemplatePreview> previews = ImmutableList.builder();

		for (MultiMethodDictationTemplate t : mTemplates.getTemplates()) {
			Optional<MultiMethodTemplatePreview> preview = generatePreview(t, transformer);
			// Absent means the transform failed, and the template is skipped.
			if (preview.isPresent()) {
				previews.add(preview.get());
			}
		}
		return previews.build();
	}

	private static CdaToHtmlTransformer createCdaToHtmlTransformer() throws IOException {
		byte[] xslBytes = CdaToHtmlTransformer.readXslFromStandardFile();
		return new CdaToHtmlTransformer(xslBytes);
	}

	private static Optional<MultiMethodTemplatePreview> generatePreview(MultiMethodDictationTemplate template,
			CdaToHtmlTransformer transformer) {
		String content;
		try {
			content = transformer.transform(template.getTemplateContent());
			return Optional.of(new MultiMethodTemplatePreview(template.getDescriptor(), content));
		} catch (CdaToHtmlTransformerException e) {
			DebugUtilities.printException("Failed to convert template [" + template.getTemplateId() + "]. "
					+ "This template will not be used by the template matcher.", e);
			return Optional.absent();
		}
	}
}
