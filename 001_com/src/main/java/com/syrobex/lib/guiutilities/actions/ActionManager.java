/*
 * Creates and caches one Swing Action per action id and keeps a key-stroke-to-action index so a
 * key press can be mapped back to its action. Descriptors come from the ActionRegistry and applied
 * shortcuts from the ShortcutKeysProvider. When the registry reports new shortcuts for an id, the
 * action's properties are rewritten, and a property listener on ACCELERATOR_KEYS moves its key
 * strokes in the index. The maps are plain HashMaps with no locking.
 */
package com.syrobex.lib.guiutilities.actions;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Represents a class that manager the creation of predefined Actions. A predefined Action is one whose text, tool tip
 * text, icons,etc have already been defined.
 * 
 */
public class ActionManager
{
	private final ActionRegistry mActionRegistry;
	private final ShortcutKeysProvider mShortcutKeysProvider;
	final Map<String, Action> mActionIdToActions = Maps.newHashMap();
	private final Map<KeyStroke, Action> mKeyStrokeToActions = Maps.newHashMap();
	/**
	 * One listener instance serves every id, which lets close remove it per id by identity.
	 */
	private final ShortcutKeysChangeListener mShortcutKeysChangeListener = createShortcutKeysChangeListener();

	public ActionManager(ActionRegistry actionRegistry, ShortcutKeysProvider shortcutKeysProvider)
	{
		mActionRegistry = Preconditions.checkNotNull(actionRegistry);
		mShortcutKeysProvider = Preconditions.checkNotNull(shortcutKeysProvider);
	}

	public Action getAction(String actionId)
	{
		return mActionIdToActions.get(Preconditions.checkNotNull(actionId));
	}

	/**
	 * A cached action is returned as is, so context and handler only matter on the first call for
	 * an id.
	 */
	public Action getOrCreateAction(String actionId, String context, ActionHandler actionHandler)
	{
		Action action = mActionIdToActions.get(Preconditions.checkNotNull(actionId));
		if (action != null)
			return action;

		ActionDescriptor actionDescriptor = mActionRegistry.getActionDescriptor(actionId);

		return createAction(actionDescriptor, context, actionHandler);
	}

	private Action createAction(ActionDescriptor actionDescriptor, String context, ActionHandler handler)
	{
		String actionId = actionDescriptor.getActionId();
		// Shortcuts come from the provider for this context, not from the descriptor's defaults.
		ShortcutKeysSequence shortcutKeysSequence = mShortcutKeysProvider.getConflictResolvedShortcutKeys(actionDescriptor.getActionId(), context);
		Action action = ActionBuilder.createAction(actionDescriptor, shortcutKeysSequence, handler);
		DebugUtilities.printDebug(MessageFormat.format("ActionManager: Create action[{0}] context[{1}] applied shortcutKeys[{2}]", actionDescriptor, context, shortcutKeysSequence));

		mActionIdToActions.put(actionId, action);
		// The initial sequence was set before this listener existed, so registerAccelerators is
		// called explicitly once; later ACCELERATOR_KEYS changes re-index through the listener.
		action.addPropertyChangeListener(createAcceleratorsPropertyChangeListener(action));
		registerAccelerators(action);
		mActionRegistry.addShortcutKeysChangeListener(actionId, mShortcutKeysChangeListener);

		return action;
	}

	private PropertyChangeListener createAcceleratorsPropertyChangeListener(final Action action)
	{
		return new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent event)
			{
				if (event.getPropertyName().equals(ActionBuilder.ACCELERATOR_KEYS) == false)
				{
					return;
				}
				// Old strokes go first so a dropped shortcut stops resolving here: changing from
				// stroke A to stroke B removes A, then adds B.
				unregisterAccelerators((ShortcutKeysSequence) event.getOldValue(), action);
				registerAccelerators(action);
			}
		};
	}

	@VisibleForTesting
	void unregisterAccelerators(ShortcutKeysSequence shortcutKeysSequence, Action action)
	{
		if (shortcutKeysSequence == null)
		{
			return;
		}

		List<KeyStroke> keyStrokeList = ShortcutKeysUtils.getKeyStrokes(shortcutKeysSequence);
		for (KeyStroke keyStroke : keyStrokeList)
		{
			// A stroke is removed only if it still maps to an action with the same command, so a
			// stroke taken over by another action is left alone.
			if (mKeyStrokeToActions.containsKey(keyStroke) && ((String) mKeyStrokeToActions.get(keyStroke).getValue(Action.ACTION_COMMAND_KEY)).equals((String) action.getValue(Action.ACTION_COMMAND_KEY)))
			{
				mKeyStrokeToActions.remove(keyStroke);
			}
		}
	}

	@VisibleForTesting
	void registerAccelerators(Action action)
	{
		ShortcutKeysSequence shortcutKeysSequence = (ShortcutKeysSequence) action.getValue(ActionBuilder.ACCELERATOR_KEYS);
		if (shortcutKeysSequence == null)
		{
			return;
		}
		for (KeyStroke keyStroke : ShortcutKeysUtils.getKeyStrokes(shortcutKeysSequence))
		{
			// A later action claiming the same stroke overwrites the earlier mapping.
			mKeyStrokeToActions.put(keyStroke, action);
		}
	}

	public Optional<Action> getActionForKeyStroke(KeyStroke keyStroke)
	{
		if (mKeyStrokeToActions.containsKey(keyStroke) == false)
		{
			return Optional.absent();
		}

		return Optional.of(mKeyStrokeToActions.get(keyStroke));
	}

	private ShortcutKeysChangeListener createShortcutKeysChangeListener()
	{
		return new ShortcutKeysChangeListener()
		{
			@Override
			public void updateShortcutKeys(String actionId, ShortcutKeysSequence shortcutKeysSequence)
			{
				setShortcuts(mActionIdToActions.get(actionId), shortcutKeysSequence);
			}
		};
	}

	@VisibleForTesting
	void setShortcuts(Action action, ShortcutKeysSequence shortcutKeysSequence)
	{
		// Re-reads the description so the tooltip gets the new shortcut text, and the
		// ACCELERATOR_KEYS change fires the index listener.
		ActionDescriptor actionDescriptor = mActionRegistry.getActionDescriptor((String) action.getValue(Action.ACTION_COMMAND_KEY));
		ActionBuilder.setShortcuts(action, shortcutKeysSequence, actionDescriptor.getDescription());
	}

	public void close()
	{
		// Only registry listeners are removed; cached actions and the key-stroke index are kept.
		for (String actionId : mActionIdToActions.keySet())
		{
			mActionRegistry.removeShortcutKeysChangeListener(actionId, mShortcutKeysChangeListener);
		}
	}
}
