/*
 * Renders each loop mode in a list as its name with a matching icon, on top of the default
 * renderer's look.
 */
package Viewer.Preferences;

import MelvaVo.ViewerIconLoader;
import MelvaVo.LoopMode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

class LoopModeCellRenderer extends DefaultListCellRenderer {
  /**
   * Both icons are loaded once when the class is initialized and are shared by every renderer
   * instance.
   */
  private static final Icon loopIcon = ViewerIconLoader.loadIcon("media-loop.png");
  private static final Icon bounceIcon = ViewerIconLoader.loadIcon("media-bounce.png");

  @Override
  public Component getListCellRendererComponent(
      JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    LoopMode mode = (LoopMode) value;
    setIcon(iconFor(mode));
    setText(mode.getName());
    return this;
  }

  /**
   * Compares by identity against the two known modes; any other mode gets a null icon, so its cell
   * shows only the name.
   */
  private static Icon iconFor(LoopMode mode) {
    if (mode == LoopMode.LOOP) {
      return loopIcon;
    }
    if (mode == LoopMode.BOUNCE) {
      return bounceIcon;
    }
    return null;
  }
}
