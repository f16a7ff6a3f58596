/*
 * Mirrors a toggle button's selection into the owner overlay's frame labeling display flag each
 * time the button's state changes.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CheckBoxStateListener implements ChangeListener
{
  final AbstractButton button;
  final LabelingOverlay owner;

  CheckBoxStateListener(LabelingOverlay labelingOverlay, AbstractButton abstractbutton)
  {
    this.owner = labelingOverlay;
    button = abstractbutton;
  }

  @Override
  public void stateChanged(ChangeEvent e)
  {
    boolean show = button.isSelected();
    // Change events also fire for press and rollover, so setDisplayed is called only when the
    // selection really differs from the display flag.
    if (show != owner.frameLabeling.isDisplayed())
      owner.frameLabeling.setDisplayed(show);
  }
}
