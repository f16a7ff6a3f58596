/*
 * Adapts a StepDefinitionView to the drag library. The label is the drag component, its rendering
 * is the drag image, and its step is the model that StepDefinitionDragSpecification casts to
 * ProtocolEntry.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import GuiUtilities.Image.RenderingUtilities;

import MelvaVo.StepDefinitionView;

import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

final class StepDefinitionDraggable implements DraggableComponent {

  final StepDefinitionView stepDefinitionSwitchLabel;

  StepDefinitionDraggable(StepDefinitionView stepDefinitionSwitchLabel) {
    this.stepDefinitionSwitchLabel = stepDefinitionSwitchLabel;
  }

  @Override
  public JComponent getComponent() {
    return stepDefinitionSwitchLabel;
  }

  @Override
  public BufferedImage getDragImage(Point location) {
    // The image is an off-screen rendering at the label's current size; the pointer location
    // passed in is not used.
    BufferedImage image = RenderingUtilities.renderOffScreen(stepDefinitionSwitchLabel,
        stepDefinitionSwitchLabel.getWidth(),
        stepDefinitionSwitchLabel.getHeight());
    return image;
  }

  @Override
  public Object getModel() {
    return stepDefinitionSwitchLabel.getStep();
  }

}
