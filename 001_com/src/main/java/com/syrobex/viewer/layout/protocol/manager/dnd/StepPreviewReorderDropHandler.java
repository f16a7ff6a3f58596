/*
 * Reorders steps within a single preview. canDrop accepts only preview drags whose component sits
 * directly in this preview's scrolled view and whose pointer is not over a scroll bar. The
 * drag-over listener uses canDrop to accept or reject and to drive the auto-scroller owned here.
 * On drop, the step's controller is looked up in the model and moved to the resolved position.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import MelvaVo.DropStepScrollPane;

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

class StepPreviewReorderDropHandler implements DropHandler {

  final DropStepScrollPane preview;
  final AutoScrollTimerTask autoScroller;

  public StepPreviewReorderDropHandler(DropStepScrollPane preview) {
    this.preview = preview;
    this.autoScroller = new AutoScrollTimerTask(this.preview);
  }

  @Override
  public boolean isDataFlavorSupported(List dataFlavors) {
    return dataFlavors.contains(StepPreviewDragDrop.PREVIEW_FLAVOR);
  }

  @Override
  public boolean handleDrop(DropTargetDropEvent dtde) {
    stopScrolling();
    // Runs after scrolling has stopped, so the drop position is checked against a view that is no
    // longer moving.
    if (!canDrop(new DropTargetGenericDropEvent(dtde))) {
      return false;
    }
    dtde.acceptDrop(DnDConstants.ACTION_MOVE);
    DraggableComponent draggable = StepPreviewDragDrop.extractComponent(dtde.getTransferable());
    LayoutController controller = (LayoutController) draggable.getModel();

    // Unlike the insert handler, this handler resolves the location with the dragged component
    // passed in.
    DropLocation location = DropLocationResolver.resolveDropLocation(preview, draggable.getComponent(),
        new DropTargetGenericDropEvent(dtde));

    int dropIndex = location.getInsertionIndex();
    // Example: with 5 views, a drop after the last one gives insertion index 5, which becomes 4 so
    // moveStep gets an existing position.
    if (dropIndex == preview.getModel().getViewCount()) {
      dropIndex = dropIndex - 1; // dropping past the end moves the step to the last position
    }

    int index = preview.getModel().indexOfStep(controller);
    preview.getModel().moveStep(index, dropIndex);
    // Removes the selection that dragOver used to mark the drop position.
    preview.clearSelection();
    return true;
  }

  final void stopScrolling() {
    preview.clearSelection();
    autoScroller.stop();
  }

  final boolean canDrop(DropTargetGenericEvent e) {
    try {
      DraggableComponent component = StepPreviewDragDrop.extractComponent(e.getTransferable());
      if (component == null) {
        return false;
      }
      // A step from any other preview has a different parent and is refused.
      if (component.getComponent().getParent() != preview.getScrollPane().getViewport().getView()) {
        return false;
      } else if (DropLocationResolver.isOverScrollBar(preview, e)) {
        return false;
      }
      return true;
    } catch (Exception ex) {
      Log.exception("Error handling drag and drop event", ex);
      return false;
    }
  }

  @Override
  public DropTargetListener getCustomDropTargetListener(DragAnimationLayer dragLayer) {
    return new StepPreviewReorderDropTargetListener(this);
  }
}
