/*
 * Passes the scheme combo's selected item to the overlay's manager on each item event.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SchemeSelectionListener implements ItemListener
{
  final LabelingOverlay owner;

  SchemeSelectionListener(LabelingOverlay labelingOverlay)
  {
    this.owner = labelingOverlay;
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
    // The manager returns early when the scheme is unchanged, so repeated events do no conversion.
    owner.getManager().setLabelingScheme((SpineLabelingScheme)owner.schemeCombo.getSelectedItem());
  }
}
