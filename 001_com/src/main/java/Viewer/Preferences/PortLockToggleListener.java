/*
 * Keeps the automatic viewport lock box enabled only while port locking is selected, checked again
 * on every item state change.
 */
package Viewer.Preferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PortLockToggleListener implements ItemListener {
  final UserInterfacePreferencePane pane;

  PortLockToggleListener(UserInterfacePreferencePane pane) {
    this.pane = pane;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    pane.lockViewportsAutomaticallyCheck.setEnabled(pane.enablePortLockingCheck.isSelected());
  }
}
