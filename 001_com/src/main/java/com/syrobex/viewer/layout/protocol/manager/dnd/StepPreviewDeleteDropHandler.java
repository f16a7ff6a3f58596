/*
 * Deletes a preview step when it is dragged onto the target this handler is installed on, which is
 * the accordion pane via StepDefinitionDragDrop.enableDrop. On drop it takes the dragged component
 * from the transferable, finds the DropStepScrollPane that contains it, and detaches the step's
 * controller from that pane's model. It supplies no custom drag-over listener.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.DropStepScrollPane;
import MelvaVo.StepViewModelList;

import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.guiutilities.dnd.DropHandler;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDropEvent;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericEvent;
import com.syrobex.viewer.layout.protocol.ui.LayoutController;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.List;

class StepPreviewDeleteDropHandler implements DropHandler {

  @Override
  public boolean handleDrop(DropTargetDropEvent dtde) {
    // Only drags carrying a readable preview component are handled.
    if (!hasDraggedComponent(new DropTargetGenericDropEvent(dtde))) {
      return false;
    }
    // The move action matches the move cursor of StepPreviewDragSpecification.
    dtde.acceptDrop(DnDConstants.ACTION_MOVE);
    DraggableComponent dndLabel = StepPreviewDragDrop.extractComponent(dtde.getTransferable());
    LayoutController controller = (LayoutController) dndLabel.getModel();
    // The owning preview is found from the dragged component's ancestors, not from the drop
    // target.
    DropStepScrollPane original = GuiUtilities.getAncestorOfClass(dndLabel.getComponent(),
        DropStepScrollPane.class);
    if (original != null) {
      StepViewModelList protocolModel = original.getModel();
      // A step that is no longer in the model is skipped, and the drop still returns true.
      if (protocolModel.containsStep(controller)) {
        protocolModel.detachStep(controller);
      }
    } else {
      Log.warning("Cannot delete step because protocol preview not found");
      return false;
    }
    return true;
  }

  @Override
  public boolean isDataFlavorSupported(List dataFlavors) {
    return dataFlavors.contains(StepPreviewDragDrop.PREVIEW_FLAVOR);
  }

  /**
   * Any failure while reading the transferable is logged and returns false, including the
   * IllegalStateException raised for an unsupported flavor.
   */
  private static boolean hasDraggedComponent(DropTargetGenericEvent e) {
    try {
      DraggableComponent component = StepPreviewDragDrop.extractComponent(e.getTransferable());
      return component != null;
    } catch (Exception ex) {
      Log.exception("Error handling drag and drop event", ex);
      return false;
    }

  }

  @Override
  public DropTargetListener getCustomDropTargetListener(DragAnimationLayer dragLayer) {
    return null;
  }
}
