/*
 * Shows the target viewport condition list only while its check box is selected, updated on every
 * item state change.
 */
package Viewer.Preferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TargetViewportVisibilityListener implements ItemListener {
  final UserInterfacePreferencePane pane;

  TargetViewportVisibilityListener(UserInterfacePreferencePane pane) {
    this.pane = pane;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    pane.targetViewportCombo.setVisible(pane.showTargetViewportCheck.isSelected());
  }
}
