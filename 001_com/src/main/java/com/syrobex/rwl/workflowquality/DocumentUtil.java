/*
 * Reads and clears the whole content of a Swing Document, treating a null document as having no
 * text.
 */
package com.syrobex.rwl.workflowquality;

import StringUtilities.StringCheck;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class DocumentUtil {

    public static String getDocumentText(Document document) {
        if (document == null) {
            return null;
        }
        try {
            String text = document.getText(0, document.getLength());
            // Empty or whitespace-only content is reported as null, so callers see one value for
            // "no note".
            return StringCheck.isStringBlank(text) ? null : text;
        } catch (BadLocationException e) {
            // The range from 0 to getLength() is the document's full extent, so the checked
            // exception is rethrown unchecked rather than declared.
            throw new IllegalStateException("This should never happen");
        }
    }

    public static void resetDocumentText(Document document) {
        if (document == null) {
            return;
        }
        try {
            document.remove(0, document.getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException("This should never happen");
        }
    }

}
