/*
 * Builds HTML skeletons from a document model's sections for the editor and for a preview,
 * extracts body content from HTML, and writes trace lines prefixed with "TemplateEditor: ".
 */
package com.syrobex.lib.desktoputilities.template.gui;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.html.HtmlUtils;

import java.util.List;

public class TemplateEditorUtils {

    /**
     * The first %s is the section id and the second is the title; each section is followed by a
     * paragraph-and-break spacer.
     */
    private static final String SECTION_PATTERN = "<div class=\"section\" id=\"%s\">%s</div>"
                                                  + "<P><BR/><P>";

    private static final String SECTION_PREVIEW_PATTERN = "<div class=\"section\">%s</div><BR/>";

    private TemplateEditorUtils() {  }

    /**
     * For example, ("Close", " close the template editor.") logs "TemplateEditor: User pressed the
     * Close to  close the template editor.", with two spaces because the description begins with
     * one.
     */
    public static void logAction(String action, String actionDescription) {
        printTrace("User pressed the " + action + " to " + actionDescription);
    }

    public static String buildHtmlTemplate(TemplateDocumentModel documentModel) {
        StringBuilder template = new StringBuilder();
        // Sections keep the order that getSections returns, and titles are upper-cased.
        for (TemplateSection section : documentModel.getSections()) {
            template.append(String.format(SECTION_PATTERN, section.getId(), section.getTitle().toUpperCase()));
        }

        return template.toString();
    }

    /**
     * Unlike buildHtmlTemplate, leaves out the section ids and uses a single break as the spacer.
     */
    public static String buildHtmlTemplatePreview(TemplateDocumentModel documentModel) {
        StringBuilder template = new StringBuilder();
        for (TemplateSection section : documentModel.getSections()) {
            template.append(
                    String.format(SECTION_PREVIEW_PATTERN, section.getTitle().toUpperCase()));
        }

        return template.toString();
    }

    public static String extractBodyContent(String content) {
        String bodyContent = HtmlUtils.extractFirstTagContent(content, "body");
        // When no body content is found, the input is returned unchanged.
        return bodyContent == null ? content : bodyContent;
    }

    private static void printTrace(String message) {
        DebugUtilities.printTrace("TemplateEditor: " + message);
    }
}
