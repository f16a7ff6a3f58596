/*
 * Drag enabler that makes a StepView draggable with the preview move specification.
 * enableDragSupport needs a StepView target; any other type throws ClassCastException.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import com.syrobex.lib.guiutilities.dnd.DragEnabler;
import com.syrobex.lib.guiutilities.dnd.DragSupport;
import com.syrobex.viewer.layout.protocol.ui.StepView;

final class StepPreviewDragEnabler implements DragEnabler {

  public void enableDrag(StepView stepView) {
    DragSupport.enableDragSupport(StepPreviewDragDrop.createDraggable(stepView), new StepPreviewDragSpecification());
  }

  @Override
  public void enableDragSupport(Object target) {
    enableDrag((StepView) target);
  }

}
