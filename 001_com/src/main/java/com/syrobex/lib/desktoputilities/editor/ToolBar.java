/*
 * Wraps a non-floating, transparent rollover JToolBar and fills it with action-backed buttons and
 * checkboxes, separators, glue and arbitrary components. Actions added through buttons or
 * checkboxes are recorded so that setEnabled can switch them all at once. The item size given to
 * the constructor sets the separator height.
 */
package com.syrobex.lib.desktoputilities.editor;

import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class ToolBar {

	/**
	 * Other toolbar items, such as the text size slider, also use this as their height.
	 */
	public static final int DEFAULT_TOOLBAR_ITEM_SIZE = 24;
	private final int mButtonHeight;
	public final int mButtonWidth;
	private final JToolBar mToolbar;
	private final List mActions = new ArrayList();

	public ToolBar(int size) {
		mButtonHeight = size;
		mButtonWidth = size;

		mToolbar = new JToolBar();
		mToolbar.setFloatable(false);
		mToolbar.setOpaque(false);
		mToolbar.setRollover(true);
	}

	public ToolBar() {
		this(DEFAULT_TOOLBAR_ITEM_SIZE);
	}

	public JToolBar getToolbar() {
		return mToolbar;
	}

	public void addButton(Action action) {
		// A null action is ignored and not recorded.
		if (action == null) return;
		
		mActions.add(action);
		JButton button = new JButton(action);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setOpaque(false);
		// Buttons are not focusable, so clicking one leaves keyboard focus where it was.
		button.setFocusable(false);
		button.setToolTipText(getToolTip(action));
		mToolbar.add(button);
	}

	public void addSeparator() {
		// Each separator is 10 pixels wide and as tall as the item size.
		mToolbar.addSeparator(new Dimension(10, mButtonHeight));
	}

	public void addComponent(JComponent component) {
		mToolbar.add(component);
	}

	/**
	 * Only actions recorded by addButton and addCheckbox change; components added through
	 * addComponent are left as they are.
	 */
	public void setEnabled(boolean enabled) {
		for (Iterator iter = mActions.iterator(); iter.hasNext(); ) {
			Action action = (Action) iter.next();
			action.setEnabled(enabled);
		}
	}

	public static String getToolTip(Action action) {
		// The long description is preferred and the short one is the fallback; null is returned
		// when neither is set. A non-blank accelerator text is appended in parentheses, as in
		// "message (shortcut)".
		String message = (String) action.getValue(Action.LONG_DESCRIPTION);
		if (message == null) {
			message = (String) action.getValue(Action.SHORT_DESCRIPTION);
		}
		if (message == null) {
			return null;
		}
		
		String shortcutText = GuiUtilities.getAcceleratorText((KeyStroke) action.getValue(Action.ACCELERATOR_KEY));
		if (!StringCheck.isStringBlank(shortcutText)) {
			message = String.format("%s (%s)", message, shortcutText);
		}
		return message;
	}

	public void addCheckbox(Action action, boolean isSelected) {
		if (action == null) return;
		
		mActions.add(action);
		JCheckBox checkbox = new JCheckBox(action);
		checkbox.setMargin(new Insets(0, 0, 0, 0));
		checkbox.setOpaque(false);
		checkbox.setFocusable(false);
		checkbox.setToolTipText(getToolTip(action));
		checkbox.setSelected(isSelected);
		// Replaces the text the checkbox took from the action with the action's short description.
		checkbox.setText((String) action.getValue(Action.SHORT_DESCRIPTION));
		mToolbar.add(checkbox);
	}

	public void addHorizontalGlue() {
		mToolbar.add(Box.createHorizontalGlue());
	}
}
