/*
 * Resolves a conflict on the "Layout Protocol Order" key between the local and remote entries of a
 * TimestampedStore. When both entries have timestamps, it first hands every other key to the
 * store's own resolver. It then merges the two orders, with the more recently written one as
 * primary, and writes the result with a single timestamp to both sides. Any other key passed in
 * directly is ignored.
 */
package MelvaVo;

import com.syrobex.preferences.nodemanager.ProfilePreferencesUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class LayoutProtocolOrderMerger implements PreferenceMerger
{
	public void resolveConflict(TimestampedStore remoteSnapshot, Preferences localNode, String key) throws BackingStoreException
	{
		if (!"Layout Protocol Order".equals(key))
			return;
		
		Long 	remoteProtocolOrderModifiedTime = remoteSnapshot.getLocalTimestamp(key);
		Long    remoteProtocolOrderBaseTime		  = remoteSnapshot.getRemoteTimestamp(key);
		String remoteProtocolOrder 			= remoteSnapshot.getLocalValue(key);
		String remoteProtocolOrderBase 	= remoteSnapshot.getRemoteValue(key);
		
		// A local value without a timestamp gets 0, so the merge can still proceed.
		if (remoteProtocolOrderModifiedTime == null && remoteProtocolOrder != null)
			remoteProtocolOrderModifiedTime = new Long(0);
		
		// Without both timestamps the two orders cannot be ranked, so the store's resolver decides
		// this key instead.
		if (remoteProtocolOrderModifiedTime == null || remoteProtocolOrderBaseTime == null) {
			
			remoteSnapshot.getResolver().resolveConflict(remoteSnapshot, localNode, key);
			return;
		}
			
		mergeOtherKeys(localNode, remoteSnapshot);

		// True makes the remote value the primary order; false makes the local value primary.
		boolean isRemoteLastWriteMostRecent = ProfilePreferencesUtilities.isRemoteMostRecent(
		  remoteProtocolOrderBaseTime,
			remoteProtocolOrderModifiedTime);

		// The most recently written order is the primary one, the other the secondary one.
		List primaryProtocolOrder = parseOrder(
			isRemoteLastWriteMostRecent ? remoteProtocolOrderBase : 
				remoteProtocolOrder);
		
		List secondaryProtocolOrder = parseOrder(
			isRemoteLastWriteMostRecent ? remoteProtocolOrder :
				remoteProtocolOrderBase);

		List mergedProtocolOrder = LayoutProtocolPreferences.mergeProtocolOrder(
			primaryProtocolOrder, 
			secondaryProtocolOrder, 
			LayoutProtocolPreferences.toKeySetWithoutOrder(getKeys(localNode)));
		
		Long mergedTime = remoteSnapshot.getCurrentTimestamp();
		// If the merge left the primary order unchanged, that order's own timestamp is kept;
		// otherwise the merge counts as a new write at the store's current time.
		if (mergedProtocolOrder.equals(primaryProtocolOrder))
			mergedTime = isRemoteLastWriteMostRecent ? remoteProtocolOrderBaseTime : remoteProtocolOrderModifiedTime;
		
		String mergedOrder = LayoutProtocolPreferences.joinNameList(mergedProtocolOrder);
		// Both sides get the same value and time, so the key no longer differs between them.
		remoteSnapshot.setLocalValue(key, mergedTime, mergedOrder);
		remoteSnapshot.setRemoteValue(key, mergedTime, mergedOrder);
	}
	
	private static String[] getKeys(Preferences node)
	{
		try {
			
			return node.keys();
		}
		catch (BackingStoreException e) {
			
			// A key read failure is treated as having no keys.
			return new String[0];
		}
	}
	
	private void mergeOtherKeys(Preferences localNode, TimestampedStore remoteSnapshot) throws BackingStoreException
	{
		PreferenceMerger delegate = remoteSnapshot.getResolver();
		Set keys = remoteSnapshot.getKeys();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			
			String key = (String)it.next();
			if ("Layout Protocol Order".equals(key))
				continue;
			
			delegate.resolveConflict(remoteSnapshot, localNode, key);
		}		
	}
	
	private List parseOrder(String order)
	{
		List result = LayoutProtocolPreferences.parseNameList(order);
		return result;
	}
}
