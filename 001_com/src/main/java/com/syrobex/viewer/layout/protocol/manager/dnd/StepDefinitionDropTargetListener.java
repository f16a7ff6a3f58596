/*
 * Drag-over listener for step-definition drops. On each move it asks the handler whether the drop
 * is allowed, marks the target position by selecting a step, and passes the pointer to the
 * auto-scroller. Leaving or dropping stops scrolling and clears any message on the drag layer.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDragEvent;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

class StepDefinitionDropTargetListener extends DropTargetAdapter {

  final DragAnimationLayer dragLayer;
  final StepDefinitionDropHandler handler;

  StepDefinitionDropTargetListener(StepDefinitionDropHandler handler, DragAnimationLayer dragLayer) {
    this.handler = handler;
    this.dragLayer = dragLayer;
  }

  @Override
  public void dragOver(DropTargetDragEvent dtde) {
    // On rejection it also stops scrolling and clears the selection, so a refused position leaves
    // no marker and no moving view.
    if (!handler.canDrop(new DropTargetGenericDragEvent(dtde), dragLayer)) {
      dtde.rejectDrag();
      handler.stopScrolling();
    } else {
      dtde.acceptDrag(DnDConstants.ACTION_COPY);

      DropLocation location = DropLocationResolver.resolveDropLocationInView(handler.preview,
          new DropTargetGenericDragEvent(dtde));
      // The selected step marks where the drop would land.
      handler.preview.selectStep(location.getSelectionIndex());

      AutoScrollTimerTask.updateAutoScroll(dtde.getLocation(), handler.preview, handler.autoScroller);
    }
  }

  @Override
  public void dragExit(DropTargetEvent dte) {
    handler.stopScrolling();
    // Clears any message that canDrop put on the layer during drag-over.
    dragLayer.clearMessage(handler.preview);
  }

  @Override
  public void drop(DropTargetDropEvent dtde) {
    handler.stopScrolling();
    dragLayer.clearMessage(handler.preview);
  }

}
