/*
 * Runs the roaming preference startup steps in order: flush the store, schedule initialization,
 * then flush preferences. Each step is timed under the labels merge, migrate and flush. A
 * backing-store failure skips the remaining steps and is logged.
 */
package Viewer.Preferences;

import Viewer.Util.Log;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.prefs.BackingStoreException;

final class FlushPreferencesTask implements Runnable {
  final RoamingPreferenceManager outer;

  FlushPreferencesTask(RoamingPreferenceManager outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    DebugUtilities.Instrumentor timer = new DebugUtilities.Instrumentor();
    try {
      outer.flushStore();
      timer.printTimingDebugAndReset("preferences merge");

      outer.scheduleInitialization();

      timer.printTimingDebugAndReset("preferences migrate");

      outer.flushPreferences();
      timer.printTimingDebugAndReset("preferences flush");
    } catch (BackingStoreException e) {
      Log.exception(
          "Error merging, migrating or flushing UserPreferences to remote backing store.", e);
    } finally {
      // In the finally block so the countdown happens after a failure too, and anything waiting on
      // initialized is not left blocked.
      outer.initialized.countDown();
    }
  }
}
