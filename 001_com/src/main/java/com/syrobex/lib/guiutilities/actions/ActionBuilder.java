package com.syrobex.lib.guiutilities.actions;

import GuiUtilities.Icon.ScaledImageIcon;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Convenience class for creating actions for buttons and menu items from a name and an icon. It is up to you to setup
 * the proper action handler for each action.
 * 
 */
public class ActionBuilder
{
	public static final String ACCELERATOR_KEYS = "AcceleratorKeys";

	public static int SMALL_ICON_SIZE = 18;

	public static String VISIBLE_KEY = "ActionBuilder.Visible";

	/**
	 * A toolbar action has no name and no small icon, so the button shows only the large icon and
	 * the tooltip.
	 */
	public static Action createToolBarAction(String actionCommand, String description, ImageIcon icon,
	        Boolean isSelected, final ActionHandler handler)
	{
		return createAction(actionCommand, null, description, null/* small icon */, icon, null, null, isSelected, handler);
	}

	public static Action createMenuItemAction(String actionCommand, String name, ImageIcon menuItemIcon,
	        Integer mnemonic, KeyStroke keyStroke, Boolean isSelected, final ActionHandler handler)
	{
		return createAction(actionCommand, name, null, menuItemIcon, null, mnemonic, keyStroke, isSelected, handler);
	}

	public static Action createMenuItemAndToolBarAction(String actionCommand, String name, String description,
	        ImageIcon icon, Integer mnemonic, KeyStroke keyStroke, Boolean isSelected, final ActionHandler handler)
	{
		return createAction(actionCommand, name, description, icon, icon, mnemonic, keyStroke, isSelected, handler);
	}

	/**
	 * Triggering this action does nothing, because no handler is passed.
	 */
	public static Action createToolBarDropDownAction(String description, ImageIcon icon)
	{
		// No handler is attached to this action.
		return createAction(null, null, description, null/* small icon */, icon, null, null, null, null);
	}

	/**
	 * Small convenience method for creating the basic properties of an action. Handlers are still configured individually
	 * on each action for more flexibility.
	 * 
	 * @param actionCommand
	 * @param menuItemText
	 * @param toolTipText
	 * @param smallIcon
	 * @param largeIcon
	 * @param mnemonic
	 * @param acceleratorKey
	 * @param isSelected
	 * @param handler
	 * @return
	 */
	public static Action createAction(String actionCommand, String menuItemText,
	        String toolTipText, ImageIcon smallIcon, ImageIcon largeIcon, Integer mnemonic,
	        KeyStroke acceleratorKey, Boolean isSelected, final ActionHandler handler)
	{
		// A null handler is allowed; the action then fires without doing anything.
		Action action = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (handler != null)
					handler.handle(e);
			}
		};
		putValue(action, Action.ACTION_COMMAND_KEY, actionCommand);
		putValue(action, Action.NAME, menuItemText);
		putValue(action, Action.SHORT_DESCRIPTION, toolTipText);
		if (null != smallIcon)
		{
			// The small icon is always rescaled to SMALL_ICON_SIZE square, e.g. 18 by 18, whatever
			// the size of the source image.
			action.putValue(Action.SMALL_ICON, new ScaledImageIcon(smallIcon, SMALL_ICON_SIZE, SMALL_ICON_SIZE));
		}
		// Always set SwingLargeIconKey so that buttons that use large icons always get a large icon.
		if (null != largeIcon)
		{
			// A new ImageIcon is built over the same image, so later changes to this icon's
			// description do not touch the caller's icon.
			action.putValue(Action.LARGE_ICON_KEY, new ImageIcon(largeIcon.getImage()));
		}
		putValue(action, Action.MNEMONIC_KEY, mnemonic);
		putValue(action, Action.ACCELERATOR_KEY, acceleratorKey);
		putValue(action, Action.SELECTED_KEY, isSelected);

		return action;
	}

	/**
	 * Create an AbstractAction with the default behavior when triggered.
	 * 
	 * @param descriptor
	 * @param shortcutKeysSequence
	 * @param handler
	 * @return
	 */
	public static Action createAction(final ActionDescriptor descriptor,
	        ShortcutKeysSequence shortcutKeysSequence, final ActionHandler handler)
	{
		Action action = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// If this wasn't triggered from a button, we'll have to handle the selected state manually.
				if (!fromButton(event))
				{
					if (descriptor.isToggleAction())
					{
						toggleSelected();
					}
					else
					{
						// A non-toggle action is always set to selected, never cleared.
						setSelected();
					}
				}

				if (handler != null)
				{
					handler.handle(event);
				}
			}

			private boolean fromButton(ActionEvent event)
			{
				return event.getSource() instanceof AbstractButton;
			}

			private void toggleSelected()
			{
				// SELECTED_KEY is set to FALSE when the action is built, so this check fails only
				// if it was later cleared to null.
				Preconditions.checkNotNull(getValue(Action.SELECTED_KEY));
				putValue(Action.SELECTED_KEY, !(Boolean) getValue(Action.SELECTED_KEY));
			}

			private void setSelected()
			{
				putValue(Action.SELECTED_KEY, true);
			}
		};
		putValue(action, Action.ACTION_COMMAND_KEY, descriptor.getActionId());
		putValue(action, Action.NAME, descriptor.getLabel());
		Optional<ImageIcon> iconOptional = descriptor.getIcon();
		if (iconOptional.isPresent())
		{
			action.putValue(Action.SMALL_ICON, new ScaledImageIcon(iconOptional.get(), SMALL_ICON_SIZE, SMALL_ICON_SIZE));
			action.putValue(Action.LARGE_ICON_KEY, new ImageIcon(iconOptional.get().getImage()));
		}
		putValue(action, Action.MNEMONIC_KEY, descriptor.getMnemonic());
		// Every action starts unselected, so toggleSelected always finds a Boolean to flip.
		putValue(action, Action.SELECTED_KEY, Boolean.FALSE);
		setShortcuts(action, shortcutKeysSequence, descriptor.getDescription());

		return action;
	}

	// Only the first key stroke is stored as the accelerator key; the whole sequence is kept under ACCELERATOR_KEYS.
	static void setShortcuts(Action action, ShortcutKeysSequence shortcutKeysSequence, String description)
	{
		// The sequence must not be null, because isEmpty and toString are called on it below.
		List<KeyStroke> keyStrokeList = ShortcutKeysUtils.getKeyStrokes(shortcutKeysSequence);
		if (keyStrokeList.isEmpty() == false)
		{
			putValue(action, Action.ACCELERATOR_KEY, keyStrokeList.get(0));
			putValue(action, ACCELERATOR_KEYS, shortcutKeysSequence);
		}
		else
		{
			// Passing null through the helper would be skipped, so putValue is called directly to
			// clear a previous shortcut.
			action.putValue(ACCELERATOR_KEYS, null);
			action.putValue(Action.ACCELERATOR_KEY, null);
		}
		// For example, a description "Open" with sequence "Ctrl+O" gives the tooltip "Open
		// (Ctrl+O)"; an empty sequence leaves just "Open".
		putValue(action, Action.SHORT_DESCRIPTION, description
		        + (shortcutKeysSequence.isEmpty() ? "" : " (" + shortcutKeysSequence.toString() + ")"));
	}

	public static Action createAction(final String menuItemText, final String actionCommand, final ImageIcon smallIcon, final ImageIcon largeIcon,
	        final String toolTipText, final Integer mnemonic, final KeyStroke acceleratorKey, final ActionListener listener)
	{
		// Blank commands are rejected. A null listener is not checked, and fails only when the
		// action fires.
		if (actionCommand == null || actionCommand.trim().isEmpty() == true)
		{
			throw new IllegalArgumentException("ActionCommand cannot be empty! It is used to uniquely identify the action.");
		}
		return new AbstractAction()
		{
			{
				putValue(Action.NAME, menuItemText);
				putValue(Action.ACTION_COMMAND_KEY, actionCommand);
				putValue(Action.SMALL_ICON, smallIcon);
				putValue(Action.LARGE_ICON_KEY, largeIcon);
				putValue(Action.SHORT_DESCRIPTION, toolTipText);
				putValue(Action.MNEMONIC_KEY, mnemonic);
				putValue(Action.ACCELERATOR_KEY, acceleratorKey);
			}

			@Override
			public void actionPerformed(ActionEvent e)
			{
				listener.actionPerformed(e);
			}
		};
	}

	public static void setVisible(Action action, boolean visible)
	{
		action.putValue(VISIBLE_KEY, visible);
	}

	public static boolean isVisible(Action action)
	{
		// An action that has never had setVisible called counts as visible.
		if (action.getValue(VISIBLE_KEY) != null)
		{
			// if there is a value get it
			return (Boolean) action.getValue(VISIBLE_KEY);
		}
		return true;
	}
	/**
	 * Copy action properties from fromAction to toAction
	 * 
	 * @param fromAction
	 * @param toAction
	 */
	public static void copyActionProperties( Action fromAction, Action toAction )
	{
		toAction.putValue( Action.ACTION_COMMAND_KEY, fromAction.getValue( Action.ACTION_COMMAND_KEY ) );

		toAction.putValue( Action.NAME, fromAction.getValue( Action.NAME ) );

		toAction.putValue( Action.SHORT_DESCRIPTION, fromAction.getValue( Action.SHORT_DESCRIPTION ) );

		toAction.putValue( Action.LARGE_ICON_KEY, fromAction.getValue( Action.LARGE_ICON_KEY ) );

		// The API only supports setting one accelerator key to an action,
		// so the full shortcut keys sequence is copied as well.
		toAction.putValue( Action.ACCELERATOR_KEY, fromAction.getValue( Action.ACCELERATOR_KEY ) );
		// ActionManager listens for changes to ACCELERATOR_KEYS, so copying this key into a
		// managed action re-registers its keystrokes.
		toAction.putValue( ACCELERATOR_KEYS, fromAction.getValue( ACCELERATOR_KEYS ) );
	}

	private static void putValue(Action action, String key, Object value)
	{
		// Null values are skipped, so this helper cannot clear a key that is already set.
		if (value == null) return;

		action.putValue(key, value);
	}
}
