/*
 * Builds editor event callbacks: word-typed handlers for auto-capitalization and spelling, a
 * key-up handler that reacts to deletions, and a key-down handler that expands a quick-text
 * shortcut on F3. The spelling and deletion handlers queue their follow-up work with
 * Platform.runLater, so it runs later on the JavaFX application thread rather than inside the
 * event callback. The class cannot be instantiated, and each factory method returns a new
 * anonymous handler that holds on to the arguments it was given.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.utils;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorKeyEvent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptHandle;
import com.syrobex.lib.desktoputilities.editor.htmleditor.KeyDownEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.KeyUpEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.WordTypedEventHandler;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.CurrentWordTask;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorTextContent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorTextUtils;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.Word;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.sun.webpane.platform.event.KeyCodeMap;

import javafx.application.Platform;
import javafx.scene.input.KeyCode;

public class EditorEventHandlers {

    private EditorEventHandlers() {
        // use factory methods to create handlers
    }

    /**
     * Capitalizes a just-typed word only when EditorTextUtils.needsCapitalization approves it; the
     * word itself still skips the page edit if it is blank or already starts in uppercase.
     */
    public static WordTypedEventHandler createAutoFormatHandler() {
        return new WordTypedEventHandler() {
            @Override
            public void handleWordTyped(final Word word) {
                HtmlEditorLogger.printDebug("Checking if word: [" + word + "] needs to be capitalized.");
                if (EditorTextUtils.needsCapitalization(word)) {
                    word.capitalize();
                }
            }
        };
    }

    /**
     * A full spelling recheck is queued only when the handle reports that it removed a misspelled
     * mark in the current node; otherwise typing a word sets off nothing.
     */
    public static WordTypedEventHandler createSpellingCheckHandler(final JavascriptHandle handle) {
        return new WordTypedEventHandler() {
            @Override
            public void handleWordTyped(final Word word) {
                if (handle.removeMisspelledTagInCurrentNode()) {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            handle.checkDocumentSpelling();
                        }
                    });
                }
            }
        };
    }

    /**
     * When Delete or Backspace is released, queues handlePossibleConcatenation on the handle;
     * every other key is ignored.
     */
    public static KeyUpEventHandler createCharacterDeletedEventHandler(final JavascriptHandle javaScriptHandle) {
        return new KeyUpEventHandler() {
            @Override
            public void handleKeyUp(EditorKeyEvent keyEvent) {
                if (characterErased(keyEvent)) {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            javaScriptHandle.handlePossibleConcatenation();
                        }
                    });
                }
            }

        };
    }

    /**
     * Compares the event's key code with the Windows virtual key codes that KeyCodeMap gives for
     * DELETE and BACK_SPACE, so only those two keys count as erasing.
     */
    static boolean characterErased(EditorKeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        int deleteKey = KeyCodeMap.lookup(KeyCode.DELETE).getWindowsVirtualKeyCode();
        int backSpaceKey = KeyCodeMap.lookup(KeyCode.BACK_SPACE).getWindowsVirtualKeyCode();

        return keyCode == deleteKey || keyCode == backSpaceKey;
    }

    public static KeyDownEventHandler createInsertQuickTextKeyHandler(final ShortcutQuickTextProvider quickTextShortcutProvider,
            final JavascriptHandle handle, final EditorListener listener) {
        return new KeyDownEventHandler() {

            @Override
            public boolean handleKeyDown(EditorKeyEvent keyEvent) {
                // Only a plain F3, with no Alt, Ctrl or Shift held, is acted on; every path
                // returns true, including keys that are not F3.
                if (keyEvent.getKeyCode() == 114 // F3
                        && !keyEvent.isAltDown()
                        && !keyEvent.isCtrlDown()
                        && !keyEvent.isShiftDown()) {

                    if (handle.getCurrentTextType() != TextType.Paragraph) {
                        // quick text can only be inserted in paragraphs
                        return true;
                    }

                    // The current word's text serves as the shortcut: if the caret ends the word
                    // "bp" and the provider maps "bp" to a quick text, that word is replaced with
                    // the quick text's content through a ReplaceCurrentWordTask, which also
                    // receives the listener.
                    EditorTextContent textContent = handle.getEditorTextContent();
                    String word = textContent.getCurrentWord().getText();
                    QuickText quickText = quickTextShortcutProvider.getQuickText(word);
                    // An unknown shortcut leaves the document unchanged.
                    if (quickText == null) {
                        return true;
                    }

                    HtmlEditorLogger.printTrace("replacing text for word [" + word + "], with text from"
                            + " quick text with id [" + QuickTextUtilities.getQuickTextUniqueId(quickText) + "]");
                    textContent.executeCurrentWordTask(new CurrentWordTask.ReplaceCurrentWordTask(listener,
                            quickText.getContent()));
                }

                return true;
            }
        };
    }
}
