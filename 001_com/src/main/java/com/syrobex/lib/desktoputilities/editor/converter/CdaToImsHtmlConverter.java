/*
 * Converts CDA content to IMS_HTML by applying a classpath XSL stylesheet with indented output,
 * then passing the result through HtmlEditorUtilities.stripNewLines.
 */
package com.syrobex.lib.desktoputilities.editor.converter;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorUtilities;

public class CdaToImsHtmlConverter extends AbstractEditorContentConverter {
    private static final String LOAD_RIS_REPORT_XSL =
        "com/syrobex/lib/desktoputilities/editor/htmleditor/resources/xsl/cdaToImsHtml.xsl";

    CdaToImsHtmlConverter() {
        super(ReportType.CDA, ReportType.IMS_HTML);
    }


    @Override
    public EditorContent doConversion(EditorContent inputContent) throws ContentConverterException {
        String reportHtml = EditorContentXslConverterUtils.runTransformation(inputContent.getContent(),
            LOAD_RIS_REPORT_XSL, true);

        // Blank CDA content never reaches this line, because the base class returns the empty
        // IMS_HTML constant for it first.
        return EditorContent.newImsHtmlContent(HtmlEditorUtilities.stripNewLines(reportHtml));
    }
}
