/*
 * Adapts a StepView to the drag library. The drag component is the view's Swing component, the
 * drag image is its off-screen rendering at current size, and the model is the view's step, which
 * the drop handlers cast to LayoutController.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.viewer.layout.protocol.ui.StepView;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

final class StepPreviewDraggable implements DraggableComponent {

  final StepView stepView;

  StepPreviewDraggable(StepView stepView) {
    this.stepView = stepView;
  }

  @Override
  public JComponent getComponent() {
    return stepView.getComponent();
  }

  @Override
  public BufferedImage getDragImage(Point location) {
    BufferedImage image = RenderingUtilities.renderOffScreen(stepView.getComponent(), stepView.getComponent()
        .getWidth(), stepView.getComponent().getHeight());
    return image;
  }

  @Override
  public Object getModel() {
    return stepView.getStep();
  }

}
