/*
 * Wraps the system clipboard for the editor as one shared instance. Copying puts plain text on the
 * clipboard with this object as owner, and pasting reads the text flavor and converts it to HTML
 * through EditorContentConverterUtils.convertToImsHtmlFormat. Every read that finds no data or
 * fails returns an empty string instead of throwing.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import static com.syrobex.lib.desktoputilities.editor.EditorContent.newStringContent;
import static com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger.printException;

import StringUtilities.StringCheck;

import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.converter.ContentConverterException;
import com.syrobex.lib.desktoputilities.editor.converter.EditorContentConverterUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Singleton which the Editor can use to copy paste text in the Editor.
 */
class EditorClipboard implements ClipboardOwner {

    private static final String FAILURE_MESSAGE = "Failed to extract clipboard contents.";

    /**
     * The private constructor makes this field, returned by instance(), the only instance.
     */
    public static final EditorClipboard EDITOR_CLIPBOARD = new EditorClipboard();

    @Override
    public void lostOwnership(final Clipboard clipboard, final Transferable contents) {
        // Not applicable.
    }

    private EditorClipboard() {
    }

    /**
     * Set the clipboard contents.
     * @param contents contents to set to.
     */
    void setClipboardContents(final String contents) {
        // Empty input is ignored, so the clipboard keeps whatever it held before.
        if (StringCheck.isStringEmpty(contents)) {
            return;
        }

        // Registers this object as owner; lostOwnership does nothing when another application
        // replaces the contents.
        getClipboard().setContents(new StringSelection(contents), this);
    }

    /**
     * @return the clipboard contents.
     */
    String getClipboardContents() {
        final Transferable transferable = getClipboard().getContents(null);
        // A clipboard with no data flavors gives an empty string, which the skin's paste treats as
        // nothing to insert.
        if (transferable.getTransferDataFlavors().length == 0) {
            return "";
        }

        try {
            // Non-text data makes getTransferData throw UnsupportedFlavorException, which is
            // caught below.
            final EditorContent clipBoardContent = newStringContent((String) transferable.getTransferData(DataFlavor.stringFlavor));
            final EditorContent toIMSHtmlContent = EditorContentConverterUtils.convertToImsHtmlFormat(clipBoardContent);
            return toIMSHtmlContent.getContent();
        } catch (final UnsupportedFlavorException e) {
            printException(FAILURE_MESSAGE, e);
        } catch (final IOException e) {
            printException(FAILURE_MESSAGE, e);
        } catch (final ContentConverterException e) {
            printException(FAILURE_MESSAGE, e);
        }

        // Each caught failure is logged and then reaches this empty-string return.
        return "";
    }

    private Clipboard getClipboard() {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    public static EditorClipboard instance() {
        return EDITOR_CLIPBOARD;
    }
}
