package com.syrobex.rwl.integration.multimethodreporting.template;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickTextUtilities;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.QuickTextQueryParams;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * This class consists of static utility methods used to manipulate report templates and quick texts.
 *
 */
public final class MultiModalReportTemplateUtils {

	public static final Function FROM_MULTI_MODAL_TEMPLATE =
			new Function<MultiModalTemplate, MultiMethodDictationTemplate>() {
				@Override public MultiMethodDictationTemplate apply(MultiModalTemplate input) {
					return new MultiMethodDictationTemplate(input.getWorktype(),
							input.getDisplayName(), input.getDocumentModel().getContent(), input.isPublic());
				}
			};

	/**
	 * @param displayName The template name to be searched for.
	 * @param allTemplates A collection of all the available templates containing the requested one.
	 * @return The template associated with the given name, or null if there is none
	 */
	public static MultiMethodDictationTemplate getTemplateByDisplayName(
			String displayName, Collection<MultiMethodDictationTemplate> allTemplates) {
		for (MultiMethodDictationTemplate currentTemplate : allTemplates) {
			// The comparison is case-sensitive and returns the first match. A null displayName
			// throws a NullPointerException.
			if (displayName.equals(currentTemplate.getDisplayName())) {
				return currentTemplate;
			}
		}

		DebugUtilities.printTrace("Could not find report template with name: [" + displayName + "] "
				+ "in the repository, returning null.");

		return null;
	}

	/**
	 * gets quickText object by name from a list of quick text objects
	 *
	 * @param name a name of the quick text.
	 * @param allQuickTexts a collection of quick texts.
	 * @return quickText, or null if there is none
	 */
	public static MultiMethodQuickText getQuickTextByName(
			String name, Collection<MultiMethodQuickText> allQuickTexts) {
		for (MultiMethodQuickText currentQuickText : allQuickTexts) {
			// Here the equals call is made on the stored name, so a null name is treated as no
			// match rather than throwing.
			if (currentQuickText.getName().equals(name)) {
				return currentQuickText;
			}
		}

		DebugUtilities.printTrace("Could not find quick text with name: [" + name + "] "
				+ "in the repository, returning null.");

		return null;
	}

	/**
	 * Filters overridden templates, keeping one template per worktype. For any worktype that has more than
	 * one version, the versions are merged: the content and display name of a private version take
	 * precedence over those of a public version.
	 *
	 * @param templates a list of MultiModalTemplate objects to filter.
	 * @return a list of MultiMethodDictationTemplate objects.
	 */
	public static List filterOverriddenTemplates(List<MultiModalTemplate> templates) {
		// Keyed by worktype, so every template with the same worktype folds into one entry in list
		// order. For example, private A followed by public A keeps A's private content and name.
		// Public A followed by private A gives the same result.
		Map<String, MultiMethodDictationTemplate> templateMap = new HashMap<>();
		for (MultiModalTemplate template : templates) {
			String worktype = template.getWorktype();
			templateMap.put(worktype, combine(template, templateMap.get(worktype)));
		}
		// HashMap gives no ordering, so the result order is unrelated to the input order.
		return Lists.newArrayList(templateMap.values());
	}

	private static MultiMethodDictationTemplate combine(MultiModalTemplate template,
					MultiMethodDictationTemplate existingTemplate) {

		// The first template seen for a worktype is converted unchanged.
		if (existingTemplate == null) {
			return (MultiMethodDictationTemplate) FROM_MULTI_MODAL_TEMPLATE.apply(template);
		}

		// A later public template never overrides what is already stored. A later private template
		// replaces both the content and the display name.
		String content = template.isPublic()
			? existingTemplate.getTemplateContent() : template.getDocumentModel().getContent();
		String displayName = template.isPublic()
			? existingTemplate.getDisplayName() : template.getDisplayName();

		return new MultiMethodDictationTemplate(template.getWorktype(), displayName, content, true);
	}

	/**
	 * Creates quick text formatted as a CDS fragment with
	 * the provided content, which is also properly escaped
	 */
	public static String createSimpleCdsFragment(String content) {
		// Escaping keeps characters such as < and & as text inside the content element instead of
		// markup.
		String escapedContent = StringEscapeUtils.escapeXml(content);
		String cdsFragment = "<content>" + escapedContent + "</content>";
		return MultiModalQuickTextUtilities.createCdsFormatQuickText(cdsFragment);
	}

	/**
	 * Creates quick text formatted as a CDS field fragment with
	 * the provided content, which is also properly escaped
	 */
	public static String createFieldCdsFragment(String field, String content,
			boolean addLeadingSpace, boolean addTrailingSpace) {
		String escapedContent = StringEscapeUtils.escapeXml(content);
		StringBuilder cdsFragment = new StringBuilder();
		// The optional space elements let the field sit between surrounding words without merging
		// into them.
		if (addLeadingSpace) {
			cdsFragment.append("<content> </content>");
		}

		cdsFragment.append("<content mm:field=\"")
				.append(field)
				.append("\">[")
				.append(escapedContent)
				.append("]</content>");

		if (addTrailingSpace) {
			cdsFragment.append("<content> </content>");
		}
		return MultiModalQuickTextUtilities.createCdsFormatQuickText(cdsFragment.toString());
	}

	/**
	 * Fetches report templates from the PACS. If the document store is not yet initialized, the operation
	 * will be retried after sleeping for a while. If the fetch still fails after using up the retry limit,
	 * a ServiceException is thrown.<p>
	 * <strong>This method is BLOCKING for the specified sleep time for every retry</strong>
	 * @param authorId The author ID for which to fetch report templates
	 * @param retryLimit The number of attempts before giving up. To never retry the operation, set this to 1
	 * @param fetchRetrySleepTimeInSeconds The amount of time to wait between retries, in seconds
	 * @param provider The ReportTemplateProvider
	 * @return Fetched report templates
	 * @throws ServiceException For any service-related problems, including the failure to find the report
	 * templates after using up all the retries.
	 */
	public static List fetchReportTemplatesFromPacs(final String authorId, int retryLimit, int fetchRetrySleepTimeInSeconds,
			final ReportTemplateProvider3 provider) throws ServiceException {
		return fetchDocsFromPacs(
				authorId, retryLimit, fetchRetrySleepTimeInSeconds, createTemplateDocumentFetcher(provider));
	}

	private static DocumentFetcher createTemplateDocumentFetcher(final ReportTemplateProvider3 provider) {
		return new DocumentFetcher() {
			@Override
			public List fetchDocuments(String authorId) throws ServiceException,
					ReportTemplateProviderNotInitializedException {
				return provider.getReportTemplates(authorId);
			}

			@Override
			public String getDocumentType() {
				return "report templates";
			}
		};
	}

	public static List fetchQuickTextsFromPacs(final String authorId, int retryLimit, int fetchRetrySleepTimeInSeconds,
			final ReportTemplateProvider3 provider, final boolean isFetchedFromMmodal) throws ServiceException {
		return fetchDocsFromPacs(
				authorId, retryLimit, fetchRetrySleepTimeInSeconds, createQuickTextDocumentFetcher(provider, isFetchedFromMmodal));
	}

	private static DocumentFetcher createQuickTextDocumentFetcher(final ReportTemplateProvider3 provider, final boolean isFetchedFromMmodal) {
		return new DocumentFetcher() {
			@Override
			public List fetchDocuments(String authorId) throws ServiceException, ReportTemplateProviderNotInitializedException {

				// The MModal path queries with parameters; otherwise the plain per-author query is
				// used.
				if (isFetchedFromMmodal) {
					QuickTextQueryParams quickTextParams = new QuickTextQueryParams(authorId, true);
					return provider.getQuickTextsWithParams(quickTextParams);
				}

				return provider.getQuickTexts(authorId);
			}

			@Override
			public String getDocumentType() {
				return "quick texts";
			}
		};
	}

	private static List fetchDocsFromPacs(final String authorId, int retryLimit, int fetchRetrySleepTimeInSeconds,
			DocumentFetcher docFetcher) throws ServiceException {
		DebugUtilities.printTrace(
				"Fetching the " + docFetcher.getDocumentType() + " from the PACS for author " + authorId + "...");
		// The limit is decremented on each retry, so reaching zero means every attempt failed. A
		// limit of zero or less throws before any attempt is made.
		if (retryLimit <= 0) {
			throw new ServiceException(
					"Unable to fetch the " + docFetcher.getDocumentType() + " from the PACS. Retry limit reached.");
		}
		try {
			return docFetcher.fetchDocuments(authorId);
		} catch (ReportTemplateProviderNotInitializedException noProviderException) {
			DebugUtilities.printWarning("Unable to fetch the " + docFetcher.getDocumentType() + " from the PACS because the document store is "
				+ "not initialized yet. Retrying in " + fetchRetrySleepTimeInSeconds + " seconds.");
			try {
				// Converts seconds to milliseconds, so 45 becomes 45000. The product is int
				// arithmetic.
				Thread.sleep(fetchRetrySleepTimeInSeconds * 1000);
			} catch (InterruptedException e) {
				// Ignore
			}
			// The recursion depth is bounded by retryLimit, with one frame per attempt.
			return fetchDocsFromPacs(authorId, retryLimit - 1, fetchRetrySleepTimeInSeconds, docFetcher);
		}
	}

	/**
	 * Lets the template and quick-text fetches share the retry loop. getDocumentType only feeds
	 * the log and exception messages.
	 */
	interface DocumentFetcher {
		List fetchDocuments(String authorId) throws ServiceException, ReportTemplateProviderNotInitializedException;

		String getDocumentType();
	}
}
