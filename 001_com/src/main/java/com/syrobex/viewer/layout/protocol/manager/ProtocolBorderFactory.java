/*
 * Supplies step borders by wrapping the selected or normal border of ViewFactory's selected-border
 * style in a ShadowBorder. The highlighted form uses BACKGROUND_COLOR for the shadow, and the
 * normal form uses HIGHLIGHT_COLOR. A new style object and border are built on every call.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.viewer.layout.protocol.ui.ShadowBorder;
import com.syrobex.viewer.layout.protocol.ui.StepBorders;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

final class ProtocolBorderFactory implements StepBorders {

  @Override
  public Border getNormalBorder() {
    return createBorder(false);
  }

  @Override
  public Border getSelectedBorder() {
    return createBorder(true);
  }

  public Border createBorder(boolean highlight) {
    StepBorders borders = ViewFactory.createSelectedBorderStyle();
    if (highlight) {
      return BorderFactory.createCompoundBorder(
          new ShadowBorder(ViewFactory.BACKGROUND_COLOR, 6), borders.getSelectedBorder());
    }

    return BorderFactory.createCompoundBorder(
        new ShadowBorder(ViewFactory.HIGHLIGHT_COLOR, 6), borders.getNormalBorder());
  }
}
