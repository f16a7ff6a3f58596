/*
 * Builds a toolbar drop-down button whose popup menu holds one item per Hl7Field constant;
 * choosing an item inserts that field into the wrapper's editor. The editor is taken from the
 * wrapper before the menu is built, and each menu action reads it when clicked.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.lib.desktoputilities.field.Hl7Field;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.toolbar.ActionDropDownButton;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class Hl7FieldDropdown {
	private final ActionDropDownButton mDropDownButton;
	private final JPopupMenu mMenu;
	final Editor mEditor;

	public Hl7FieldDropdown(EditorWrapper editorWrapper) {
		mEditor = editorWrapper.getEditor();
		Action selectFontSizeAction = createDropDownAction();
		mMenu = createMenu();
		// The button's own action has an empty label, an icon and an empty actionPerformed, so
		// fields are inserted only through the menu items.
		mDropDownButton = new ActionDropDownButton(selectFontSizeAction, mMenu, true);
		mDropDownButton.setOpaque(false);
		mDropDownButton.setToolTipText("Insert Field");
	}

	public JComponent getComponent() {
		return mDropDownButton;
	}

	private JPopupMenu createMenu() {
		JPopupMenu menu = new JPopupMenu();
		for (Hl7Field hl7Field : Hl7Field.values()) {
			menu.add(new JMenuItem(createInsertFieldAction(hl7Field)));
		}
		return menu;
	}

	private Action createInsertFieldAction(Hl7Field field) {
		return new AbstractAction(field.getDisplayName()) {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Passes the field's type, id and display name; the display name also labels the
				// menu item.
				mEditor.insertField(field.getType(), field.getId(), field.getDisplayName());
			}

		};
	}

	private Action createDropDownAction() {
		return new AbstractAction("", DesktopUtilitiesGuiCache.loadImage("auto-field-icon.png")) {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};
	}
}
