/*
 * Renders each font choice in a list as its point size placed into a localized label pattern, on
 * top of the default renderer's colours and selection look.
 */
package Viewer.Preferences;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.plaf.FontUIResource;

class FontSizeCellRenderer extends DefaultListCellRenderer {
  final AppearancePreferencePane pane;

  FontSizeCellRenderer(AppearancePreferencePane pane) {
    this.pane = pane;
  }

  @Override
  public Component getListCellRendererComponent(
      JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // The superclass call sets colours, border and focus state first; only the text is replaced
    // afterwards.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // Every list value must be a FontUIResource; any other type throws ClassCastException.
    FontUIResource fontResource = (FontUIResource) value;
    // The size fills argument 0 of the pattern, so a 12-point font puts 12 there.
    setText(
        MessageFormat.format(
            PreferencesMessages
                .getLocalizedString(
                    "AppearancePreferencePane.FontSizeInPoints.Abbreviation.Label"),
            Integer.valueOf(fontResource.getSize())));
    return this;
  }
}
