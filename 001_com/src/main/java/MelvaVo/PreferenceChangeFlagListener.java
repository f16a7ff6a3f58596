/*
 * Marks a LayoutProtocolManager dirty on every preference change, so its next access reloads the
 * protocols from storage.
 */
package MelvaVo;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

class PreferenceChangeFlagListener implements PreferenceChangeListener
{
	final LayoutProtocolManager owner;
	
	PreferenceChangeFlagListener(LayoutProtocolManager manager)
	{
		this.owner = manager;
	}

	public void preferenceChange(PreferenceChangeEvent e)
	{
		owner.dirty = true;
	}
}
