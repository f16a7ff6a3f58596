/*
 * Writes every modality layout store to its backing store, then the metadata store, then the
 * secondary store.
 */
package Viewer.Preferences;

import MelvaVo.ModalityLayoutStore2;

import Viewer.Util.Log;

import java.util.Iterator;
import java.util.prefs.BackingStoreException;

class PreferenceMigrationTask implements Runnable {
   final RoamingPreferenceManager manager;


   PreferenceMigrationTask(RoamingPreferenceManager manager) {
      this.manager = manager;
   }

   @Override
   public void run() {
      // One try block covers all flushes, so the first BackingStoreException skips every remaining
      // flush and is only logged.
      try {
         // The raw iterator assumes every value in modalityPreferences is a ModalityLayoutStore2.
         // Any other value fails the cast.
         Iterator iterator = this.manager.modalityPreferences.values().iterator();

         while(iterator.hasNext()) {
            ModalityLayoutStore2 store = (ModalityLayoutStore2)iterator.next();
            store.flush();
         }

         this.manager.metadataStore.flush();
         this.manager.secondaryStore.flush();
      } catch (BackingStoreException e) {
         Log.exception("Unexpected exception while migrating", e);
      }

   }
}
