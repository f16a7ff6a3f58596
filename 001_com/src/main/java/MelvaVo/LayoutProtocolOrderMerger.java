package MelvaVo;

import com.syrobex.preferences.nodemanager.ProfilePreferencesUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class LayoutProtocolOrderMerger implements PreferenceFilter
{
	public void merge(PreferenceSnapshot remoteSnapshot, Preferences localNode, String key) throws BackingStoreException
	{
		if (!"Layout Protocol Order".equals(key))
			return;
		
		Long 	remoteProtocolOrderModifiedTime = remoteSnapshot.getModifiedTime(key);
		Long    remoteProtocolOrderBaseTime		  = remoteSnapshot.getBaseTime(key);
		String remoteProtocolOrder 			= remoteSnapshot.getModifiedValue(key);
		String remoteProtocolOrderBase 	= remoteSnapshot.getBaseValue(key);
		
		if (remoteProtocolOrderModifiedTime == null && remoteProtocolOrder != null)
			remoteProtocolOrderModifiedTime = new Long(0);
		
		if (remoteProtocolOrderModifiedTime == null || remoteProtocolOrderBaseTime == null) {
			
			remoteSnapshot.getDefaultFilter().merge(remoteSnapshot, localNode, key);
			return;
		}
			
		mergeOtherKeys(localNode, remoteSnapshot);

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
		
		Long mergedTime = remoteSnapshot.getMergeTime();
		if (mergedProtocolOrder.equals(primaryProtocolOrder))
			mergedTime = isRemoteLastWriteMostRecent ? remoteProtocolOrderBaseTime : remoteProtocolOrderModifiedTime;
		
		String mergedOrder = LayoutProtocolPreferences.joinNameList(mergedProtocolOrder);
		remoteSnapshot.setModified(key, mergedTime, mergedOrder);
		remoteSnapshot.setBase(key, mergedTime, mergedOrder);
	}
	
	private static String[] getKeys(Preferences node)
	{
		try {
			
			return node.keys();
		}
		catch (BackingStoreException e) {
			
			return new String[0];
		}
	}
	
	private void mergeOtherKeys(Preferences localNode, PreferenceSnapshot remoteSnapshot) throws BackingStoreException
	{
		PreferenceFilter delegate = remoteSnapshot.getDefaultFilter();
		Set keys = remoteSnapshot.getKeySet();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			
			String key = (String)it.next();
			if ("Layout Protocol Order".equals(key))
				continue;
			
			delegate.merge(remoteSnapshot, localNode, key);
		}		
	}
	
	private List parseOrder(String order)
	{
		List result = LayoutProtocolPreferences.parseNameList(order);
		return result;
	}
}
