/*
 * Recursively clears one category from the manager's preference store. Because run cannot throw a
 * checked exception, a backing-store failure is put into the caller's shared array instead. The
 * caller reads it after the task has run.
 */
package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.Category;

import java.util.prefs.BackingStoreException;

class ClearCategoryTask implements Runnable {
  final Category category;
  final BackingStoreException[] errors;
  final RoamingPreferenceManager outer;

  ClearCategoryTask(
      RoamingPreferenceManager outer, Category category, BackingStoreException[] errors) {
    this.outer = outer;
    this.category = category;
    this.errors = errors;
  }

  @Override
  public void run() {
    try {
      RoamingPreferenceManager.clearCategoryRecursive(this.outer.preferenceStore, this.category);
    } catch (BackingStoreException e) {
      // Only slot 0 is ever written, so the caller's array needs at least one element.
      this.errors[0] = e;
    }
  }
}
