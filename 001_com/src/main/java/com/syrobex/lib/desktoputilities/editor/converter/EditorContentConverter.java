package com.syrobex.lib.desktoputilities.editor.converter;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.EditorContent;

/**
 * Transforms provided content to the expected output content format.
 * In order to handle trouble with XSLT and HTML editor contents, note that
 *
 * the content itself is converted without enclosing html or body tags. It is the responsibility of the calling
 * caller of this content converter to add the required html and body tags to the result.
 */
public interface EditorContentConverter {
    /**
     * Blank content converted to IMS HTML yields the shared empty IMS HTML value in the abstract
     * base.
     */
    EditorContent convert(EditorContent inputContent) throws ContentConverterException;

    /**
     * The only content type this converter accepts.
     */
    ReportType getInputContentType();

    ReportType getOutputContentType();
}
