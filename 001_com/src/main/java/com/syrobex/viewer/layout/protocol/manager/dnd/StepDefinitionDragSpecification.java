/*
 * Drag specification for step definitions. It shows the copy cursor, turns on drag animation and
 * packs the dragged definition into a transferable under STEP_DEFINITION_FLAVOR.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import GuiUtilities.Util.TransferableObject;

import com.syrobex.lib.guiutilities.dnd.AbstractDragSupportSpecification;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;

class StepDefinitionDragSpecification extends AbstractDragSupportSpecification {

  @Override
  public Cursor getValidDropCursor() {
    return DragSource.DefaultCopyDrop;
  }

  @Override
  public Transferable getTransferHandler(DraggableComponent dndLabel, Point clickLocation) {
    // The draggable's model must be a ProtocolEntry, or this cast throws ClassCastException. Its
    // value is what StepDefinitionDropHandler later reads back as a StepDefinition.
    ProtocolEntry entry = (ProtocolEntry) dndLabel.getModel();
    return new TransferableObject(entry.getValue(), StepDefinitionDragDrop.STEP_DEFINITION_FLAVOR);
  }

  @Override
  public boolean isDragAnimationEnabled() {
    return true;
  }

}
