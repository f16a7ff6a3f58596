/*
 * Flushes the manager's store on flush and, only if that succeeds, queues a notification on the
 * Swing event thread. The notification passes the user name to the stored handler. A store failure
 * propagates and nothing is queued.
 */
package Viewer.Preferences;

import java.util.prefs.BackingStoreException;

import javax.swing.SwingUtilities;

class PreferencesLoadListener implements PreferenceFlushable {
  final StringHandler listener;
  final RoamingPreferenceManager outer;

  PreferencesLoadListener(RoamingPreferenceManager outer, StringHandler listener) {
    this.outer = outer;
    this.listener = listener;
  }

  @Override
  public void flush() throws BackingStoreException {
    outer.flushStore();
    SwingUtilities.invokeLater(new CallbackNotifier(this));
  }
}
