/*
 * Contract for objects whose pending preference changes can be written out.
 */
package Viewer.Preferences;

import java.util.prefs.BackingStoreException;

public interface PreferenceFlushable {
   void flush() throws BackingStoreException;
}
