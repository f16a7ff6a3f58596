/*
 * Couples an Editor with the Swing actions that toolbars and shortcuts use, one getter per
 * command, plus a switch for the enabled state.
 */
package com.syrobex.lib.desktoputilities.editor;

import javax.swing.Action;

public interface EditorWrapper {
	Editor getEditor();

	void setEnabled(boolean isEnabled) throws EditorException;

	Action getBoldAction();

	Action getItalicAction();

	Action getUnderlineAction();

	Action getListAction();

	Action getAddSectionAction();

	Action getAddSubSectionAction();

	Action getTableAction();

	Action getPreviousFieldAction();

	Action getNextFieldAction();

	Action getPreviousSectionAction();

	Action getNextSectionAction();

	Action getTextSizeAction();

	Action getUndoAction();

	Action getRedoAction();

	Action getEnableAutoSpellCheckAction();

	Action getInsertCustomFieldAction();

}
