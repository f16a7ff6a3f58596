/*
 * Converts IMS_HTML content to RIS_HTML. Blank input gives empty RIS_HTML; other input is wrapped
 * in body tags, run through a cleanup stylesheet, trimmed of one trailing break and flattened onto
 * one line.
 */
package com.syrobex.lib.desktoputilities.editor.converter;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorUtilities;

public class ImsHtmlToRisXslConverter extends AbstractEditorContentConverter {
    private static final String REPORT_CLEANUP_XSL =
        "com/syrobex/lib/desktoputilities/editor/htmleditor/resources/xsl/cleanupReportHtml.xsl";

    protected ImsHtmlToRisXslConverter() {
        super(ReportType.IMS_HTML, ReportType.RIS_HTML);
    }

    @Override
    public EditorContent doConversion(EditorContent inputContent) throws ContentConverterException {
        // Blank content does reach this check, because the base-class shortcut only applies when
        // the output type is IMS_HTML.
        if (StringCheck.isStringBlank(inputContent.getContent())) {
            return EditorContent.newRisHtmlContent("");
        }

        String htmlWithEnclosingBodyTags = HtmlEditorUtilities.formatEditorRawContent(inputContent.getContent());
        String upgradedReportHtml = EditorContentXslConverterUtils.runTransformation(htmlWithEnclosingBodyTags,
            REPORT_CLEANUP_XSL, true);
        String cleanedUpReportHtml = EditorContentXslConverterUtils.removeTrailingBrs(upgradedReportHtml);
        // Must run after removeTrailingBrs, which needs the newline between the final two breaks
        // to find them.
        cleanedUpReportHtml = cleanedUpReportHtml.replaceAll("\n|\r", "");

        return EditorContent.newRisHtmlContent(cleanedUpReportHtml);
    }
}
