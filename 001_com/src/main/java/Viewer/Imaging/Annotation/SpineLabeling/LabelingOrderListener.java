/*
 * Forwards the order combo's selected item to the overlay's manager on each item event.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class LabelingOrderListener implements ItemListener
{
  final LabelingOverlay owner;

  LabelingOrderListener(LabelingOverlay labelingOverlay)
  {
    this.owner = labelingOverlay;
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
    // Reads the combo's current item, whether the event is a select or a deselect.
    LabelingOrder selected = (LabelingOrder)owner.orderCombo.getSelectedItem();
    owner.getManager().setLabelingOrder(selected);
  }
}
