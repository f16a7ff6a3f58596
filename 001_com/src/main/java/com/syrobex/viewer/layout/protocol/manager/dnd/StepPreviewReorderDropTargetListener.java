/*
 * Drag-over listener for reordering steps. On each move it rechecks the drop with the handler,
 * marks the target position by selecting a step and passes the pointer to the auto-scroller. Exit
 * and drop stop scrolling and clear the selection. It has no drag layer, so it shows no messages.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDragEvent;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

class StepPreviewReorderDropTargetListener extends DropTargetAdapter {

  final StepPreviewReorderDropHandler handler;

  StepPreviewReorderDropTargetListener(StepPreviewReorderDropHandler handler) {
    this.handler = handler;
  }

  @Override
  public void dragOver(DropTargetDragEvent dtde) {
    // On rejection it stops any running scroll and clears the selection that marks the drop
    // position.
    if (!handler.canDrop(new DropTargetGenericDragEvent(dtde))) {
      dtde.rejectDrag();
      handler.stopScrolling();
    } else {
      dtde.acceptDrag(DnDConstants.ACTION_MOVE);
      // Reads the component again because the resolver needs it; canDrop has just shown that it is
      // present.
      DraggableComponent component = StepPreviewDragDrop.extractComponent(dtde.getTransferable());
      DropLocation location = DropLocationResolver.resolveDropLocation(handler.preview, component.getComponent(),
          new DropTargetGenericDragEvent(dtde));
      handler.preview.selectStep(location.getSelectionIndex());

      AutoScrollTimerTask.updateAutoScroll(dtde.getLocation(), handler.preview, handler.autoScroller);
    }
  }

  @Override
  public void dragExit(DropTargetEvent dte) {
    handler.stopScrolling();
  }

  @Override
  public void drop(DropTargetDropEvent dtde) {
    handler.stopScrolling();
  }

}
