/*
 * Keeps an in-memory list of layout protocols in step with preferences held by a
 * PreferenceNodeManager. A listener on the user node sets the dirty flag on any preference change.
 * Each read or edit that starts with reloadIfDirty first reloads the list if that flag is set.
 * Edits then write the affected protocol entries and the saved protocol order back. The order
 * comes from the profile's "Layout Protocol Order", merged with the node manager's own order.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import Viewer.Layout.LayoutProtocol;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

class LayoutProtocolManager
{
	private List protocols;
	/**
	 * Set from the listener and read here, hence volatile.
	 */
	volatile boolean dirty = false;	
	private PreferenceNodeManager nodeManager;

	public LayoutProtocolManager (PreferenceNodeManager preferenceNodeManager)
	{
		nodeManager = preferenceNodeManager;
		PreferenceChangeFlagListener listener = new PreferenceChangeFlagListener(this);
		nodeManager.getUserNode().addPreferenceChangeListener(listener);
		// Loads after the listener is registered, so a change during the load still marks the list
		// dirty.
		protocols = loadProtocols();
	}
	
	void markDirty()
	{
		dirty = true;
	}
	
	List getProtocols()
	{
		reloadIfDirty();
		// Returns a copy, so callers cannot change the cached list.
		return new ArrayList(protocols);
	}
	
	void removeProtocol(String layoutProtocolName)
	{
		reloadIfDirty();
		
		for (Iterator it = protocols.iterator(); it.hasNext();) {
			
			LayoutProtocol lp = (LayoutProtocol)it.next();
			// Every protocol with this label is removed, not just the first, along with its stored
			// key.
			if (lp.getLabel().equals(layoutProtocolName)) {
				
				it.remove();
				removeProtocolKey(layoutProtocolName);
			}
		}
		
		saveProtocols();
	}

	void addProtocol(LayoutProtocol layoutProtocol)
	{
		reloadIfDirty();

		// Replace an existing protocol with the same name.
		removeProtocol(layoutProtocol.getLabel());
		// removeProtocol has already saved the order without the old entry; the new protocol goes
		// last, and the order is saved again.
		protocols.add(layoutProtocol);
		LayoutProtocolPreferences.saveLayoutProtocol(nodeManager, layoutProtocol);
		saveProtocols();
	}

	void setProtocols(List protocols)
	{
		// Keys are checked against the new list before it replaces the old one, so keys of dropped
		// protocols are removed.
		removeObsoleteKeys(protocols);

		this.protocols.clear();
		for (Iterator iterator = protocols.iterator(); iterator.hasNext();) {
			LayoutProtocol protocol = (LayoutProtocol) iterator.next();
			this.protocols.add(protocol);
			LayoutProtocolPreferences.saveLayoutProtocol(nodeManager, protocol);
		}
		
		saveProtocols();
	}
	
	public void clearProtocols()
	{
		protocols.clear();
		removeObsoleteKeys(Collections.EMPTY_LIST);
	}
	
	public Preferences getUserNode()
	{
		return nodeManager.getUserNode();
	}
	
	private PacsSource getProfileUserNode()
	{
		return (PacsSource)nodeManager.getUserNode();
	}
	
	private List loadProtocols()
	{
		List protocolOrder = computeProtocols();
		List result = LayoutProtocolPreferences.loadLayoutProtocols(nodeManager, protocolOrder);
		return result;
	}
	
	private List computeProtocols()
	{
		final String LAYOUT_PROTOCOL_ORDER = "Layout Protocol Order";
		
		List result = LayoutProtocolPreferences.parseNameList(getProfileUserNode().get(LAYOUT_PROTOCOL_ORDER, null));
		
		List nodeManagerLayoutProtocolOrder = LayoutProtocolPreferences.loadLayoutProtocolOrder(nodeManager);
		
		// With no profile order, the node manager's order is used as is; otherwise the two orders
		// are merged using the stored protocol keys.
		if (result.isEmpty()) {
			
			result = nodeManagerLayoutProtocolOrder;
		}
		else {
			
			result = LayoutProtocolPreferences.mergeProtocolOrder(
				nodeManagerLayoutProtocolOrder,
				result,
				LayoutProtocolPreferences.getLayoutProtocolKeys(nodeManager));
		}
		
		return result;
	}
	
	private void reloadIfDirty()
	{
		if (dirty) {
			
			// Cleared before reloading, so a change that arrives during the load marks the list
			// dirty again and triggers another reload.
			dirty = false;
			protocols = loadProtocols();
		}		
	}
		
	private void saveProtocols()
	{
		LayoutProtocolPreferences.saveLayoutProtocolOrder(nodeManager, protocols);
	}
	
	private void removeObsoleteKeys(List remainingProtocols)
	{
		Set protocolNames = new HashSet(CollectionUtilities.collect(
			remainingProtocols, 
			LayoutProtocolPreferences.PROTOCOL_NAME_TRANSFORMER));
		
		List keysToDelete = getStoredKeys();
		for (Iterator it = keysToDelete.iterator(); it.hasNext();) {
			
			String key = (String)it.next();
			if (!isProtocolKeyPresent(protocolNames, key))
				removeProtocolKey(key);
		}
	}
	
	private boolean isProtocolKeyPresent(Set protocolNames, String key)
	{
		String protocolName = key;
		
		// Schema version keys belong to their protocol: "Chest:SchemaVersionMajor" counts as
		// present when "Chest" is a remaining protocol.
		if (key.endsWith(":SchemaVersionMajor"))
			protocolName = key.substring(0, key.length() - ":SchemaVersionMajor".length());
		
		if (key.endsWith(":SchemaVersionMinor"))
			protocolName = key.substring(0, key.length() - ":SchemaVersionMinor".length());
		
		return protocolNames.contains(protocolName);
	}
	
	private void removeProtocolKey(String key)
	{
		// A non-empty value in the profile node is overwritten with "" through the node manager;
		// otherwise the protocol is removed through LayoutProtocolPreferences.
		if (!StringCheck.isStringEmpty(getProfileUserNode().get(key, null)))
			nodeManager.put(key, "", null);
		else
			LayoutProtocolPreferences.removeLayoutProtocol(nodeManager, key);
	}
	
	private List getStoredKeys()
	{
		return Arrays.asList(nodeManager.keys());
	}
}
