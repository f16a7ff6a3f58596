/*
 * Writes the given map into the account status manager's user node. A backing-store failure is
 * stored in slot 0 of the caller's shared array, and the caller checks it after the task has run.
 */
package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceUtilities;

import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

class SetPreferencesMapTask implements Runnable {
  final Map map;
  final BackingStoreException[] errors;
  final RoamingPreferenceManager outer;

  SetPreferencesMapTask(RoamingPreferenceManager outer, Map map, BackingStoreException[] errors) {
    this.outer = outer;
    this.map = map;
    this.errors = errors;
  }

  @Override
  public void run() {
    // The node is fetched when the task runs, not when it is built, so it reflects the user node
    // current at that moment.
    Preferences node = this.outer.accountStatusManager.getUserNode();
    try {
      PreferenceUtilities.setMap(node, this.map);
    } catch (BackingStoreException e) {
      this.errors[0] = e;
    }
  }
}
