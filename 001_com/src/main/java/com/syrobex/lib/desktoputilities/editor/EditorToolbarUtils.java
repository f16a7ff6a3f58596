/*
 * Assembles editor toolbars by adding the wrapper's actions to a ToolBar in a fixed order. The
 * order is bold, italic and underline, then the list action, then optional field-insertion
 * controls and section buttons. The public builders layer extra groups on top of that base, each
 * preceded by a separator, so the order of the add calls decides the visual layout. The private
 * constructor keeps the class a static helper.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextControl;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class EditorToolbarUtils {

	private EditorToolbarUtils() {

	}

	public static ToolBar createConfiguredToolBar(EditorWrapper editorWrapper, PreferenceNodeInterface preferenceNode,
			boolean sectionSupported, boolean disableSpellCheckSupport, boolean insertCustomFieldSupported) {
		// The base buttons come first; when the spell-check checkbox is added, it always ends the
		// toolbar.
		ToolBar toolbar = createConfiguredToolBarNoSpellCheck(editorWrapper, sectionSupported, insertCustomFieldSupported);

		// When disableSpellCheckSupport is true, a spell-check checkbox is appended, checked
		// according to the stored preference.
		if (disableSpellCheckSupport) {
			addSpellCheckOption(toolbar, editorWrapper,
					DesktopUtilitiesPreferenceUtils.getSpellCheckEnabledPreference(preferenceNode));
		}
		return toolbar;
	}

	public static ToolBar createConfiguredToolBar(EditorWrapper editorWrapper, QuickTextControl quickTextControl,
			PreferenceNodeInterface preferenceNode, boolean sectionSupported, boolean disableSpellCheckSupport,
			boolean insertCustomFieldSupported) {
		ToolBar toolbar = createConfiguredToolBarNoSpellCheck(editorWrapper, sectionSupported,
				insertCustomFieldSupported);
		// Quick text, and then undo and redo, are placed between the base buttons and the
		// spell-check option.
		addQuickTextControl(toolbar, quickTextControl);
		addUndoRedo(toolbar, editorWrapper);

		if (disableSpellCheckSupport) {
			addSpellCheckOption(toolbar, editorWrapper,
					DesktopUtilitiesPreferenceUtils.getSpellCheckEnabledPreference(preferenceNode));
		}
		return toolbar;
	}

	public static ToolBar createConfiguredToolBarNoSpellCheck(EditorWrapper editorWrapper, boolean sectionSupported,
			boolean insertCustomFieldSupported) {

		ToolBar toolbar = new ToolBar();
		initToolBarButtons(toolbar, editorWrapper, sectionSupported, insertCustomFieldSupported);
		return toolbar;
	}

	public static void addUndoRedo(ToolBar toolbar, EditorWrapper editor) {
		toolbar.addSeparator();
		toolbar.addButton(editor.getUndoAction());
		toolbar.addButton(editor.getRedoAction());
	}

	public static void addQuickTextControl(ToolBar toolbar, QuickTextControl quickTextControl) {
		toolbar.addSeparator();
		toolbar.addComponent(quickTextControl.getComponent());
	}

	private static void initToolBarButtons(ToolBar toolbar, EditorWrapper editorWrapper, boolean sectionSupported,
			boolean HL7FieldSupported) {

		toolbar.addButton(editorWrapper.getBoldAction());
		toolbar.addButton(editorWrapper.getItalicAction());
		toolbar.addButton(editorWrapper.getUnderlineAction());

		toolbar.addSeparator();
		toolbar.addButton(editorWrapper.getListAction());

		// Receives the callers' insertCustomFieldSupported flag. When it is true, this adds a
		// separator, an HL7 field dropdown, the insert custom field button and a closing
		// separator, so any section buttons that follow are set apart.
		if (HL7FieldSupported) {
			toolbar.addSeparator();
			Hl7FieldDropdown table = new Hl7FieldDropdown(editorWrapper);
			toolbar.addComponent(table.getComponent());
			toolbar.addButton(editorWrapper.getInsertCustomFieldAction());
			toolbar.addSeparator();
		}

		if (sectionSupported) {
			toolbar.addButton(editorWrapper.getAddSectionAction());
			toolbar.addButton(editorWrapper.getAddSubSectionAction());
		}

	}

	private static void addSpellCheckOption(ToolBar toolbar, EditorWrapper editorWrapper, boolean isChecked) {

		toolbar.addSeparator();
		toolbar.addCheckbox(editorWrapper.getEnableAutoSpellCheckAction(), isChecked);
	}
}
