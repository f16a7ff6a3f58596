/*
 * Drag specification for steps inside a preview. It shows the move cursor, turns on drag animation
 * and puts the draggable itself, not its model, into the transferable, which
 * StepPreviewDragDrop.extractComponent reads back.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import GuiUtilities.Util.TransferableObject;

import com.syrobex.lib.guiutilities.dnd.AbstractDragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;

class StepPreviewDragSpecification extends AbstractDragSupportSpecification {

  @Override
  public Cursor getValidDropCursor() {
    return DragSource.DefaultMoveDrop;
  }

  @Override
  public Transferable getTransferHandler(DraggableComponent dndStepView, Point clickLocation) {
    return new TransferableObject(dndStepView, StepPreviewDragDrop.PREVIEW_FLAVOR);
  }

  @Override
  public boolean isDragAnimationEnabled() {
    return true;
  }

}
