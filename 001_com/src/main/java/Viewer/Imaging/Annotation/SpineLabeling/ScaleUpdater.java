/*
 * Refreshes the owner overlay whenever the resolution manager reports a scale change, ignoring the
 * component and scale factor passed in.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.JComponent;

class ScaleUpdater implements ResolutionManagerComponentUpdater
{
  final LabelingOverlay owner;

  ScaleUpdater(LabelingOverlay labelingOverlay)
  {
    this.owner = labelingOverlay;
  }

  @Override
  public void updateComponent(JComponent comp, ScaleFactor scaleFactor)
  {
    owner.refresh();
  }

  @Override
  public Object getUpdaterId()
  {
    // The overlay class serves as this updater's fixed identifier.
    return LabelingOverlay.class;
  }
}
