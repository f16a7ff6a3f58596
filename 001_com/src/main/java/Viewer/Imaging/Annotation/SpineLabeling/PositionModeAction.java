/*
 * Switches the owner overlay's label position mode to the enum constant named by the triggering
 * action command.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class PositionModeAction extends AbstractActionHandler
{
  final LabelingOverlay owner;

  PositionModeAction(LabelingOverlay labelingOverlay)
  {
    this.owner = labelingOverlay;
  }

  @Override
  public void executeAction(ActionEvent actionevent)
  {
    // valueOf throws IllegalArgumentException if the command names no LabelingPositionMode
    // constant.
    owner.setPositionMode(LabelingPositionMode.valueOf(actionevent.getActionCommand()));
  }
}
