package com.syrobex.lib.guiutilities.resolutionmanager;

import javax.swing.JComponent;

/**
 * Single updater that only relays out and repaints; the factor itself is already stored by
 * ResolutionManager.update before this runs.
 */
public enum ScaleFactorMonitor implements ResolutionManagerComponentUpdater {
  INSTANCE;

  public Object getUpdaterId() {
    return this;
  }

  public void updateComponent(JComponent component, ScaleFactor scaleFactor) {
    // Lay out and repaint the component so the new scale factor takes effect
    component.invalidate();
    // Invalidate alone only marks the component; revalidate queues the layout pass that applies
    // the new sizes.
    component.revalidate();
    component.repaint();
  }
}
