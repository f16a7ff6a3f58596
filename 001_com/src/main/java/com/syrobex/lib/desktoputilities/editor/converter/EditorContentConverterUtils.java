/*
 * Static registry that maps each input ReportType to its converters and routes each request to the
 * one whose output type matches. Content already in the requested type comes back unchanged. A
 * pair with no registered converter raises ContentConverterException rather than returning null.
 * The three public methods all funnel into convertOrThrow.
 */
package com.syrobex.lib.desktoputilities.editor.converter;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.EditorContent;

public class EditorContentConverterUtils {
    /**
     * Keyed by input type so that one type can hold several converters; the static block registers
     * one converter for each of four input types.
     */
    private static final Multimap<ReportType, EditorContentConverter> CONVERTERS = HashMultimap.create();

    static {
        CONVERTERS.put(ReportType.CDA, new CdaToImsHtmlConverter());
        CONVERTERS.put(ReportType.RIS_HTML, new RisToImsHtmlXslConverter());
        CONVERTERS.put(ReportType.IMS_HTML, new ImsHtmlToRisXslConverter());
        CONVERTERS.put(ReportType.STRING, new StringToImsHtmlConverter());
    }

    private EditorContentConverterUtils() {
    }

    public static EditorContent convertToRisFormat(EditorContent editorContent) throws ContentConverterException {
        return convertOrThrow(editorContent, ReportType.RIS_HTML);
    }

    public static EditorContent convertToImsHtmlFormat(EditorContent editorContent) throws ContentConverterException {
        return convertOrThrow(editorContent, ReportType.IMS_HTML);
    }

    public static EditorContent convertEditorContent(EditorContent editorContent, ReportType reportType)
        throws ContentConverterException {

        return convertOrThrow(editorContent, reportType);
    }

    private static EditorContent convertOrThrow(EditorContent editorContent,
                                                ReportType type) throws ContentConverterException {

        ReportType inputFormat = editorContent.getType();
        // Checked before the lookup, so a request such as IMS_HTML to IMS_HTML succeeds even
        // though no converter outputs IMS_HTML from IMS_HTML.
        if (inputFormat.equals(type)) {
            return editorContent;
        }

        EditorContentConverter editorContentConverter = getConverter(inputFormat, type);
        if (editorContentConverter != null) {
            return editorContentConverter.convert(editorContent);
        }

        throw new ContentConverterException("No conveter found that can convert content from input format: "
            + inputFormat + " to output format: " + type);
    }

    private static EditorContentConverter getConverter(ReportType inputType, ReportType outputType) {
        // Searches only the converters keyed by the input type and returns the first with a
        // matching output. Null means there is no single-step route: CDA to RIS_HTML, for example,
        // finds nothing, since converters are never chained.
        for (EditorContentConverter converter : CONVERTERS.get(inputType)) {
            if (converter.getOutputContentType().equals(outputType)) {
                return converter;
            }
        }

        return null;
    }
}
