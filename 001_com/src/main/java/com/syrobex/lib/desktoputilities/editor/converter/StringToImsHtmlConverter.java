/*
 * Turns plain text into IMS_HTML paragraphs.
 */
package com.syrobex.lib.desktoputilities.editor.converter;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.EditorContent;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Converts strings to IMS Html content.
 *
 * Escapes the input and wraps each non-blank line with &lt;p&gt;.
 */
public class StringToImsHtmlConverter extends AbstractEditorContentConverter {
    StringToImsHtmlConverter() {
        super(ReportType.STRING, ReportType.IMS_HTML);
    }

    @Override
    protected EditorContent doConversion(EditorContent inputContent) throws ContentConverterException {
        // Escaping comes before splitting, so "a<b" becomes "a&lt;b" inside its paragraph. Lines
        // that StringCheck deems blank are skipped, so "a\n\nb" yields "<p>a</p><p>b</p>".
        String[] processedLines = StringEscapeUtils.escapeHtml(inputContent.getContent()).split("\\n");
        StringBuilder sb = new StringBuilder();
        for (String str : processedLines) {
            if (!StringCheck.isStringBlank(str)) {
                sb.append("<p>").append(str).append("</p>");
            }
        }

        return EditorContent.newImsHtmlContent(sb.toString());
    }
}
