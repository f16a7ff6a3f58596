/*
 * Flushes the session's preferences and then releases them to the roaming preference manager; a
 * session without preferences is skipped.
 */
package Viewer.Session;

import Viewer.Preferences.RoamingPreferenceManager;

import java.util.prefs.BackingStoreException;

class SavePreferencesTask implements Runnable {
  final ViewerSession session;
  
  SavePreferencesTask(ViewerSession session) {
    this.session = session;
  }
  
  @Override
  public void run() {
    if (session.preferences == null) {
      return;
    }

    try {
      session.preferences.flushPreferences();
    } catch (BackingStoreException e) {
      // A flush failure is rethrown unchecked, and the finally block still releases the
      // preferences.
      throw new RuntimeException(e);
    } finally {
      RoamingPreferenceManager.release(session.preferences);
    }
  }
}
