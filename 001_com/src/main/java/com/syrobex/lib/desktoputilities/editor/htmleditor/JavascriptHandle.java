/*
 * Declares the operations the editor performs on its HTML document. These cover reading and
 * replacing body HTML, editing text by EditorTextRange, working with the selection, moving the
 * caret, and navigating sections and fields. They also cover key handling, formatting commands,
 * spell-check tags, and setup of the spell checker, key listener, mode and text size. NOOP_HANDLE
 * offers a do-nothing implementation that can be held in place of a working one.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorTextContent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.SpellCheckerBridge;
import com.syrobex.lib.desktoputilities.field.FieldType;

import org.w3c.dom.Text;

public interface JavascriptHandle {
    /**
     * A single shared NoopJavascriptHandle; it keeps no state, so one instance serves every
     * caller.
     */
    JavascriptHandle NOOP_HANDLE = new NoopJavascriptHandle();

    void checkDocumentSpelling();

    boolean removeMisspelledTagInCurrentNode();

    String getRawHtmlFromBody();

    String getCleanedHtmlFromBody();

    EditorTextRange insertHtmlAtCursor(final String html);

    void setBodyContent(String htmlContent);

    void removeAllSpellCheckTags();

    TextType getCurrentTextType();

    EditorTextContent getEditorTextContent();

    /**
     * The range edits return an EditorTextRange. The no-op handle answers these, and paste, with
     * EditorTextRange.NULL_RANGE rather than null, whereas for insertHtmlAtCursor it returns null.
     */
    EditorTextRange replaceTextInRange(final String text, final EditorTextRange textRange);

    EditorTextRange replaceHtmlInRange(final String text, final EditorTextRange textRange);

    void deleteText(final EditorTextRange textRange);

    void removeParagraphParent();

    void displayWarningNextToCurrentSection(String warning);

    boolean executeCommand(String command, String value);

    boolean queryCommandState(String command);

    void setSectionModificationEnabled(boolean enabled);

    void selectNextField();

    void selectPreviousField();

    void setJavascriptMember(String member, Object object);

    void removeJavascriptMember(String memberName);

    String getSelectedHtml();

    String getSelectedText();

    void deleteSelection();

    void insertTextAtCursor(String text);

    void selectNextSection();

    void selectPreviousSection();

    void toggleSection();

    /**
     * The boolean key handlers return a flag to the caller. In the no-op handle each of them
     * returns false, except handleCtrlLeft, which returns true.
     */
    boolean handleNavigationKeyPressed(String keyPressed);

    void trimSelection();

    EditorTextRange paste(String v);

    String getStrippedHtmlFromBody();

    boolean handlePrintableKeyPressed();

    void setMode(final String mode);

    void setHl7FieldData(final String hl7FieldData);

    void printDomTree();

    boolean setTextSelection(final EditorTextRange range);

    boolean handleEnterPressed();

    boolean toggleUnorderedList();

    boolean insertField(FieldType fieldType, String fieldName, String fieldValue);

    void setCaretPosition(Text node, int offset);

    void setCaretPosition(int offset);

    boolean isCaretAtEndOfDocument();

    boolean handleCtrlLeft();

    boolean handleBackSpace(boolean control);

    boolean handleDelete(boolean control);

    void handlePossibleConcatenation();

    void dispose();

    void setSpellChecker(SpellCheckerBridge spellChecker);

    void setEditorKeyListener(EditorKeyListener editorKeyListener);

    void setTextSize(DefaultEditorWrapper.TextSize size);
}
