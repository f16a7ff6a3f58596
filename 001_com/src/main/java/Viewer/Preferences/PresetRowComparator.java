/*
 * Orders preset table rows by the preset slot stored in each row's first column.
 */
package Viewer.Preferences;

import java.util.Comparator;
import java.util.Vector;

class PresetRowComparator implements Comparator {
   final WindowLevelPresetPane presetPane;


   PresetRowComparator(WindowLevelPresetPane presetPane) {
      this.presetPane = presetPane;
   }

   @Override
   public int compare(Object first, Object second) {
      Vector firstRow = (Vector)first;
      Vector secondRow = (Vector)second;
      // Each row is a Vector whose element 0 must be a PresetItem. Otherwise the cast fails.
      return WindowLevelPresetPane.comparePresets((PresetItem)firstRow.elementAt(0), (PresetItem)secondRow.elementAt(0));
   }
}
