/*
 * Wraps the manager's saveAll so it can be submitted as a Callable.
 */
package Viewer.Preferences;

import java.util.concurrent.Callable;
import java.util.prefs.BackingStoreException;

class PreferenceSaveCallable implements Callable {
   final RoamingPreferenceManager manager;


   PreferenceSaveCallable(RoamingPreferenceManager manager) {
      this.manager = manager;
   }

   @Override
   public Object call() throws BackingStoreException {
      // A BackingStoreException from saveAll propagates to whoever obtains this call's result.
      this.manager.saveAll();
      // The result carries no value. Only completion or the exception matters.
      return null;
   }
}
