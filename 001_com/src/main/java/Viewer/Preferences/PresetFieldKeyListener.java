/*
 * After each key release in a preset field, re-evaluates which preset buttons may be enabled.
 */
package Viewer.Preferences;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PresetFieldKeyListener extends KeyAdapter {
   final WindowLevelPresetPane presetPane;


   PresetFieldKeyListener(WindowLevelPresetPane presetPane) {
      this.presetPane = presetPane;
   }

   @Override
   public void keyReleased(KeyEvent event) {
      // The check runs on release, so the text it inspects already includes the typed key.
      this.presetPane.updateButtonStates();
   }
}
