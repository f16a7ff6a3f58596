/*
 * Reacts to each click by showing the appearance pane's time format controls only while the locale
 * override box is unchecked.
 */
package Viewer.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AppearanceToggleListener implements ActionListener {
  final AppearancePreferencePane pane;

  AppearanceToggleListener(AppearancePreferencePane pane) {
    this.pane = pane;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.pane.setTimeFormatVisible(!this.pane.overrideLocaleCheckBox.isSelected());
  }
}
