/*
 * Base for one-way converters. Each subclass fixes an input and an output ReportType in its
 * constructor and supplies doConversion. The final convert method first checks that the content is
 * non-null and of the input type. Blank content bound for IMS_HTML then gets the shared empty
 * constant without the subclass running; all other content goes to doConversion.
 */
package com.syrobex.lib.desktoputilities.editor.converter;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.EditorContent;

public abstract class AbstractEditorContentConverter implements EditorContentConverter {
    private final ReportType mInputContentType;
    private final ReportType mOutputContentType;

    protected AbstractEditorContentConverter(ReportType inputContentType, ReportType outputContentType) {
        mInputContentType = inputContentType;
        mOutputContentType = outputContentType;
    }

    @Override
    public ReportType getInputContentType() {
        return mInputContentType;
    }

    @Override
    public ReportType getOutputContentType() {
        return mOutputContentType;
    }

    @Override
    public final EditorContent convert(EditorContent inputContent) throws ContentConverterException {
        validateInput(inputContent);
        if (StringCheck.isStringBlank(inputContent.getContent()) &&
            getOutputContentType().equals(ReportType.IMS_HTML)) {
            return EditorContent.EMPTY_IMS_HTML_CONTENT;
        }

        return doConversion(inputContent);
    }

    protected abstract EditorContent doConversion(EditorContent inputContent) throws ContentConverterException;

    /**
     * Fails with NullPointerException on null content, and with IllegalArgumentException when the
     * content type differs from this converter's input type.
     */
    private void validateInput(EditorContent inputContent) {
        Preconditions.checkNotNull(inputContent);
        Preconditions.checkArgument(inputContent.getType().equals(getInputContentType()), "Cannot convert non-" +
            getInputContentType() + " formatted content to " + getOutputContentType() + " content using " +
            "the " + getClass().getSimpleName() + " content converter.");
    }
}
