/*
 * Implements every JavascriptHandle method as a no-op that changes nothing and returns a fixed
 * value. It holds no fields, so one instance can be shared. Because it is final and
 * package-private, other packages reach it only through JavascriptHandle.NOOP_HANDLE. The fixed
 * values differ by method: null, empty string, false, NULL_RANGE or TextType.Unknown. Callers must
 * therefore handle each kind rather than expect one sentinel.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.EditorTextContent;
import com.syrobex.lib.desktoputilities.editor.htmleditor.text.TextType;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.SpellCheckerBridge;
import com.syrobex.lib.desktoputilities.field.FieldType;

import org.w3c.dom.Text;

final class NoopJavascriptHandle implements JavascriptHandle {
    @Override
    public void checkDocumentSpelling() {

    }

    @Override
    public void setCaretPosition(Text node, int offset) {

    }

    @Override
    public void setCaretPosition(int offset) {

    }

    @Override
    public boolean removeMisspelledTagInCurrentNode() {
        // False, like every boolean method here except handleCtrlLeft.
        return false;
    }

    @Override
    public String getRawHtmlFromBody() {
        // The three body-HTML getters here and below return null rather than an empty string, so a
        // caller using the result must check for null.
        return null;
    }

    @Override
    public String getCleanedHtmlFromBody() {
        return null;
    }

    @Override
    public void setBodyContent(String htmlContent) {

    }

    @Override
    public EditorTextRange insertHtmlAtCursor(String html) {
        // Returns null, unlike replaceTextInRange, replaceHtmlInRange and paste, which return
        // NULL_RANGE; code handling both kinds of result must test for each.
        return null;
    }

    @Override
    public void removeAllSpellCheckTags() {

    }

    @Override
    public void handlePossibleConcatenation() {

    }

    @Override
    public boolean isCaretAtEndOfDocument() {
        return false;
    }

    @Override
    public void printDomTree() {

    }

    @Override
    public TextType getCurrentTextType() {
        // Unknown rather than null, so a caller can switch on the result without a
        // NullPointerException.
        return TextType.Unknown;
    }

    @Override
    public EditorTextRange replaceTextInRange(String text, EditorTextRange textRange) {
        // NULL_RANGE lets a caller read the returned range without a null check.
        return EditorTextRange.NULL_RANGE;
    }

    @Override
    public EditorTextRange replaceHtmlInRange(String text, EditorTextRange textRange) {
        return EditorTextRange.NULL_RANGE;
    }

    @Override
    public void deleteText(EditorTextRange textRange) {

    }

    @Override
    public EditorTextContent getEditorTextContent() {
        // Null, so a caller reading the text content must check for it first.
        return null;
    }

    @Override
    public void removeParagraphParent() {

    }

    @Override
    public void displayWarningNextToCurrentSection(String warning) {

    }

    @Override
    public boolean executeCommand(String command, String value) {
        return false;
    }

    @Override
    public boolean queryCommandState(String command) {
        return false;
    }

    @Override
    public String getSelectedHtml() {
        // Both selection getters return an empty string rather than null, so string operations on
        // the result still work.
        return "";
    }

    @Override
    public String getSelectedText() {
        return "";
    }

    @Override
    public void deleteSelection() {

    }

    @Override
    public void setJavascriptMember(String member, Object object) {

    }

    @Override
    public void removeJavascriptMember(String memberName) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void insertTextAtCursor(String text) {

    }

    @Override
    public void selectNextSection() {

    }

    @Override
    public void selectPreviousSection() {

    }

    @Override
    public void toggleSection() {

    }

    @Override
    public EditorTextRange paste(String v) {
        return EditorTextRange.NULL_RANGE;
    }

    @Override
    public String getStrippedHtmlFromBody() {
        return null;
    }

    @Override
    public boolean handlePrintableKeyPressed() {
        return false;
    }

    @Override
    public void setMode(String mode) {

    }

    @Override
    public void setHl7FieldData(String hl7FieldData) {

    }

    @Override
    public boolean handleNavigationKeyPressed(String keyPressed) {
        return false;
    }

    @Override
    public boolean setTextSelection(EditorTextRange range) {
        return false;
    }

    @Override
    public boolean handleEnterPressed() {
        return false;
    }

    @Override
    public boolean toggleUnorderedList() {
        return false;
    }

    @Override
    public boolean insertField(FieldType fieldType, String fieldName, String fieldValue) {
        return false;
    }

    @Override
    public boolean handleBackSpace(final boolean deleteWordWise) {
        return false;
    }

    @Override
    public boolean handleDelete(final boolean deleteWordwise) {
        return false;
    }

    @Override
    public boolean handleCtrlLeft() {
        // This is the only boolean method in the class that returns true.
        return true;
    }

    @Override
    public void trimSelection() {

    }

    @Override
    public void setSpellChecker(SpellCheckerBridge spellChecker) {

    }

    @Override
    public void setEditorKeyListener(EditorKeyListener editorKeyListener) {

    }

    @Override
    public void setSectionModificationEnabled(final boolean sectionModificationEnabled) {

    }

    @Override
    public void selectNextField() {

    }

    @Override
    public void selectPreviousField() {

    }

    @Override
    public void setTextSize(DefaultEditorWrapper.TextSize size) {

    }
}
