/*
 * Stateless string helpers shared by the XSL-based converters. runTransformation applies a
 * classpath stylesheet and wraps XSL and IO failures in ContentConverterException. makeXslSafe
 * prepares loose HTML for parsing: it normalises breaks, decodes entities, ensures html and body
 * tags, escapes ampersands and drops characters XML forbids. removeTrailingBrs tidies transform
 * output.
 */
package com.syrobex.lib.desktoputilities.editor.converter;

import BrineVik.BrineVik;
import BrineVik.ReportFixer;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;
import com.syrobex.tools.lib.xsl.XslUtilities;
import org.apache.xerces.util.XMLChar;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class EditorContentXslConverterUtils {
    /**
     * removeTrailingBrs compares against this exact spelling, so "<br/>" without the space is not
     * trimmed.
     */
    static final String BR = "<br />";

    /**
     * Case-sensitive, so "<br>", "<br/>" and "<br class=x>" are rewritten to "<br/>" but "<BR>" is
     * not.
     */
    private static final String BR_REGEX = "<br[^>]*>";
    private static final String NAMED_ENTITY_REGEX = "&[^;]+;";
    /**
     * The five XML predefined entities, which unescapeHtml leaves encoded instead of decoding them
     * into literal markup characters.
     */
    private static final List NAMED_ENTITIES_TO_NOT_ESCAPE = ImmutableList.of(
        "&lt;", "&gt;", "&amp;", "&quot;", "&apos;");

    /**
     * Undoes "&amp;" escaping left by the transform, so every "&amp;" becomes "&", including ones
     * that were meant literally.
     */
    static String runTransformation(String content,
                                    String xslLocation,
                                    boolean indentOutput) throws ContentConverterException {
        try {
            HtmlEditorLogger.printDebug("Transforming report: " + content);
            HtmlEditorLogger.printDebug("Using XSL file: " + xslLocation);
            String transformed = XslUtilities.transform(content, xslLocation, indentOutput);
            transformed = StringUtils.replace(transformed, "&amp;", "&");
            HtmlEditorLogger.printDebug("Report after transformation: " + transformed);
            return transformed;
        } catch (TransformerException e) {
            throw new ContentConverterException("Problem loading " + xslLocation + " into transformer. Is our XSL " +
                "correctly formatted?", e);
        } catch (IOException e) {
            throw new ContentConverterException("Problem reading the style sheet: " + xslLocation + " does it exists?",
                e);
        }
    }


    /**
     * Drops one trailing "<br />" only when the trimmed text ends with two of them separated by a
     * newline. For example, "a<br />\n<br />" becomes "a<br />"; a single trailing break is kept.
     */
    static String removeTrailingBrs(String html) {
        String trimmedHtml = html.trim();

        if (trimmedHtml.endsWith(BR + "\n" + BR)) {
            trimmedHtml = trimmedHtml.substring(0, trimmedHtml.length() - BR.length());
        }

        return trimmedHtml.trim();
    }

    /**
     * Order matters: breaks are normalised to self-closing form first, named entities are then
     * decoded, and every "&" that remains is escaped as "&#38;" so the XSL parser accepts it.
     */
    public static String makeXslSafe(final String html) {
        String safeHtml = unescapeHtml(ReportFixer
            .stripXmlDeclarations(html)
            .replaceAll(BR_REGEX, "<br/>"));
        // The check ignores case, so an existing "<BODY" tag also prevents the wrapping.
        if (!safeHtml.toLowerCase().contains("<body")) {
            HtmlEditorLogger.printDebug("body tag not found adding body");
            safeHtml = BrineVik.addHtmlAndBodyTags(safeHtml);
        }
        // Every ampersand still present at this point is turned into a character reference, e.g.
        // "a & b" becomes "a &#38; b".
        safeHtml = stripInvalidXmlCharacters(safeHtml.replaceAll("&", "&#38;"));
        return safeHtml;
    }

    /**
     * Decodes each distinct entity once via a map, then replaces all its occurrences. For example,
     * "&nbsp;" becomes a non-breaking space while "&amp;" stays.
     */
    public static String unescapeHtml(final String html) {
        Matcher matcher = Pattern.compile(NAMED_ENTITY_REGEX).matcher(html);
        Map<String, String> replacementMap = Maps.newHashMap();

        while (matcher.find()) {
            String namedEntity = matcher.group(0);
            if (!NAMED_ENTITIES_TO_NOT_ESCAPE.contains(namedEntity)) {
                replacementMap.put(namedEntity, StringEscapeUtils.unescapeHtml(namedEntity));
            }
        }

        String safeHtml = html;
        for (Map.Entry<String, String> entry : replacementMap.entrySet()) {
            safeHtml = StringUtils.replace(safeHtml, entry.getKey(), entry.getValue());
        }

        return safeHtml;
    }

    /**
     * Walks by code point, so a surrogate pair is tested and copied as one character. Code points
     * XML 1.0 disallows, such as most control characters below 0x20, are dropped.
     */
    public static String stripInvalidXmlCharacters(final String safeHtml) {
        StringBuilder sb = new StringBuilder();

        //Scan all characters one by one to strip invalid ones
        for (int i = 0; i < safeHtml.length(); ) {
            int character = safeHtml.codePointAt(i);
            if (XMLChar.isValid(character)) {
                sb.appendCodePoint(character);
            }
            i += Character.charCount(character);
        }
        return sb.toString();
    }
}
