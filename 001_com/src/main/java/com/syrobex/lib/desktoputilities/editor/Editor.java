/*
 * Defines the operations a rich-text editor component offers: loading and reading content, editing
 * at ranges, formatting toggles, moving between sections and fields, and state queries. Most
 * methods declare EditorException; addEditorListener, getComponent, dispose, insertField and
 * getRelativeRootPreferenceNode do not. DefaultEditorWrapper drives it through listener
 * registration and setEnabled, and Hl7FieldDropdown drives it through insertField.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.lib.desktoputilities.field.FieldType;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.util.List;

public interface Editor {

	void addEditorListener(EditorListener editorListener);

	Component getComponent();

	void resetContent() throws EditorException;

	void setTemplate(EditorContent template) throws EditorException;

	void setContent(EditorContent content) throws EditorException;

	EditorContent getReport() throws EditorException;

	EditorContent getContent() throws EditorException;

	EditorContent getContent(TextRange range) throws EditorException;

	void replaceContent(TextRange range, EditorContent content) throws EditorException;

	TextRange insertContent(EditorContent content, boolean shouldSelect) throws EditorException;

	void insertText(String text) throws EditorException;

	/**
	 * Takes the TextSize type nested in DefaultEditorWrapper, so this interface and that class
	 * depend on each other.
	 */
	void setTextSize(DefaultEditorWrapper.TextSize textSize) throws EditorException;

	void setEnabled(boolean isEnabled) throws EditorException;

	void toggleBold() throws EditorException;

	void toggleUnderline() throws EditorException;

	void toggleSubSection() throws EditorException;

	void toggleItalic() throws EditorException;

	void toggleUnorderedList() throws EditorException;

	void toggleOrderedList() throws EditorException;

	void toggleSection() throws EditorException;

	void insertTable(TableConfiguration table) throws EditorException;

	void redo() throws EditorException;

	void undo() throws EditorException;

	void navigateToNextSection() throws EditorException;

	void navigateToPreviousSection() throws EditorException;

	void navigateToNextField() throws EditorException;

	void navigateToPreviousField() throws EditorException;

	boolean isCursorInField() throws EditorException;

	TextRange getCurrentRange() throws EditorException;

	TextRange getCurrentFieldRange() throws EditorException;

	TextRange getContentRange() throws EditorException;

	void selectRange(TextRange range) throws EditorException;

	/**
	 * Takes a raw List, so the compiler does not check the element type of the menu items.
	 */
	void setAdditionalContextMenuItems(List contextMenuItems) throws EditorException;

	boolean isDocumentEmpty() throws EditorException;

	boolean isDirty() throws EditorException;

	boolean isSelectionAtStartOfDocument() throws EditorException;

	boolean isStartOfDocument(TextRange textRange) throws EditorException;

	boolean isEndOfDocument(TextRange textRange) throws EditorException;

	void fieldSafeDelete(boolean safeDeleteOn) throws EditorException;

	void dispose();

	/**
	 * Declares no checked exception, unlike most editing methods here, so callers such as
	 * Hl7FieldDropdown call it without a try block.
	 */
	void insertField(FieldType fieldType, String id, String displayName);

	PreferenceNodeInterface getRelativeRootPreferenceNode();

}
