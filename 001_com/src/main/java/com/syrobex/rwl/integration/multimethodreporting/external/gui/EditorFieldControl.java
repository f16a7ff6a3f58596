/*
 * Builds a toolbar drop-down button whose popup menu inserts report fields into the editor. The
 * menu holds a blank custom field, a separator, then one entry per Attribute value. Choosing an
 * entry hands its MultiMethodField to an EditorFieldInserter. The inserter converts the field to
 * CDA XML, inserts it at the editor selection and selects the inserted field in the panel, logging
 * rather than throwing on failure.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.desktoputilities.field.cda.Attribute;
import com.syrobex.lib.guiutilities.toolbar.ActionDropDownButton;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.quicktext.QuickTextFieldEditorPanel;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.MultiMethodField;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.MultiMethodFieldUtils;
import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class EditorFieldControl {

	private static final String ICON_NAME = "insertField.png";
	private final ActionDropDownButton mDropDownButton;
	/**
	 * Package-visible, so same-package code can trigger an insertion without going through the
	 * menu.
	 */
	final EditorFieldInserter mFieldInserter;
	private final JPopupMenu mMenu;

	public EditorFieldControl(EditorWrapper editorWrapper, QuickTextFieldEditorPanel editorPanel) {
		// The inserter is assigned before the menu is built, because every menu action forwards to
		// mFieldInserter.
		mFieldInserter = createEditorFieldInserter(editorWrapper, editorPanel);

		Action dropDownAction = createDropDownAction();
		mMenu = createMenu();
		mDropDownButton = new ActionDropDownButton(dropDownAction, mMenu, true);

		mDropDownButton.setOpaque(false);
		mDropDownButton.setToolTipText("Insert Field");
	}

	public JComponent getComponent() {
		return mDropDownButton;
	}

	private JPopupMenu createMenu() {
		JPopupMenu menu = new JPopupMenu();
		// With an empty title, this entry is labelled "Custom Field [ ]" by
		// createInsertFieldAction.
		MultiMethodField noDocTypeField = new MultiMethodField("", "", "");

		menu.add(new JMenuItem(createInsertFieldAction(noDocTypeField)));

		menu.addSeparator();
		for(Attribute field : Attribute.values()) {
			menu.add(new JMenuItem(createInsertFieldAction(new MultiMethodField(field))));
		}

		return menu;
	}

	private Action createInsertFieldAction(final MultiMethodField field) {
		String name = field.getTitle().equals("") ? "Custom Field [ ]" : field.getTitle();
		return new AbstractAction(name) {

			@Override
			public void actionPerformed(ActionEvent e) {
				mFieldInserter.insertField(field);

			}
		};
	}

	/**
	 * The button's own action carries only the icon, and its handler does nothing, so fields are
	 * inserted only through the popup menu items.
	 */
	private static Action createDropDownAction() {
		return new AbstractAction("", GuiCache.loadImage(ICON_NAME)) {

			@Override
			public void actionPerformed(ActionEvent e) {

			}
		};
	}

	private static EditorFieldInserter createEditorFieldInserter(final EditorWrapper editorWrapper,
			final QuickTextFieldEditorPanel editorPanel) {
		return new EditorFieldInserter() {

			@Override
			public void insertField(MultiMethodField field) {
				try {

					final Editor editor = editorWrapper.getEditor();
					// This start-of-document flag is passed to convertToXml along with the field,
					// so the generated markup is built knowing where the insertion point sits.
					boolean atBeginning = editor.isSelectionAtStartOfDocument();

					EditorContent xmlContent = EditorContent.newCdaContent(MultiMethodFieldUtils.convertToXml(field, atBeginning, true));
					// insertContent returns the range the new content occupies, and selectField
					// uses that range to locate and select the field just added.
					TextRange editorContents = editor.insertContent(xmlContent, false);
					ReportEditorUtils.selectField(field, editorContents, editorWrapper, editorPanel);
				}
				catch(MultiMethodFieldUtils.MultiMethodFieldFormatException e) {
					DebugUtilities.printException("Failed to generate CDS for field: " + field.getTitle(), e);
				}
				catch(EditorException e) {
					DebugUtilities.printException("Failed to insert field: " + field.getTitle(), e);

				}
			}
		};
	}


	/**
	 * A single-method callback, so menu actions depend only on insertField and not on the editor
	 * or panel.
	 */
	public static interface EditorFieldInserter {
		public void insertField(MultiMethodField field);
	}

}
