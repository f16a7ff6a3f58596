/*
 * Keeps action descriptors in two views: a category-to-descriptors multimap for listing and an
 * id-to-descriptor map for lookup and duplicate detection. registerDescriptor writes both views
 * together. The registration and lookup methods are synchronized on the instance. The listener
 * methods instead require the event dispatch thread and touch only the listener multimap.
 * updateShortcutKeys stores nothing; it only forwards the new sequence to the listeners registered
 * under that action id.
 */
package com.syrobex.lib.guiutilities.actions;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.MessageFormat;
import java.util.Map;

public class DefaultActionRegistry implements ActionRegistry 
{
	private final ListMultimap mActionDescriptors = ArrayListMultimap.create();
	private final ListMultimap mShortcutListeners = ArrayListMultimap.create();
	private final Map mDescriptorsById = Maps.newHashMap();
	
	public DefaultActionRegistry()
	{
	}
	
	//------------------------------------------------------------------------
	public synchronized void registerDescriptor(ActionDescriptor actionDescriptor, ActionCategory actionCategory)
	{
		Preconditions.checkNotNull(actionDescriptor);
		Preconditions.checkNotNull(actionCategory);
		// Rejects a second descriptor with an id already present, throwing
		// IllegalArgumentException before either map is changed.
		Preconditions.checkArgument(mDescriptorsById.get(actionDescriptor.getActionId()) == null, "Action already registered " + actionDescriptor.getActionId());
		mActionDescriptors.put(actionCategory, actionDescriptor);
		mDescriptorsById.put(actionDescriptor.getActionId(), actionDescriptor);
	}
	
	//------------------------------------------------------------------------
	public synchronized void registerDescriptors(ListMultimap actionDescriptors)
	{
		Preconditions.checkNotNull(actionDescriptors);
		Map descriptorsMap = actionDescriptors.asMap();
		for (Object categoryObj : descriptorsMap.keySet())
		{
			ActionCategory actionCategory = (ActionCategory)categoryObj;
			// Each descriptor goes through registerDescriptor, so a duplicate id found partway
			// through throws after the earlier entries are already registered, and those stay
			// registered.
			for (Object obj : (java.util.Collection) descriptorsMap.get(actionCategory))
			{
				ActionDescriptor actionDescriptor = (ActionDescriptor)obj;
				registerDescriptor(actionDescriptor, actionCategory);
			}
		}
	}
	
	//------------------------------------------------------------------------
	@Override
	public boolean isRegistered(String actionId)
	{
		return mDescriptorsById.get(actionId) != null;
	}
	
	//------------------------------------------------------------------------
	@Override
	public synchronized ActionDescriptor getActionDescriptor(String actionId)
	{
		Preconditions.checkNotNull(actionId);
		// An unknown id throws NullPointerException with the id in the message instead of
		// returning null; callers can test isRegistered first.
		return Preconditions.checkNotNull((ActionDescriptor)mDescriptorsById.get(actionId), "Cannot get action descriptor for " + actionId);
	}
	
	//------------------------------------------------------------------------
	@Override
	public synchronized ListMultimap getActionDescriptors()
	{
		// Returns a copy, so changes made by the caller do not reach the registry.
		return ArrayListMultimap.create(mActionDescriptors);
	}
	
	//------------------------------------------------------------------------
	@Override
	public void addShortcutKeysChangeListener(String actionId, ShortcutKeysChangeListener listener)
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		
		Preconditions.checkNotNull(actionId);
		Preconditions.checkNotNull(listener);
		// ArrayListMultimap keeps duplicate pairs, so adding the same listener twice for one id
		// makes it called twice per update.
		mShortcutListeners.put(actionId, listener);
	}
	
	//------------------------------------------------------------------------
	@Override
	public void removeShortcutKeysChangeListener(String actionId, ShortcutKeysChangeListener listener)
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		
		Preconditions.checkNotNull(actionId);
		Preconditions.checkNotNull(listener);
		// Removes a single occurrence of the pair and does nothing if it is absent.
		mShortcutListeners.remove(actionId, listener);
	}
	
	//------------------------------------------------------------------------
	@Override
	public void updateShortcutKeys(String actionId, ShortcutKeysSequence shortcutKeys)
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		
		Preconditions.checkNotNull(actionId);
		Preconditions.checkNotNull(shortcutKeys);
		
		DebugUtilities.printTrace(MessageFormat.format("Update shortcut keys for actionId[{0}] shortcutKeys[{1}]", actionId, shortcutKeys));
		
		// An id with no listeners yields an empty list, so the update is only traced.
		for(Object obj : mShortcutListeners.get(actionId))
		{
			ShortcutKeysChangeListener listener = (ShortcutKeysChangeListener)obj;
			listener.updateShortcutKeys(actionId, shortcutKeys);
		}
	}
	
}
