/*
 * Renders each theme in a list as its display string followed by its description in square
 * brackets, keeping the default renderer's look.
 */
package Viewer.Preferences;

import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ThemeCellRenderer extends DefaultListCellRenderer {
  final AppearancePreferencePane pane;

  ThemeCellRenderer(AppearancePreferencePane pane) {
    this.pane = pane;
  }

  @Override
  public Component getListCellRendererComponent(
      JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // Every list value must be a MetalThemeFactory.Theme; any other type throws
    // ClassCastException.
    MetalThemeFactory.Theme theme = (MetalThemeFactory.Theme) value;
    // For a theme whose display string is Ocean and whose description is soft blue, the cell reads
    // "Ocean [ soft blue ]".
    setText(MessageFormat.format("{0} [ {1} ]", theme.getUiString(), theme.mDescription));
    return this;
  }
}
