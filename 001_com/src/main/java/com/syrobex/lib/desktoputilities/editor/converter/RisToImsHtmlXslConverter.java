/*
 * Converts RIS_HTML content to IMS_HTML by first making the HTML parseable with makeXslSafe, then
 * applying the load stylesheet with indented output, which is kept as is.
 */
package com.syrobex.lib.desktoputilities.editor.converter;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.EditorContent;

public class RisToImsHtmlXslConverter extends AbstractEditorContentConverter {
    private static final String LOAD_RIS_REPORT_XSL =
        "com/syrobex/lib/desktoputilities/editor/htmleditor/resources/xsl/loadRisHtml.xsl";

    protected RisToImsHtmlXslConverter() {
        super(ReportType.RIS_HTML, ReportType.IMS_HTML);
    }

    @Override
    public EditorContent doConversion(EditorContent inputContent) throws ContentConverterException {
        // Mirrors the base-class shortcut, so a direct call to this public doConversion also
        // yields the constant for blank input.
        if (StringCheck.isStringBlank(inputContent.getContent())) {
            return EditorContent.EMPTY_IMS_HTML_CONTENT;
        }
        String xslSafeHtml = EditorContentXslConverterUtils.makeXslSafe(inputContent.getContent());

        String newHtml = EditorContentXslConverterUtils.runTransformation(xslSafeHtml,
            LOAD_RIS_REPORT_XSL, true);
        return EditorContent.newImsHtmlContent(newHtml);
    }
}
